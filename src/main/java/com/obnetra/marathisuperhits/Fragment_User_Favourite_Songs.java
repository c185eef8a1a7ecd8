/*
 * Reads the favourites array from ExoAudioPlayer.favourites when the view is made and again on
 * each resume, replacing the field and notifying the adapter. The adapter's getCount and getView
 * read that field by position. A row shows the song's name and picture, and a tap starts
 * ExoAudioPlayer with the stored entry's values as extras, under the same keys the category grid
 * uses. This list is never written here; it changes only through the player's favourite control.
 */
package com.obnetra.marathisuperhits;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONObject;

/** The favourite songs stored on the device; a row plays it in the audio player. */
public class Fragment_User_Favourite_Songs extends Fragment {
    /**
     * Replaced as a whole on resume; the adapter reads through this field, so it sees the new
     * array.
     */
    JSONArray favourites;
    BaseAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list, container, false);
        final Context context = getActivity();
        favourites = ExoAudioPlayer.favourites(context);
        ListView list = rootView.findViewById(R.id.list);
        // Kept in a field so onResume, which runs after onCreateView, can notify it.
        list.setAdapter(adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return favourites.length();
            }

            @Override
            public Object getItem(int position) {
                return favourites.optJSONObject(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View row, ViewGroup parent) {
                if (row == null) {
                    // A row the list passes back for reuse keeps its views; only a null row is
                    // inflated.
                    row = LayoutInflater.from(context).inflate(R.layout.row_listitem_layout, parent, false);
                }
                JSONObject song = favourites.optJSONObject(position);
                ((TextView) row.findViewById(R.id.txtSongName)).setText(song.optString("songName"));
                Glide.with(context).load(song.optString("picturePath")).placeholder(R.drawable.placeholders)
                        .into((ImageView) row.findViewById(R.id.image));
                return row;
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> {
            // optString gives "" for a missing key, so the player receives empty extras for it
            // rather than none.
            JSONObject song = favourites.optJSONObject(position);
            startActivity(new Intent(context, ExoAudioPlayer.class)
                    .putExtra("SongPath", song.optString("songPath"))
                    .putExtra("SongName", song.optString("songName"))
                    .putExtra("PicturePath", song.optString("picturePath"))
                    .putExtra("songId", song.optString("songId"))
                    .putExtra("categoryId", song.optString("categoryId")));
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // the player may have changed the favourites meanwhile
        favourites = ExoAudioPlayer.favourites(getActivity());
        // Without this the ListView keeps the old count and rows after the field is swapped.
        adapter.notifyDataSetChanged();
    }
}
