/*
 * Supplies the base factory with a way to build a Song from a name.
 */
package com.galvidor.partyplayer.factory;

import com.galvidor.partyplayer.media.Song;

public class SongFactory extends BaseFactory<Song> {

    @Override
    public Song create(String name)
    {
        return new Song(name);
    }

}
