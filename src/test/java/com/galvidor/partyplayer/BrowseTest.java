/*
 * Taps each library page of the searched test library and checks what reaches the play list, what
 * the album page shows and what the tab titles count. queued() settles the app and lists the play
 * list's names, so a name there proves the tap went through. "notitle.mp3" is the test file
 * without a title tag, named after its file; its genre becomes Unknown.
 */
package com.galvidor.partyplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvidor.partyplayer.media.Song;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest extends Host {
    PartyPlayer mApp;

    @Before
    public void search() throws Exception {
        mApp = Host.searched().get();
    }

    String queued() throws Exception {
        Host.settle();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < PartyPlayer.getPlayList().getCount(); i++) {
            names.append(i > 0 ? ", " : "").append(((Song) PartyPlayer.getPlayList().getItem(i)).name());
        }
        return names.toString();
    }

    String album() {
        return ((TextView) mApp.findViewById(R.id.albumTitle)).getText().toString();
    }

    void tapGroupThenChild(int id, int group, int child) {
        ExpandableListView list = mApp.findViewById(id);
        list.performItemClick(null, group, group);
        // With no earlier group expanded, the expanded group at flat position g is followed by its
        // children, so child c sits at g + 1 + c.
        list.performItemClick(null, group + 1 + child, child);
    }

    @Test
    public void tappingAnAlbumTrackQueuesIt() throws Exception {
        // City Lights is shown first and Hills second; both the prev and next steps below rely on
        // that order.
        assertEquals("City Lights", album());
        shadowOf((ListView) mApp.findViewById(R.id.albumTracks)).performItemClick(1);
        assertEquals("notitle.mp3", queued());
    }

    @Test
    public void albumStepsStopAtEitherEnd() throws Exception {
        // Prev on the first album leaves it in place; the two next taps from the first of two
        // albums stop at Hills.
        mApp.findViewById(R.id.prevAlbumBtn).performClick();
        Host.settle();
        assertEquals("City Lights", album());
        mApp.findViewById(R.id.nextAlbumBtn).performClick();
        mApp.findViewById(R.id.nextAlbumBtn).performClick();
        Host.settle();
        assertEquals("Hills", album());
        shadowOf((ListView) mApp.findViewById(R.id.albumTracks)).performItemClick(0);
        assertEquals("Blue Sky", queued());
        mApp.findViewById(R.id.prevAlbumBtn).performClick();
        Host.settle();
        assertEquals("City Lights", album());
    }

    @Test
    public void tappingAnArtistsSongQueuesIt() throws Exception {
        tapGroupThenChild(R.id.artistList, 1, 1);
        assertEquals("Red Sun", queued());
    }

    @Test
    public void tappingAGenresSongQueuesIt() throws Exception {
        tapGroupThenChild(R.id.genreList, 2, 0);
        assertEquals("notitle.mp3", queued());
    }

    @Test
    public void tappingASongQueuesIt() throws Exception {
        shadowOf((ListView) mApp.findViewById(R.id.songlist)).performItemClick(1);
        assertEquals("Night Drive", queued());
    }

    @Test
    public void searchTextNarrowsEveryTabAndItsCount() throws Exception {
        EditText search = mApp.findViewById(R.id.searchText);
        search.setText("T");
        // "T" matches City Lights, The Hikers, Electronic, Night Drive and notitle.mp3; Hills,
        // Sola, Rock, Unknown and the other two titles lack it.
        Host.waitFor(() -> Host.titles(mApp).equals("Albums (1), Artists (1), Genres (1), Songs (2)"));
        shadowOf((ListView) mApp.findViewById(R.id.songlist)).performItemClick(1);
        assertEquals("notitle.mp3", queued());

        search.setText("HIL");
        // "HIL" matches only Hills: "The Hikers" has "hik", not "hil", and no song, genre or
        // artist contains it.
        Host.waitFor(() -> Host.titles(mApp).equals("Albums (1), Artists (0), Genres (0), Songs (0)"));
        Host.settle();
        assertEquals("Hills", album());

        search.setText("");
        // An empty text puts every full factory list back, so the titles match the unfiltered
        // library.
        Host.waitFor(() -> Host.titles(mApp).equals(LibraryTest.ALL));
    }
}
