/*
 * Feeds an Android list with the songs of one selected album, drawing each as an album_row that
 * shows title, artist and length. The rows come from mCurAlbum, which setAlbum sets. The album
 * factory's sorted list, which the constructor observes, backs mList, and the filter replaces
 * mList. Filtering scans the factory's items on the Filter's worker thread and publishes the
 * matches through PartyPlayer.ExecuteWait, which then refreshes the list and the track count.
 * Refreshes from setAlbum and update go through PartyPlayer.Execute, while NotifyEvent refreshes
 * directly.
 */
package com.galvidor.partyplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.galvidor.partyplayer.PartyPlayer;
import com.galvidor.partyplayer.R;
import com.galvidor.partyplayer.factory.AlbumFactory;
import com.galvidor.partyplayer.media.Album;
import com.galvidor.partyplayer.media.Song;
import com.galvidor.partyplayer.util.Executable;
import com.galvidor.partyplayer.util.LinkedItem;
import com.galvidor.partyplayer.util.LinkedItemSortedList;
import com.galvidor.partyplayer.util.Observer;

import java.util.Iterator;

public class AlbumListAdapter extends BaseAdapter implements Filterable, Observer {

    /**
     * Starts as the factory's own list object; the filter later swaps in either a fresh list of
     * matches or that same factory list again.
     */
    public LinkedItemSortedList mList;
    /**
     * Static, so every instance shares it, and each constructor overwrites it with the inflater
     * from its own context.
     */
    private static LayoutInflater mInflater = null;
    Context mContext;
    Album mCurAlbum;
    AlbumFactory mFactory;

    public AlbumListAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mFactory = PartyPlayer.getAlbumFactory();
        // Registers this adapter with the factory's list as its observer, which is how NotifyEvent
        // gets called.
        mFactory.setObserver(this);
        mList = mFactory.list();
    }

    public void setAlbum(Album album) {
        mCurAlbum = album;

        PartyPlayer.Execute(new Executable(true) {
            @Override
            public void Execute() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getCount() {
        // Zero until setAlbum is called with a non-null album, so the list starts empty.
        return mCurAlbum != null ? mCurAlbum.size() : 0;
    }

    @Override
    public Object getItem(int ix) {
        return mCurAlbum != null ? mCurAlbum.get(ix) : null;
    }

    @Override
    public long getItemId(int ix) {
        // Position doubles as id, so an id belongs to a position, not to a song, and changes when
        // the album changes.
        return ix;
    }

    @Override
    public View getView(int ix, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (vi == null) {
            // Inflated without a parent; a recycled row skips this and has its text overwritten
            // below.
            vi = mInflater.inflate(R.layout.album_row, null);
        }
        if (mCurAlbum != null) {
            // The cast relies on every entry of an album being a Song.
            Song song = (Song) mCurAlbum.get(ix);

            TextView titleView = vi.findViewById(R.id.title);
            titleView.setText(song.name());
            TextView artistView = vi.findViewById(R.id.artist);
            artistView.setText(song.mArtist.name());
            TextView durationView = vi.findViewById(R.id.duration);
            durationView.setText(song.mLength.toString());
        }

        return vi;
    }

    public void update() {
        PartyPlayer.Execute(new Executable(true) {
            @Override
            public void Execute() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void NotifyEvent() {
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();

                // A null or empty constraint skips the scan and falls back to the full factory
                // list.
                if (constraint != null && constraint.length() > 0) {
                    LinkedItemSortedList list = new LinkedItemSortedList();

                    Iterator<LinkedItem> iter = mFactory.iterator();
                    // Lowercased once before the loop; each item's contains is handed this
                    // lowercase form.
                    String matchText = constraint.toString().toLowerCase();

                    while (iter.hasNext()) {
                        LinkedItem item = iter.next();

                        if (item.contains(matchText)) {
                            list.add(item);
                        }
                    }

                    results.count = list.size();
                    results.values = list;
                } else {
                    results.count = mFactory.size();
                    // The factory's own list object, not a new one, so after an empty filter the
                    // adapter shares it again.
                    results.values = mFactory.list();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filteredResults) {
                final LinkedItemSortedList list = (LinkedItemSortedList) filteredResults.values;

                // performFiltering ran on the Filter's worker thread; the swap of mList, the
                // refresh and the track count update are handed to PartyPlayer.ExecuteWait as one
                // Executable.
                PartyPlayer.ExecuteWait(new Executable(true) {
                    @Override
                    public void Execute() {
                        mList = list;
                        notifyDataSetChanged();
                        PartyPlayer.updateTrackCount();
                    }
                });
            }
        };
    }
}
