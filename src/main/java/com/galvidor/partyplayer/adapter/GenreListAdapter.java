/*
 * Shows the genres from the genre factory, each with its linked songs, through GroupListAdapter.
 */
package com.galvidor.partyplayer.adapter;

import android.content.Context;

import com.galvidor.partyplayer.PartyPlayer;

/**
 * Genres and their songs.
 */
public class GenreListAdapter extends GroupListAdapter {

    public GenreListAdapter(Context context) {
        super(context, PartyPlayer.getGenreFactory());
    }
}
