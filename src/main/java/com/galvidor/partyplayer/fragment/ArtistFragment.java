/*
 * Lists songs grouped under expandable artist rows, and tapping a child row adds that song to the
 * play list. Filtering reruns the adapter filter when a different text object arrives. It then
 * collapses every group and scrolls to the top. The size reported to callers is the number of
 * groups, not songs.
 */
package com.galvidor.partyplayer.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.galvidor.partyplayer.PartyPlayer;
import com.galvidor.partyplayer.R;
import com.galvidor.partyplayer.adapter.ArtistListAdapter;
import com.galvidor.partyplayer.media.Song;
import com.galvidor.partyplayer.util.Executable;

public class ArtistFragment extends CommonFragment
{
	ArtistListAdapter mAdapter;
	ExpandableListView mListView;
	
	String mLastFilter;
		
	public ArtistFragment()
	{
        // Labels this page as Artists under the key Name.
        Bundle args = new Bundle();
        args.putString("Name", "Artists");
        setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View rootView = inflater.inflate(R.layout.finder_artists, container, false);
		setRetainInstance(true);
		
		mAdapter = new ArtistListAdapter(getActivity());
		mListView = rootView.findViewById(R.id.artistList);
		mListView.setAdapter(mAdapter);
		mListView.setOnChildClickListener(onAddPlaylist());				
		
		return rootView;
	}
	
	public ExpandableListView.OnChildClickListener onAddPlaylist()
	{
		return new ExpandableListView.OnChildClickListener() 
		{		
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) 
			{
				// Group and child positions index straight into the adapter's nested list.
				Song s = (Song)mAdapter.mList.get(groupPosition).get(childPosition);
				
				if(s != null)
				{
					PartyPlayer.getPlayList().addSong(s);					
				}
				
				// Returning true marks the child click as handled by this listener.
				return true;
			}
		};		
	}
	
	public void update()
	{
		// Skips the adapter refresh while its list is empty.
		if(mAdapter.mList.size() > 0)
			mAdapter.update();
	}
	
	public void applyFilter(String aFilter)
	{
		if(mLastFilter != aFilter)
		{
			mLastFilter = aFilter;
			mAdapter.getFilter().filter(aFilter);
		}
		
		PartyPlayer.Execute(new Executable(true)
		{
			@Override
			public void Execute() 
			{
				// The group count is read when the task runs, so it matches whatever the adapter
				// holds at that moment.
				int n = mAdapter.getGroupCount();
				for(int i = 0; i < n; i++)
					mListView.collapseGroup(i);
				mListView.smoothScrollToPosition(0);
			}
		});
	}	
	
	@Override
	public int getListSize()
	{
		// Counts artist groups, not the songs inside them.
		return mAdapter.getGroupCount();
	}	
}
