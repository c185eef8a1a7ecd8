/*
 * Shows one image full screen in a GestureImageView, loading the value passed in the "Path" extra
 * through Glide.
 */
package com.obnetra.marathisuperhits;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.polites.android.GestureImageView;

public class fullImage extends Activity{
public GestureImageView iv;
public String path;
public final String MY_PREFS_NAME = "MyPrefsFile";
public String setFlage;
public String UserId = "userKey";
protected void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
setContentView(R.layout.fullimage);
SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME,MODE_PRIVATE);
// Replaces the default value with the stored UserId, or with null when none has been saved.
UserId = prefs.getString("UserId",null);

iv = findViewById(R.id.fullimage);
Bundle b = getIntent().getExtras();
if (b != null) {
path = (String) b.get("Path");
}
Glide.with(this)
.load(path)
.into(iv);
}

}
