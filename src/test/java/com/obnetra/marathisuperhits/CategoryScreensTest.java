/*
 * Drives the category screens: YouTube list, streaming grid, audio/video list and wallpapers. Each
 * is opened directly or by passing notification extras through SplashActivity, against the local
 * backend whose rows the assertions name. Grid taps are checked in two ways: tapAtOnce expects the
 * next activity right after the click, while tapThroughAd expects nothing to start until one
 * interstitial has shown. The tests leave static PlayerConstants and adapter state behind, which
 * resetCategory clears after each one.
 */
package com.obnetra.marathisuperhits;

import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CategoryScreensTest extends AppTest {
    /**
     * Clears the category id, image name, picture list and wallpaper position, which the shared
     * set-up does not reset.
     */
    @After
    public void resetCategory() {
        PlayerConstants.categoryId = PlayerConstants.imgName = null;
        PlayerConstants.statpictureList.clear();
        listWallpaperAdapter.imgPosition = 0;
    }

    @Test
    public void youtubeListFromANotificationShowsSharesPlaysAndGoesBack() {
        // Notification extras with "youtubelist" lead through the splash to YoutubeList and mark
        // the session as coming from a share.
        YoutubeList yt = launch(fromSplash("youtubelist", "3", ""));
        RecyclerView list = yt.findViewById(R.id.category);
        waitFor("the rows", () -> list.getChildCount() == 2);
        idle(500); // the native ad has come: fewer than 5 entries get no ad row
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 1 is checked through the model its image load names.
        assertTrue(glided(cell(list, 1)).contains("pic32.jpg"));
        assertEquals("YouTube Hits", ((TextView) yt.findViewById(R.id.txtHeader)).getText().toString());
        assertTrue(PlayerConstants.IsFromShare);

        click(cell(list, 1));
        // Tapping row 1 plays the video in youtubevideo_player with the song and category extras
        // of that row.
        assertPlays(nextActivity(), youtubevideo_player.class, "SongPath", "eRsGyueVLvQ", "categoryName", "YouTube Hits",
                "SongName", "Sintel", "songId", "32", "categoryId", "3");
        click(yt.findViewById(R.id.shareAll));
        Intent share = nextActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The link is taken as the last space-separated word of the share text. Its "link"
        // parameter must end with the share-page query for this list.
        String[] words = share.getStringExtra(Intent.EXTRA_TEXT).split(" ");
        Uri link = Uri.parse(words[words.length - 1]);
        assertEquals("share-links.example", link.getHost());
        assertTrue(link.getQueryParameter("link").endsWith("/share.aspx?p1=youtubelist&p2=3&p3=&p4="));
        click(yt.findViewById(R.id.backtopicon));
        assertTrue(yt.isFinishing());
    }

    @Test
    public void streamingGridPlaysByTheListRuleAndToolbarOpensMain() {
        PlayerConstants.categoryId = "4"; // as the tile sets it
        StreamingCategory sc = launch(new Intent(getApplication(), StreamingCategory.class)
                .putExtra("categoryName", "Live Channels"));
        GridView grid = grid(sc);
        assertTrue(grid.getAdapter() instanceof liststreamingadapter);
        // By the list rule, cell 0 plays at once and cell 1 only after an ad.
        Intent stream = tapAtOnce(grid, 0);
        assertPlays(stream, ExoVideoPlayer.class, "SongPath", MEDIA + "stream41.m3u8",
                "SongName", "Channel One", "categoryName", "Live Channels");
        // Launching the intent confirms the player was handed the stream URL.
        PlayersTest.assertPlays(CategoryScreensTest.<ExoVideoPlayer>launch(stream).player, MEDIA + "stream41.m3u8");
        assertPlays(tapThroughAd(grid, 1), ExoVideoPlayer.class, "SongName", "Channel Two");
        View bar = sc.getSupportActionBar().getCustomView();
        // Both toolbar buttons lead to MainActivity.
        for (int id : new int[] {R.id.back, R.id.search}) {
            click(bar.findViewById(id));
            assertPlays(nextActivity(), MainActivity.class);
        }
    }

    @Test
    public void audioVideoListFromANotificationPlaysInTheTabsPlayer() {
        AudioVideoList av = launch(fromSplash("commonlist", "1", ""));
        assertTrue(PlayerConstants.IsFromShare);
        GridView grid = grid(av);
        assertPlays(tapThroughAd(grid, 1), ExoAudioPlayer.class, "SongPath", MEDIA + "song12.mp3",
                "SongName", "Song Twelve", "categoryName", "Bhakti Geete");
        // With tabName set to "Video", the same grid plays in ExoVideoPlayer rather than
        // ExoAudioPlayer.
        PlayerConstants.tabName = "Video";
        assertPlays(tapAtOnce(grid, 0), ExoVideoPlayer.class, "SongName", "Song Eleven");
    }

    @Test
    public void wallpaperTapOpensThePlayerOnceWhichOpensTheFullImage() {
        WallpaperList wl = launch(fromSplash("wallpaperlist", "5", ""));
        assertTrue(PlayerConstants.IsFromShare);
        GridView grid = grid(wl);
        assertTrue(grid.getAdapter() instanceof listWallpaperAdapter);
        // Opening the list fills statpictureList with the wallpaper URLs in grid order.
        assertEquals(Arrays.asList(WALL + "51.jpg", WALL + "52.jpg"), PlayerConstants.statpictureList);
        Intent player = tapThroughAd(grid, 1);
        // After a second of idling nothing more has started, so the tap opened the player only
        // once.
        noMoreStarts();

        WallpaperPlayer wp = launch(player);
        assertEquals("Wallpaper Fifty-Two", ((TextView) wp.findViewById(R.id.txtSongName)).getText().toString());
        click(wp.findViewById(R.id.wallpaper));
        Intent full = nextActivity();
        assertPlays(full, fullImage.class, "Path", WALL + "52.jpg");
        // The full-image screen loads the path it was given.
        assertTrue(glided(CategoryScreensTest.<fullImage>launch(full).iv).contains(WALL + "52.jpg"));

        // For a subscriber, even the cell that needed an ad opens the player at once, and only
        // once.
        PlayerConstants.isIABSubscribed = true;
        assertPlays(tapAtOnce(grid, 0), WallpaperPlayer.class);
        noMoreStarts();
    }

    @Test
    public void wallpaperFromANotificationShowsThatEntryOrSaysItIsGone() {
        // Content id 51 opens that wallpaper. Id 59, which the list does not hold, ends in the "no
        // longer available" toast instead.
        WallpaperPlayer wp = launch(fromSplash("wallpaper", "5", "51"));
        TextView name = wp.findViewById(R.id.txtSongName);
        waitFor("the entry", () -> name.getText().length() > 0);
        assertEquals("Wallpaper Fifty-One", name.getText().toString());
        assertTrue(PlayerConstants.IsFromShare);
        click(wp.findViewById(R.id.wallpaper));
        assertPlays(nextActivity(), fullImage.class, "Path", WALL + "51.jpg");

        launch(fromSplash("wallpaper", "5", "59"));
        waitFor("the toast", () -> "This item is no longer available.".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Expected media URLs served by the backend; WALL is the prefix of the wallpaper images.
     */
    private static final String MEDIA = "http://127.0.0.1:8765/media/", WALL = MEDIA + "wall";

    /**
     * Launches the splash with notification extras and returns the intent it starts next, for the
     * caller to launch.
     */
    private static Intent fromSplash(String messageFor, String categoryId, String contentId) {
        launch(new Intent(getApplication(), SplashActivity.class).putExtra("Message_For", messageFor)
                .putExtra("Category_Id", categoryId).putExtra("Content_Id", contentId));
        return nextActivity();
    }

    /**
     * Waits for exactly two cells. It also takes AudioVideoList and WallpaperList screens, which
     * the tests pass in as StreamingCategory.
     */
    private static GridView grid(StreamingCategory screen) {
        GridView grid = screen.findViewById(R.id.category);
        waitFor("the cells", () -> grid.getChildCount() == 2);
        return grid;
    }

    /**
     * In a RecyclerView the cell is found by adapter position and must be bound. In a GridView it
     * is found by child index, which matches the position only while the first row is at the top.
     */
    private static ImageView cell(View list, int i) {
        return list instanceof RecyclerView ? ((RecyclerView) list).findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.image)
                : ((GridView) list).getChildAt(i).findViewById(R.id.image);
    }

    /**
     * getNextStartedActivity consumes the intent, so the click followed by one idle must already
     * have started it.
     */
    private static Intent tapAtOnce(GridView grid, int i) {
        click(cell(grid, i));
        Intent started = shadowOf(getApplication()).getNextStartedActivity();
        assertNotNull("not started at once", started);
        return started;
    }

    /**
     * The peek leaves the queue untouched while checking that nothing started before the ad.
     * nextActivity then waits for the start, and the counter must have risen by exactly one.
     */
    private static Intent tapThroughAd(GridView grid, int i) {
        int shown = InterstitialAd.shownCount;
        click(cell(grid, i));
        assertNull("started before the ad", shadowOf(getApplication()).peekNextStartedActivity());
        Intent started = nextActivity();
        assertEquals(shown + 1, InterstitialAd.shownCount);
        return started;
    }

    /**
     * Extras come as name and value pairs; an odd count runs past the array.
     */
    private static void assertPlays(Intent intent, Class<?> screen, String... extras) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        for (int i = 0; i < extras.length; i += 2) {
            assertEquals(extras[i], extras[i + 1], intent.getStringExtra(extras[i]));
        }
    }

    /** The request that Glide holds for the view (it names the model it loads). */
    private static String glided(ImageView view) {
        // String.valueOf turns a missing tag into "null" rather than throwing.
        return String.valueOf(view.getTag(R.id.glide_custom_view_target_tag));
    }

    private static void noMoreStarts() {
        idle(1000);
        assertNull("started twice", shadowOf(getApplication()).peekNextStartedActivity());
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
