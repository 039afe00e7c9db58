/*
 * Lists songs grouped under expandable genre rows, and tapping a child row adds that song to the
 * play list. A new filter text object reruns the adapter filter. Every call then collapses all
 * groups and scrolls back to the top. Callers get the group count as the list size.
 */
package com.galvidor.partyplayer.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.galvidor.partyplayer.PartyPlayer;
import com.galvidor.partyplayer.R;
import com.galvidor.partyplayer.adapter.GenreListAdapter;
import com.galvidor.partyplayer.media.Song;
import com.galvidor.partyplayer.util.Executable;

public class GenreFragment extends CommonFragment
{
	GenreListAdapter mAdapter;
	ExpandableListView mListView;
	
	String mLastFilter;
		
	public GenreFragment()
	{
        Bundle args = new Bundle();
        // Labels this page as Genres under the key Name.
        args.putString("Name", "Genres");
        setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{

		View rootView = inflater.inflate(R.layout.finder_genres, container, false);
		setRetainInstance(true);
		
		mAdapter = new GenreListAdapter(getActivity());
		mListView = rootView.findViewById(R.id.genreList);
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
				// The group position picks the genre entry and the child position picks the song
				// within it.
				Song s = (Song)mAdapter.mList.get(groupPosition).get(childPosition);
				if(s != null)
					PartyPlayer.getPlayList().addSong(s);
				
				// Consumes the click whether or not a song was found.
				return true;
			}
		};		
	}
	
	public void update()
	{
		// The adapter is refreshed only when it already holds groups.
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
				// Collapsing runs even when the filter text was unchanged, so every call resets
				// the expansion state.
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
		// Counts genre groups, not songs.
		return mAdapter.getGroupCount();
	 }	
}
