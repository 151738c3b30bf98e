/*
 * Robolectric tests that open the music library from the dashboard through MusicHost, browse its
 * Artists, Albums and Genres categories into their songs, and search, on a phone and on an xlarge
 * landscape screen. open taps a row in whichever list is showing and waits for an expected text;
 * back presses the library's Back once or twice to return to the top list. Each check matches
 * shown texts against the four songs in AppHost.SONGS.
 */
package com.quavorio.jblmusicflow.media;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.quavorio.jblmusicflow.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.quavorio.jblmusicflow.media.MusicHost.openLibraryFromDashboard;
import static com.quavorio.jblmusicflow.media.MusicHost.shown;
import static com.quavorio.jblmusicflow.media.MusicHost.tapRow;
import static com.quavorio.jblmusicflow.media.MusicHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The library lists the media store's songs, artists, albums, genres and playlists; search. */
@RunWith(RobolectricTestRunner.class)
public class MusicLibraryTest {

    private Activity music;

    /**
     * Runs before each test, so each test gets a freshly reset host and a new music screen.
     */
    @Before
    public void setUp() throws Exception {
        music = openLibraryFromDashboard();
    }

    @Test
    public void dashboardOpensTheLibraryToBrowseAndSearch() throws Exception {
        assertEquals(com.quavorio.jblmusicflow.media.ui.music.ui.MusicMainActivity.class, music.getClass());
        // shown() strips the view class names, so the five categories appear one per line in this
        // order.
        assertTrue(shown(music).contains("Songs\nArtists\nAlbums\nPlaylists\nGenres"));

        open("Artists", "The Harbors");
        assertTrue(shown(music).contains("Ada Lane\nMira Stone\nThe Harbors"));
        // Ada Lane has two songs in SONGS, Blue Morning and City Rain; Night Drive belongs to The
        // Harbors and must not appear.
        open("Ada Lane", "City Rain");
        assertTrue(shown(music).contains("Blue Morning"));
        assertFalse(shown(music).contains("Night Drive"));
        back();

        open("Albums", "Coastline");
        open("Coastline", "Night Drive");
        assertFalse(shown(music).contains("City Rain"));
        back();

        open("Genres", "Jazz");
        assertTrue(shown(music).contains("Jazz\nPop\nRock"));
        open("Jazz", "Slow River");
        assertFalse(shown(music).contains("Blue Morning"));
        back();

        // Of the four titles only City Rain contains "rain"; its result row gives the artist and
        // album as "Ada Lane - First Light".
        music.findViewById(R.id.music_button_search).performClick();
        ((EditText) music.findViewById(R.id.music_edit_search)).setText("rain");
        until(() -> shown(music).contains("City Rain"));
        assertTrue(shown(music).contains("Songs\nCity Rain\nAda Lane - First Light"));
        assertFalse(shown(music).contains("Night Drive"));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletLibraryPaneBrowsesAlbums() throws Exception {
        // The xlarge-land qualifier makes the dashboard open the pad variant of MusicMainActivity.
        assertEquals(com.quavorio.jblmusicflow.pad.media.ui.music.ui.MusicMainActivity.class, music.getClass());
        open("Albums", "First Light");
        open("First Light", "City Rain");
        assertTrue(shown(music).contains("Blue Morning"));
        assertFalse(shown(music).contains("Slow River"));
    }

    /** Taps the row showing name, in whichever of the library's two lists shows it. */
    private void open(String name, String expected) throws Exception {
        ListView library = (ListView) music.findViewById(R.id.music_library_list);
        ListView category = (ListView) music.findViewById(R.id.music_category_list);
        // isShown is true only if the list and all its ancestors are visible.
        tapRow(library.isShown() ? library : category, name);
        until(() -> shown(music).contains(expected));
    }

    /** The library's Back button: from a category's songs to the category, from there to the library. */
    private void back() throws Exception {
        music.findViewById(R.id.music_back).performClick();
        MusicHost.run(300);
        // After a category's songs, the first Back leaves the category list showing, so a second
        // Back is needed to reach the top list.
        if (music.findViewById(R.id.music_category_list).isShown()) {
            music.findViewById(R.id.music_back).performClick();
            MusicHost.run(300);
        }
    }
}
