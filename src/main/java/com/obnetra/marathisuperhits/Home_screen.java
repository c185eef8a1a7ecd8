/*
 * Builds the home tab: a fragment that parses the landing JSON held in Constant.LandingData into
 * an auto-scrolling banner pager and a two-column category grid. For users without an in-app
 * subscription, it then splices native ads into the grid list. onCreateView reads the user id and
 * purchase status from preferences and publishes them to PlayerConstants before starting the two
 * background parses. Each parse fills its list off the main thread and binds its view in
 * onPostExecute. Binding the grid triggers the native ad request, and the loaded ad goes into the
 * same category list the grid shows.
 */
package com.obnetra.marathisuperhits;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Home_screen extends Fragment {
	public final String MY_PREFS_NAME = "MyPrefsFile";
	public Context context;
	private String UserId, status, appID;
	protected final String TAG_cat_id = null;
	protected final String TAG_picturePath = null;
	JSONObject jsonobject;
	categoryGridViewAdapter adapter;
	ArrayList<Object> category;
	SharedPreferences localcache;
	SharedPreferences.Editor cacheEditor;
	private AutoScrollViewPager mPager;
	public String serachresult;
	RecyclerView gv;
	public String setFlage;
	AdapterClick adapterClick;

	final String TAG = "INAPPTESTING";

	public final String MY_PREFS_INAPP = "MyPrefsFileINAPP ";

	// Native Ads
	private AdLoader adLoader;
	private List<NativeAd> mNativeAds = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_home_screen, container, false);
		gv = rootView.findViewById(R.id.category);
		mPager = rootView.findViewById(R.id.banner);

		context = getActivity();
		appID = getResources().getString(R.string.app_id);
		PlayerConstants.whereGO = "home";
		UserId = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).getString("UserId", null);
		// Without a stored status the user counts as "free"; the value is mirrored into
		// PlayerConstants so other screens read the same state.
		PlayerConstants.status = status =
				context.getSharedPreferences(MY_PREFS_INAPP, Context.MODE_PRIVATE).getString("status", "free");

		PlayerConstants.userId = UserId;
		localcache = context.getSharedPreferences("LocalCache", Context.MODE_PRIVATE);
		cacheEditor = localcache.edit();
		// Clicks from both adapters go through this callback to the host activity's interstitial
		// helper; the cast requires the fragment to be hosted by MainActivity, otherwise the first
		// click throws ClassCastException.
		adapterClick = new AdapterClick() {
			@Override
			public void setAdsOnClick(Intent intent, int position, String action) {
				((MainActivity) context).ShowGoogleIntAdNewSDK(intent, context, action, position);
			}
		};
		// Both loaders start on every view creation, so a recreated view reparses the landing data
		// and rebinds both views.
		Banner("");// for banner view
		categoryGridView("");// for category gridview

		return rootView;
	}

	private void Banner(final String JSON_Response) {

		new AsyncTask<String, Void, String>() {
			ArrayList<HashMap<String, String>> banners = new ArrayList<>();
			private HashMap<String, String> banner;

			@Override
			protected String doInBackground(String... contents) {
				try {

					// Each banner entry must carry every key read below; getString throws on a
					// missing one, the catch swallows it, and the pager then shows only the
					// banners parsed before that entry.
					JSONObject jsonObject = new JSONObject(Constant.LandingData);
					JSONArray jsonArray = jsonObject.getJSONArray("Banner");
					for (int i = 0; i < jsonArray.length(); i++) {
						banner = new HashMap<String, String>();
						JSONObject jsonArrayJSONObject = jsonArray.getJSONObject(i);
						banner.put("Category_ID", jsonArrayJSONObject.getString("categoryId"));
						banner.put("Category_Name", jsonArrayJSONObject.getString("categoryName"));
						banner.put("Preference", jsonArrayJSONObject.getString("preference"));
						banner.put("Picture_Path", jsonArrayJSONObject.getString("picturePath"));
						banner.put("BannerImage", jsonArrayJSONObject.getString("bannerImage"));
						banner.put("BannerName", jsonArrayJSONObject.getString("bannerName"));
						banner.put("Disp_Type", jsonArrayJSONObject.getString("bannerType"));
						// Keys with no field in the banner JSON get fixed values, such as Version
						// "TopBanner" and a sub-category count of "0"; Disp_Type and Category_Mode
						// both copy bannerType.
						banner.put("Version", "TopBanner");
						banner.put("Song_Path", jsonArrayJSONObject.getString("songPath"));
						banner.put("Sub_Category_Count", "0");
						banner.put("Category_Language", "");
						banner.put("Song_Id", jsonArrayJSONObject.getString("songId"));
						banner.put("Category_Details", "");
						banner.put("Category_Mode", jsonArrayJSONObject.getString("bannerType"));
						banner.put("SubCategory_ID", jsonArrayJSONObject.getString("subCategoryId"));
						banner.put("Song_Name", jsonArrayJSONObject.getString("songName"));
						banner.put("Description", jsonArrayJSONObject.getString("description"));
						banner.put("Lyrist_Name", jsonArrayJSONObject.getString("lyristName"));
						banner.put("Artist_Name", jsonArrayJSONObject.getString("artistName"));
						banner.put("RingtonePath", jsonArrayJSONObject.getString("bannerPage"));
						banners.add(banner);
					}
				} catch (Exception e) {

				}
				return "";
			}

			@Override
			protected void onPreExecute() {

			}

			@Override
			protected void onPostExecute(String strFromDoInBg) {

				// Runs on the main thread after parsing, so the adapter receives the finished
				// list; an empty list, for example after a parse failure, still gets an adapter
				// and auto scroll.
				mPager.setAdapter(
						new SlidingImage_Adapter(context, banners, adapterClick));

				// Auto start of viewpager
				mPager.setInterval(3000);
				// Slides advance every 3000 ms, and setCurrentItem(0) shows the first banner as
				// scrolling begins.
				mPager.startAutoScroll();
				mPager.setCurrentItem(0);

			}
		}.execute(null, null, null);

	}// method end

	private void categoryGridView(final String JSON_Response) {
		new AsyncTask<String, Void, Bitmap>() {

			private HashMap<String, String> map;

			@Override
			protected void onPreExecute() {
				// A fresh list is made on the main thread before the background parse, so entries
				// and ads from an earlier pass are dropped rather than duplicated.
				category = new ArrayList<Object>();
			}

			@Override
			protected Bitmap doInBackground(String... arg0) {
				try {

					JSONObject jsonObject = new JSONObject(Constant.LandingData);
					JSONArray jsonArray = jsonObject.getJSONArray("Landing");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject json_data = jsonArray.getJSONObject(i);
						// Entries failing showsEntry are skipped; as with the banners, a missing
						// key ends the parse, keeping only the entries added before it.
						if (showsEntry(json_data.getString("dispType"))) {
							map = new HashMap<String, String>();

							map.put("TAG_cat_name", json_data.getString("categoryName"));
							map.put("TAG_cat_id", json_data.getString("categoryId"));
							map.put("TAG_picturePath", json_data.getString("picturePath"));
							map.put("TAG_version", json_data.getString("version"));
							map.put("TAG_dispType", json_data.getString("dispType"));
							map.put("TAG_categoryDetails", json_data.getString("categoryDetails"));
							map.put("TAG_bckpos", "0");
							category.add(map);
						}
					}
				} catch (Exception e) {
				}
				return null;
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				// The grid adapter is created only here, which is why the ad request starts at the
				// end of this method: insertAdsInMenuItems later notifies this adapter.
				adapter = new categoryGridViewAdapter(context, category, adapterClick);
				GridLayoutManager manager = new GridLayoutManager(context, 2);
				gv.setLayoutManager(manager);

				// Items of view type 1 take one column, everything else spans the full row
				manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
					@Override
					public int getSpanSize(int position) {
						if(gv.getAdapter().getItemViewType(position) != 1) {
							return 2;
						}
						return 1;
					}
				});

				gv.setItemAnimator(new DefaultItemAnimator());
				gv.setAdapter(adapter);
				if (IsGoogleAdsShowing()) {
					loadNativeAds();
				}
			}

		}.execute(null, null, null);
	}

	/** Only entries whose display type contains "audio", in any letter case, reach this grid. */
	boolean showsEntry(String dispType) {
		// Example: "Audio" and "audioGrid" pass, "video" does not; toLowerCase uses the default
		// locale.
		return dispType.toLowerCase().contains("audio");
	}

	/**
	 * Ads are shown exactly when PlayerConstants.isIABSubscribed is false; the flag is read on
	 * each call, so it follows the latest purchase state.
	 */
	public Boolean IsGoogleAdsShowing() {
		boolean isInAppSubscribed = PlayerConstants.isIABSubscribed;
		if (isInAppSubscribed) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void onDestroy() {
		// The loaded native ads are released with the fragment.
		for (NativeAd nativeAd : mNativeAds) {
			nativeAd.destroy();
		}
		super.onDestroy();
	}

	private void loadNativeAds() {
		// The list belongs to the fragment instance, so a recreated view on the same instance
		// requests no second ad and puts the one it holds into its new list.
		if(mNativeAds.isEmpty()){
			AdLoader.Builder builder =
					new AdLoader.Builder(context, getString(R.string.ad_unit_id));
			adLoader =
					builder
							.forNativeAd(
									new NativeAd.OnNativeAdLoadedListener() {

										@Override
										public void onNativeAdLoaded(NativeAd nativeAd) {

											// Each loaded ad is kept so onDestroy can release it;
											// insertion runs only once the loader reports it is no
											// longer loading.
											mNativeAds.add(nativeAd);
											if (!adLoader.isLoading()) {
												insertAdsInMenuItems();
											}

										}
									})
							.withAdListener(
									new AdListener() {
										// A failed load leaves mNativeAds empty, so the grid stays
										// without ads and the next view creation requests one
										// again.
										@Override
										public void onAdFailedToLoad(LoadAdError loadAdError) {
										}
									})
							.build();

			// Load the native ad.
			adLoader.loadAds(new AdRequest.Builder().build(), 1);
		} else {
			insertAdsInMenuItems();
		}
	}


	private void insertAdsInMenuItems() {
		if (mNativeAds.size() <= 0) {
			return;
		}


		try {
			int adsCount = category.size();
			// The division is integer division before Math.ceil, so the offset is a floor: 13
			// entries give 13/6 = 2, and the loop runs to 15.
			int adsOffset = (int) Math.ceil(adsCount/6);

			adsCount += adsOffset;



			// Traced for 13 entries: i == 6 inserts an ad at index 6, then (i+1)%7 == 0 hits at i
			// = 13, giving 15 entries with ads at 6 and 13. Lists under six entries get none, and
			// every slot holds the same first NativeAd.
			for (int i = 0; i < adsCount; i++) {
				if(i<=6){
					if (i == 6) {
						category.add(i, mNativeAds.get(0));
					}
				}else{
					if((i+1)%7 == 0){
						category.add(i, mNativeAds.get(0));
					}
				}
			}

			// Inserting into the list does not redraw the grid by itself; LoadList notifies the
			// adapter.
			LoadList();
		} catch (Exception ex) {

		}


	}


	void LoadList() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
