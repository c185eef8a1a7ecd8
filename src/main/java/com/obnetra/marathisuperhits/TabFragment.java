/*
 * Fragment that shows a two-page pager (audio home and video home) linked to a tab layout, a
 * banner ad and the notification badge of the host toolbar. LandingData loads the landing reply
 * once per process into Constant.LandingData, reusing it on later calls. Only after it has a reply
 * does it attach the pager adapter and set the badge from the server's notification count. The ad
 * and the remove-ads button depend on PlayerConstants.isIABSubscribed, and tapping the toolbar
 * bell swaps in the notification fragment.
 */
package com.obnetra.marathisuperhits;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TabFragment extends Fragment{
    ViewPager viewPager;
    Context context;
    TabLayout tabLayout;
    public String MY_PREFS_NAME = "MyPrefsFile";
    String UserId;
    ProgressBar pg;
    ImageView txtNCount;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View v =  inflater.inflate(R.layout.fragment_tab, container, false);
        context = getContext();
        SharedPreferences prefs =  context.getSharedPreferences(
                MY_PREFS_NAME, Context.MODE_PRIVATE);
        UserId = prefs.getString("UserId", null);
        tabLayout = v.findViewById(R.id.tabLayout);
        viewPager = v.findViewById(R.id.viewPager);
        pg = v.findViewById(R.id.progressBar1);
        // Together with the tab listener below this keeps pager and tabs in step both ways.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // The toolbar belongs to the host activity, so its layout must contain toolbar, txtNCount
        // and rlayoutnoti.
        Toolbar mToolbar = getActivity().findViewById(R.id.toolbar);
        txtNCount  = mToolbar.findViewById(R.id.txtNCount);

        ImageView imgremoveads = v.findViewById(R.id.imgremoveads);


        // Subscribers do not see the remove-ads button; it is set once, when the view is created.
        if(PlayerConstants.isIABSubscribed){
            imgremoveads.setVisibility(View.GONE);
        }else{
            imgremoveads.setVisibility(View.VISIBLE);

        }

        // The host activity must be a BaseActivity, or the cast fails on tap.
        imgremoveads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseActivity) getActivity()).purchasefullversion();
            }
        });


        RelativeLayout rlayoutnoti = mToolbar.findViewById(R.id.rlayoutnoti);
        rlayoutnoti.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Replaces whatever the host shows in container_body and records it on the back
                // stack as "back", so Back returns here.
                Fragment fragment = new Fragment_notification();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // The badge is hidden as soon as the notification screen is opened.
                fragmentTransaction.replace(R.id.container_body, fragment).addToBackStack("back");
                fragmentTransaction.commit();
                txtNCount.setVisibility(View.GONE);
            }
        });
        // Selecting a tab moves the pager and logs an event named from the tab text, for example a
        // tab titled Video logs VideoTabSelect.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());

                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Data");
                FirebaseAddAnalytics.AddEventLog(getContext(), params, tab.getText()+"TabSelect");
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        LandingData();



        AdView mAdView =  v.findViewById(R.id.adView);
        LoadGoogleBannerAd( mAdView);

        return v;

    }

    /**
     * Ads show for anyone without a subscription.
     */
    public Boolean IsGoogleAdsShowing() {
        return !PlayerConstants.isIABSubscribed;
    }
    /**
     * Loads a banner for non-subscribers and hides the view when loading fails; subscribers never
     * request one.
     */
    void LoadGoogleBannerAd(final AdView mAdView) {
        if (IsGoogleAdsShowing()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    mAdView.setVisibility(View.GONE);
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdClosed() {
                }
            });
        } else {
            mAdView.setVisibility(View.GONE);
        }
    }


    /**
     * Pages are created by position; getCount comes from the tab count given at construction.
     */
    private class MyAdapter extends FragmentPagerAdapter {
        private Context myContext;
        int totalTabs;

        public MyAdapter(Context context, FragmentManager fm, int totalTabs) {
            super(fm);
            myContext = context;
            this.totalTabs = totalTabs;
        }

        @Override
        public Fragment getItem(int position) {
            // Only positions 0 and 1 have pages, so the tab layout must not have more than two
            // tabs.
            switch (position) {
                case 0:
                    return new Home_screen();
                case 1:
                    return new Home_Video();

                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return totalTabs;
        }
    }

    /**
     * Fetches the landing reply, or reuses the copy cached in Constant.LandingData, then builds
     * the pager and sets the badge.
     */
    private void LandingData() {
        new AsyncTask<String, Void, String>() {
            ArrayList<HashMap<String, String>> tabes = new ArrayList<HashMap<String, String>>();
            private HashMap<String, String> map;
            String serachresult="";
            private ArrayList<String> arrayList;

            @Override
            protected void onPreExecute() {

                pg.setVisibility(ProgressBar.VISIBLE);
            }

            @Override
            protected String doInBackground(String... arg0) {
                try {
                    // A cached value shorter than 10 characters, such as an empty string, counts
                    // as not loaded and triggers a fetch.
                    if(Constant.LandingData.length()<10) {
                        // The same unquoted request text that SplashActivity sends to this method.
                        String postParams =  "{appDevId:" + getResources().getString(R.string.app_id) + ",userId:" + UserId + "}";
                        serachresult = webservice.invokeHelloWorldWS(postParams, "wsLandingDataNewUIRevampV1", "json");
                        // A failed call is not kept, so the next instance fetches again.
                        if (!serachresult.contains("Error occurred")) {
                            Constant.LandingData = serachresult;
                        }
                    }else{
                        serachresult = Constant.LandingData;
                    }

                } catch (Exception e) {
                }

                return "";
            }

            @Override
            protected void onPostExecute(String result) {
                pg.setVisibility(ProgressBar.GONE);
                // A reply of 5 characters or fewer, such as the empty default after a failed call,
                // leaves the pager without an adapter; only the spinner is hidden.
                if (serachresult.length() > 5) {
                    // Turns off the parent's save and restore of the pager's state, then drops the
                    // old adapter before the new one is attached. Pages restored into the pager may
                    // have been laid out at 0x0 before it had an adapter, so it is laid out again.
                    viewPager.setSaveFromParentEnabled(false);
                    viewPager.setAdapter(null);
                    MyAdapter adapter = new MyAdapter(getContext(), getChildFragmentManager(), tabLayout.getTabCount());
                    viewPager.setAdapter(adapter);
                    viewPager.requestLayout();
                    try {
                        JSONObject jb = new JSONObject(serachresult.toString());
                        JSONArray ja = jb.getJSONArray("Count");
                        // The count is read from the first element of the Count array; a missing
                        // field or a non-numeric value is caught below, and the badge is left as
                        // it was.
                        int notifycount = Integer.parseInt(ja.getJSONObject(0).getString("notificationCount"));
                        PlayerConstants.recentCount = notifycount;
                        SharedPreferences shre = context.getSharedPreferences("notifyCounter", Context.MODE_PRIVATE);
                        // The last count seen is kept in notifyCounter and defaults to 0.
                        int savedCount = shre.getInt("notifyCounter", 0);

                        if (savedCount == 0 && notifycount > 0) {
                            txtNCount.setVisibility(View.VISIBLE);
                        }
                        // The badge shows only when the server count exceeds the saved one, for
                        // example saved 3 and count 5 shows it, while saved 5 and count 5 hides
                        // it.
                        if (notifycount > savedCount) {
                            txtNCount.setVisibility(View.VISIBLE);
                        } else if (notifycount == 0) {
                            txtNCount.setVisibility(View.GONE);

                        } else {
                            txtNCount.setVisibility(View.GONE);
                        }

                    }catch (Exception ex){}

                }
            }
        }.execute(null, null, null);
    }
}
