/*
 * Stand-in for the in-app billing result (see IabHelper): success or failure with a message.
 */
package com.galvidor.partyplayer.util;

public class IabResult {
    boolean mSuccess;
    String mMessage;

    /**
     * Takes a success flag, where the real class takes a billing response code.
     */
    public IabResult(boolean success, String message) {
        mSuccess = success;
        mMessage = message;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    public boolean isFailure() {
        return !mSuccess;
    }

    @Override
    public String toString() {
        return "IabResult: " + mMessage;
    }
}
