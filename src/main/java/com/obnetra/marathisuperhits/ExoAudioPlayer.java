/*
 * Gets its entry from loadEntry, shows its name and picture, and starts AudioPlayerService with
 * the song's path so playback begins. After that the play/pause button only sends ACTION_PLAY or
 * ACTION_PAUSE to the same service and flips the local playing flag. Favourites are a JSON array
 * of entry objects under the "songs" key of the Favourites preferences. favourites, favouriteIndex
 * and setFavourite read that array afresh on each call, and entries match by songPath;
 * Fragment_User_Favourite_Songs reads the same array.
 */
package com.obnetra.marathisuperhits;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays a song through AudioPlayerService, with its name, picture, a play/pause control and a
 * favourite control. The favourites are kept on the device.
 */
public class ExoAudioPlayer extends BaseActivity {
    static final String FAVOURITES = "Favourites";
    /**
     * Null until loadEntry's callback runs, which is why the favourite tap checks it first.
     */
    JSONObject song;
    boolean playing;
    TextView txtSongName;
    ImageView imgSong;
    Button btnPlayPause, btnFavourite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exo_audio_player);
        txtSongName = findViewById(R.id.txtSongName);
        imgSong = findViewById(R.id.imgSong);
        btnPlayPause = findViewById(R.id.btnPlayPause);
        btnFavourite = findViewById(R.id.btnFavourite);
        btnPlayPause.setOnClickListener(v -> {
            // playing is set true when the entry loads and is never read back from the service, so
            // it follows only the commands sent from here.
            playing = !playing;
            startService(new Intent(this, AudioPlayerService.class)
                    .setAction(playing ? AudioPlayerService.ACTION_PLAY : AudioPlayerService.ACTION_PAUSE));
            btnPlayPause.setText(playing ? "Pause" : "Play");
        });
        btnFavourite.setOnClickListener(v -> {
            if (song != null) {
                // An index below zero means the song is not a favourite yet, so the tap adds it;
                // otherwise the tap removes it.
                setFavourite(this, song, favouriteIndex(this, song) < 0);
                showFavourite();
            }
        });
        loadEntry(entry -> {
            song = entry;
            txtSongName.setText(entry.getString("songName"));
            Glide.with(this).load(entry.optString("picturePath")).placeholder(R.drawable.placeholders).into(imgSong);
            startService(new Intent(this, AudioPlayerService.class).putExtra("SongPath", entry.getString("songPath")));
            playing = true;
            showFavourite();
        });
    }

    void showFavourite() {
        btnFavourite.setText(favouriteIndex(this, song) < 0 ? "Favourite" : "Unfavourite");
    }

    /** The favourite songs, in the form of the service's entries. */
    static JSONArray favourites(Context context) {
        try {
            // A missing key gives "[]", an empty array; stored text that cannot be parsed also
            // gives an empty array instead of an exception.
            return new JSONArray(context.getSharedPreferences(FAVOURITES, MODE_PRIVATE).getString("songs", "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    static int favouriteIndex(Context context, JSONObject song) {
        JSONArray favourites = favourites(context);
        for (int i = 0; i < favourites.length(); i++) {
            // Only songPath is compared. optString gives "" for a missing key, so two entries
            // without a path count as the same favourite.
            if (favourites.optJSONObject(i).optString("songPath").equals(song.optString("songPath"))) {
                return i;
            }
        }
        return -1;
    }

    static void setFavourite(Context context, JSONObject song, boolean favourite) {
        JSONArray favourites = favourites(context);
        int index = favouriteIndex(context, song);
        // Adding a song already there or removing one that is absent changes nothing, though the
        // array is still written back.
        if (favourite && index < 0) {
            favourites.put(song);
        } else if (!favourite && index >= 0) {
            favourites.remove(index);
        }
        // apply() changes the in-memory preferences at once, so the next favourites() call sees
        // the change before the disk write ends.
        context.getSharedPreferences(FAVOURITES, MODE_PRIVATE).edit().putString("songs", favourites.toString()).apply();
    }
}
