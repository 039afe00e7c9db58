/*
 * Named LinkedItem for a genre, adding nothing beyond its base.
 */
package com.galvidor.partyplayer.media;

import com.galvidor.partyplayer.util.LinkedItem;

public class Genre extends LinkedItem
{
	public Genre(String aName)
	{
		super(aName);
	}
}
