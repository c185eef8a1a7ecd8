/*
 * Backs a grid of wallpaper thumbnails for a list view. getView recycles row views through a
 * tagged ViewHolder and loads each TAG_picturePath image with Glide. A tap records the wallpaper
 * name and position in shared statics before opening WallpaperPlayer. ShowNewIntent starts that
 * screen directly for subscribers and otherwise hands it to the hosting WallpaperList's ad method.
 */
package com.obnetra.marathisuperhits;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;

class listWallpaperAdapter extends BaseAdapter {
private ArrayList<HashMap<String, String>> data;
private Context context;
public static int imgPosition;
String status,categoryId;

public listWallpaperAdapter(Context context,ArrayList<HashMap<String, String>> data) {
this.context = context;
this.data = data;
}

class ViewHolder {
ImageView mainImage = null;
public int position;
}


@Override
public View getView(int position, View row, ViewGroup parent) {

ViewHolder holder;

// A new row is inflated only when the list offers no recycled view; otherwise the holder saved in
// the tag is reused and findViewById is skipped.
if (row == null) {
holder = new ViewHolder();

LayoutInflater infl =LayoutInflater.from(context);
row = infl.inflate(R.layout.row_grid_item_layout,null);
holder.mainImage = row.findViewById(R.id.image);

row.setTag(holder);

}
else {
    holder = (ViewHolder) row.getTag();
    }
Glide.with(context)
.load(data.get(position).get("TAG_picturePath").toString().trim())
.placeholder(R.drawable.placeholders)
.into(holder.mainImage);
holder.position = position;
// Set on every getView call, so a recycled row's listener refers to its current position.
holder.mainImage.setOnClickListener(new View.OnClickListener() {

@Override
public void onClick(View v) {
status = PlayerConstants.status;
Bundle bundle = new Bundle();
bundle.putString("item_category", "Data");
FirebaseAddAnalytics.AddEventLog(context, bundle, "ListWallpaperClick");
// The tapped wallpaper's name is published to PlayerConstants before the player starts.
PlayerConstants.imgName = (data.get(position).get("TAG_songName").toString());
// The clicked position is kept in the static imgPosition, shared by every instance.
imgPosition = position;
Intent intent = new Intent(context, WallpaperPlayer.class);
intent.putExtra("songName", (data.get(position).get("TAG_songName").toString()));
ShowNewIntent(intent,position);
}});

return row;
}
void ShowNewIntent(Intent intent,int position) {
    // Without a subscription, context must be a WallpaperList or the cast throws. The ad rule
    // then starts the activity; a subscriber gets it at once.
    if (!PlayerConstants.isIABSubscribed) {
        ((WallpaperList) context).ShowGoogleIntAdNewSDK(intent, context, "list",position);
    } else {
    context.startActivity(intent);
    }
}
@Override
public Object getItem(int position) {
return data.get(position);
}

@Override
public int getCount() {
return data.size();
}

@Override
public long getItemId(int position) {
// Item ids are the positions themselves.
return position;
}

}
