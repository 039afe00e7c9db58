/*
 * Stand-in for the in-app billing Base64 helper: hands on to java.util.Base64.
 */
package com.galvidor.partyplayer.util;

public class Base64 {
    public static byte[] decode(String s) throws Base64DecoderException {
        try {
            return java.util.Base64.getDecoder().decode(s);
        } catch (IllegalArgumentException e) {
            throw new Base64DecoderException(e.getMessage());
        }
    }
}
