/*
 * Caches textures in one process-wide list. A lookup by name or id returns an existing texture
 * when it finds one; otherwise it builds, stores and returns a new one. Lookups scan the list in
 * insertion order and return the first match. Each access to the list is wrapped in a lock on it,
 * because iterating a Vector is not synchronized by the Vector itself.
 */
package com.galvidor.partyplayer.factory;

import android.graphics.drawable.BitmapDrawable;

import com.galvidor.partyplayer.util.Texture;

import java.util.Iterator;
import java.util.Vector;

public class TextureFactory {

    private Vector<Texture> mTextures = new Vector<Texture>();
    static TextureFactory mThis;

    private TextureFactory() {
    }

    public static TextureFactory getInstance() {
        // Lazy creation with no lock; the first caller builds the instance that later calls reuse.
        if (mThis == null) {
            mThis = new TextureFactory();
        }
        return mThis;
    }

    /**
     * Always creates and stores a new texture, even when one with the same id is already cached.
     */
    public Texture getNewTexture(int textureId, int w, int h) {
        Texture t = new Texture(textureId, w, h);
        synchronized(mTextures) {
            mTextures.add(t);
        }
        return t;
    }

    public void addTexture(Texture t) {
        synchronized(mTextures) {
            mTextures.add(t);
        }
    }

    public BitmapDrawable getDrawable(int textureId, int w, int h) {
        // Builds the cache key from id and size as three eight-digit uppercase hex fields: id 16,
        // width 64 and height 32 give R000000100000004000000020.
        String name = String.format("R%08X%08X%08X", textureId, w, h);
        Texture t = findTextureByName(name);
        if (t == null) {
            t = new Texture(textureId, w, h);
            synchronized(mTextures) {
                mTextures.add(t);
            }
        }
        return t.mDrawable;
    }


    public Texture getTexture(int textureId) {
        Texture t = findTextureById(textureId);
        if (t == null) {
            t = new Texture(textureId);
            synchronized(mTextures) {
                mTextures.add(t);
            }
        }
        return t;
    }

    public Texture getTextureNamed(String name, int textureId) {
        Texture t = findTextureByName(name);
        if (t == null) {
            t = new Texture(name);
            // A texture that failed to load by name is discarded and the id lookup supplies one
            // instead, so nothing is cached under this name.
            if (!t.mLoaded) {
                t = getTexture(textureId);
            } else {
                synchronized(mTextures) {
                    mTextures.add(t);
                }
            }
        }
        return t;
    }

    public Texture getTextureNamed(String name, byte[] data) {
        Texture t = findTextureByName(name);
        if (t == null) {
            // Built from the given bytes and cached; a later call with the same name returns this
            // texture and ignores the new data.
            t = new Texture(name, data);
            synchronized(mTextures) {
                mTextures.add(t);
            }
        }
        return t;
    }

    public Texture findTextureByName(String name) {
        synchronized(mTextures) {
            Iterator<Texture> i = mTextures.iterator();
            while (i.hasNext()) {
                Texture t = i.next();
                // name must not be null, since equals is called on it.
                if (name.equals(t.mName)) {
                    return t;
                }
            }
        }
        return null;
    }

    public Texture findTextureById(int textureId) {
        synchronized(mTextures) {
            Iterator<Texture> i = mTextures.iterator();
            while (i.hasNext()) {
                Texture t = i.next();
                if (t.mTextureId == textureId) {
                    return t;
                }
            }
        }
        return null;
    }
}
