/*
 * Runs the party player: onCreate builds the shared static play list, factories and storage, shows
 * four library pages in a pager, and filters every page from the search field. Playback follows
 * the play list's change notices: each change calls playNext, which starts item 0 only when
 * nothing plays, and a finished song is removed, which notifies again and starts the next. Saved
 * rows are loaded at start and the device is searched from the menu, both as Executables on the
 * ExecuteQueue; each song is linked through the factories, then updateLibrary refreshes pages and
 * titles. The static helpers reach the activity through mThis, so they need onCreate to have run.
 */
package com.galvidor.partyplayer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;

import com.galvidor.partyplayer.adapter.PlayListAdapter;
import com.galvidor.partyplayer.factory.AlbumArtFactory;
import com.galvidor.partyplayer.factory.AlbumFactory;
import com.galvidor.partyplayer.factory.ArtistFactory;
import com.galvidor.partyplayer.factory.GenreFactory;
import com.galvidor.partyplayer.factory.SongFactory;
import com.galvidor.partyplayer.fragment.AlbumFragment;
import com.galvidor.partyplayer.fragment.ArtistFragment;
import com.galvidor.partyplayer.fragment.CommonFragment;
import com.galvidor.partyplayer.fragment.GenreFragment;
import com.galvidor.partyplayer.fragment.SongFragment;
import com.galvidor.partyplayer.media.Album;
import com.galvidor.partyplayer.media.Artist;
import com.galvidor.partyplayer.media.Genre;
import com.galvidor.partyplayer.media.Song;
import com.galvidor.partyplayer.util.Executable;
import com.galvidor.partyplayer.util.ExecuteQueue;
import com.galvidor.partyplayer.util.Factory;
import com.galvidor.partyplayer.util.SkuDetails;
import com.galvidor.partyplayer.util.Storage;

import java.io.File;
import java.io.IOException;

/**
 * The main screen: the library tabs, the search field and the play list, which plays in turn.
 */
public class PartyPlayer extends FragmentActivity {
    static final String TAG = "PartyPlayer";
    /** Stands in for a tag that a file lacks. */
    static final String UNKNOWN = "Unknown";
    /** Side of an album art square, in dp. */
    static final int ART_SIZE = 64;

    /**
     * The latest created activity. updateLibrary, getScale and updateTrackCount reach the pager,
     * fragments and resources through it.
     */
    static PartyPlayer mThis;
    /**
     * These statics are made anew on each onCreate and handed to adapters and fragments through
     * the static getters below.
     */
    static PlayListAdapter mPlayList;
    static AlbumFactory mAlbumFactory;
    static ArtistFactory mArtistFactory;
    static GenreFactory mGenreFactory;
    static SongFactory mSongFactory;
    static AlbumArtFactory mAlbumArtFactory;
    static Storage mStorage;

    public SharedPreferences mSharedPref;
    public boolean mUnlocked = false;

    CommonFragment[] mFragments;
    FragmentPagerAdapter mPagerAdapter;
    MediaPlayer mPlayer;
    /**
     * True from a successful start until completion; while it is set, playNext returns at once, so
     * list changes during a song do not cut it off.
     */
    boolean mPlaying = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mThis = this;
        mSharedPref = getPreferences(MODE_PRIVATE);
        // A queue made by an earlier activity in the same process is kept, so only one exists; the
        // getInstance check shows the constructor registers the new queue itself.
        if (ExecuteQueue.getInstance() == null) {
            new ExecuteQueue();
        }
        mPlayList = new PlayListAdapter(this);
        // The factories must exist before any list adapter is built, since GroupListAdapter
        // subclasses fetch them from the static getters in their constructors.
        mAlbumFactory = new AlbumFactory();
        mArtistFactory = new ArtistFactory();
        mGenreFactory = new GenreFactory();
        mSongFactory = new SongFactory();
        mAlbumArtFactory = new AlbumArtFactory();
        mStorage = new Storage(this);
        setContentView(R.layout.main);

        // Page order is Albums, Artists, Genres, Songs; mFragments is also what the search field
        // and updateLibrary walk.
        mFragments = new CommonFragment[] {new AlbumFragment(), new ArtistFragment(), new GenreFragment(), new SongFragment()};
        mPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int ix) {
                // Hands back the instances held in mFragments, so filtering and updating through
                // that array reach the pages shown.
                return mFragments[ix];
            }

            @Override
            public int getCount() {
                return mFragments.length;
            }

            @Override
            public CharSequence getPageTitle(int ix) {
                // With the test library filtered by "T", the Songs page gives "Songs (2)"; before
                // its view exists the count reads 0.
                CommonFragment f = mFragments[ix];
                // A page's list exists once its view does.
                return f.getArguments().getString("Name") + " (" + (f.getView() != null ? f.getListSize() : 0) + ")";
            }
        };
        ViewPager pager = findViewById(R.id.library);
        // Every page is kept, so that each one can be filtered and counted.
        pager.setOffscreenPageLimit(mFragments.length - 1);
        pager.setAdapter(mPagerAdapter);

        ((EditText) findViewById(R.id.searchText)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every page gets the same text; in GroupListAdapter the result lands later on the
                // UI thread and refreshes the tab titles then.
                for (CommonFragment f : mFragments) {
                    f.applyFilter(s.toString());
                }
            }
        });

        ((ListView) findViewById(R.id.playlist)).setAdapter(mPlayList);
        // One player serves every song; playNext resets it before each new source.
        mPlayer = new MediaPlayer();
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // mPlaying is cleared before the removal, because removeSong's change notice calls
                // playNext, which would return at once if it were still set.
                mPlaying = false;
                mPlayList.removeSong(0);
            }
        });
        // Any change, such as a song added while idle, tries to start playback; while a song plays
        // it does nothing.
        mPlayList.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                playNext();
            }
        });

        Factory.getInstance().init();
        mUnlocked = Factory.getSecurePrefBool(Factory.PURCHASE_BOOL.get(0));
        // Saved songs are linked on every start; the file walk runs only when the menu asks for
        // it.
        loadLibrary();
    }

    @Override
    protected void onDestroy() {
        Factory.getInstance().closePurchases();
        // Released after the purchase connection is closed and before storage; the player cannot
        // be used afterwards.
        mPlayer.release();
        mStorage.close();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.party_player, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_search_files:
                searchFiles();
                return true;
            case R.id.action_clear_db:
                mStorage.clearDb();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Plays the first song of the play list when nothing plays; a song that cannot be played is
     * dropped, and the change this makes to the list starts the next one.
     */
    void playNext() {
        // Item 0 stays in the list while it plays and is removed only on completion or failure, so
        // a nonempty list while playing is normal.
        if (mPlaying || mPlayList.getCount() == 0) {
            return;
        }
        Song song = (Song) mPlayList.getItem(0);
        try {
            mPlayer.reset();
            mPlayer.setDataSource(song.getFile());
            // prepare runs synchronously; a failure in setDataSource, prepare or start lands in
            // the catch with mPlaying still false.
            mPlayer.prepare();
            mPlayer.start();
            mPlaying = true;
        } catch (Exception e) {
            trace("Cannot play " + song.getFile() + ": " + e);
            // The removal notifies the observer, which calls playNext for the new head, so a run
            // of unplayable songs is dropped one by one until one plays or the list is empty.
            mPlayList.removeSong(0);
        }
    }

    /**
     * Links every song saved in the library table, in the background.
     */
    void loadLibrary() {
        Execute(new Executable(false, false) {
            @Override
            public void Execute() {
                // The order here matches the indices below: 0 file, 1 title, 2 album, 3 artist, 4
                // genre, 5 art name, 6 length.
                String[] columns = {Storage.COLUMN_FILE, Storage.COLUMN_SONG, Storage.COLUMN_ALBUM, Storage.COLUMN_ARTIST,
                        Storage.COLUMN_GENRE, Storage.COLUMN_ALBUM_ART, Storage.COLUMN_SONG_LEN};
                Cursor c = mStorage.getReadableDatabase().query(Storage.TABLE_NAME, columns, null, null, null, null, null);
                while (c.moveToNext()) {
                    // Saved rows carry only the art name, so no picture bytes are passed; a title
                    // already linked keeps its first file.
                    link(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), null, c.getLong(6));
                }
                c.close();
                // Pages are refreshed once after the last row, not per song.
                updateLibrary();
            }
        });
    }

    /**
     * Walks the external storage for .mp3 files in the background, links each one and saves it.
     */
    void searchFiles() {
        Execute(new Executable(false, false) {
            @Override
            public void Execute() {
                searchDir(Environment.getExternalStorageDirectory());
                updateLibrary();
            }
        });
    }

    /**
     * Depth first; listFiles gives null for a folder that cannot be read, which is skipped and the
     * walk goes on.
     */
    void searchDir(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                searchDir(file);
            } else if (file.getName().toLowerCase().endsWith(".mp3")) {
                addFile(file);
            }
        }
    }

    void addFile(File file) {
        // One retriever per file, released in finally whether or not the tags could be read.
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(file.getPath());
            // Read first because it is used twice: as the album name and to build the art key.
            String album = tag(mmr, MediaMetadataRetriever.METADATA_KEY_ALBUM, UNKNOWN);
            // A missing duration becomes "0"; a value that is not a number makes parseLong throw,
            // which the catch below takes as an unreadable file.
            String length = tag(mmr, MediaMetadataRetriever.METADATA_KEY_DURATION, "0");
            // A missing title falls back to the file name, such as "notitle.mp3". The art key
            // replaces each non-word character: "City Lights" gives "art_City_Lights".
            Song song = link(file.getPath(), tag(mmr, MediaMetadataRetriever.METADATA_KEY_TITLE, file.getName()), album,
                    tag(mmr, MediaMetadataRetriever.METADATA_KEY_ARTIST, UNKNOWN), tag(mmr, MediaMetadataRetriever.METADATA_KEY_GENRE, UNKNOWN),
                    "art_" + album.replaceAll("\\W", "_"), mmr.getEmbeddedPicture(), Long.parseLong(length));
            // Saved after linking, so the next start's loadLibrary links it again from the table.
            mStorage.addNewSong(song);
        } catch (RuntimeException e) {
            // setDataSource throws on a file it cannot read; the file is logged and skipped, and
            // the walk continues.
            trace("Cannot read " + file + ": " + e);
        } finally {
            try {
                mmr.release();
            } catch (IOException e) {
                trace(e.toString());
            }
        }
    }

    /**
     * extractMetadata gives null for a tag the file lacks; the fallback stands in then.
     */
    static String tag(MediaMetadataRetriever mmr, int key, String missing) {
        String value = mmr.extractMetadata(key);
        return value != null ? value : missing;
    }

    /**
     * Gives the song of that title, linked to its file, album, artist, genre and art unless it
     * has a file already.
     */
    static Song link(String file, String title, String album, String artist, String genre, String art, byte[] picture, long length) {
        // Songs are keyed by title alone: a second file with the same title gets the first song
        // back, already linked, and its own file, album, artist and genre are dropped.
        Song song = mSongFactory.get(title);
        // A null file marks a song just made by the factory, which is linked once here.
        if (song.getFile() == null) {
            Album a = mAlbumFactory.get(album);
            Artist r = mArtistFactory.get(artist);
            Genre g = mGenreFactory.get(genre);
            // Links run both ways: the song knows its groups, and each group lists the song as a
            // child on its page.
            song.link(file, a, r, g, mAlbumArtFactory.get(art, picture), length);
            a.link(song);
            r.link(song);
            g.link(song);
        }
        return song;
    }

    /**
     * Brings the pages and their titles up to date; a page whose view is not made yet reads the
     * library when it is.
     */
    static void updateLibrary() {
        for (CommonFragment f : mThis.mFragments) {
            // A page whose view is not made yet is skipped; it reads the library when it is made.
            if (f.getView() != null) {
                f.update();
            }
        }
        updateTrackCount();
    }

    public void launchPurchaseActivity() {
        // Clicking an offer passes that item's SKU to the purchase flow; the billing test shows a
        // single offer.
        final PurchaseListAdapter adapter = new PurchaseListAdapter(this);
        new AlertDialog.Builder(this)
                .setTitle(R.string.purchase_list)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int ix) {
                        Factory.getInstance().purchase(((SkuDetails) adapter.getItem(ix)).getSku());
                    }
                })
                .show();
    }

    public static PartyPlayer getInstance() {
        return mThis;
    }

    public static PlayListAdapter getPlayList() {
        return mPlayList;
    }

    public static AlbumFactory getAlbumFactory() {
        return mAlbumFactory;
    }

    public static ArtistFactory getArtistFactory() {
        return mArtistFactory;
    }

    public static GenreFactory getGenreFactory() {
        return mGenreFactory;
    }

    public static SongFactory getSongFactory() {
        return mSongFactory;
    }

    /**
     * Pixel size of an album art square on this screen.
     */
    public static int getScale() {
        // Truncates toward zero: density 2.0 gives 128 px, 1.5 gives 96.
        return (int) (ART_SIZE * mThis.getResources().getDisplayMetrics().density);
    }

    public static void updateTrackCount() {
        // An Executable made with true runs on the UI thread, so this may be called from the
        // background walk; notifying the pager adapter makes the title strip read getPageTitle
        // again.
        Execute(new Executable(true) {
            @Override
            public void Execute() {
                mThis.mPagerAdapter.notifyDataSetChanged();
            }
        });
    }

    public static void trace(String text) {
        Log.d(TAG, text);
    }

    public static void Execute(Executable e) {
        // Only enqueues; the caller goes on before e runs.
        ExecuteQueue.getInstance().addQueue(e);
    }

    /**
     * Like Execute, but returns once e has run. On the UI thread, e is run there at once when it
     * is for the UI thread, since waiting for it would never end.
     */
    public static void ExecuteWait(Executable e) {
        if (e.mRunOnUi && Looper.myLooper() == Looper.getMainLooper()) {
            e.run();
            return;
        }
        Execute(e);
        // Loops on mBusy, so a wakeup before e has finished waits again; an interrupt returns
        // without waiting for e.
        synchronized (e) {
            while (e.mBusy) {
                try {
                    e.wait();
                } catch (InterruptedException ex) {
                    return;
                }
            }
        }
    }
}
