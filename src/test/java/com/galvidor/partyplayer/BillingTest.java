/*
 * Checks the play list's five-song limit for an unpaid user and the purchase path out of it, over
 * the searched four-file test library. buyOnTheSixthSong taps the first song six times, expects
 * the sixth tap to be refused with the "Play list is full" dialog, follows its positive button to
 * the offer dialog and picks the only offer. Whether the fake store pays, set through
 * IabHelper.setPaid, decides if mUnlocked and the stored flag turn true and a sixth song fits.
 */
package com.galvidor.partyplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.galvidor.partyplayer.util.Factory;
import com.galvidor.partyplayer.util.IabHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BillingTest extends Host {
    PartyPlayer mApp;

    int queueSong() throws Exception {
        // The same song is tapped each time; the count still rises by one per tap, and the song
        // that starts playing stays counted.
        shadowOf((ListView) mApp.findViewById(R.id.songlist)).performItemClick(0);
        settle();
        return PartyPlayer.getPlayList().getCount();
    }

    /**
     * Queues a sixth song, then buys from the dialog that refuses it.
     */
    void buyOnTheSixthSong() throws Exception {
        for (int i = 1; i <= 5; i++) {
            assertEquals(i, queueSong());
        }
        // The sixth tap leaves the count at five and shows the refusal dialog read below.
        assertEquals(5, queueSong());
        AlertDialog locked = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Play list is full", shadowOf(locked).getTitle().toString());
        locked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        AlertDialog offers = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Unlock PartyPlayer", shadowOf(offers).getTitle().toString());
        assertEquals(1, offers.getListView().getAdapter().getCount());
        shadowOf(offers.getListView()).performItemClick(0);
        settle();
    }

    @Test
    public void unpaidTheSixthSongIsRefusedAndBuyingFails() throws Exception {
        mApp = searched().get();
        buyOnTheSixthSong();
        assertFalse(mApp.mUnlocked);
        assertFalse(Factory.getSecurePrefBool(Factory.PURCHASE_BOOL.get(0)));
        assertEquals(5, queueSong());
    }

    @Test
    public void paidBuyingUnlocksTheSixthSong() throws Exception {
        mApp = searched().get();
        IabHelper.setPaid(true);
        buyOnTheSixthSong();
        assertTrue(mApp.mUnlocked);
        assertTrue(Factory.getSecurePrefBool(Factory.PURCHASE_BOOL.get(0)));
        assertEquals(6, queueSong());
    }
}
