/*
 * Produces bitmaps from app resources or encoded image bytes, scaling or vertically flipping them,
 * and caches results as PNG files in app-private storage named after mName. The sized-resource and
 * byte-data constructors first try load() from that cache and only decode and save() on a miss,
 * while the plain resource constructor always decodes and never caches. Every successful path sets
 * mBitmap, mDrawable, mWidth, mHeight and mLoaded together.
 */
package com.galvidor.partyplayer.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;

import com.galvidor.partyplayer.PartyPlayer;

import java.io.InputStream;
import java.io.OutputStream;

public class Texture {
	static final boolean mDoMipMap = false;
	
	/**
	 * Only the single-argument resource constructor sets this; other constructors leave it at -1.
	 */
	public int 		  mTextureId = -1;
	public String 	  mName;
	public int        mWidth     = 0;
	public int        mHeight    = 0;
	public boolean    mLoaded    = false;
	public Bitmap     mBitmap;
	public BitmapDrawable mDrawable;
	
	//create texture from resource id
	public Texture(int resid) {
		mTextureId = resid;
		// Name is "R" plus eight uppercase hex digits, e.g. resid 0x7F020001 gives "R7F020001".
		mName = String.format("R%08X", mTextureId);
		loadBitmapTexture(mTextureId);
	}
	//create texture from resource id, scaled to w,h
	public Texture(int resid, int w, int h) {
		// Size is part of the cache key, so each size of one resource gets its own file, e.g.
		// 0x7F020001 at 64x64 gives "R7F0200010000004000000040".
		mName = String.format("R%08X%08X%08X", resid, w, h);
		if(!load()) {
			loadBitmapTexture(resid, w, h);
			save();
		}
	}
	//load a saved texture
	public Texture(String name) {
		mName = name;
		load();
	}
	//create texture from encoded image data
	public Texture(String name, byte[] data) {
		mName = name;
		
		// Null data leaves the texture unloaded with mLoaded false.
		if(data != null) {
			if(!load()) {
				int scale = PartyPlayer.getScale();
				Bitmap temp = BitmapFactory.decodeByteArray(data, 0, data.length);
				// Output is always square, scale by scale, whatever the source aspect ratio.
				mBitmap = Bitmap.createScaledBitmap(temp, scale, scale, false);
				mDrawable = new BitmapDrawable(mBitmap);
				// createScaledBitmap can return the source itself when sizes already match, so
				// recycling it then would destroy mBitmap.
				if (temp != mBitmap) {
					temp.recycle();
				}
				mWidth = mBitmap.getWidth();
				mHeight = mBitmap.getHeight();
				save();
				mLoaded = true;
			}
		}
	}

	public void loadBitmapTexture(int resid, int w, int h) {
	
		try {
		    // Read in the resource
			Context context = PartyPlayer.getInstance();

			BitmapFactory.Options options = new BitmapFactory.Options();
			// Disabling density scaling keeps the resource's stored pixel size.
			options.inScaled = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			
			Bitmap temp = BitmapFactory.decodeResource(context.getResources(), resid, options);
			mBitmap = Bitmap.createScaledBitmap(temp, w, h, false);
			mDrawable = new BitmapDrawable(mBitmap);
			if (temp != mBitmap) {
				temp.recycle();
			}
			mWidth = mBitmap.getWidth();
			mHeight = mBitmap.getHeight();
			mLoaded = true;
		} catch (Exception e) {
			PartyPlayer.trace(e.toString());
		}
	
	}
	

	
	public void loadBitmapTexture(int resid) {

		try {
		    // Read in the resource
			Context context = PartyPlayer.getInstance();
			
		    // A y-scale of -1 mirrors the image top to bottom.
		    Matrix flip = new Matrix();
		    flip.postScale(1f, -1f);
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inScaled = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		   
			Bitmap temp = BitmapFactory.decodeResource(context.getResources(), resid, options);
			mBitmap = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(), temp.getHeight(), flip, true);
			mDrawable = new BitmapDrawable(mBitmap);
			temp.recycle();
			mWidth = mBitmap.getWidth();
			mHeight = mBitmap.getHeight();
			mLoaded = true;
		} catch (Exception e) {
			PartyPlayer.trace(e.toString());
		}

	}
	
	public boolean load() {
		boolean success = false;
		try {
			// A missing cache file throws here; the catch turns it into a false return.
			InputStream fIn = PartyPlayer.getInstance().openFileInput(mName + ".png");
			if (fIn!=null) {
				mBitmap = BitmapFactory.decodeStream(fIn);
				fIn.close();
				// decodeStream yields null for unreadable data, which also counts as a miss.
				if(mBitmap!=null) {
					mWidth = mBitmap.getWidth();
					mHeight = mBitmap.getHeight();
					mDrawable = new BitmapDrawable(mBitmap);
					success = true;
					mLoaded = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		return success;
	}

	public void save() {
		try
		{
			//save to disk!
			OutputStream fOut = PartyPlayer.getInstance().openFileOutput(mName + ".png", Context.MODE_PRIVATE);
			// PNG is lossless, so the quality value of 100 has no effect.
			mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);

			fOut.flush();
			fOut.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
