/*
 * copyMusic mirrors the folder tree into external storage and passes each copied mp3 with its tags
 * to Host.describe, after which runOnMusicFolder starts the app, runs the search, prints each tab
 * through print and printGroups, and draws the activity's decor view into a PNG. The test asserts
 * nothing, so it fails only on an error such as a missing -Dmusic property or an unreadable file.
 */
package com.galvidor.partyplayer;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galvidor.partyplayer.fragment.AlbumFragment;
import com.galvidor.partyplayer.media.Song;
import com.galvidor.partyplayer.util.LinkedItem;
import com.mpatric.mp3agic.ID3v1;
import com.mpatric.mp3agic.Mp3File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * Starts PartyPlayer under Robolectric, its host here, as a device would: the .mp3 files of
 * -Dmusic=DIR go into external storage with what the device would read from their tags, then the
 * app's "Search files" runs. Prints what each tab lists and saves the screen to
 * target/partyplayer.png. Run by name: mvn test -Dtest=Start -Dmusic=DIR
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends Host {
    @Test
    public void runOnMusicFolder() throws Exception {
        // Without -Dmusic, getProperty gives null and new File throws NullPointerException.
        File music = new File(System.getProperty("music"));
        // Copying comes before the app starts, so the search that follows can find the files.
        copyMusic(music, Environment.getExternalStorageDirectory());
        PartyPlayer app = Host.start().get();
        shadowOf(app).clickMenuItem(R.id.action_search_files);
        Host.settle();

        // Page titles carry the counts, for example Albums (2).
        for (int i = 0; i < app.mFragments.length; i++) {
            System.out.println(app.mPagerAdapter.getPageTitle(i));
        }
        // Albums are read straight from the first fragment's adapter list, while artists and
        // genres below come from their expandable list views.
        for (LinkedItem album : ((AlbumFragment) app.mFragments[0]).mAdapter.mList) {
            print("Album", album);
        }
        printGroups("Artist", ((ExpandableListView) app.findViewById(R.id.artistList)).getExpandableListAdapter());
        printGroups("Genre", ((ExpandableListView) app.findViewById(R.id.genreList)).getExpandableListAdapter());
        ListAdapter songs = ((ListView) app.findViewById(R.id.songlist)).getAdapter();
        for (int i = 0; i < songs.getCount(); i++) {
            Song song = (Song) songs.getItem(i);
            System.out.println("Song: " + song.name() + " (" + song.mLength + ") " + song.getFile());
        }

        View screen = app.getWindow().getDecorView();
        // Draws the decor view at its laid-out size into an ARGB bitmap; the native graphics mode
        // set on the class makes this draw real pixels.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The path is relative to the working directory, so a target folder must already exist
        // there, as it does in a Maven build.
        try (OutputStream out = new FileOutputStream("target/partyplayer.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/partyplayer.png");
    }

    static void copyMusic(File from, File to) throws Exception {
        // listFiles gives null for a path that is not a readable directory, and the loop then
        // throws NullPointerException.
        for (File file : from.listFiles()) {
            // Each entry keeps its name under the matching destination folder, so the tree is
            // mirrored.
            File copy = new File(to, file.getName());
            if (file.isDirectory()) {
                copyMusic(file, copy);
            } else if (file.getName().toLowerCase().endsWith(".mp3")) {
                // Folders are created only here, when a file is copied, so folders with no mp3 in
                // them are not recreated.
                copy.getParentFile().mkdirs();
                // Files.copy throws FileAlreadyExistsException if the copy is already there, so
                // the destination must start without these files.
                Files.copy(file.toPath(), copy.toPath());
                Mp3File mp3 = new Mp3File(file.getPath());
                // An ID3v2 tag is preferred over ID3v1; in mp3agic ID3v2 extends ID3v1, so one
                // variable can hold either.
                ID3v1 tags = mp3.hasId3v2Tag() ? mp3.getId3v2Tag() : mp3.getId3v1Tag();
                if (tags == null) {
                    // With neither tag, only the length is passed and title, album, artist and
                    // genre are null.
                    Host.describe(copy, null, null, null, null, mp3.getLengthInMilliseconds());
                } else {
                    Host.describe(copy, tags.getTitle(), tags.getAlbum(), tags.getArtist(), tags.getGenreDescription(),
                            mp3.getLengthInMilliseconds());
                }
            }
        }
    }

    /**
     * Prints the item's name, then the name of each entry it holds, indented.
     */
    static void print(String kind, LinkedItem item) {
        System.out.println(kind + ": " + item.name());
        for (int i = 0; i < item.size(); i++) {
            System.out.println("    " + ((LinkedItem) item.get(i)).name());
        }
    }

    /**
     * Each group of the adapter is taken to be a LinkedItem and is printed with its entries
     * through print.
     */
    static void printGroups(String kind, ExpandableListAdapter groups) {
        for (int i = 0; i < groups.getGroupCount(); i++) {
            print(kind, (LinkedItem) groups.getGroup(i));
        }
    }
}
