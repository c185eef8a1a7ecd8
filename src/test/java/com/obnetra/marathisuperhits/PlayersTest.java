/*
 * Checks the audio, video and YouTube player screens and the favourites list against media at a
 * local address. A player starts either with a full path and name, or with only ids, in which case
 * it looks the entry up before it plays. Audio plays in AudioPlayerService, which the tests build
 * from the start intents the activity queues. Video plays in an ExoPlayer held by the activity,
 * and YouTube loads an embed page in a WebView. PlayerConstants.IsFromShare is static, so tests
 * reset it by hand.
 */
package com.obnetra.marathisuperhits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class PlayersTest extends AppTest {
    static final String MEDIA = "http://127.0.0.1:8765/media/";

    static Intent intent(Class<?> type, String... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), type);
        // Extras come as name and value pairs; an odd count makes extras[k + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        return i;
    }

    static Intent ids(Class<?> type, String songId, String categoryId) {
        // The player gets no path or name, only the two ids and a notification origin, so it has
        // to look the entry up itself.
        return intent(type, "songId", songId, "categoryId", categoryId, "requestFrom", "notification");
    }

    static ExoAudioPlayer song(String n, String name) {
        // Song n maps to songn.mp3 and picn.jpg under MEDIA; for example, "11" gives MEDIA +
        // "song11.mp3".
        return launch(intent(ExoAudioPlayer.class, "SongPath", MEDIA + "song" + n + ".mp3", "SongName", name, "PicturePath", MEDIA + "pic" + n + ".jpg"));
    }

    static Intent nextService() {
        // Each call removes and returns the next started service intent, or null when none is
        // queued.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    static String text(Activity a) {
        return text(a.getWindow().getDecorView());
    }

    static String text(View v) {
        return ((TextView) v.findViewById(R.id.txtSongName)).getText().toString();
    }

    static void assertPlays(SimpleExoPlayer p, String url) {
        // This checks the loaded URI and that playback was requested, not that the player reached
        // a playing state.
        assertEquals(Uri.parse(url), p.getCurrentMediaItem().playbackProperties.uri);
        assertTrue(p.getPlayWhenReady());
    }

    static void assertReleased(SimpleExoPlayer p) {
        // A released ExoPlayer quits its playback thread, so a dead looper thread is taken as the
        // sign of release.
        waitFor("the player's release", () -> !p.getPlaybackLooper().getThread().isAlive());
    }

    static String embed(youtubevideo_player y) {
        String url = shadowOf((WebView) y.findViewById(R.id.webView)).getLastLoadedUrl();
        // Keeps only host and path, dropping scheme and query, and gives null while nothing has
        // loaded.
        return url == null ? null : Uri.parse(url).getHost() + Uri.parse(url).getPath();
    }

    @Test
    public void audioPlayerPlaysPausesAndStopsThroughTheService() {
        ExoAudioPlayer a = song("11", "Song Eleven");
        assertEquals("Song Eleven", text(a));
        // The activity only queues the start intent; the test builds the service from it and then
        // delivers each later start intent by hand, with start ids that keep rising.
        ServiceController<AudioPlayerService> s = Robolectric.buildService(AudioPlayerService.class, nextService()).create().startCommand(0, 1);
        SimpleExoPlayer p = s.get().player;
        assertPlays(p, MEDIA + "song11.mp3");
        click(a.btnPlayPause);
        // Each tap queues a new start intent, and the service toggles playback only when that
        // intent reaches it.
        s.get().onStartCommand(nextService(), 0, 2);
        assertFalse(p.getPlayWhenReady());
        click(a.btnPlayPause);
        s.get().onStartCommand(nextService(), 0, 3);
        assertTrue(p.getPlayWhenReady());
        // Destroying the service must release its player.
        s.destroy();
        assertReleased(p);
    }

    @Test
    public void favouritesScreenListsTheMarkedSongsAndARowPlaysIt() {
        // Two songs are marked as favourites, each from its own player screen.
        click(song("11", "Song Eleven").btnFavourite);
        click(song("12", "Song Twelve").btnFavourite);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        ((NavigationView) c.get().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.drawer_myfav, 0);
        ListView list = fragment(c.get(), Fragment_User_Favourite_Songs.class).getView().findViewById(R.id.list);
        // Row 1 holds the second song marked, so the list keeps the order of marking.
        assertEquals("Song Twelve", text(list.getAdapter().getView(1, null, list)));
        list.performItemClick(null, 1, 1);
        // The main activity is paused and stopped and the started services are cleared, so the
        // next service intent belongs to the player reopened from the row.
        c.pause().stop();
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        ExoAudioPlayer again = launch(nextActivity());
        assertEquals(MEDIA + "song12.mp3", nextService().getStringExtra("SongPath"));
        // The reopened player already knows the song is a favourite, so its button offers
        // Unfavourite.
        assertEquals("Unfavourite", again.btnFavourite.getText().toString());
        click(again.btnFavourite);
        again.finish();
        // Restarting and resuming must reload the list, which leaves only the first song.
        c.restart().resume();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Song Eleven", text(list.getAdapter().getView(0, null, list)));
    }

    @Test
    public void videoPlayerPlaysInItsPlayerViewAndReleasesOnClose() {
        ActivityController<ExoVideoPlayer> c = Robolectric.buildActivity(ExoVideoPlayer.class,
                intent(ExoVideoPlayer.class, "SongPath", MEDIA + "video21.mp4", "SongName", "Video Twenty-One")).setup();
        assertEquals("Video Twenty-One", text(c.get()));
        SimpleExoPlayer p = (SimpleExoPlayer) ((PlayerView) c.get().findViewById(R.id.playerView)).getPlayer();
        assertPlays(p, MEDIA + "video21.mp4");
        // Taking the activity through pause, stop and destroy must release its player.
        c.pause().stop().destroy();
        assertReleased(p);
    }

    @Test
    public void youtubePlayerLoadsTheEmbedPageOfAnIdOrALinkAndPausesWhenLeft() {
        // A bare id, a watch URL with an extra parameter and a short link must all reduce to the
        // same embed page.
        for (String path : new String[] {"aqz-KE-bpKQ", "https://www.youtube.com/watch?v=aqz-KE-bpKQ&t=5", "https://youtu.be/aqz-KE-bpKQ"}) {
            ActivityController<youtubevideo_player> c = Robolectric.buildActivity(youtubevideo_player.class,
                    intent(youtubevideo_player.class, "SongPath", path, "SongName", "Big Buck Bunny")).setup();
            assertEquals("Big Buck Bunny", text(c.get()));
            assertEquals(path, "www.youtube.com/embed/aqz-KE-bpKQ", embed(c.get()));
            ShadowWebView web = shadowOf((WebView) c.get().findViewById(R.id.webView));
            // Pausing the activity must pause the WebView, and destroying it must destroy the
            // WebView.
            c.pause();
            assertTrue(web.wasOnPauseCalled());
            c.stop().destroy();
            assertTrue(web.wasDestroyCalled());
        }
    }

    @Test
    public void playersGivenOnlyIdsFindTheEntryInTheCategoryData() {
        ExoAudioPlayer a = launch(ids(ExoAudioPlayer.class, "12", "1"));
        // IsFromShare is set as soon as a player starts from ids, and because it is static it is
        // cleared before the next player.
        assertTrue(PlayerConstants.IsFromShare);
        // The lookup ends after launch returns, so each player is polled until its song, player or
        // embed page appears.
        waitFor("the song", () -> a.song != null);
        assertEquals(MEDIA + "song12.mp3", nextService().getStringExtra("SongPath"));
        assertEquals("Song Twelve", text(a));
        PlayerConstants.IsFromShare = false;
        ExoVideoPlayer v = launch(ids(ExoVideoPlayer.class, "21", "2"));
        assertTrue(PlayerConstants.IsFromShare);
        waitFor("the video", () -> v.player != null);
        assertPlays(v.player, MEDIA + "video21.mp4");
        assertEquals("Video Twenty-One", text(v));
        PlayerConstants.IsFromShare = false;
        youtubevideo_player y = launch(ids(youtubevideo_player.class, "32", "3"));
        assertTrue(PlayerConstants.IsFromShare);
        waitFor("the embed page", () -> embed(y) != null);
        assertEquals("www.youtube.com/embed/eRsGyueVLvQ", embed(y));
    }

    @Test
    public void anUnknownEntryOrAClosedPlayerPlaysNothing() {
        // These two players are destroyed straight after create, before their lookups answer, and
        // must not start playback afterwards.
        ActivityController<ExoVideoPlayer> v = Robolectric.buildActivity(ExoVideoPlayer.class, ids(ExoVideoPlayer.class, "21", "2")).create().destroy();
        Robolectric.buildActivity(ExoAudioPlayer.class, ids(ExoAudioPlayer.class, "12", "1")).create().destroy();
        ExoAudioPlayer a = launch(ids(ExoAudioPlayer.class, "99", "1"));
        // the calls answer in order, so the closed players have had their entries by the toast
        waitFor("the toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("This item is no longer available.", ShadowToast.getTextOfLatestToast());
        assertNull(nextService());
        assertNull(v.get().player);
        // The audio player for the unknown id 99 shows the toast, starts no service and leaves the
        // song name empty.
        assertEquals("", text(a));
    }
}
