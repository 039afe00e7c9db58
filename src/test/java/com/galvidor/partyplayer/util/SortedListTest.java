/*
 * Checks LinkedItemSortedList: adds keep names in order regardless of letter case, the observer is
 * called once per add, and get outside the range gives null instead of throwing.
 */
package com.galvidor.partyplayer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galvidor.partyplayer.media.Album;

import org.junit.Test;

public class SortedListTest {
    /**
     * Counts observer calls; five adds must give five.
     */
    int mNotices = 0;

    @Test
    public void addSortsByNameIgnoringCaseAndTellsTheObserver() {
        LinkedItemSortedList list = new LinkedItemSortedList();
        list.setObserver(() -> mNotices++);
        // city is added before City, and the expected output keeps that order, so names equal but
        // for case stay in the order they were added.
        for (String name : new String[] {"hills", "Beach", "city", "Attic", "City"}) {
            list.add(new Album(name));
        }
        StringBuilder names = new StringBuilder();
        for (LinkedItem item : list) {
            names.append(item.name()).append(' ');
        }
        assertEquals("Attic Beach city City hills ", names.toString());
        assertEquals(5, mNotices);
    }

    @Test
    public void getOutsideTheListGivesNull() {
        LinkedItemSortedList list = new LinkedItemSortedList();
        list.add(new Album("only"));
        assertEquals("only", list.get(0).name());
        assertNull(list.get(1));
        assertNull(list.get(-1));
    }
}
