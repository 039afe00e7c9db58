package com.galvidor.partyplayer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.galvidor.partyplayer.util.Executable;
import com.galvidor.partyplayer.util.ExecuteQueue;
import com.galvidor.partyplayer.util.Factory;
import com.galvidor.partyplayer.util.IabHelper;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * What the device does for the tests: music files with their tags, and the UI thread run until
 * the app's background work is done. Each test leaves the app settled, since Robolectric drops
 * what is left on the UI thread when a test ends, and the ExecuteQueue would wait for it.
 */
public abstract class Host {
    @After
    public void settleAfterTest() throws InterruptedException {
        settle();
    }

    /**
     * Starts PartyPlayer as a fresh process would: no unlock yet, an unpaid store.
     */
    public static ActivityController<PartyPlayer> start() throws Exception {
        // Factory's static instance outlives a test; clearing it keeps one test's purchase state
        // out of the next.
        Field factory = Factory.class.getDeclaredField("mThis");
        factory.setAccessible(true);
        factory.set(null, null);
        IabHelper.setPaid(false);
        ActivityController<PartyPlayer> controller = Robolectric.buildActivity(PartyPlayer.class).setup();
        // Lets loadLibrary's background work finish before the test goes on.
        settle();
        return controller;
    }

    /**
     * Starts PartyPlayer over a music folder of two albums, one file lacking its title and genre,
     * and chooses "Search files".
     */
    public static ActivityController<PartyPlayer> searched() throws Exception {
        addMusic("hills/a.mp3", "Blue Sky", "Hills", "The Hikers", "Rock", 5000);
        addMusic("hills/b.mp3", "Red Sun", "Hills", "The Hikers", "Rock", 4000);
        addMusic("city.mp3", "Night Drive", "City Lights", "Sola", "Electronic", 7000);
        // Lacks title and genre: it becomes "notitle.mp3" under genre "Unknown".
        addMusic("Music/notitle.mp3", null, "City Lights", "Sola", null, 3000);
        ActivityController<PartyPlayer> controller = start();
        shadowOf(controller.get()).clickMenuItem(R.id.action_search_files);
        settle();
        return controller;
    }

    /**
     * Puts an empty .mp3 file into external storage and describes it as describe() does.
     */
    public static File addMusic(String name, String title, String album, String artist, String genre, long length)
            throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        // Makes "hills" and "Music" for the nested names.
        file.getParentFile().mkdirs();
        // An empty file is enough: its tags come from the shadows, not from its bytes.
        file.createNewFile();
        describe(file, title, album, artist, genre, length);
        return file;
    }

    /**
     * Tells the metadata retriever and the media player what the device would read from the
     * file; a null tag is one the file lacks.
     */
    public static void describe(File file, String title, String album, String artist, String genre, long length) {
        String path = file.getPath();
        tag(path, MediaMetadataRetriever.METADATA_KEY_TITLE, title);
        tag(path, MediaMetadataRetriever.METADATA_KEY_ALBUM, album);
        tag(path, MediaMetadataRetriever.METADATA_KEY_ARTIST, artist);
        tag(path, MediaMetadataRetriever.METADATA_KEY_GENRE, genre);
        tag(path, MediaMetadataRetriever.METADATA_KEY_DURATION, Long.toString(length));
        // Lets the player prepare the file, with a duration of length ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo((int) length, 0));
    }

    static void tag(String path, int key, String value) {
        // Skipping a null leaves the tag missing, so the app's fallback applies.
        if (value != null) {
            ShadowMediaMetadataRetriever.addMetadata(path, key, value);
        }
    }

    /**
     * Runs the UI thread until the condition holds.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 1000 rounds, 10 ms apart, about 10 s in all, before failing.
        for (int i = 0; i < 1000; i++) {
            // The UI thread runs only when idled here, so work posted to it waits for this.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /**
     * Runs the UI thread until the work queued on PartyPlayer's ExecuteQueue has started, no
     * thread but the queue's own is in the app's code, and what those threads queued has run.
     */
    public static void settle() throws InterruptedException {
        drain();
        // Waits out threads still in app code, such as the filter's; the queue's own thread stays
        // in app code between tasks and is left out.
        waitFor(() -> Thread.getAllStackTraces().entrySet().stream().noneMatch(t ->
                t.getKey() != Thread.currentThread() && t.getKey() != ExecuteQueue.getInstance().mThread
                        && Arrays.stream(t.getValue()).anyMatch(f -> f.getClassName().startsWith("com.galvidor.partyplayer."))));
        // Drained twice more: UI work run in one pass can queue more.
        drain();
        drain();
    }

    /**
     * Runs the UI thread until everything queued on the ExecuteQueue so far has run.
     */
    static void drain() throws InterruptedException {
        // Does nothing; it is queued last, so once it has run, the work before it has too.
        final Executable marker = new Executable() {
            @Override
            public void Execute() {
            }
        };
        PartyPlayer.Execute(marker);
        waitFor(() -> !marker.mBusy);
        // Runs what that work posted to the UI thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The library tabs' titles, as the title strip shows them.
     */
    public static String titles(PartyPlayer app) {
        ViewPager pager = app.findViewById(R.id.library);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles.append(i > 0 ? ", " : "").append(pager.getAdapter().getPageTitle(i));
        }
        return titles.toString();
    }
}
