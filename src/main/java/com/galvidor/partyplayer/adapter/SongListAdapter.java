/*
 * Presents the whole song library as a filterable Android list of song_row views, backed by the
 * song factory's sorted list. The constructor observes that list, so its changes reach
 * NotifyEvent, which refreshes the view and the track count. The filter builds a fresh list of
 * matches on a worker thread while holding the factory list's lock, then swaps it in through
 * PartyPlayer.ExecuteWait. fillRow is shared with the playlist adapter and tolerates layouts that
 * lack some of its views.
 */
package com.galvidor.partyplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvidor.partyplayer.PartyPlayer;
import com.galvidor.partyplayer.R;
import com.galvidor.partyplayer.factory.SongFactory;
import com.galvidor.partyplayer.media.Song;
import com.galvidor.partyplayer.util.Executable;
import com.galvidor.partyplayer.util.LinkedItem;
import com.galvidor.partyplayer.util.LinkedItemSortedList;
import com.galvidor.partyplayer.util.Observer;

import java.util.Iterator;

public class SongListAdapter extends BaseAdapter implements Filterable, Observer {

    /**
     * Either the factory's own list, at the start and after an empty filter, or a separate list of
     * filter matches; getCount and getItem read whichever is current.
     */
    LinkedItemSortedList mList;
    /**
     * Static, so all instances share one inflater, and each constructor replaces it with the one
     * from its own context.
     */
    private static LayoutInflater mInflater = null;
    Context mContext;
    SongFactory mFactory;

    public SongListAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mFactory = PartyPlayer.getSongFactory();
        mFactory.setObserver(this);
        mList = mFactory.list();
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
    public int getCount() {
        // Counts mList, so after filtering, positions refer to the matches rather than the full
        // library.
        return mList.size();
    }

    @Override
    public Object getItem(int ix) {
        return mList.get(ix);
    }

    @Override
    public long getItemId(int ix) {
        return ix;
    }

    @Override
    public View getView(int ix, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (vi == null) {
            vi = mInflater.inflate(R.layout.song_row, null);
        }
        // The cast relies on the song factory's list holding Song items.
        fillRow(vi, (Song) mList.get(ix));
        return vi;
    }

    /**
     * Fills a song_row or playlist_row view with the song's title, artist, length and art.
     */
    static void fillRow(View vi, Song song) {
        // A null song leaves the row exactly as given, so a recycled row keeps its previous
        // content.
        if (song != null) {
            TextView titleView = vi.findViewById(R.id.title);
            if (titleView != null) {
                titleView.setText(song.name());
            }
            TextView artistView = vi.findViewById(R.id.artist);
            // A missing artist blanks the field rather than leaving a recycled row's old artist in
            // place.
            if (artistView != null && song.mArtist != null) {
                artistView.setText(song.mArtist.name());
            } else if (artistView != null) {
                artistView.setText("");
            }
            TextView durationView = vi.findViewById(R.id.duration);
            if (durationView != null) {
                // mLength is not null-checked, so every song that reaches here needs a length.
                durationView.setText(song.mLength.toString());
            }
            ImageView img = vi.findViewById(R.id.list_image);
            // A song without art shows the cd, as a new row does.
            if (img != null && song.mAlbumArt != null) {
                // Shows the bitmap held by the album art's texture.
                img.setImageBitmap(song.mAlbumArt.mTexture.mBitmap);
            } else if (img != null) {
                img.setImageResource(R.drawable.cd);
            }
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();

                if (constraint != null && constraint.length() > 0) {
                    LinkedItemSortedList list = new LinkedItemSortedList();

                    // Locks the same object that BaseFactory.get locks while searching and adding,
                    // so no song is added through that method during the scan.
                    synchronized (mFactory.mList) {
                        Iterator<LinkedItem> iter = mFactory.iterator();
                        String matchText = constraint.toString().toLowerCase();

                        while (iter.hasNext()) {
                            LinkedItem item = iter.next();

                            if (item.contains(matchText)) {
                                list.add(item);
                            }
                        }
                    }
                    results.count = list.size();
                    results.values = list;
                } else {
                    // Empty constraint: the count and values come from the factory itself, so
                    // mList becomes the shared factory list again.
                    results.count = mFactory.size();
                    results.values = mFactory.list();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filteredResults) {
                final LinkedItemSortedList list = (LinkedItemSortedList) filteredResults.values;

                // The new list, the refresh and the track count update are handed over together as
                // one Executable.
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

    @Override
    public void NotifyEvent() {
        notifyDataSetChanged();
        // Unlike the album adapter's callback, this one also updates the track count after the
        // refresh.
        PartyPlayer.updateTrackCount();
    }
}
