package com.galvidor.partyplayer.fragment;

import android.support.v4.app.Fragment;

/**
 * Base for the finder pages; each reports how many entries its list holds.
 */
public abstract class CommonFragment extends Fragment
{
	public abstract int getListSize();
}
