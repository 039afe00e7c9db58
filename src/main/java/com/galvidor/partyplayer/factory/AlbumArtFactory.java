/*
 * Creates album art items, either from a name alone or from a name plus raw image bytes, and looks
 * up existing ones by name in the inherited list.
 */
package com.galvidor.partyplayer.factory;

import com.galvidor.partyplayer.media.AlbumArt;
import com.galvidor.partyplayer.util.LinkedItem;

import java.util.Iterator;

public class AlbumArtFactory extends BaseFactory<AlbumArt> {

    @Override
    public AlbumArt create(String name)
    {
        return new AlbumArt(name, null);
    }

    public AlbumArt create(String name, byte[] albumImage)
    {
        return new AlbumArt(name, albumImage);
    }

    /**
     * Searches mList by name and returns the first match; on a miss, the new AlbumArt is built
     * from albumImage and returned without being added to mList.
     */
    public AlbumArt get(String name, byte[] albumImage) {
        Iterator<LinkedItem> i = mList.iterator();

        while(i.hasNext()) {
            AlbumArt obj = (AlbumArt) i.next();
            if (name.equals(obj.name())) {
                return obj;
            }
        }
        return create(name, albumImage);
    }

}
