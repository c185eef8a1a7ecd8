/*
 * Adapter over entry maps keyed TAG_…, one grid cell each; it loads the picture with Glide and
 * sets a click on the image. The click chooses the player and ad rule from the hosting context's
 * class and the shared PlayerConstants.tabName. It passes the intent, carrying the entry's extras,
 * and the cell's position to BaseActivity.ShowGoogleIntAdNewSDK, which starts it under its
 * interstitial rule. The context must be a BaseActivity for that cast.
 */
package com.obnetra.marathisuperhits;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Grid of a category's entries (StreamingCategory, AudioVideoList). A cell plays its entry:
 * in StreamingCategory in the video player through the "list" ad rule, in AudioVideoList in the
 * audio player on the Audio tab, else the video player, through the "songlist" ad rule.
 */
class liststreamingadapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<HashMap<String, String>> data;

    public liststreamingadapter(Context context, ArrayList<HashMap<String, String>> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(final int position, View row, ViewGroup parent) {
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.row_grid_item_layout, parent, false);
        }
        final HashMap<String, String> entry = data.get(position);
        ImageView image = row.findViewById(R.id.image);
        // trim strips surrounding spaces before the load and needs TAG_picturePath to be present
        // in every entry.
        Glide.with(context).load(entry.get("TAG_picturePath").trim()).placeholder(R.drawable.placeholders).into(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AudioVideoList extends StreamingCategory, so only that subclass passes:
                // AudioVideoList on tab "Audio" opens ExoAudioPlayer with "songlist", on tab
                // "Video" ExoVideoPlayer with "songlist", and a plain StreamingCategory opens
                // ExoVideoPlayer with "list".
                boolean songList = context instanceof AudioVideoList;
                Intent intent = new Intent(context,
                        songList && "Audio".equals(PlayerConstants.tabName) ? ExoAudioPlayer.class : ExoVideoPlayer.class);
                intent.putExtra("SongPath", entry.get("TAG_songPath"));
                intent.putExtra("SongName", entry.get("TAG_songName"));
                intent.putExtra("categoryName", entry.get("TAG_categoryName"));
                intent.putExtra("PicturePath", entry.get("TAG_picturePath"));
                intent.putExtra("songId", entry.get("TAG_songId"));
                intent.putExtra("categoryId", entry.get("TAG_categoryId"));
                ((BaseActivity) context).ShowGoogleIntAdNewSDK(intent, context, songList ? "songlist" : "list", position);
            }
        });
        return row;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
