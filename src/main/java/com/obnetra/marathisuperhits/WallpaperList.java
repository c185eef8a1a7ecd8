package com.obnetra.marathisuperhits;

import android.os.Bundle;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The wallpapers of the category named by the categoryId extra: StreamingCategory's grid with
 * listWallpaperAdapter. PlayerConstants.statpictureList holds the pictures in grid order.
 */
public class WallpaperList extends StreamingCategory {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        PlayerConstants.categoryId = getIntent().getStringExtra("categoryId");
        if ("notification".equals(getIntent().getStringExtra("requestFrom"))) {
            PlayerConstants.IsFromShare = true;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    BaseAdapter makeAdapter(ArrayList<HashMap<String, String>> category) {
        return new listWallpaperAdapter(this, category);
    }
}
