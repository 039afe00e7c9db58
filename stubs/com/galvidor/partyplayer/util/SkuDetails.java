/*
 * Stand-in for an in-app billing product listing (see IabHelper).
 */
package com.galvidor.partyplayer.util;

public class SkuDetails {
    String mSku;
    String mTitle;
    String mDescription;
    String mPrice;

    /**
     * Fields are set as given, not parsed from store JSON.
     */
    public SkuDetails(String sku, String title, String description, String price) {
        mSku = sku;
        mTitle = title;
        mDescription = description;
        mPrice = price;
    }

    public String getSku() {
        return mSku;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getPrice() {
        return mPrice;
    }
}
