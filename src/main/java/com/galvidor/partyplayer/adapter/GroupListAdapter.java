/*
 * Shows one factory's items as expandable groups whose children are the songs linked to each. The
 * adapter is set as the factory's observer, so each addition refreshes the groups and the tab
 * titles. Filtering builds a new sorted list of matching items on the filter's worker thread and
 * swaps it into mList on the UI thread; an empty filter text puts the factory's list back.
 */
package com.galvidor.partyplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.galvidor.partyplayer.PartyPlayer;
import com.galvidor.partyplayer.R;
import com.galvidor.partyplayer.factory.BaseFactory;
import com.galvidor.partyplayer.media.Song;
import com.galvidor.partyplayer.util.Executable;
import com.galvidor.partyplayer.util.LinkedItem;
import com.galvidor.partyplayer.util.LinkedItemSortedList;
import com.galvidor.partyplayer.util.Observer;

import java.util.Iterator;

/**
 * Expandable adapter over one factory's items: groups come from mList, which is either the
 * factory's list or a filtered copy, and the children of a group are its linked songs.
 */
public class GroupListAdapter extends BaseExpandableListAdapter implements Filterable, Observer {

    public LinkedItemSortedList mList;
    /**
     * Static, so each new adapter replaces the inflater every adapter uses with one from its own
     * context.
     */
    private static LayoutInflater mInflater = null;
    Context mContext;
    BaseFactory<?> mFactory;

    public GroupListAdapter(Context context, BaseFactory<?> factory) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mFactory = factory;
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
    public int getGroupCount() {
        return mList.size();
    }

    @Override
    public int getChildrenCount(int group) {
        // A group's size is the count of songs linked to it, which the list shows as its children.
        return mList.get(group).size();
    }

    @Override
    public Object getGroup(int group) {
        return mList.get(group);
    }

    @Override
    public Object getChild(int group, int child) {
        return mList.get(group).get(child);
    }

    @Override
    public long getGroupId(int group) {
        return group;
    }

    @Override
    public long getChildId(int group, int child) {
        return child;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, which shift when a filter swaps mList or an add inserts a group.
        return false;
    }

    @Override
    public boolean isChildSelectable(int group, int child) {
        return true;
    }

    @Override
    public View getGroupView(int group, boolean isExpanded, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (vi == null) {
            vi = mInflater.inflate(R.layout.list_group, null);
        }
        TextView header = vi.findViewById(R.id.lblListHeader);
        header.setText(mList.get(group).name());
        return vi;
    }

    @Override
    public View getChildView(int group, int child, boolean isLastChild, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (vi == null) {
            vi = mInflater.inflate(R.layout.song_row, null);
        }
        // Child rows share the song row layout and its fill code with SongListAdapter.
        SongListAdapter.fillRow(vi, (Song) getChild(group, child));
        return vi;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();

                // Null or empty text takes the else branch, which shows the whole factory again.
                if (constraint != null && constraint.length() > 0) {
                    LinkedItemSortedList list = new LinkedItemSortedList();

                    // The factory list's monitor is held for the whole walk, so code that locks
                    // the same list cannot change it meanwhile.
                    synchronized (mFactory.mList) {
                        Iterator<LinkedItem> iter = mFactory.iterator();
                        // Lowered once for all items: "HIL" becomes "hil", and in the test library
                        // only the album "Hills" matches it.
                        String matchText = constraint.toString().toLowerCase();

                        while (iter.hasNext()) {
                            LinkedItem item = iter.next();

                            if (item.contains(matchText)) {
                                // The copy has no observer, so these adds fire no NotifyEvent.
                                list.add(item);
                            }
                        }
                    }
                    results.count = list.size();
                    results.values = list;
                } else {
                    results.count = mFactory.size();
                    results.values = mFactory.list();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filteredResults) {
                final LinkedItemSortedList list = (LinkedItemSortedList) filteredResults.values;

                // publishResults runs on the UI thread and the Executable is for the UI thread, so
                // ExecuteWait runs it at once there.
                PartyPlayer.ExecuteWait(new Executable(true) {
                    @Override
                    public void Execute() {
                        // mList changes only on the UI thread, so the counts the list view read
                        // stay in step with the notice that follows.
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
        // Called by the factory's list on each add; the tab counts refresh through the queue on
        // the UI thread.
        notifyDataSetChanged();
        PartyPlayer.updateTrackCount();
    }
}
