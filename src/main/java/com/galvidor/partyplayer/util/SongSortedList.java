/*
 * A SortedList of Song whose comparator delegates to Song.compareTo, so ordering follows that
 * method.
 */
package com.galvidor.partyplayer.util;

import com.galvidor.partyplayer.media.Song;

import java.util.Comparator;

public class SongSortedList extends SortedList<Song>  {
    private static final long serialVersionUID = -8834713008973648930L;

    public SongSortedList() {
        super(new Comparator<Song>() {

            @Override
            public int compare(Song one, Song two) {
                return one.compareTo(two);
            }
        });
    }
}
