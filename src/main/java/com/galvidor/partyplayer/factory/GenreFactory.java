/*
 * Supplies the base factory with a way to build a Genre from a name.
 */
package com.galvidor.partyplayer.factory;

import com.galvidor.partyplayer.media.Genre;

public class GenreFactory extends BaseFactory<Genre> {

    @Override
    public Genre create(String name)
    {
        return new Genre(name);
    }

}
