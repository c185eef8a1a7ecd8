package com.obnetra.marathisuperhits;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

/**
 * Plays the YouTube video that SongPath names (a video id or a watch link) in the video's embed
 * page, under its name; the page is paused when the screen is left and destroyed when it closes.
 */
public class youtubevideo_player extends BaseActivity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_player);
        TextView txtSongName = findViewById(R.id.txtSongName);
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        loadEntry(entry -> {
            txtSongName.setText(entry.getString("songName"));
            Uri video = Uri.parse(entry.getString("songPath"));
            String videoId = video.getQueryParameter("v") != null ? video.getQueryParameter("v") : video.getLastPathSegment();
            webView.loadUrl("https://www.youtube.com/embed/" + videoId + "?autoplay=1");
        });
    }

    @Override
    protected void onPause() {
        webView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
