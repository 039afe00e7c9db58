/*
 * A SortedList of LinkedItem ordered by LinkedItem.compareTo, so names sort alphabetically
 * regardless of case.
 */
package com.galvidor.partyplayer.util;

import java.util.Comparator;

public class LinkedItemSortedList extends SortedList<LinkedItem>  {
    private static final long serialVersionUID = -8834713008973648930L;

    public LinkedItemSortedList() {
        super(new Comparator<LinkedItem>() {

            @Override
            public int compare(LinkedItem one, LinkedItem two) {
                return one.compareTo(two);
            }
        });
    }
}
