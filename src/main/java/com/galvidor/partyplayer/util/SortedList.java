package com.galvidor.partyplayer.util;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * List kept in the comparator's order; an add tells the observer, if there is one.
 */
public class SortedList<T> extends ArrayList<T> {
    private static final long serialVersionUID = 3297781457231416583L;

    private final Comparator<T> mComparator;
    private transient Observer mObserver;

    public SortedList(Comparator<T> comparator) {
        mComparator = comparator;
    }

    public void setObserver(Observer observer) {
        mObserver = observer;
    }

    /**
     * Inserts after every item that does not sort behind the new one, so equal items keep the
     * order they were added in.
     */
    @Override
    public boolean add(T item) {
        int lo = 0;
        int hi = size();
        while (lo < hi) {
            // >>> 1 halves without overflow even when lo + hi passes Integer.MAX_VALUE.
            int mid = (lo + hi) >>> 1;
            // E.g. adding 2 to [1, 2, 2, 3] ends with lo = 3, after both 2s.
            if (mComparator.compare(super.get(mid), item) <= 0) {
                lo = mid + 1;
            } else {
                hi = mid;
            }
        }
        // Only this add places by the comparator; ArrayList's addAll and indexed add do not.
        super.add(lo, item);
        if (mObserver != null) {
            // Called once for every item added.
            mObserver.NotifyEvent();
        }
        return true;
    }

    /**
     * Gives null for an index outside the list.
     */
    @Override
    public T get(int ix) {
        return (ix >= 0 && ix < size()) ? super.get(ix) : null;
    }
}
