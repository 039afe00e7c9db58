/*
 * Flat list of all songs. Tapping a row adds that song to the play list, and filtering reruns the
 * adapter filter and then scrolls back to the top. Unlike the grouped pages, update() refreshes
 * the adapter even when it is empty, and the reported size is the adapter's row count.
 */
package com.galvidor.partyplayer.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galvidor.partyplayer.PartyPlayer;
import com.galvidor.partyplayer.R;
import com.galvidor.partyplayer.adapter.SongListAdapter;
import com.galvidor.partyplayer.media.Song;
import com.galvidor.partyplayer.util.Executable;

public class SongFragment extends CommonFragment
{
	public SongListAdapter mAdapter;
	ListView mListView;
	
	String mLastFilter;
	
	public SongFragment()
	{
        Bundle args = new Bundle();
        args.putString("Name", "Songs");
        // Labels this page as Songs under the key Name.
        setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{

		View rootView = inflater.inflate(R.layout.finder_songs, container, false);
		setRetainInstance(true);
		
		mAdapter = new SongListAdapter(getActivity());		
		mListView = rootView.findViewById(R.id.songlist);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(onAddPlaylist());		
		// Fills the list as soon as the view exists.
		update();

		return rootView;
	}
	
	public AdapterView.OnItemClickListener onAddPlaylist()
	{
		return new AdapterView.OnItemClickListener() 
		{	
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// The row id is used as the position passed to getItem.
				Song s = (Song)mAdapter.getItem((int)id);
				if(s != null)
					PartyPlayer.getPlayList().addSong(s);			
			}
		};
	}		
	
	public void update()
	{
		// Runs unconditionally, unlike the artist and genre pages.
		mAdapter.update();
	}
	
	public void applyFilter(String aFilter)
	{
		if(mLastFilter != aFilter)
		{
			mLastFilter = aFilter;
			mAdapter.getFilter().filter(aFilter);
		}

		// Scrolls to the top after every call, even when the filter was not rerun.
		PartyPlayer.Execute(new Executable(true)
		{
			@Override
			public void Execute() 
			{
				mListView.smoothScrollToPosition(0);				
			}
		});		
	}
	
	@Override
	public int getListSize()
	{
		// Row count as reported by the adapter.
		return mAdapter.getCount();
	}	
}
