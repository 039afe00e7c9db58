/*
 * Tracks in-app purchases and keeps their unlock flags and counters in SharedPreferences as
 * strings encoded by SimplexNoise; each stored value is the preference key followed by the value.
 * init starts billing setup only when some tracked SKU is not yet recorded as true. The inventory
 * callback records owned SKUs and may start a consume, whose completion triggers another query.
 * mLoadComplete is set when setup or a query fails, or when a query starts no consume, and
 * waitForLoadComplete polls it. verifyPurchase checks signed purchase data against an RSA public
 * key.
 */
package com.galvidor.partyplayer.util;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galvidor.partyplayer.PartyPlayer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

public class Factory implements IabHelper.OnIabPurchaseFinishedListener,
		IabHelper.QueryInventoryFinishedListener, IabHelper.OnConsumeFinishedListener {
	/**
	 * Created lazily by getInstance, which every static helper calls, so the first use builds it.
	 */
	static Factory mThis;
	public IabHelper mHelper;
	Inventory mInventory;
    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";
    /**
     * PURCHASE is the SKU list sent to inventory queries, and PURCHASE_BOOL holds the SKUs stored
     * as unlock flags.
     */
    private static List<String> PURCHASE = new ArrayList<String>();
	public static  List<String> PURCHASE_BOOL = new ArrayList<String>();
    private static List<String> PURCHASE_CONSUME = new ArrayList<String>();
	/**
	 * This is read during field initialization, so PartyPlayer's instance and its preferences must
	 * exist before the first getInstance.
	 */
	SharedPreferences mSharedPref = PartyPlayer.getInstance().mSharedPref;
	SimplexNoise mSimplex;
	boolean mLoadComplete = false;

	private Factory() {
		mSimplex = new SimplexNoise();
		PURCHASE.add(mSimplex.decode("HbqZEX9lUAdtK/hljWQjJQ=="));
		// PURCHASE_BOOL copies PURCHASE, so the same SKU is both queried and stored as a flag.
		PURCHASE_BOOL.addAll(PURCHASE);
	}

	public static Factory getInstance() {
		if (mThis == null) {
			mThis = new Factory();
		}
		return mThis;
	}

	public void init() {
		for (String purchase : PURCHASE_BOOL) {
			// Stops at the first SKU not recorded as true. When all are recorded, billing is not
			// contacted.
			if (getSecurePrefBool(purchase) == false) {
				loadPurchases();
				break;
			}
		}
	}
	
	public void waitForLoadComplete() {
		// Polls every 250 ms, and an interrupt ends the wait whether or not loading is done.
		while (!mLoadComplete) {
			try {
				Thread.sleep(250);
			} catch (InterruptedException e) {
				break;
			}
		}
	}
	
	private void loadPurchases() {
		if (mHelper == null) {
			mHelper = new IabHelper(PartyPlayer.getInstance());
		}

		// Setup is skipped while the helper reports an async operation in progress.
		if (mHelper != null && mHelper.mAsyncInProgress == false) {
			// Inside the anonymous listener, this refers to the listener, so the Factory is
			// captured here to serve as the inventory callback.
			Factory factory = this;

			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				@Override
				public void onIabSetupFinished(IabResult result) {
					if (!result.isSuccess()) {
						PartyPlayer.trace("In-app Billing setup failed: "
								+ result);
						// A failed setup ends the loading chain so that waitForLoadComplete
						// returns.
						mLoadComplete = true;
					} else {
						PartyPlayer.trace("In-app Billing is set up OK");
						mHelper.queryInventoryAsync(true, PURCHASE, factory);
					}
				}
			});
		}
	}

	public static boolean getSecurePrefBool(String pref) {
		String val = getInstance().mSimplex.decode(getInstance().mSharedPref.getString(pref, ""));

		if (val != null) {
			// A decoded value must begin with the key; otherwise the result is false. For key k, a
			// value decoding to "ktrue" yields true.
			if (val.startsWith(pref)) {
				// replace removes every occurrence of the key, not only the leading one.
				return Boolean.parseBoolean(val.replace(pref, ""));
			}
		}
		return false;
	}

	public static void setSecurePrefBool(String pref, boolean set) {
		String val = getInstance().mSimplex.encode(pref + Boolean.toString(set));
		SharedPreferences.Editor e = getInstance().mSharedPref.edit();
		e.putString(pref, val);
		// commit writes synchronously before returning.
		e.commit();
	}

	public static int getSecurePrefInt(String pref) {
		int result = 0;
		String val = getInstance().mSimplex.decode(getInstance().mSharedPref.getString(pref, ""));

		if (val != null) {
			if (val.startsWith(pref)) {
				// Same format as the boolean flags: for key k, "k7" gives 7, and a non-numeric
				// remainder throws NumberFormatException.
				result = Integer.parseInt(val.replace(pref, ""));
			}
		}
		return result;
	}

	/**
	 * Returns the value before the decrement, so a stored 5 becomes 4 and 5 is returned.
	 */
	public static int decSecurePrefInt(String pref) {
		int result = 0;
		String val = getInstance().mSimplex.decode(getInstance().mSharedPref.getString(pref, ""));

		if (val.startsWith(pref)) {
			result = Integer.parseInt(val.replace(pref, ""));
			if (!setSecurePrefInt(pref, result - 1)) {
				result = 0;
			}
		}
		return result;
	}

	/**
	 * Returns the value before the increment, so a stored 5 becomes 6 and 5 is returned.
	 */
	public static int incSecurePrefInt(String pref) {
		int result = 0;
		String val = getInstance().mSimplex.decode(getInstance().mSharedPref.getString(pref, ""));

		if (val.startsWith(pref)) {
			result = Integer.parseInt(val.replace(pref, ""));
			if (!setSecurePrefInt(pref, result + 1)) {
				result = 0;
			}
		}
		return result;
	}

	public static boolean setSecurePrefInt(String pref, int set) {
		String val = getInstance().mSimplex.encode(pref + Integer.toString(set));

		SharedPreferences.Editor e = getInstance().mSharedPref.edit();
		e.putString(pref, val);
		e.commit();
		return true;
	}

	public List<SkuDetails> getSaleList() {
		// Null until onQueryInventoryFinished has stored an inventory.
		return (mInventory != null) ? mInventory.getAllSkuDetails() : null;
	}
	
	public void closePurchases() {
		if (mHelper != null)
			mHelper.dispose();
		mHelper = null;
	}

	public static boolean hasPurchase(String sku) {
		// Returns false when no Factory or inventory exists yet, so callers cannot tell a missing
		// purchase from one not yet loaded.
		return (mThis != null && mThis.mInventory != null) ? 
				mThis.mInventory.hasPurchase(sku) : false;
	}

	public void purchase(String sku) {
		// mHelper must already be set by loadPurchases, or this call throws NullPointerException.
		mHelper.launchPurchaseFlow(PartyPlayer.getInstance(), sku, 10001, this,
				"");
	}

	@Override
	public void onIabPurchaseFinished(IabResult result, Purchase info) {
		if (result.isFailure())
			return;

		// A successful purchase of the tracked SKU is persisted and unlocks at once, without
		// waiting for another query.
		if (info.getSku().equals(PURCHASE.get(0))) {
			setSecurePrefBool(PURCHASE.get(0), true);
			PartyPlayer.getInstance().mUnlocked = true;
		}
	}

	@Override
	public void onQueryInventoryFinished(IabResult result, Inventory inv) {
		boolean consume = false;
		// Stored before the failure check, so getSaleList and hasPurchase see whatever inventory
		// the helper passed.
		mInventory = inv;

		if (result.isFailure()) {
			mLoadComplete = true;
			return;
		}

		// Only raises flags to true; a flag already stored as true is never cleared here.
		for (String sku : PURCHASE_BOOL) {
			if (!getSecurePrefBool(sku)) {
				if (hasPurchase(sku))
					setSecurePrefBool(sku, true);
			}
		}

		for (String sku : PURCHASE_CONSUME) {
			if (hasPurchase(sku)) {
				consume = true;
				mHelper.consumeAsync(mInventory.getPurchase(PURCHASE_CONSUME.get(1)), this);
				break;
			}
		}
		
		// When a consume was started, loading completes later through the query that
		// onConsumeFinished starts.
		if (consume == false)
			mLoadComplete = true;
	}

	@Override
	public void onConsumeFinished(Purchase purchase, IabResult result) {
		if (result.isSuccess()) {
			int current = getSecurePrefInt(purchase.getSku());
			current += getSecurePrefInt(purchase.getSku());
			if (setSecurePrefInt(purchase.getSku(), current))	{
				setSecurePrefInt(purchase.getSku(), 0);
			}
			// A successful consume starts a fresh inventory query, whose callback ends the chain
			// or consumes again.
			mHelper.queryInventoryAsync(true, PURCHASE, this);
		}
	}

    public SimplexNoise Simplex() {return mSimplex;}
    
    
    public static boolean verifyPurchase(String signedData, String signature) {
        // Empty signed data or an empty signature is rejected before any key work.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }

        String base64EncodedPublicKey = "tiTlAaV+OyaqLYf8oXTtztNB3xV4emsP5zsdNhhOZwbN80ltI9C2kKAc1syEdXv2NLSY4Kd+vKq/0zKl/8SAnB4b+0QBUIIbuIdWfT7ZhrwFdfudFZqPhpAz3VVCBAY7QLXza1AofPVz2L+cyAsSqnC5jvn/JzVe2965FoYVTBCNt7C1ZrSpBJLkugybD3RuA157MPHWdPN9VxYSDiSwPIXXryYg7Z8vcFsv4/W7LGcE1SjY7NCIqoAzXQZUetMWwKTc0Fe7p/3LlAzfAy+wI6kCQ73ydajJECdiIH72D1RYAchCgm4b/D/cQz9R0yFoYRpYmy1uq1Ny/NQhzRPQe2oVFwo1HYdH5m0S/o32kFjdutPzj39IQ8WylQ2CSG4kI/foDwF+Dy66GuJqnu6PIYuuLFpjLQVlx66s18RS5Bnrcs6Q9caVpkeBc25izeUfGJfHMvUFGRR8UszXzMAtkrxwvCcis1CXGU7YxdRHdxSDYjQu/9XfChD8wD2ZwbxVadDqto1umQiElR4hlUMV1Q==";
		// The key constant is kept encoded and must pass through SimplexNoise before
		// generatePublicKey Base64-decodes it.
		base64EncodedPublicKey = getInstance().Simplex().decode(base64EncodedPublicKey);
        
        // A malformed key makes generatePublicKey throw IllegalArgumentException, which propagates
        // out of verifyPurchase instead of returning false.
        PublicKey key = generatePublicKey(base64EncodedPublicKey);
        return verify(key, signedData, signature);
    }

    /**
     * Generates a PublicKey instance from a string containing the
     * Base64-encoded public key.
     *
     * @param encodedPublicKey Base64-encoded public key
     * @throws IllegalArgumentException if encodedPublicKey is invalid
     */
    public static PublicKey generatePublicKey(String encodedPublicKey) {
        try {
            byte[] decodedKey = Base64.decode(encodedPublicKey);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
        	PartyPlayer.trace("Invalid key specification.");
            throw new IllegalArgumentException(e);
        } catch (Base64DecoderException e) {
        	PartyPlayer.trace("Base64 decoding failed.");
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Verifies that the signature matches the computed
     * signature on the data.  Returns true if the data is correctly signed.
     *
     * @param publicKey public key to verify with
     * @param signedData signed data
     * @param signature Base64-encoded signature
     * @return true if the data and signature match
     */
    public static boolean verify(PublicKey publicKey, String signedData, String signature) {
        Signature sig;
        try {
            sig = Signature.getInstance(SIGNATURE_ALGORITHM);
            sig.initVerify(publicKey);
            // getBytes uses the platform default charset, so the bytes verified depend on it.
            sig.update(signedData.getBytes());
            if (!sig.verify(Base64.decode(signature))) {
            	PartyPlayer.trace("Signature verification failed.");
                return false;
            }
            return true;
        } catch (NoSuchAlgorithmException e) {
        	PartyPlayer.trace("NoSuchAlgorithmException.");
        } catch (InvalidKeyException e) {
        	PartyPlayer.trace("Invalid key specification.");
        } catch (SignatureException e) {
        	PartyPlayer.trace("Signature exception.");
        } catch (Base64DecoderException e) {
        	PartyPlayer.trace("Base64 decoding failed.");
        }
        // Any algorithm, key, signature or Base64 error is logged and reported as false.
        return false;
    }
    
    public static DataInputStream getInStream(String filename) {
    	// Uses mThis directly, so getInstance must have run first.
    	return mThis.mSimplex.getInStream(filename);
    }
    
    public static DataOutputStream getOutStream(String filename) {
    	return mThis.mSimplex.getOutStream(filename);
    }

}
