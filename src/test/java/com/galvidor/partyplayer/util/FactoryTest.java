/*
 * Checks Factory's secure storage after a normal app start: preference values round-trip through
 * get, set, inc and dec but are kept in shared preferences in an unreadable form, and a data
 * stream written through Factory reads back unchanged while the file on disk does not show its
 * text.
 */
package com.galvidor.partyplayer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvidor.partyplayer.Host;
import com.galvidor.partyplayer.PartyPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FactoryTest extends Host {
    PartyPlayer mApp;

    /**
     * Starts the app before each test; mApp is then used to reach its shared preferences and files
     * folder.
     */
    @Before
    public void startApp() throws Exception {
        mApp = Host.start().get();
    }

    @Test
    public void securePreferencesKeepTheirValuesUnreadable() {
        assertFalse(Factory.getSecurePrefBool("bought"));
        assertEquals(0, Factory.getSecurePrefInt("plays"));
        // The test expects inc to return the value before the step and, with nothing stored, to
        // leave 0 in place.
        assertEquals(0, Factory.incSecurePrefInt("plays"));
        assertEquals(0, Factory.getSecurePrefInt("plays"));

        Factory.setSecurePrefBool("bought", true);
        assertTrue(Factory.getSecurePrefBool("bought"));
        Factory.setSecurePrefBool("bought", false);
        assertFalse(Factory.getSecurePrefBool("bought"));

        Factory.setSecurePrefInt("plays", 7);
        // From 7, inc returns 7 and stores 8.
        assertEquals(7, Factory.incSecurePrefInt("plays"));
        assertEquals(8, Factory.getSecurePrefInt("plays"));
        // dec likewise returns the old value, 8, and stores 7.
        assertEquals(8, Factory.decSecurePrefInt("plays"));
        assertEquals(7, Factory.getSecurePrefInt("plays"));

        // The raw value is read under the plain key name: it must be non-empty and show neither
        // the key nor the number 7.
        String stored = mApp.mSharedPref.getString("plays", "");
        assertFalse(stored.isEmpty() || stored.contains("plays") || stored.contains("7"));
    }

    @Test
    public void secureFileReadsBackWhatWasWritten() throws Exception {
        try (DataOutputStream out = Factory.getOutStream("secure.dat")) {
            out.writeUTF("party time");
            out.writeInt(1234567);
        }
        try (DataInputStream in = Factory.getInStream("secure.dat")) {
            assertEquals("party time", in.readUTF());
            assertEquals(1234567, in.readInt());
        }
        byte[] atRest = Files.readAllBytes(new File(mApp.getFilesDir(), "secure.dat").toPath());
        // ISO-8859-1 maps every byte to one char, so any plain-text copy of the written string
        // would show up in this match.
        assertFalse(new String(atRest, StandardCharsets.ISO_8859_1).contains("party"));
    }
}
