/*
 * Binds a grid of category tiles that may have NativeAd items mixed in, and routes a tapped tile
 * to the screen for its kind. onBindViewHolder shows a tile's TAG_picturePath image and sends taps
 * to openTile. openTile records the tile in PlayerConstants, picks the target activity from
 * TAG_dispType and fills its extras from the tile map. ShowNewIntent then either starts that
 * activity or passes it to the AdapterClick callback, depending on the subscription flag.
 */
package com.obnetra.marathisuperhits;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.nativead.NativeAd;
import com.obnetra.marathisuperhits.nativeads.UnifiedNativeAdViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class categoryGridViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    String status,categoryId;

    private Context context;
    private ArrayList<Object> data;
    /**
     * Called instead of starting the screen for users without a subscription; it receives the
     * intent, position and action tag.
     */
    AdapterClick _clickInterface;
    /** The ad rule that a tap goes through: "category" for tiles, "banner" for banners. */
    String action = "category";


    public class ViewHolder extends RecyclerView.ViewHolder
    {
        public int position;
        ImageView mainImage = null;

        public ViewHolder(View itemView) {
            super(itemView);
            mainImage = itemView.findViewById(R.id.image);
        }
    }

    public categoryGridViewAdapter(Context context, ArrayList<Object> data, AdapterClick adapterClick) {
        this.context = context;
        this.data = data;
        this._clickInterface=adapterClick;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {
            case 0:
                View menuItemLayoutView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.ad_unified_list, parent, false);
                return new UnifiedNativeAdViewHolder(menuItemLayoutView,R.id.my_template_list);

            default:
                View v1 = layoutInflater.inflate(R.layout.row_grid_item_layout, parent, false);
                viewHolder = new ViewHolder(v1);
                break;
        }

        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 for a NativeAd and 1 for a tile map, matching the switch in onCreateViewHolder.
        return (data.get(position) instanceof NativeAd)? 0 : 1;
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

                // Any non-ad item is cast as a tile map. A missing TAG_picturePath throws on
                // toString, and the catch leaves that cell without an image or click handler.
                final HashMap<String,String> temp = (HashMap<String,String>) data.get(position);


                final ViewHolder holder = (ViewHolder)viewHolder;
                holder.position = position;

                Glide.with(context)
                        .load(temp.get("TAG_picturePath").toString().trim())
                        .placeholder(R.drawable.placeholders)
                        .into(holder.mainImage);

                holder.position = position;

                holder.mainImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // position is the adapter position at bind time, captured by the listener.
                        // It becomes PlayerConstants.subtabposition and is passed on with the
                        // intent.
                        openTile(temp, position);
                    }
                });
            }
        }catch (Exception ex){}

    }

    /**
     * Opens the screen of a tile by its TAG_dispType. SlidingImage_Adapter hands banners here in
     * the same form.
     */
    void openTile(final HashMap<String,String> temp, final int position) {
        // status is refreshed from the shared PlayerConstants.status on every tap.
        status = PlayerConstants.status;

        PlayerConstants.subtabposition = position;

        try {

            // Both globals are set before the branch. A tile with no TAG_cat_id or TAG_dispType
            // throws here, the catch swallows it, and nothing opens.
            PlayerConstants.categoryId = temp.get("TAG_cat_id").toString();
            PlayerConstants.videosubtype = temp.get("TAG_dispType").toString();

            Bundle bundle = new Bundle();
            bundle.putString("item_category", "Data");
            String dispType = temp.get("TAG_dispType").toString();
            // Matching is exact and case-sensitive, so any spelling not listed falls to the last
            // branch.
            if (dispType.equals("Wallpaper")) {
                FirebaseAddAnalytics.AddEventLog(context, bundle, "LandingWallpaperCatClick");
                Intent intent = new Intent(context, WallpaperList.class);
                intent.putExtra("categoryId", temp.get("TAG_cat_id").toString());

                ShowNewIntent(intent,position);
            } else if (dispType.equals("Audio")) {
                FirebaseAddAnalytics.AddEventLog(context, bundle, "LandingAudioCatClick");
                PlayerConstants.tabName = "Audio";
                // tabposition is 0 for Audio and 2 for every video kind below, and tabName is
                // "Video" for all of those, including the Youtube ones.
                PlayerConstants.tabposition = 0;
                Intent intent = new Intent(context, AudioVideoList.class);
                intent.putExtra("categoryId", temp.get("TAG_cat_id").toString());

                ShowNewIntent(intent,position);
            } else if (dispType.equals("Video")) {
                FirebaseAddAnalytics.AddEventLog(context, bundle, "LandingVideoCatClick");
                PlayerConstants.tabName = "Video";
                PlayerConstants.tabposition = 2;
                Intent intent = new Intent(context, AudioVideoList.class);
                intent.putExtra("categoryId", temp.get("TAG_cat_id").toString());

                ShowNewIntent(intent,position);
            } else if (dispType.equals("Youtube")) {
                FirebaseAddAnalytics.AddEventLog(context, bundle, "LandingYoutubeCatClick");
                PlayerConstants.tabName = "Video";
                PlayerConstants.tabposition = 2;
                Intent intent = new Intent(context, youtubevideo_player.class);
                // For the single-item kinds, Youtube and Streaming, TAG_categoryDetails is the
                // playable path and TAG_cat_name serves as both song and category name.
                intent.putExtra("SongPath", temp.get("TAG_categoryDetails").toString());
                intent.putExtra("SongName", temp.get("TAG_cat_name").toString());
                intent.putExtra("categoryName", temp.get("TAG_cat_name").toString());

                ShowNewIntent(intent,position);
            } else if (dispType.equals("YoutubeCategory")) {
                // YoutubeCategory logs the same event name as Youtube but opens the list screen
                // with the category id.
                FirebaseAddAnalytics.AddEventLog(context, bundle, "LandingYoutubeCatClick");
                PlayerConstants.tabName = "Video";
                PlayerConstants.tabposition = 2;
                Intent intent = new Intent(context, YoutubeList.class);
                intent.putExtra("categoryId", temp.get("TAG_cat_id").toString());

                ShowNewIntent(intent,position);
            } else if (dispType.equals("Streaming")) {

                // Streaming and StreamingCategory log no analytics event.
                PlayerConstants.tabName = "Video";
                PlayerConstants.tabposition = 2;
                Intent intent = new Intent(context, ExoVideoPlayer.class);
                intent.putExtra("SongPath", temp.get("TAG_categoryDetails").toString());
                intent.putExtra("SongName", temp.get("TAG_cat_name").toString());
                intent.putExtra("categoryName", temp.get("TAG_cat_name").toString());
                ShowNewIntent(intent,position);
            } else if (dispType.equals("StreamingCategory")) {

                PlayerConstants.tabName = "Video";
                PlayerConstants.tabposition = 2;
                // StreamingCategory passes only the category name, not an id.
                Intent intent = new Intent(context, StreamingCategory.class);
                intent.putExtra("categoryName", temp.get("TAG_cat_name").toString());
                ShowNewIntent(intent,position);
            } else {

                // Any other dispType opens nothing and only shows a short toast.
                Toast.makeText(context, "", Toast.LENGTH_SHORT)
                        .show();
            }
        }catch (Exception ex)
        {

        }
    }
    /**
     * Subscribers get the screen started directly. Everyone else has the intent and position
     * handed to _clickInterface with the action tag instead.
     */
    void ShowNewIntent(Intent intent,int position) {
        if (!PlayerConstants.isIABSubscribed) {
            _clickInterface.setAdsOnClick(intent,position,action);
        } else {
            context.startActivity(intent);
        }
    }
    @Override
    public int getItemCount() {
        return data.size();
    }


}
