/*
 * Keeps one sorted list of named items for each kind and hands out the item with a given name,
 * creating and storing it on the first request. Subclasses decide only how an item is built from a
 * name. Searches and adds both lock the list itself, which adapters also lock while they scan it.
 */
package com.galvidor.partyplayer.factory;

import com.galvidor.partyplayer.PartyPlayer;
import com.galvidor.partyplayer.util.Executable;
import com.galvidor.partyplayer.util.LinkedItem;
import com.galvidor.partyplayer.util.LinkedItemSortedList;
import com.galvidor.partyplayer.util.Observer;

import java.util.Iterator;

public abstract class BaseFactory<T extends LinkedItem> {

    /**
     * Public, and also the lock object for searches and adds; code outside this class iterates it
     * directly.
     */
    public LinkedItemSortedList mList = new LinkedItemSortedList();

    public void setObserver(Observer observer) {
        mList.setObserver(observer);
    }

    public LinkedItemSortedList list() {
        return mList;
    }

    public int size() {
        return mList.size();
    }

    public Iterator<LinkedItem> iterator() {
        return mList.iterator();
    }

    @SuppressWarnings("unchecked")
    public T get(String name)
    {
        LinkedItem item;
        // A null name returns null without creating anything.
        if (name != null) {
            synchronized (mList)
            {
                Iterator<LinkedItem> i = mList.iterator();
                while (i.hasNext()) {
                    item = i.next();
                    if (name.equals(item.name())) {
                        return (T) item;
                    }
                }
            }

            // Created after the search lock is released; the add below takes the same lock again
            // inside the Executable.
            final T obj = create(name);

            PartyPlayer.ExecuteWait(new Executable(true) {
                @Override
                public void Execute() {
                    synchronized (mList) {
                        mList.add(obj);
                    }
                }
            });
            // Example: get("Rock") on an empty list creates an item named Rock, adds it and
            // returns it; a second call finds and returns that same object.
            return obj;
        }
        return null;
    }

    public abstract T create(String name);

    @SuppressWarnings("unchecked")
    public T get(int ix) {
        return (T) mList.get(ix);
    }
}
