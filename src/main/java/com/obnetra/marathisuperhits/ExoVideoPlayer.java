package com.obnetra.marathisuperhits;

import android.os.Bundle;
import android.widget.TextView;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

/** Plays a video in a PlayerView under its name; the player is released when the screen closes. */
public class ExoVideoPlayer extends BaseActivity {
    SimpleExoPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exo_video_player);
        TextView txtSongName = findViewById(R.id.txtSongName);
        PlayerView playerView = findViewById(R.id.playerView);
        loadEntry(entry -> {
            txtSongName.setText(entry.getString("songName"));
            player = new SimpleExoPlayer.Builder(this).build();
            playerView.setPlayer(player);
            player.setMediaItem(MediaItem.fromUri(entry.getString("songPath")));
            player.prepare();
            player.setPlayWhenReady(true);
        });
    }

    @Override
    protected void onStop() {
        // a screen left open behind another (back from a notification) stops playing
        if (player != null) {
            player.setPlayWhenReady(false);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }
}
