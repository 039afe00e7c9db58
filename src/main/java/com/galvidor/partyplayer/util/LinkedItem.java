/*
 * A named group of songs whose names compare without regard to case. link adds a song to the list
 * on the UI thread as a queued Executable.
 */
package com.galvidor.partyplayer.util;

import com.galvidor.partyplayer.PartyPlayer;
import com.galvidor.partyplayer.media.Song;

public class LinkedItem {
    String mName = "";
    LinkedItemSortedList mList = new LinkedItemSortedList();

    public LinkedItem(String name) {
        mName = name;
    }

    public String name() {return mName;}
    public void name(String name) {mName = name;}
    public void link(final Song s) {

        // The add is queued, so size and get may not show the song until that task runs.
        PartyPlayer.Execute(new Executable(true) {
                
            @Override
            public void Execute() {
                mList.add(s);
            }
        }); 
    }

    public int size() {return mList.size();}
    public Object get(int ix) {return mList.get(ix);}


    public int compareTo(LinkedItem another) {
        // Both names are uppercased, so "abc" and "ABC" compare equal.
        String mine = mName.toUpperCase();
        String them = another.mName.toUpperCase();
        return mine.compareTo(them);
    }


    public boolean contains(CharSequence text) {
        // Only this name is lowercased, so text must already be lowercase to match.
        return mName.toLowerCase().contains(text);
    }
}
