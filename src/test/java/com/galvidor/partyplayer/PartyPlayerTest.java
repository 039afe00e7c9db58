package com.galvidor.partyplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PartyPlayerTest {
    @Test
    public void startsWithFourTabsSearchFieldAndPlayList() throws Exception {
        PartyPlayer app = Host.start().get();
        assertEquals("Albums (0), Artists (0), Genres (0), Songs (0)", Host.titles(app));
        assertNotNull(app.findViewById(R.id.searchText));
        assertNotNull(app.findViewById(R.id.playlist));
    }
}
