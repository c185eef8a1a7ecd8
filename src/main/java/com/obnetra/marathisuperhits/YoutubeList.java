/*
 * Shows one category's video list. onCreate reads the categoryId extra and the stored UserId, then
 * categoryGridView fetches the category from the web service on a background thread. Each row of
 * the service's "Result" array becomes a HashMap of TAG_ keys, and the list goes to the inner
 * listyoutubestreaming2 adapter. The task and the adapter share the same category list object, so
 * when a native ad loads, insertAdsInMenuItems adds it into that list and LoadList refreshes the
 * view. Ads are requested only after the list is built and only for users without a subscription,
 * and each loaded ad is destroyed in onDestroy.
 */
package com.obnetra.marathisuperhits;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.obnetra.marathisuperhits.nativeads.UnifiedNativeAdViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class YoutubeList extends BaseActivity {
    String dispType,categoryId;
    private String UserId;
    private Context context;
    String SKU_INAPPITEM_ID;
    RecyclerView gv;
    ProgressBar pg;
    JSONObject jsonobject;
    /**
     * Rows of the list: HashMap<String,String> items from the web service, plus NativeAd items
     * once ads load. The adapter receives this same object, so later inserts show up after
     * notifyDataSetChanged.
     */
    ArrayList<Object> category;
    public String serachresult;
    /**
     * Created anew in onPostExecute and null until the fetch finishes, so LoadList only works
     * after that.
     */
    listyoutubestreaming2 adapter;
    public String MY_PREFS_NAME = "MyPrefsFile";
    private AutoScrollViewPager mPager;
    private String cat_name = "";
    private String appID;
    protected String TAG_cat_id = null;
    protected String TAG_picturePath = null;
    public String setFlage;
    TextView mTitle;
    public String MY_PREFS_INAPP = "MyPrefsFileINAPP ";
    private AdLoader adLoader;
    /**
     * Ads delivered by the AdLoader. loadNativeAds starts a request only while this list is empty,
     * and insertAdsInMenuItems reads only its first element.
     */
    private List<NativeAd> mNativeAds = new ArrayList<>();

    @SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the adapter, the share text and the background task, which all need an activity
        // context outside onCreate.
        context = this;
        setContentView(R.layout.activity_youtube_category);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        gv = findViewById(R.id.category);
        mPager = findViewById(R.id.banner);
        pg = findViewById(R.id.progressBar1);
        appID = getResources().getString(R.string.app_id);

        ImageView shareAll = findViewById(R.id.shareAll);

        shareAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String Subject = getResources().getString(R.string.app_name);
                String description = "Now watch " + cat_name + " in " + getResources().getString(R.string.app_name) + " App. You can also watch marathi famous gaani click to watch.";
                String content = "Now watch " + cat_name + " in " + getResources().getString(R.string.app_name) + " App. You can also watch marathi famous gaani click to watch.";
                // The share link carries categoryId, so it is built at click time, after the
                // extras below have set it.
                String shareurl = "http://appdownload.example/MCMS2/share.aspx?p1=youtubelist&p2=" + categoryId + "&p3=&p4=";
                CustomShare("all", shareurl, Subject, description, content, "", null);
            }
        });

        ImageView backtp = findViewById(R.id.backtopicon);
        backtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        AdView mAdView = findViewById(R.id.adView);
        LoadGoogleBannerAd(mAdView);

        mTitle = findViewById(R.id.txtHeader);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // categoryId must be set here before categoryGridView runs, because the background
            // request puts it into the post body; with no extras it stays null.
            categoryId = (String) extras.get("categoryId");
            // A missing requestFrom becomes an empty string, so the equals check below cannot
            // throw.
            String requestFrom = (extras.get("requestFrom") == null ? "" : (String) extras.get("requestFrom"));
            if (requestFrom.equals("notification")) {
                PlayerConstants.IsFromShare = true;
                Bundle bundle = new Bundle();
                bundle.putString("item_category", "Notification");
                FirebaseAddAnalytics.AddEventLog(YoutubeList.this, bundle, "YTNotificationOpen");
            }
        }

        SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        // The stored UserId, or null when none was saved, goes both into this field for the
        // request body and into the shared PlayerConstants.userId.
        PlayerConstants.userId = UserId = prefs.getString("UserId", null);
        dispType = PlayerConstants.tabName;

        // Called last so the request sees appID, categoryId and UserId already filled in.
        categoryGridView("");
    }

    /**
     * Binds the mixed list. A NativeAd item gets the ad template; any other item is treated as a
     * HashMap and shows its TAG_picturePath image. Tapping the image opens youtubevideo_player
     * with that row's song and category fields.
     */
    public class listyoutubestreaming2 extends RecyclerView.Adapter <RecyclerView.ViewHolder>
    {

        String categoryId;

        private Context context;
        private ArrayList<Object> data;

        ViewHolder holder;
        public int imgPosition;

        public class ViewHolder extends RecyclerView.ViewHolder
        {
            public int position;
            ImageView mainImage = null;

            public ViewHolder(View itemView) {
                super(itemView);
                mainImage = itemView.findViewById(R.id.image);
            }
        }

        public listyoutubestreaming2(Context context, ArrayList<Object> data) {
            this.context = context;
            this.data = data;
        }

        @Override
        public int getItemCount() {
            return data.size();
        }


        @Override
        public int getItemViewType(int position) {
            // Type 0 marks an ad and 1 a video row; onCreateViewHolder and onBindViewHolder both
            // branch on these same values.
            return (data.get(position) instanceof NativeAd)? 0 : 1;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            RecyclerView.ViewHolder viewHolder = null;

            switch (viewType) {
                case 0:
                    View menuItemLayoutView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.ad_unified_list, parent, false);
                    // Returned straight from the switch, unlike the default case, which falls
                    // through to the shared return.
                    return new UnifiedNativeAdViewHolder(menuItemLayoutView, R.id.my_template_list);

                default:
                    View v1 = layoutInflater.inflate(R.layout.row_listitem_layout, parent, false);
                    viewHolder = new ViewHolder(v1);
                    break;
            }

            return viewHolder;
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

            try {
                if (getItemViewType(position)==0)
                {
                    UnifiedNativeAdViewHolder unifiedNativeAdViewHolder = (UnifiedNativeAdViewHolder) viewHolder;
                    NativeAd nativeAd = (NativeAd) data.get(position);
                    unifiedNativeAdViewHolder.getAdView().setNativeAd(nativeAd);

                } else {

                    // Any item that is not a NativeAd is cast as a row map. A row missing a key
                    // throws on toString, the catch below swallows it, and that cell gets no image
                    // or click handler.
                    final HashMap<String,String> temp = (HashMap<String,String>) data.get(position);


                    final ViewHolder holder = (ViewHolder)viewHolder;
                    holder.position = position;

                    Glide.with(context)
                            .load(temp.get("TAG_picturePath").toString().trim())
                            .placeholder(R.drawable.placeholders)
                            .into(holder.mainImage);

                    holder.position = position;

                    // The listener captures this row's map, so a recycled holder gets a fresh
                    // listener on every bind and opens the row it now shows.
                    holder.mainImage.setOnClickListener(new View.OnClickListener() {


                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("item_category", "Data");
                            FirebaseAddAnalytics.AddEventLog(context, bundle, "ListYTClick");
                            Intent intent = new Intent(context, youtubevideo_player.class);
                            intent.putExtra("SongPath", temp.get("TAG_songPath").toString());
                            intent.putExtra("categoryName", temp.get("TAG_categoryName").toString());
                            intent.putExtra("SongName", temp.get("TAG_songName").toString());
                            intent.putExtra("songId", temp.get("TAG_songId").toString());
                            intent.putExtra("categoryId", temp.get("TAG_categoryId").toString());
                            context.startActivity(intent);
                        }
                    });
                }
            }catch (Exception ex){}

        }
    }


    void LoadList() {
        adapter.notifyDataSetChanged();
    }

    public Boolean IsGoogleAdsShowing() {
        // Ads are shown exactly when the user has no in-app subscription.
        return !PlayerConstants.isIABSubscribed;
    }

    @Override
    protected void onDestroy() {
        // The loaded native ads are released with the screen.
        for (NativeAd nativeAd : mNativeAds) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    private void loadNativeAds() {
        // Runs a request for one ad (the count passed to loadAds), and only when no ad has been
        // kept yet.
        if (mNativeAds.isEmpty()) {
            AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.ad_unit_id));

            builder.forNativeAd(
                    new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(NativeAd nativeAd) {

                            mNativeAds.add(nativeAd);


                            // Insertion waits until the loader has finished, so the list is
                            // changed once per finished load rather than once per ad in a batch.
                            if (!adLoader.isLoading()) {
                                insertAdsInMenuItems();
                            }
                        }
                    });
            // A failed load does nothing, so the list simply stays without ads.
            adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                }
            }).build();

            // Load the Native ads.
            adLoader.loadAds(new AdRequest.Builder().build(), 1);

        }


    }

    private void insertAdsInMenuItems() {
        if (mNativeAds.size() <= 0) {
            return;
        }
        try {
            // Insert the first loaded ad at every fifth position of the list
            int offset = 5;
            int realsize = category.size();
            // realsize/5 is integer division, so Math.ceil gets a whole number; for 12 rows this
            // gives 12 + 2 = 14 slots to walk.
            realsize=realsize + (int) Math.ceil(realsize/5);
            for (int i=0;i<realsize;i++){
                // Inserting at index i shifts the row that was there to i+1. With 12 rows the ad
                // lands at indices 5 and 10, leaving 5 rows before the first ad, 4 between and 3
                // after. With 4 rows or fewer nothing is inserted.
                if (i > 0 && i % offset == 0) {
                    // The same NativeAd object fills every ad slot.
                    category.add(i,mNativeAds.get(0));
                }
            }
           // adapter already wraps category, so a notify is enough to show the inserted ads.
           LoadList();
        } catch (Exception e) {
        }
    }

    /**
     * Runs as an AsyncTask in three steps. onPreExecute on the UI thread shows the spinner and
     * starts a fresh list, doInBackground calls the service and parses the reply, and
     * onPostExecute, back on the UI thread, builds the adapter and asks for ads.
     */
    private void categoryGridView(final String status) {
        new AsyncTask<String, Void, Bitmap>() {

            ArrayList<String> pictureList;
            protected void onPreExecute() {
                pg.setVisibility(View.VISIBLE);
                category = new ArrayList<Object>();
            }

            protected Bitmap doInBackground(String... arg0) {
                try {
                    // The post body is a JSON object built by string concatenation from appID,
                    // UserId and categoryId; Java writes a null value as the text null.
                    String postParams = "{\"appDevId\":\"" + appID + "\",\"userId\":\"" + UserId + "\",\"categoryId\":\"" + categoryId + "\"}";

                        serachresult = webservice.invokeHelloWorldWS(postParams,
                                "wsCategoryDataNewUI", "json");
                        Log.d("serachresult", ""+serachresult);

                    }catch(Exception ex){}

                try {
                    pictureList = new ArrayList<>();
                    // If the request failed, serachresult is null or not JSON and this throws. The
                    // catch leaves category empty, so the screen shows no rows.
                    JSONArray jsonarray = new JSONObject(serachresult.toString()).getJSONArray("Result");
                    for (int i = 0; i < jsonarray.length(); i++) {
                        final HashMap<String, String> map = new HashMap<>();
                        JSONObject jsonobject = jsonarray.getJSONObject(i);
                        map.put("TAG_songName", jsonobject.getString("songName"));
                        map.put("TAG_categoryName", jsonobject.getString("categoryName"));
                        map.put("TAG_picturePath", jsonobject.getString("picturePath"));
                        map.put("TAG_songPath", jsonobject.getString("songPath"));
                        map.put("TAG_lyricsImagePath", jsonobject.getString("lyricsImagePath"));
                        map.put("TAG_songId", jsonobject.getString("songId"));
                        map.put("TAG_categoryId", jsonobject.getString("categoryId"));
                        category.add(map);
                        // pictureList keeps each row's songPath in list order and is published to
                        // PlayerConstants.statpictureList in onPostExecute.
                        pictureList.add(jsonobject.getString("songPath"));
                        // Overwritten on every row, so the header shows the categoryName of the
                        // last parsed row, or stays empty when none parsed.
                        cat_name = jsonobject.getString("categoryName");
                    }
                } catch (Exception e) {
                }
                return null;
            }

            protected void onPostExecute(Bitmap img) {

                mTitle.setText(cat_name);
                pg.setVisibility(View.INVISIBLE);
                PlayerConstants.statpictureList = pictureList;
                adapter = new listyoutubestreaming2(context, category);
                // A span count of 1 makes the grid a single-column list.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 1);
                gv.setLayoutManager(gridLayoutManager);
                gv.setItemAnimator(new DefaultItemAnimator());
                gv.setAdapter(adapter);
                // Ads are requested only after the adapter is attached, so adapter is set by the
                // time insertAdsInMenuItems calls LoadList.
                if(IsGoogleAdsShowing())
                {
                    loadNativeAds();
                }
            }
        }.execute(null, null, null);
    }

}
