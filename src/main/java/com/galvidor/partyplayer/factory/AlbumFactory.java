/*
 * Supplies the base factory with a way to build an Album from a name.
 */
package com.galvidor.partyplayer.factory;

import com.galvidor.partyplayer.media.Album;

public class AlbumFactory extends BaseFactory<Album> {

    @Override
    public Album create(String name)
    {
        return new Album(name);
    }

}
