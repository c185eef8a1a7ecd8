/*
 * Splash screen that logs an open event, checks for a mobile or Wi-Fi connection and then fetches
 * the landing data from the web service in the background. When the reply arrives it is cached in
 * the LocalCache preferences. The screen then routes either by the notification extras read in
 * onCreate or, when there are none, by a Firebase dynamic link. LoadCustomData turns a routing key
 * into the target activity and finishes the splash. Every path that leaves the screen ends in
 * startActivity followed by finish, so the splash does not stay on the back stack.
 */
package com.obnetra.marathisuperhits;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.obnetra.marathisuperhits.utility.AsyncCommonClass;

public class SplashActivity extends BaseActivity {
    /**
     * Name of the preferences file that holds the saved user id; StreamingCategory and TabFragment
     * read the same file name.
     */
    public final String MY_PREFS_NAME = "MyPrefsFile";
    /**
     * Read from MyPrefsFile in onCreate; it is null when no user id has been saved, and
     * LoadLandingData uses it in the request.
     */
    public String UserId = "";
    /**
     * Set only in LoadLandingData and used by its callback to store the server reply.
     */
    SharedPreferences localcache;
    SharedPreferences.Editor cacheEditor;
    /**
     * Set to this in onCreate; being an instance field, getInstance returns the same object once
     * onCreate has run and null before that.
     */
    private SplashActivity mInstance;
    private String KEY_FIRST_RUN = "";
    private String appID;

    public synchronized SplashActivity getInstance() {
        return mInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInstance = this;
        setContentView(R.layout.activity_splash);
        // Needed before LoadLandingData, which puts this id into the request text.
        appID = getResources().getString(R.string.app_id);


        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Data");
        FirebaseAddAnalytics.AddEventLog(SplashActivity.this, params, "SplashOpen");

        // getPreferences opens a file private to this activity, separate from MyPrefsFile and
        // LocalCache.
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Writes the current field value, which nothing in this class changes, under the same key
        // name.
        editor.putString("KEY_FIRST_RUN", KEY_FIRST_RUN);



        editor.apply();



        // Empty defaults let LoadLandingData test the length of Message_For without a null check
        // when the intent has no extras.
        String Message_For = "";
        String Category_Id = "";
        String Sub_Category_Id = "";
        String Content_Id = "";
        String Message_Id = "";


        SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        // Defaults to null, so a first run without a saved id sends the text null as the user.
        UserId = prefs.getString("UserId", null);

        // Notification taps deliver their routing data as intent extras.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Each key becomes an empty string when absent; a value of a type other than String
            // would make the cast throw.
            Message_For = extras.get("Message_For") == null ? "" : ((String) extras.get("Message_For"));
            Category_Id = extras.get("Category_Id") == null ? "" : ((String) extras.get("Category_Id"));
            Sub_Category_Id = extras.get("Sub_Category_Id") == null ? "" : ((String) extras.get("Sub_Category_Id"));
            Content_Id = extras.get("Content_Id") == null ? "" : ((String) extras.get("Content_Id"));
            Message_Id = extras.get("Message_Id") == null ? "" : ((String) extras.get("Message_Id"));

            // Logged whenever the intent has any extras at all, even when none of these keys is
            // present.
            Bundle params1 = new Bundle();
            params1.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Notification");
            FirebaseAddAnalytics.AddEventLog(SplashActivity.this, params1, "NotificationClick");


        }
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Only mobile and Wi-Fi states are checked; a device without one of them (a Wi-Fi-only
        // tablet) has no info for it. When both are down, the dialog cannot be cancelled and
        // nothing else runs, so the user stays on the splash screen.
        NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Offline only when neither type reports CONNECTED; one connected network is enough to go
        // on.
        if (!(mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED)
                && !(wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)) {

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            // set title
            alertDialogBuilder.setTitle("Offline Mode");

            // set dialog message
            alertDialogBuilder
                    .setMessage("please check internet connection")
                    .setCancelable(false);

            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();

            // show it
            alertDialog.show();
        } else {

            // The values read from the extras, or the empty defaults, are passed through so that
            // routing can happen after the reply arrives.
            LoadLandingData(Message_For, Category_Id, Sub_Category_Id, Content_Id, Message_Id);
        }


    }

    /**
     * Starts the landing request and routes once it finishes; LoadCustomData or HandleDynamicLink
     * leave the screen, while an error reply only shows a toast.
     */
    private void LoadLandingData(final String Message_For, final String Category_Id, final String Sub_Category_Id, final String Content_Id, final String Message_Id) {
        localcache = getSharedPreferences("LocalCache", Context.MODE_PRIVATE);
        cacheEditor = localcache.edit();
        // Built by concatenation with unquoted keys, for example {appDevId:<id>,userId:null} when
        // no user id is saved.
        String postParams = "{appDevId:" + appID + ",userId:" + UserId + "}";
        // The second argument names the web service method; the listener receives its reply text.
        final AsyncCommonClass asyncCommonClass = new AsyncCommonClass(postParams, "wsLandingDataNewUIRevampV1");
        asyncCommonClass.execute();
        asyncCommonClass.setListener(new AsyncCommonClass.AsyncCommonClassListener() {
            @Override
            public void onAsyncCommonClassDone(String result) {
                // The reply is stored before it is checked, so an error reply is cached too;
                // commit writes it synchronously.
                cacheEditor.putString("LocalCache", result);
                cacheEditor.commit();

                // Error replies are recognised only by this substring.
                if (!result.contains("Error occurred")) {
                    // A key of three or more characters counts as a notification route, for
                    // example "audio" (5 characters); an empty value falls through to the dynamic
                    // link check.
                    if (Message_For.length() > 2) {
                        PlayerConstants.IsFromShare = true;
                        LoadCustomData(Message_For, Category_Id, Sub_Category_Id, Content_Id, Message_Id);
                    } else {

                        HandleDynamicLink();
                    }

                } else {
                    Toast.makeText(SplashActivity.this, "Please check your Internet Connections.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Maps a routing key to one activity, for example "Audio" lowercases to "audio" and opens
     * ExoAudioPlayer with songId set to Content_Id. Sub_Category_Id and Message_Id are not used
     * here.
     */
    private void LoadCustomData(String Message_For, String Category_Id, String Sub_Category_Id, String Content_Id, String Message_Id) {
        Intent intent;
        // The match ignores case because of toLowerCase; any unmatched key, including an empty
        // one, ends at MainActivity.
        if (Message_For.toLowerCase().equals("youtubelist")) {

            intent = new Intent(SplashActivity.this, YoutubeList.class);
            intent.putExtra("categoryId", Category_Id);
            intent.putExtra("requestFrom", "notification");

        } else if (Message_For.toLowerCase().equals("wallpaperlist")) {

            intent = new Intent(SplashActivity.this, WallpaperList.class);
            intent.putExtra("categoryId", Category_Id);
            intent.putExtra("requestFrom", "notification");

        } else if (Message_For.toLowerCase().equals("commonlist")) {


            intent = new Intent(SplashActivity.this, AudioVideoList.class);
            intent.putExtra("categoryId", Category_Id);
            intent.putExtra("requestFrom", "notification");


        } else if (Message_For.toLowerCase().equals("wallpaper")) {


            intent = new Intent(SplashActivity.this, WallpaperPlayer.class);
            intent.putExtra("songId", Content_Id);
            intent.putExtra("categoryId", Category_Id);
            intent.putExtra("requestFrom", "notification");

        } else if (Message_For.toLowerCase().equals("youtube")) {

            intent = new Intent(SplashActivity.this, youtubevideo_player.class);
            intent.putExtra("songId", Content_Id);
            intent.putExtra("categoryId", Category_Id);
            intent.putExtra("requestFrom", "notification");

        } else if (Message_For.toLowerCase().equals("audio")) {

            intent = new Intent(SplashActivity.this, ExoAudioPlayer.class);
            intent.putExtra("songId", Content_Id);
            intent.putExtra("categoryId", Category_Id);
            intent.putExtra("requestFrom", "notification");
        } else if (Message_For.toLowerCase().equals("video")) {

            intent = new Intent(SplashActivity.this, ExoVideoPlayer.class);
            intent.putExtra("songId", Content_Id);
            intent.putExtra("categoryId", Category_Id);
            intent.putExtra("requestFrom", "notification");

        } else {
            // The fallback carries no extras.
            intent = new Intent(SplashActivity.this, MainActivity.class);
        }
        startActivity(intent);

        // Removes the splash so that Back from the opened screen does not return to it.
        finish();
    }

    /**
     * Asks Firebase for a dynamic link in the launch intent; a link routes through LoadCustomData,
     * and no link, a failure or an exception opens MainActivity.
     */
    public void HandleDynamicLink() {
        try {
            // Listeners registered with the activity are removed when it stops, so a late result
            // does not start screens from a stopped splash.
            FirebaseDynamicLinks.getInstance()
                    .getDynamicLink(getIntent())
                    .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                        @Override
                        public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {

                            Uri deepLink = null;
                            String p1 = "";
                            String p2 = "";
                            String p3 = "";
                            String p4 = "";
                            // The result is null when the intent carries no dynamic link.
                            if (pendingDynamicLinkData != null) {
                                PlayerConstants.IsFromShare = true;
                                deepLink = pendingDynamicLinkData.getLink();
                                // A missing parameter becomes an empty string; an empty p1 makes
                                // LoadCustomData fall back to MainActivity.
                                p1 = deepLink.getQueryParameter("p1") == null ? "" : (deepLink.getQueryParameter("p1"));
                                p2 = deepLink.getQueryParameter("p2") == null ? "" : (deepLink.getQueryParameter("p2"));
                                p3 = deepLink.getQueryParameter("p3") == null ? "" : (deepLink.getQueryParameter("p3"));
                                p4 = deepLink.getQueryParameter("p4") == null ? "" : (deepLink.getQueryParameter("p4"));

                                // The link parameters take the places of the notification extras:
                                // p1 is the route, p2 the category, p3 the subcategory (not used
                                // by LoadCustomData) and p4 the content id.
                                LoadCustomData(p1, p2, p3, p4, "0");


                            } else {
                                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                                startActivity(intent);

                                finish();
                            }


                        }
                    })
                    .addOnFailureListener(this, new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                            startActivity(intent);

                            finish();
                        }
                    });
        } catch (Exception e) {
            // Catches exceptions thrown while the request is set up, before any listener can run.
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(intent);

            finish();
        }

    }


}
