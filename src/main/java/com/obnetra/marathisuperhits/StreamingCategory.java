/*
 * Activity that fills a grid with the items of one category, fetched from the web service on a
 * background task. It reads the user id from MyPrefsFile and the category from the categoryId
 * extra, falling back to PlayerConstants when the extra is absent, and writes both back into
 * PlayerConstants. The parsed rows go to the grid adapter, and their song paths are published as
 * PlayerConstants.statpictureList for other screens. Back, the toolbar back icon and the search
 * icon all start MainActivity without finishing this activity.
 */
package com.obnetra.marathisuperhits;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class StreamingCategory extends BaseActivity {

    private Context context;
    GridView gv;

    JSONObject jsonobject;

    public String setFlage;
    ProgressBar pg;
    String SKU_INAPPITEM_ID;
    final String TAG = "INAPPTESTING";
    liststreamingadapter adapter;
    public String serachresult;
    public String MY_PREFS_NAME = "MyPrefsFile";
    public final String MY_PREFS_INAPP = "MyPrefsFileINAPP ";
    private String UserId;
    private ProgressBar pg1;
    String categoryId, dispType;
    private Toolbar mToolbar;
    private AutoScrollViewPager mPager;
    private String appID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        setContentView(R.layout.activity_streaming_category);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

        // This detecting policy stays in force only up to Gingerbread; on any newer SDK the next
        // block replaces it with permitAll.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites()
                .detectNetwork().penaltyLog().build());

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar_layout);
        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // The custom view set just above is replaced by this inflated instance, so back and
        // search are looked up on it.
        View actionBarView = getLayoutInflater().inflate(R.layout.actionbar_layout, null);
        ImageView imgBack = actionBarView.findViewById(R.id.back);
        ImageView search = actionBarView.findViewById(R.id.search);

        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setCustomView(actionBarView);


        gv = findViewById(R.id.category);

        mPager = findViewById(R.id.banner);
        pg = findViewById(R.id.progressBar1);
        // Both fields refer to the same progress bar view.
        pg1 = findViewById(R.id.progressBar1);
        appID = getResources().getString(R.string.app_id);


        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent intent = new Intent(StreamingCategory.this,
                        MainActivity.class);

                startActivity(intent);

            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                Intent in = new Intent(context, MainActivity.class);
                startActivity(in);

            }
        });


        // MyPrefsFile is the same file name that SplashActivity reads the user id from.
        SharedPreferences prefs = context.getSharedPreferences(
                MY_PREFS_NAME, MODE_PRIVATE);
        UserId = prefs.getString("UserId", null);
        PlayerConstants.userId = UserId;
        // The tab name shared through PlayerConstants is copied into dispType.
        dispType = PlayerConstants.tabName;
        // AudioVideoList and WallpaperList are opened with their category in the categoryId extra,
        // by a tile or by a notification.
        if (getIntent().hasExtra("categoryId")) {
            PlayerConstants.categoryId = getIntent().getStringExtra("categoryId");
        }
        // Calling equals on the literal avoids a null check when the extra is missing.
        if ("notification".equals(getIntent().getStringExtra("requestFrom"))) {
            PlayerConstants.IsFromShare = true;
        }
        // With no extra, the category chosen last, still held in PlayerConstants, is reused.
        categoryId = PlayerConstants.categoryId;
        categoryGridView("");
    }

    private void categoryGridView(String searchtext) {
        // The result type of the task is unused; the background step fills the task's own fields
        // and onPostExecute reads them on the main thread.
        new AsyncTask<String, Void, Bitmap>() {

            ArrayList<HashMap<String, String>> category = new ArrayList<HashMap<String, String>>();
            private HashMap<String, String> map;
            private ArrayList<String> pictureList;

            @Override
            protected void onPreExecute() {

                pg.setVisibility(View.VISIBLE);
            }

            @Override
            protected Bitmap doInBackground(String... arg0) {

                // Failures are swallowed, so serachresult keeps its previous value, which is null
                // on the first call.
                try {
                    String postParams = "{\"appDevId\":\"" + appID + "\",\"userId\":\"" + UserId + "\",\"categoryId\":\"" + categoryId + "\"}";
                    serachresult = webservice.invokeHelloWorldWS(postParams, "wsCategoryDataNewUI", "json");
                    Log.d("serachresult", "" + serachresult);

                } catch (Exception e) {
                }
                // A null serachresult throws at toString and ends up here, leaving the lists empty
                // so the grid shows nothing.
                try {
                    pictureList = new ArrayList<String>();
                    JSONObject jb = new JSONObject(serachresult.toString());
                    JSONArray ja = jb.getJSONArray("Result");
                    // Each element of Result becomes one map with TAG_ keys. A missing field makes
                    // getString throw, which stops the loop but keeps the rows already added.
                    for (int i = 0; i < ja.length(); i++) {
                        map = new HashMap<String, String>();
                        JSONObject jo = ja.getJSONObject(i);
                        map.put("TAG_songName", jo.getString("songName"));
                        map.put("TAG_categoryName", jo.getString("categoryName"));
                        map.put("TAG_picturePath", jo.getString("picturePath"));
                        map.put("TAG_songPath", jo.getString("songPath"));
                        map.put("TAG_lyricsImagePath", jo.getString("lyricsImagePath"));
                        map.put("TAG_songId", jo.getString("songId"));
                        map.put("TAG_categoryId", jo.getString("categoryId"));

                        category.add(map);
                        // Holds songPath, not picturePath, in the same order as the grid rows.
                        pictureList.add(jo.getString("songPath"));

                    }

                } catch (Exception e) {

                }

                return null;
            }

            @Override
            protected void onPostExecute(Bitmap r) {
                // Runs on the main thread, so the view changes and the write to the shared list
                // happen there.
                pg.setVisibility(View.INVISIBLE);
                PlayerConstants.statpictureList = pictureList;
                gv.setAdapter(makeAdapter(category));

            }


        }.execute(null, null, null);
    }

    /** The grid's adapter; WallpaperList shows the same entries as wallpapers. */
    BaseAdapter makeAdapter(ArrayList<HashMap<String, String>> category) {
        // Also stores the adapter in the adapter field.
        return adapter = new liststreamingadapter(context, category);
    }

    @Override
    public void onBackPressed() {

        // The activity stays on the back stack, since finish is not called.
        Intent in = new Intent(context, MainActivity.class);
        startActivity(in);

    }
}
