/*
 * Supplies the base factory with a way to build an Artist from a name.
 */
package com.galvidor.partyplayer.factory;

import com.galvidor.partyplayer.media.Artist;

public class ArtistFactory extends BaseFactory<Artist> {

    @Override
    public Artist create(String name)
    {
        return new Artist(name);
    }

}
