/*
 * Stand-in for the in-app billing Base64 helper's error (see Base64).
 */
package com.galvidor.partyplayer.util;

public class Base64DecoderException extends Exception {
    private static final long serialVersionUID = 1L;

    public Base64DecoderException(String message) {
        super(message);
    }
}
