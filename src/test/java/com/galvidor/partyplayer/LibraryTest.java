/*
 * Checks how the music library is built, stored and reloaded: searching files fills the tabs and a
 * database table, a second search adds nothing, a new start shows the same tabs, Clear DB empties
 * the table, and a song with no links is stored once. Each test gets its app from Host, and rows()
 * counts the table through Storage so the tab titles and the stored rows can be compared. The last
 * test checks that Texture keeps a usable bitmap when asked for art at the size it already has.
 */
package com.galvidor.partyplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.database.DatabaseUtils;

import com.galvidor.partyplayer.media.Song;
import com.galvidor.partyplayer.util.Storage;
import com.galvidor.partyplayer.util.Texture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest extends Host {
    /**
     * Tab titles expected once the test music is found: two albums, two artists, three genres and
     * four songs.
     */
    static final String ALL = "Albums (2), Artists (2), Genres (3), Songs (4)";

    static long rows(PartyPlayer app) {
        // Opens its own Storage and closes it through try-with-resources, so each count uses a
        // fresh handle on the table.
        try (Storage storage = new Storage(app)) {
            return DatabaseUtils.queryNumEntries(storage.getReadableDatabase(), Storage.TABLE_NAME);
        }
    }

    @Test
    public void searchFilesFillsTheLibraryAndTheTable() throws Exception {
        PartyPlayer app = Host.searched().get();
        assertEquals(ALL, Host.titles(app));
        assertEquals(4, rows(app));
        // A file with no title tag is found under its file name; its genre shows as Unknown while
        // its album and length still come through.
        Song untitled = PartyPlayer.getSongFactory().get("notitle.mp3");
        assertEquals("Unknown", untitled.mGenre.name());
        assertEquals("City Lights", untitled.mAlbum.name());
        assertEquals(2, untitled.mAlbum.size());
        assertEquals(3000, untitled.mLength.get());
    }

    @Test
    public void searchingAgainAddsNothing() throws Exception {
        PartyPlayer app = Host.searched().get();
        // Running Search files again over the same files must neither add rows nor add songs to an
        // artist twice, so The Hikers still holds two.
        shadowOf(app).clickMenuItem(R.id.action_search_files);
        Host.settle();
        assertEquals(ALL, Host.titles(app));
        assertEquals(4, rows(app));
        assertEquals(2, PartyPlayer.getArtistFactory().get("The Hikers").size());
    }

    @Test
    public void aNewStartLoadsTheLibraryFromTheTable() throws Exception {
        // The first activity is torn down completely before a second start; the new one must then
        // show the same tabs and the song's album, artist, genre and length.
        Host.searched().pause().stop().destroy();
        PartyPlayer app = Host.start().get();
        assertEquals(ALL, Host.titles(app));
        Song song = PartyPlayer.getSongFactory().get("Red Sun");
        assertEquals("Hills", song.mAlbum.name());
        assertEquals("The Hikers", song.mArtist.name());
        assertEquals("Rock", song.mGenre.name());
        assertEquals(4000, song.mLength.get());
        assertEquals(2, song.mAlbum.size());
    }

    @Test
    public void clearDbEmptiesTheTableForTheNextStart() throws Exception {
        ActivityController<PartyPlayer> controller = Host.searched();
        shadowOf(controller.get()).clickMenuItem(R.id.action_clear_db);
        // Checked straight after the click with no settle, so the test expects the table to be
        // emptied at once.
        assertEquals(0, rows(controller.get()));
        controller.pause().stop().destroy();
        assertEquals("Albums (0), Artists (0), Genres (0), Songs (0)", Host.titles(Host.start().get()));
    }

    @Test
    public void aSongWithoutArtistOrAlbumIsStoredOnce() throws Exception {
        PartyPlayer app = Host.start().get();
        Song song = new Song("Hum");
        // Only a file name and a 1000 ms length are given and the other four links are null;
        // adding it twice must still leave one row.
        song.link("hum.mp3", null, null, null, null, 1000);
        try (Storage storage = new Storage(app)) {
            storage.addNewSong(song);
            storage.addNewSong(song);
        }
        assertEquals(1, rows(app));
    }

    @Test
    public void artAlreadyAtItsSizeStaysDrawable() throws Exception {
        // The app is started before any Texture is built; its controller is not needed afterwards.
        Host.start();
        // cd.png is 64x64, the album art square at the test screen's density.
        assertFalse(new Texture(R.drawable.cd, 64, 64).mBitmap.isRecycled());
        // The same image given as raw bytes under a name must also leave a bitmap that is not
        // recycled.
        assertFalse(new Texture("art_square", Files.readAllBytes(Paths.get("src/main/res/drawable/cd.png"))).mBitmap.isRecycled());
    }
}
