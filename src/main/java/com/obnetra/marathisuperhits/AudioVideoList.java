package com.obnetra.marathisuperhits;

import android.os.Bundle;

/**
 * The entries of the category named by the categoryId extra (a tile or a "commonlist"
 * notification), in StreamingCategory's grid; a cell plays in the audio or the video player.
 */
public class AudioVideoList extends StreamingCategory {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        PlayerConstants.categoryId = getIntent().getStringExtra("categoryId");
        if ("notification".equals(getIntent().getStringExtra("requestFrom"))) {
            PlayerConstants.IsFromShare = true;
        }
        super.onCreate(savedInstanceState);
    }
}
