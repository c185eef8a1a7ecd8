/*
 * Hosts the app's screens under a toolbar and navigation drawer, starting with TabFragment in
 * container_body on a first launch. onCreate registers the device with the app's web service when
 * no UserId is stored, subscribes to a Firebase topic when none is stored, and asks
 * ForceUpdateChecker whether an update is required, which may call back into onUpdateNeeded.
 * Drawer items either open the favourites fragment on the back stack or launch an outside intent.
 * onBackPressed pops that back stack before offering to quit. The drawer index in viewfragment
 * survives recreation through the saved instance state.
 */
package com.obnetra.marathisuperhits;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.obnetra.marathisuperhits.utility.AsyncCommonClass;
import com.obnetra.marathisuperhits.utility.ForceUpdateChecker;

import org.json.JSONObject;

public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener,ForceUpdateChecker.OnUpdateNeededListener {

    protected final String TAG_cat_id = null;
    protected final String TAG_picturePath = null;
    DrawerLayout drawer;
    private final String URL_mareapp = "https://play.google.com/store/search?q=Example+Studios&c=apps";
    public final String MY_PREFS_NAME = "MyPrefsFile";
    /**
     * Index of the last drawer choice: 0 favourites, 2 rate, 3 share, 5 comments, 6 more apps;
     * saved and restored across recreation.
     */
    private int viewfragment;
    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mToolbar = findViewById(R.id.toolbar);
        // The toolbar becomes the action bar before the drawer toggle is built around it, and its
        // title is hidden below.
        setSupportActionBar(mToolbar);

        drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);

        final ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, mToolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState matches the toggle icon to the drawer's current open or closed state.
        toggle.syncState();

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        navigationView.setNavigationItemSelectedListener(this);

        SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        String UserId = prefs.getString("UserId", null);
        // Registration runs on every start until a UserId is stored, so a failed token fetch or
        // server reply is retried at the next launch.
        if (UserId == null) {
            registration("");
        }
        String topic = prefs.getString("topic", null);
        if (topic == null) {
            SubscribeFirebaseTopic();
        }

        // A recreated activity keeps the screen that its fragment manager restores.
        if (savedInstanceState == null) {
            TabFragment fragment = new TabFragment();

            FragmentManager fragmentManager = getSupportFragmentManager();

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, fragment);
            fragmentTransaction.commit();
        } else {
            viewfragment = savedInstanceState.getInt("viewfragment");
        }

        // check app update
        ForceUpdateChecker.with(this).onUpdateNeeded(this).check();
    }

    private void registration(String Url) {

        // The token fetch is asynchronous; success and failure both reach AddUser, failure with an
        // empty token, so registration is attempted even without a messaging token.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (task.isSuccessful()) {
                            AddUser(task.getResult());
                        } else {
                            AddUser("");
                        }
                    }
                });
    }

    void AddUser(String token) {

        String appid = getResources().getString(R.string.app_id);
        // Built by concatenation, giving for example
        // {"appDevId":"<app_id>","googleDeviceId":"<token>"}; a failed token fetch sends an empty
        // googleDeviceId.
        String WS_RIGISTER_USER
                = "{"
                + "\"appDevId\":" + "\"" + appid + "\""
                + ","
                + "\"googleDeviceId\":" + "\"" + token + "\""
                + "}";

        AsyncCommonClass asyncCommonClass = new AsyncCommonClass(WS_RIGISTER_USER, "wsUserRegistration");
        asyncCommonClass.execute();

        asyncCommonClass.setListener(new AsyncCommonClass.AsyncCommonClassListener() {
            @Override
            public void onAsyncCommonClassDone(String response) {
                try {
                    // Only a reply whose JSON holds a UserId is stored; any parse failure is
                    // swallowed and leaves the preference unset, so onCreate tries again next
                    // launch.
                    JSONObject object = new JSONObject(response.toString());
                    SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                    String userID = object.getString("UserId");
                    Log.d("Response", userID);
                    editor.putString("UserId", userID);
                    editor.apply();
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so onCreate can restore the drawer index when the activity is recreated.
        outState.putInt("viewfragment", viewfragment);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Search opens a new MainActivity instance, which starts without saved state and so shows
        // TabFragment.
        if (id == R.id.action_search) {
            startActivity(new Intent(MainActivity.this, MainActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * ratethisapp and comments open the same APP_LINK resource through a view intent.
     */
    private void ratethisapp() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getResources().getString(R.string.APP_LINK)));
        startActivity(intent);
    }

    private void recommendtofriend() {
        // The share link goes to CustomShare together with the app name and short description
        // resources.
        String SUMMARY = "http://appdownload.example/MCMS2/share.aspx?p1=duawallpaper&p2=&p3=&p4=";
        CustomShare("all", SUMMARY, getResources().getString(R.string.app_name), getResources().getString(R.string.short_dec), getResources().getString(R.string.short_dec),
                "", null);
    }

    private void comments() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getResources().getString(R.string.APP_LINK)));
        startActivity(intent);

    }

    private void moreapp() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(URL_mareapp));
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back stack entries come from the favourites and notification screens. Back pops the
        // entry, which returns to the tabs.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else if (this instanceof MainActivity) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle("Quit Application");
            alertDialogBuilder
                    .setMessage(R.string.msg_exit)
                    .setCancelable(false)
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    try {
                                        // Yes first stops AudioPlayerService, ignoring any
                                        // failure, then hands over to the interstitial helper with
                                        // a null intent and the "exit" action.
                                        Intent playerIntent = new Intent(MainActivity.this, AudioPlayerService.class);
                                        stopService(playerIntent);
                                    } catch (Exception e) {
                                    }
                                    ShowGoogleIntAdNewSDK(null, MainActivity.this, "exit", 0);
                                }
                            })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onUpdateNeeded(final String updateUrl, String updateText) {
        new android.app.AlertDialog.Builder(this)
                .setTitle("New version available")
                .setMessage(updateText)
                .setPositiveButton("Update",
                        (dialog, which) -> redirectStore(updateUrl)).setNegativeButton("Later",
                (dialog, which) -> finish()).setCancelable(false)
                .create().show();
    }

    private void redirectStore(String updateUrl) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
        // FLAG_ACTIVITY_NEW_TASK puts the store in its own task, and finish closes this activity
        // behind it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {

        int id = menuItem.getItemId();
        // Only the favourites item produces a fragment; home starts a new MainActivity and the
        // remaining items launch outside intents, leaving this screen unchanged.
        Fragment fragment = null;
        String title = getString(R.string.app_name);

        if (id == R.id.drawer_myhome) {
            startActivity(new Intent(MainActivity.this, MainActivity.class));
        } else if (id == R.id.drawer_myfav) {
            fragment = new Fragment_User_Favourite_Songs();
            title = getString(R.string.app_name);
            viewfragment = 0;
        } else if (id == R.id.drawer_rate) {
            ratethisapp();
            title = getString(R.string.app_name);
            viewfragment = 2;
        } else if (id == R.id.drawer_share) {
            recommendtofriend();
            title = getString(R.string.app_name);
            viewfragment = 3;
        } else if (id == R.id.drawer_comments) {
            comments();
            title = getString(R.string.app_name);
            viewfragment = 5;
        } else if (id == R.id.drawer_moreapp) {
            moreapp();
            title = getString(R.string.app_name);
            viewfragment = 6;
        }

        // check fragment was set
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The favourites screen is pushed onto the back stack, so onBackPressed pops it.
            fragmentTransaction.replace(R.id.container_body, fragment).addToBackStack("back");
            fragmentTransaction.commit();
        }

        // The drawer closes for every item, including those that started another activity.
        drawer.closeDrawer(Gravity.LEFT);
        // Returning false tells NavigationView not to show the tapped item as selected.
        return false;
    }
}
