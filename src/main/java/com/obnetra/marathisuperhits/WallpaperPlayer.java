/*
 * Picks its picture in one of two ways. With a songId extra, it loads the entry through loadEntry
 * and shows its songPath and songName. Otherwise it takes the picture at
 * listWallpaperAdapter.imgPosition in PlayerConstants.statpictureList, with the name from
 * PlayerConstants.imgName. show keeps the path for the full-screen tap.
 */
package com.obnetra.marathisuperhits;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * Shows the wallpaper picked in WallpaperList or, from a notification, entry songId of
 * categoryId. A tap shows it full screen.
 */
public class WallpaperPlayer extends BaseActivity {
    String path;
    ImageView wallpaper;
    TextView txtSongName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_player);
        wallpaper = findViewById(R.id.wallpaper);
        txtSongName = findViewById(R.id.txtSongName);
        // path is read at tap time, so a tap before show has run sends a null Path.
        wallpaper.setOnClickListener(v -> startActivity(new Intent(this, fullImage.class).putExtra("Path", path)));
        if (getIntent().hasExtra("songId")) {
            loadEntry(entry -> show(entry.getString("songPath"), entry.getString("songName")));
        } else {
            // imgPosition must lie inside the statpictureList filled for the grid in this process,
            // or get throws.
            show(PlayerConstants.statpictureList.get(listWallpaperAdapter.imgPosition), PlayerConstants.imgName);
        }
    }

    void show(String picture, String name) {
        path = picture;
        txtSongName.setText(name);
        Glide.with(this).load(picture).placeholder(R.drawable.placeholders).into(wallpaper);
    }
}
