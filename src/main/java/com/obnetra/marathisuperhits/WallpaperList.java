package com.obnetra.marathisuperhits;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The wallpapers of the category named by the categoryId extra: StreamingCategory's grid with
 * listWallpaperAdapter. PlayerConstants.statpictureList holds the pictures in grid order.
 */
public class WallpaperList extends StreamingCategory {
    @Override
    BaseAdapter makeAdapter(ArrayList<HashMap<String, String>> category) {
        return new listWallpaperAdapter(this, category);
    }
}
