/*
 * Song entry that points at its file, album, artist, genre and art. Its length is filled in by
 * link() after construction.
 */
package com.galvidor.partyplayer.media;

import com.galvidor.partyplayer.util.Duration;
import com.galvidor.partyplayer.util.LinkedItem;

public class Song extends LinkedItem
{
	public String mFile;
	public Album mAlbum;
	public Artist mArtist;
	public Genre mGenre;
	public Duration mLength;
	public AlbumArt mAlbumArt;
	
	public Song(String aName)
	{
		super(aName);
		// Starts at zero so link() can update the same Duration in place.
		mLength = new Duration(0L);
	}
	
	/**
	 * Overwrites every reference on each call, and any of them may be passed as null.
	 */
	public void link(String aFile, Album aAlbum, Artist aArtist, Genre aGenre, AlbumArt aArt, long aLength)
	{
		mFile = aFile;
		mAlbum = aAlbum;
		mArtist = aArtist;
		mGenre = aGenre;
		mAlbumArt = aArt;
		mLength.set(aLength);
	}

	public String getFile()
	{
		// Null until link() has been called.
		return mFile;
	}
}
