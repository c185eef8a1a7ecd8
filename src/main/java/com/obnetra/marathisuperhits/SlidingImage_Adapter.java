/*
 * Each page is a plain ImageView built in instantiateItem, added to the pager's container and
 * returned as the page's key. Because of that, isViewFromObject compares by identity and
 * destroyItem removes the same view. A banner tap turns the banner map into the keys a landing
 * tile uses and passes it to openTile of an internal categoryGridViewAdapter. Banners therefore
 * share the tiles' routing and ad handling through the given AdapterClick.
 */
package com.obnetra.marathisuperhits;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Pages of the banner slider. A tap opens the banner's target the way a category tile does,
 * through the "banner" ad rule.
 */
public class SlidingImage_Adapter extends PagerAdapter {
    private final Context context;
    private final ArrayList<HashMap<String, String>> banners;
    private final categoryGridViewAdapter tiles;

    public SlidingImage_Adapter(Context context, ArrayList<HashMap<String, String>> banners, AdapterClick adapterClick) {
        this.context = context;
        this.banners = banners;
        // The empty list is enough because this adapter is used here only for openTile and never
        // shown as a grid; setting action to "banner" sends its opens through the banner ad rule.
        tiles = new categoryGridViewAdapter(context, new ArrayList<Object>(), adapterClick);
        tiles.action = "banner";
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Read once per page; the click uses this map and the page's own index, not whichever page
        // is current.
        final HashMap<String, String> banner = banners.get(position);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context).load(banner.get("BannerImage")).placeholder(R.drawable.placeholders).into(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The banner in the form of a landing tile: a single video's path stands in
                // TAG_categoryDetails.
                HashMap<String, String> tile = new HashMap<>();
                tile.put("TAG_cat_id", banner.get("Category_ID"));
                tile.put("TAG_cat_name", banner.get("Category_Name"));
                tile.put("TAG_dispType", banner.get("Disp_Type"));
                tile.put("TAG_categoryDetails", banner.get("Song_Path"));
                tiles.openTile(tile, position);
            }
        });
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
