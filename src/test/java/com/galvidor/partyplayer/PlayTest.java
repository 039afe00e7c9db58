/*
 * Checks the play list: clicking rows in the song list queues songs, the first plays at once
 * through the activity's MediaPlayer, and the next one starts once time has passed. A file the
 * player cannot open is dropped and the next queued song plays in its place.
 */
package com.galvidor.partyplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayTest extends Host {
    PartyPlayer mApp;

    /**
     * Clicks song-list rows by position, then settles, so the queued songs have reached the player
     * before anything is checked.
     */
    void queue(int... songs) throws Exception {
        for (int song : songs) {
            shadowOf((ListView) mApp.findViewById(R.id.songlist)).performItemClick(song);
        }
        settle();
    }

    /**
     * Compares the player's data source with the named song's file, and the play list count, which
     * still includes the song that is playing.
     */
    void assertPlaying(String title, int queued) {
        assertEquals(DataSource.toDataSource(PartyPlayer.getSongFactory().get(title).getFile()),
                shadowOf(mApp.mPlayer).getDataSource());
        assertTrue(mApp.mPlayer.isPlaying());
        assertEquals(queued, PartyPlayer.getPlayList().getCount());
    }

    @Test
    public void thePlayListPlaysInTurn() throws Exception {
        mApp = searched().get();
        queue(0, 1);
        assertPlaying("Blue Sky", 2);
        // Moves the main looper 5000 ms ahead; the test expects that to finish Blue Sky and leave
        // only Night Drive queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertPlaying("Night Drive", 1);
    }

    @Test
    public void aFileThatCannotBePlayedIsDropped() throws Exception {
        mApp = searched().get();
        // The shadow player throws this IOException whenever it is given Blue Sky's file.
        ShadowMediaPlayer.addException(DataSource.toDataSource(PartyPlayer.getSongFactory().get("Blue Sky").getFile()),
                new IOException("damaged"));
        queue(0, 1);
        assertPlaying("Night Drive", 1);
    }
}
