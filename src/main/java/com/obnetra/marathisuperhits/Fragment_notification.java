/*
 * On view creation, marks the current landing count as seen. It then posts the app id and the
 * stored user id to the wsNotificationList method through AsyncCommonClass. When the answer
 * arrives, it fills notifications from the Result array and binds it to a two-line list of title
 * and message. A tap passes the row's five routing values to SplashActivity as extras under the
 * keys a push notification uses. The listener is set right after execute, as AsyncCommonClass
 * allows, and it runs on the main thread, so setting the adapter there works.
 */
package com.obnetra.marathisuperhits;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.fragment.app.Fragment;

import com.obnetra.marathisuperhits.utility.AsyncCommonClass;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The user's notifications from the service. A tap opens its target as a tapped push
 * notification does.
 */
public class Fragment_notification extends Fragment {
    ListView list;
    /**
     * Each map holds title and message for display and the routing values for a tap; a list
     * position is the index here.
     */
    ArrayList<HashMap<String, String>> notifications = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list, container, false);
        list = rootView.findViewById(R.id.list);
        final Context context = getActivity();
        // The badge stays hidden until the landing count exceeds the count seen here.
        context.getSharedPreferences("notifyCounter", Context.MODE_PRIVATE).edit()
                .putInt("notifyCounter", PlayerConstants.recentCount).apply();

        // With no UserId stored, the concatenation below puts the text "null" in the body.
        String userId = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).getString("UserId", null);
        String postParams = "{\"appDevId\":\"" + getString(R.string.app_id) + "\",\"userId\":\"" + userId + "\"}";
        AsyncCommonClass asyncCommonClass = new AsyncCommonClass(postParams, "wsNotificationList");
        asyncCommonClass.execute();
        asyncCommonClass.setListener(new AsyncCommonClass.AsyncCommonClassListener() {
            @Override
            public void onAsyncCommonClassDone(String response) {
                try {
                    // Error text from webservice is not JSON, so the parse throws and the catch
                    // leaves the list empty; a missing field in row i ends the loop with the rows
                    // before it kept, for example two rows when the third lacks messageId.
                    JSONArray ja = new JSONObject(response).getJSONArray("Result");
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jo = ja.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("title", jo.getString("title"));
                        map.put("message", jo.getString("message"));
                        map.put("Message_For", jo.getString("messageFor"));
                        map.put("Category_Id", jo.getString("categoryId"));
                        map.put("Sub_Category_Id", jo.getString("subCategoryId"));
                        map.put("Content_Id", jo.getString("contentId"));
                        map.put("Message_Id", jo.getString("messageId"));
                        notifications.add(map);
                    }
                } catch (Exception e) {
                }
                // Set even after a failure, so the screen shows an empty list rather than nothing.
                list.setAdapter(new SimpleAdapter(context, notifications, android.R.layout.simple_list_item_2,
                        new String[]{"title", "message"}, new int[]{android.R.id.text1, android.R.id.text2}));
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, SplashActivity.class);
                // Only the routing keys go to the splash screen; title and message are not passed.
                for (String key : new String[]{"Message_For", "Category_Id", "Sub_Category_Id", "Content_Id", "Message_Id"}) {
                    intent.putExtra(key, notifications.get(position).get(key));
                }
                startActivity(intent);
            }
        });
        return rootView;
    }
}
