/*
 * Named LinkedItem that holds an album's songs.
 */
package com.galvidor.partyplayer.media;

import com.galvidor.partyplayer.util.LinkedItem;

public class Album extends LinkedItem
{
	public Album(String aName)
	{
		super(aName);
	}
}
