/*
 * Named LinkedItem for an artist, adding nothing beyond its base.
 */
package com.galvidor.partyplayer.media;

import com.galvidor.partyplayer.util.LinkedItem;

public class Artist extends LinkedItem
{
	public Artist(String aName)
	{
		super(aName);
	}
}
