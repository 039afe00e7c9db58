package com.galvidor.partyplayer.fragment;

import android.support.v4.app.Fragment;

/**
 * Base for the finder pages; each reports how many entries its list holds, refreshes its list
 * and narrows it to a search text.
 */
public abstract class CommonFragment extends Fragment
{
	public abstract int getListSize();
	public abstract void update();
	public abstract void applyFilter(String aFilter);
}
