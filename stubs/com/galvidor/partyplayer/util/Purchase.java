/*
 * Stand-in for an in-app billing purchase (see IabHelper): the product id bought.
 */
package com.galvidor.partyplayer.util;

public class Purchase {
    String mSku;

    public Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }
}
