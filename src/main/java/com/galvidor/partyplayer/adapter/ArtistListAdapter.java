/*
 * Shows the artists from the artist factory, each with its linked songs, through GroupListAdapter.
 */
package com.galvidor.partyplayer.adapter;

import android.content.Context;

import com.galvidor.partyplayer.PartyPlayer;

/**
 * Artists and their songs.
 */
public class ArtistListAdapter extends GroupListAdapter {

    public ArtistListAdapter(Context context) {
        super(context, PartyPlayer.getArtistFactory());
    }
}
