/*
 * Wraps an album cover texture built from raw image bytes. It falls back to the cd drawable when
 * no bytes are given or loading throws.
 */
package com.galvidor.partyplayer.media;

import com.galvidor.partyplayer.R;
import com.galvidor.partyplayer.factory.TextureFactory;
import com.galvidor.partyplayer.util.LinkedItem;
import com.galvidor.partyplayer.util.Texture;

public class AlbumArt extends LinkedItem
{
	public Texture mTexture;

	public AlbumArt(String aName, byte[] aData)
	{
		super(aName);
		try
		{
			// The texture is registered under the art's name in both branches.
			if(aData != null)
				mTexture = TextureFactory.getInstance().getTextureNamed(aName, aData);
			else
				mTexture = TextureFactory.getInstance().getTextureNamed(aName, R.drawable.cd);
		}
		catch(Exception e)
		{
			// This fallback is fetched by resource alone, without the art's name.
			mTexture = TextureFactory.getInstance().getTexture(R.drawable.cd);
		}
	}	
}
