/*
 * Shows one album at a time from the adapter's list. The index mCurAlbumIx picks the album, and
 * update() pushes it into the adapter and refreshes the title, art and scroll position. The prev
 * and next buttons step that index within the list bounds, and tapping a track adds that song to
 * the play list. Filtering reruns the adapter filter, then first() jumps back to the first album.
 */
package com.galvidor.partyplayer.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvidor.partyplayer.PartyPlayer;
import com.galvidor.partyplayer.R;
import com.galvidor.partyplayer.adapter.AlbumListAdapter;
import com.galvidor.partyplayer.media.Album;
import com.galvidor.partyplayer.media.Song;
import com.galvidor.partyplayer.util.Executable;

public class AlbumFragment extends CommonFragment
{
	// Adapter
	public AlbumListAdapter mAdapter;
	ListView mListView;
	Button mPrev;
	Button mNext;
	
	// Album info
	int mCurAlbumIx = 0;
	/**
	 * Album last chosen by update(). It stays null until the list has at least one entry, and
	 * track taps read their song from it.
	 */
	Album mCurAlbum;
	TextView mAlbumName;
	ImageView mAlbumArt;

	/**
	 * Filter text last handed to the adapter. applyFilter compares it by reference, so the filter
	 * reruns only for a different String object.
	 */
	String mLastFilter;

	public AlbumFragment()
	{
        // Labels this page as Albums under the key Name.
        Bundle args = new Bundle();
        args.putString("Name", "Albums");
        setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{

		View rootView = inflater.inflate(R.layout.finder_albums, container, false);
		// Keeps this fragment instance across activity re-creation, but the adapter and views
		// below are still rebuilt on each onCreateView.
		setRetainInstance(true);
		
		mAdapter = new AlbumListAdapter(getActivity());	
		mListView = rootView.findViewById(R.id.albumTracks);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(onAddPlaylist());		
		mAlbumName = rootView.findViewById(R.id.albumTitle);
		mAlbumArt = rootView.findViewById(R.id.albumArt);

		mPrev = rootView.findViewById(R.id.prevAlbumBtn);
		mPrev.setOnClickListener(onPrevAlbum());

		mNext = rootView.findViewById(R.id.nextAlbumBtn);
		mNext.setOnClickListener(onNextAlbum());
		
		// Fills the album header at once if the adapter already holds entries. With an empty list
		// nothing is shown.
		update();
		
		return rootView;
	}

	public void first()
	{
		mCurAlbumIx = 0;
		// The refresh is handed to PartyPlayer.Execute after the index reset rather than run
		// directly.
		PartyPlayer.Execute(new Executable()
		{
			@Override
			public void Execute() 
			{				
				AlbumFragment.this.update();
			}
		});
	}
	
	public void update()
	{
		if(mAdapter.mList.size() > 0)
		{		
			// mCurAlbumIx must lie in 0..size-1. The prev and next handlers keep it in range, and
			// first() resets it to 0.
			mCurAlbum = (Album) mAdapter.mList.get(mCurAlbumIx);
		
			mAdapter.setAlbum(mCurAlbum);
			PartyPlayer.Execute(new Executable(true)
			{
				@Override
				public void Execute() 
				{				
					mAlbumName.setText(mCurAlbum.name());
					// The header art comes from the album's first song. If that song or its art is
					// null, the previous image stays.
					Song s = (Song)mCurAlbum.get(0);
					if((s != null) && (s.mAlbumArt != null))
						mAlbumArt.setImageBitmap(s.mAlbumArt.mTexture.mBitmap);
					mListView.smoothScrollToPosition(0);
				}
			});			
		}
	}
	
	public View.OnClickListener onPrevAlbum()
	{
		return new View.OnClickListener() 
		{		
			@Override
			public void onClick(View v)
			{
				// Stops at the first album. At index 0 a tap changes nothing.
				if(mCurAlbumIx > 0)
				{
					mCurAlbumIx--;
					update();
				}
			}
		};
	}

	public View.OnClickListener onNextAlbum()
	{
		return new View.OnClickListener() 
		{		
			@Override
			public void onClick(View v)
			{
				// With three albums the index stops at 2. Further taps leave it there and skip the
				// refresh.
				if(mCurAlbumIx < (mAdapter.mList.size() - 1))
				{
					mCurAlbumIx++;
					update();
				}
			}
		};
	}
	
	public AdapterView.OnItemClickListener onAddPlaylist()
	{
		return new AdapterView.OnItemClickListener() 
		{	
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// The row id is used as the index into the current album's songs.
				Song s = (Song)mCurAlbum.get((int)id);
				if(s != null)
					PartyPlayer.getPlayList().addSong(s);
			}
		};
	}		
		
	public void applyFilter(String aFilter)
	{	
		if(mLastFilter != aFilter)
		{
			mLastFilter = aFilter;
			mAdapter.getFilter().filter(aFilter);
		}
		
		// Always returns to the first album after filtering, even when the filter text did not
		// change.
		first();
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
		return mAdapter.mList.size();
	}	
}
