/*
 * Shows the items Factory offers for sale as list rows, each with title, description, price and an
 * optional icon. The constructor copies Factory's sale list once, and getView reads that copy.
 * Each time a row is drawn, getView also asks Factory whether that item was bought and disables
 * the row and its views if so.
 */
package com.galvidor.partyplayer;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvidor.partyplayer.util.Factory;
import com.galvidor.partyplayer.util.SkuDetails;

import java.util.ArrayList;
import java.util.List;

public class PurchaseListAdapter extends BaseAdapter
{
	/**
	 * Static, so every adapter shares one inflater, and each new adapter replaces it.
	 */
	private static LayoutInflater mInflater = null;
	Context mContext;
	ArrayList<SkuDetails> mList = new ArrayList<SkuDetails>();
	
    public PurchaseListAdapter(Context context)
    {
       mContext = context;
       mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       
       // Load sale list from factory, if it exists
       List<SkuDetails> list = Factory.getInstance().getSaleList();
       // With no sale list the adapter stays empty and getCount returns 0.
       if (list != null)
    	   mList.addAll(list);

    }

	@Override
	public int getCount() 
	{
		return mList.size();
	}

	@Override
	public Object getItem(int ix) 
	{
		return mList.get(ix);
	}

	@Override
	public long getItemId(int ix) 
	{
		// The row position doubles as its id.
		return ix;
	}

	private String stripTitle(String title)
	{
		// Removes only that exact suffix, leading space included, so "Party Pack (RPSX)" becomes
		// "Party Pack".
		return title.replace(" (RPSX)", "");
	}
	
	@Override
	public View getView(int ix, View convertView, ViewGroup parent) 
	{
		View vi=convertView;
        if(convertView==null)
            vi = mInflater.inflate(R.layout.purchase_row, null);
 
    	SkuDetails sku = mList.get(ix);
    	if (sku != null)
    	{
    		boolean purchased = Factory.hasPurchase(sku.getSku());
    		if (purchased)
    			vi.setEnabled(false);
    		
    		TextView text = vi.findViewById(R.id.title);
    		if (text != null)
    		{
    			text.setText(stripTitle(sku.getTitle()));
    			if (purchased)
    				text.setEnabled(false);
    		}
    		
    		text = vi.findViewById(R.id.description);
    		if (text != null)
    		{
    			text.setText(sku.getDescription());
    			if (purchased)
    				text.setEnabled(false);    			
    		}

    		text = vi.findViewById(R.id.price);
    		if (text != null)
    		{
    			text.setText(sku.getPrice());
    			if (purchased)
    				text.setEnabled(false);
    		}
    		
    		ImageView img = vi.findViewById(R.id.list_image);
    		if (img != null)
    		{
    			Resources r = PartyPlayer.getInstance().getResources();
    			String pkg = PartyPlayer.getInstance().getPackageName();

    			// The icon is found by name, e.g. SKU "bass" maps to drawable "icon_bass". A
    			// result of 0 means no such drawable, so the image is left as it is.
    			int resId = r.getIdentifier("icon_" + sku.getSku(), "drawable", pkg);
    			if (resId != 0)
    				img.setImageResource(resId);
    			
    			if (purchased)
    				img.setEnabled(false);
    		}
    	}
    	
 
        return vi;
	}

	public void NotifyUpdate()
	{
		// Redraws the rows, so purchase state is read again, but mList is not reloaded from
		// Factory.
		notifyDataSetChanged();
	}
}
