/*
 * Checks a fresh start with nothing stored: all four tabs show zero, the search field and play
 * list views exist, and the options menu offers Search files and Clear DB.
 */
package com.galvidor.partyplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class PartyPlayerTest extends Host {
    @Test
    public void startsWithFourTabsSearchFieldPlayListAndMenu() throws Exception {
        PartyPlayer app = start().get();
        assertEquals("Albums (0), Artists (0), Genres (0), Songs (0)", titles(app));
        assertNotNull(app.findViewById(R.id.searchText));
        assertNotNull(app.findViewById(R.id.playlist));
        // A RoboMenu is filled by calling onCreateOptionsMenu directly, so the titles can be read
        // without opening the menu.
        Menu menu = new RoboMenu(app);
        app.onCreateOptionsMenu(menu);
        assertEquals("Search files", menu.findItem(R.id.action_search_files).getTitle().toString());
        assertEquals("Clear DB", menu.findItem(R.id.action_clear_db).getTitle().toString());
    }
}
