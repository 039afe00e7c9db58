package com.galvidor.partyplayer.util;

import android.util.Base64;

import com.galvidor.partyplayer.PartyPlayer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Random;

/**
 * Keeps the app's own small data unreadable at rest: each byte is mixed with a noise sequence
 * that one seed always repeats, so mixing a second time gives the data back. Text is kept as
 * Base64 of the mixed bytes; files of the app's private storage are mixed as they stream.
 */
public class SimplexNoise {
    static final long SEED = 0x5A17E9D3C4B2L;

    /**
     * Seeded with SEED, so every new Noise gives the same sequence; each string or stream needs
     * its own, started fresh.
     */
    static class Noise extends Random {
        private static final long serialVersionUID = 1L;

        Noise() {
            super(SEED);
        }

        /**
         * nextInt(256) gives 0 to 255; & 0xFF keeps the result a byte value even when b is a
         * negative byte such as (byte) 0x80.
         */
        int mix(int b) {
            return (b ^ nextInt(256)) & 0xFF;
        }

        /**
         * Works in place and returns the same array.
         */
        byte[] mix(byte[] data, int off, int len) {
            for (int i = off; i < off + len; i++) {
                data[i] = (byte) mix(data[i]);
            }
            return data;
        }
    }

    public String encode(String text) {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        // NO_WRAP keeps the text on one line; the same text always encodes to the same string.
        return Base64.encodeToString(new Noise().mix(data, 0, data.length), Base64.NO_WRAP);
    }

    public String decode(String text) {
        byte[] data = Base64.decode(text, Base64.NO_WRAP);
        return new String(new Noise().mix(data, 0, data.length), StandardCharsets.UTF_8);
    }

    /**
     * Opens a private file written through getOutStream; null if it cannot be opened.
     */
    public DataInputStream getInStream(String filename) {
        try {
            // Bytes must be read from the start, in the order they were written, to meet the same
            // noise.
            return new DataInputStream(new FilterInputStream(PartyPlayer.getInstance().openFileInput(filename)) {
                final Noise mNoise = new Noise();

                @Override
                public int read() throws IOException {
                    int b = super.read();
                    return b < 0 ? b : mNoise.mix(b);
                }

                @Override
                public int read(byte[] b, int off, int len) throws IOException {
                    int n = super.read(b, off, len);
                    // Only bytes actually read take noise; -1 at the end takes none.
                    if (n > 0) {
                        mNoise.mix(b, off, n);
                    }
                    return n;
                }
            });
        } catch (IOException e) {
            PartyPlayer.trace(e.toString());
            return null;
        }
    }

    /**
     * Creates (or replaces) a private file; null if it cannot be opened.
     */
    public DataOutputStream getOutStream(String filename) {
        try {
            return new DataOutputStream(new FilterOutputStream(PartyPlayer.getInstance().openFileOutput(filename, 0)) {
                final Noise mNoise = new Noise();

                @Override
                public void write(int b) throws IOException {
                    // FilterOutputStream sends array writes through this method byte by byte, so
                    // every byte is mixed.
                    super.write(mNoise.mix(b));
                }
            });
        } catch (IOException e) {
            PartyPlayer.trace(e.toString());
            return null;
        }
    }
}
