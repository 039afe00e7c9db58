/*
 * Holds the party's queue of songs in memory, in the order they were added, and draws each with
 * the row filler shared with SongListAdapter. Adding goes through PartyPlayer.Execute and checks
 * the lock state first: without the unlock, a sixth song is refused with a dialog that offers the
 * purchase screen. Removal goes through PartyPlayer.ExecuteWait and removes by position.
 */
package com.galvidor.partyplayer.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galvidor.partyplayer.PartyPlayer;
import com.galvidor.partyplayer.R;
import com.galvidor.partyplayer.media.Song;
import com.galvidor.partyplayer.util.Executable;
import com.galvidor.partyplayer.util.Observer;

import java.util.ArrayList;

public class PlayListAdapter extends BaseAdapter implements Observer {

    private static LayoutInflater mInflater = null;
    /**
     * Insertion order is the order shown; the same song can appear more than once, since adding
     * does no check.
     */
    ArrayList<Song> mData = new ArrayList<Song>();
    Context mContext;

    public PlayListAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void addSong(final Song s) {
        PartyPlayer.Execute(new Executable(true) {
            @Override
            public void Execute() {
                // The count is checked before adding: sizes 0 to 4 add the song, so a locked
                // playlist tops out at five; at five or more the song is dropped and only the
                // dialog appears.
                if (mData.size() >= 5 && !PartyPlayer.getInstance().mUnlocked) {
                    AlertDialog.Builder dlg = new AlertDialog.Builder(PartyPlayer.getInstance());
                    Resources r = PartyPlayer.getInstance().getResources();
                    dlg.setTitle(r.getString(R.string.locked_item_title));
                    dlg.setMessage(r.getString(R.string.locked_item_playlist));
                    dlg.setNegativeButton(android.R.string.cancel, null);
                    // Only the positive button acts; cancel just closes the dialog, and the song
                    // stays out of the list.
                    dlg.setPositiveButton(R.string.unlock, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int id) {
                            PartyPlayer.getInstance().launchPurchaseActivity();
                        }
                    });
                    dlg.show();
                }
                else {
                    mData.add(s);
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int ix) {
        return mData.get(ix);
    }

    @Override
    public long getItemId(int ix) {
        return ix;
    }

    @Override
    public View getView(int ix, View convertView, ViewGroup parent) {
        View vi = convertView;
        // Fetched before inflating, so a bad position throws before any view work.
        Song song = mData.get(ix);
        if (vi == null) {
            vi = mInflater.inflate(R.layout.playlist_row, null);
        }

        // playlist_row is filled by the same code as song_row; fillRow skips any view id the
        // layout lacks.
        SongListAdapter.fillRow(vi, song);

        return vi;
    }

    public void removeSong(final int ix) {
        PartyPlayer.ExecuteWait(new Executable(true) {
            @Override
            public void Execute() {
                try {
                    // remove(int) drops by position; an out-of-range index throws, the catch
                    // ignores it, and the list and display stay as they were.
                    mData.remove(ix);
                    notifyDataSetChanged();
                }
                catch (Exception e) {}
            }
        });
    }

    @Override
    public void NotifyEvent() {
        notifyDataSetChanged();
    }

}
