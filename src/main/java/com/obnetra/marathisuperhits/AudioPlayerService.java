/*
 * Keeps one ExoPlayer for the service's life; it is made on the first start command and released
 * in onDestroy. Each start either loads the SongPath extra as the new media item and plays it, or,
 * with no path, sets play-when-ready from the action. Any action other than ACTION_PAUSE,
 * including none, resumes.
 */
package com.obnetra.marathisuperhits;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Plays the audio player's song. A start with SongPath plays that song; ACTION_PLAY and
 * ACTION_PAUSE resume and pause it; stopping the service ends the playback.
 */
public class AudioPlayerService extends Service {
    public static final String ACTION_PLAY = "com.obnetra.marathisuperhits.PLAY";
    public static final String ACTION_PAUSE = "com.obnetra.marathisuperhits.PAUSE";
    SimpleExoPlayer player;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (player == null) {
            player = new SimpleExoPlayer.Builder(this).build();
        }
        String songPath = intent.getStringExtra("SongPath");
        if (songPath != null) {
            player.setMediaItem(MediaItem.fromUri(songPath));
            player.prepare();
            player.setPlayWhenReady(true);
        } else {
            player.setPlayWhenReady(!ACTION_PAUSE.equals(intent.getAction()));
        }
        // START_NOT_STICKY: if the system kills the service it is not restarted on its own, so
        // playback does not come back by itself.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
