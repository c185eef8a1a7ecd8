/*
 * Gives the app's screens a shared base for subscription state, purchases, entry lookup, link
 * sharing and ads. onCreate connects a billing client and sets the shared
 * PlayerConstants.isIABSubscribed flag from the account's existing subscriptions.
 * IsGoogleAdsShowing inverts that flag, and every banner and interstitial method checks it before
 * loading. purchasefullversion leads from a confirm dialog through a price query and a plan-picker
 * dialog to the billing flow, whose result reaches the listener built in onCreate. loadEntry
 * resolves the item a player shows, from intent extras or a server category lookup.
 * ShowGoogleIntAdNewSDK decides from configured counts whether an interstitial comes before moving
 * on or before the exit message.
 */
package com.obnetra.marathisuperhits;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.google.firebase.messaging.FirebaseMessaging;
import com.obnetra.marathisuperhits.utility.AsyncCommonClass;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Subclasses inherit the billing client built in onCreate, so they must call super.onCreate before
 * purchasefullversion or handlePurchase can use it.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Built once per activity instance and reused by every purchase step; each step calls
     * startConnection again before it queries or launches anything.
     */
    private BillingClient mBillingClient;
    /**
     * The purchase time of the subscription found at startup, formatted for the "already
     * subscribed" toast; it stays null until that query succeeds.
     */
    String responceDate;
    /**
     * "Weekly" or "Monthly" when the startup purchase has one of the two known product ids,
     * otherwise empty.
     */
    String plan;
    /**
     * Shared by the plan-picker dialog and the ad-loading dialog; whichever opens last owns the
     * reference, and both ad callbacks and the plan flow dismiss through it.
     */
    AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The field starts null on each new instance, so the client is built on every creation;
        // the check only stops a second build on the same instance.
        if (mBillingClient == null) {
            // The billing library requires enablePendingPurchases before build; the listener set
            // here receives the outcome of every launchBillingFlow call made later in
            // purchasefullversion.
            mBillingClient = BillingClient.newBuilder(BaseActivity.this).enablePendingPurchases().setListener(new PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                    // Only purchases already in the PURCHASED state go on to acknowledgement;
                    // pending purchases in the list are skipped here.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                        for (Purchase purchase : purchases) {
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                handlePurchase(purchase);
                            }
                        }
                    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                        // An owned item counts as subscribed, and SplashActivity is restarted with
                        // CLEAR_TOP so the app reloads with the flag set.
                        Toast.makeText(BaseActivity.this, "You Already Subscribed.", Toast.LENGTH_SHORT).show();
                        PlayerConstants.isIABSubscribed = true;
                        Intent intent = new Intent(BaseActivity.this, SplashActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                        // A cancelled flow and every other error code both clear the flag and show
                        // the same message.
                        PlayerConstants.isIABSubscribed = false;
                        Toast.makeText(BaseActivity.this, "Unable to Subscribe Google Play Billing", Toast.LENGTH_SHORT).show();
                    } else {
                        PlayerConstants.isIABSubscribed = false;
                        Toast.makeText(BaseActivity.this, "Unable to Subscribe Google Play Billing", Toast.LENGTH_SHORT).show();
                    }
                }
            }).build();


            // Setup is asynchronous, so until it finishes the flag keeps whatever value
            // PlayerConstants already holds.
            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        try {
                            // Synchronous query for the subscription purchases held by the
                            // signed-in account, made only after a successful setup.
                            Purchase.PurchasesResult queryPurchases = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
                            List<Purchase> priceList = queryPurchases.getPurchasesList();
                            // Any non-empty list counts as subscribed, whichever product it holds.
                            if (queryPurchases.getResponseCode() == BillingClient.BillingResponseCode.OK && priceList != null && priceList.size() != 0) {

                                PlayerConstants.isIABSubscribed = true;
                                // The last purchase in the list supplies the date and plan; with a
                                // single purchase that is the only one.
                                Purchase purchase = priceList.get(priceList.size() - 1);
                                java.util.Date date = new Date(purchase.getPurchaseTime());
                                // The pattern gives day, abbreviated month and year, then 24-hour
                                // time followed by an AM/PM marker.
                                SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy HH:mm a");

                                responceDate = sdf.format(date);

                                plan = "";
                                // Only the first product id of the purchase decides the plan name.
                                String productID = purchase.getSkus().get(0);
                                if (productID.equals("marathigaani_weekly")) {
                                    plan = "Weekly";
                                } else if (productID.equals("marathigaani_monthly")) {
                                    plan = "Monthly";
                                }
                            } else {
                                PlayerConstants.isIABSubscribed = false;
                            }
                        } catch (Exception ex) {
                            Log.w("ERROR", "Purchase History_ ");
                        }
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // A dropped connection is treated as not subscribed, so ads show until a later
                    // check sets the flag again.
                    PlayerConstants.isIABSubscribed = false;
                }
            });
        }

    }

    /**
     * Subscribes the device to a fixed messaging topic and, only on success, records the topic
     * name under "topic" in the "MyPrefsFile" preferences; a failure leaves the preference as it
     * was.
     */
    void SubscribeFirebaseTopic(){
        FirebaseMessaging.getInstance().subscribeToTopic("marathiganee")
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        SharedPreferences pref = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putString("topic", "marathiganee");
                        editor.apply();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Only unacknowledged purchases are acknowledged, so ackPurchase, with its flag change,
     * analytics event and restart, never runs for purchases already acknowledged.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, ackPurchase);
            }
        }
    }

    /**
     * Runs whatever result code the acknowledgement returns: it sets the flag, logs a
     * "SubscriptionDone" event and restarts at SplashActivity with CLEAR_TOP.
     */
    AcknowledgePurchaseResponseListener ackPurchase = billingResult -> {
        PlayerConstants.isIABSubscribed = true;
        Bundle bundle = new Bundle();
        bundle.putString("item_category", "BasePage");
        FirebaseAddAnalytics.AddEventLog(BaseActivity.this, bundle, "SubscriptionDone");
        Toast.makeText(BaseActivity.this, "Subscription Successfull.", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(BaseActivity.this, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    };


    /**
     * The click is logged before the subscription check, so subscribed users are counted too; they
     * get a toast, while others get the confirm dialog that starts the purchase chain.
     */
    public void purchasefullversion() {
        Bundle bundle = new Bundle();
        bundle.putString("item_category", "Data");
        FirebaseAddAnalytics.AddEventLog(BaseActivity.this, bundle, "RemoveAdsClick");
        if (!PlayerConstants.isIABSubscribed) {
            // Status is marked "free" as soon as an unsubscribed user opens the purchase path,
            // before any choice is made.
            PlayerConstants.status = "free";
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(BaseActivity.this);
            builder.setTitle("Purchase Full Version");
            builder.setMessage("Are you sure you want to Purchase this App Full Version?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, final int which) {
                    // Each tap on Yes reconnects the client before querying, so a dropped
                    // connection from earlier does not block the query.
                    mBillingClient.startConnection(new BillingClientStateListener() {
                        @Override
                        public void onBillingSetupFinished(BillingResult billingResult) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                // Both plans are queried together so one response can fill the
                                // prices of both rows in the plan dialog.
                                List<String> skuList = new ArrayList<>();
                                skuList.add("marathigaani_weekly");
                                skuList.add("marathigaani_monthly");
                                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                                params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
                                mBillingClient.querySkuDetailsAsync(params.build(),
                                        new SkuDetailsResponseListener() {
                                            @Override
                                            public void onSkuDetailsResponse(BillingResult billingResult,
                                                                             List<SkuDetails> skuDetailsList) {
                                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                                                    String weekPrice = "";
                                                    String monthPrice = "";
                                                    String CurrencyCode = "";

                                                    // Each returned product fills one price; the weekly
                                                    // product alone supplies the currency code shown on
                                                    // both labels.
                                                    for (SkuDetails skuDetails : skuDetailsList) {
                                                        String sku = skuDetails.getSku();
                                                        String price = skuDetails.getPrice();
                                                        String isoCurrencyCodes = skuDetails.getPriceCurrencyCode();
                                                        String subcriptionType = skuDetails.getSubscriptionPeriod();
                                                        // The match uses contains rather than equals, so any
                                                        // product id that includes the name is taken as that
                                                        // plan.
                                                        if (sku.contains("marathigaani_weekly")) {
                                                            if (subcriptionType.contains("P1W")) {

                                                            } else if (subcriptionType.contains("P1M")) {
                                                            } else if (subcriptionType.contains("P3M")) {
                                                            } else if (subcriptionType.contains("P6M")) {
                                                            } else if (subcriptionType.contains("P1Y")) {
                                                            }
                                                            // If the weekly product is missing from the
                                                            // response, both labels show only their price
                                                            // followed by a space, because CurrencyCode stays
                                                            // empty.
                                                            weekPrice = price;
                                                            CurrencyCode = isoCurrencyCodes;
                                                        } else if (sku.contains("marathigaani_monthly")) {
                                                            if (subcriptionType.contains("P1W")) {
                                                            } else if (subcriptionType.contains("P1M")) {
                                                            } else if (subcriptionType.contains("P3M")) {
                                                            } else if (subcriptionType.contains("P6M")) {

                                                            } else if (subcriptionType.contains("P1Y")) {
                                                            }

                                                            monthPrice = price;
                                                        }
                                                    }
                                                    LayoutInflater inflater = LayoutInflater.from(BaseActivity.this);
                                                    View yourCustomView = inflater.inflate(R.layout.subscriptionalert, null);
                                                    AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
                                                    builder.setView(yourCustomView);
                                                    builder.setCancelable(true);
                                                    // Any earlier dialog held in the shared field, plan
                                                    // picker or ad-loading, is dismissed before the
                                                    // reference is replaced, so repeated taps on Yes do
                                                    // not stack dialogs.
                                                    if (alertDialog != null) {
                                                        alertDialog.dismiss();
                                                    }
                                                    alertDialog = builder.create();
                                                    // A colour value of 0 is fully transparent, so only
                                                    // the custom layout's own background shows;
                                                    // getWindow is valid once create has run.
                                                    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                                                    // The dialog's views are looked up after show(),
                                                    // once its content has been installed.
                                                    alertDialog.show();
                                                    TextView tvcamcel = alertDialog.findViewById(R.id.sub_nothanks);
                                                    tvcamcel.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            alertDialog.dismiss();
                                                        }
                                                    });
                                                    TextView lblStatus = alertDialog.findViewById(R.id.lblSubStatus);
                                                    LinearLayout laydays = alertDialog.findViewById(R.id.layweek);
                                                    LinearLayout laymonth = alertDialog.findViewById(R.id.laymonth);
                                                    TextView txtdays = alertDialog.findViewById(R.id.txtweekdone);
                                                    TextView txtmonth = alertDialog.findViewById(R.id.txtmonthdone);
                                                    RadioButton rdbweek = alertDialog.findViewById(R.id.rdbWeek);
                                                    RadioButton rdbmonth = alertDialog.findViewById(R.id.rdbMonth);
                                                    Button btnByNow = alertDialog.findViewById(R.id.btnSubscribe);
                                                    // Each radio button and its surrounding row set both
                                                    // buttons by hand, so after any tap exactly one plan
                                                    // is checked.
                                                    rdbweek.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            rdbweek.setChecked(true);
                                                            rdbmonth.setChecked(false);
                                                        }
                                                    });
                                                    rdbmonth.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            rdbweek.setChecked(false);
                                                            rdbmonth.setChecked(true);
                                                        }
                                                    });
                                                    // The rows act as larger tap targets that select the
                                                    // same plan as their radio button.
                                                    laydays.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            rdbweek.setChecked(true);
                                                            rdbmonth.setChecked(false);
                                                        }
                                                    });
                                                    laymonth.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            rdbweek.setChecked(false);
                                                            rdbmonth.setChecked(true);
                                                        }
                                                    });
                                                    final TextView weekprice = alertDialog.findViewById(R.id.lbl_WeekPrice);
                                                    // Each label is the formatted store price, a space,
                                                    // then the ISO 4217 currency code.
                                                    weekprice.setText(weekPrice + " " + CurrencyCode);
                                                    final TextView monthly = alertDialog.findViewById(R.id.lbl_MonthPrice);
                                                    monthly.setText(monthPrice + " " + CurrencyCode);
                                                    // Buy reconnects again, then launches the flow for
                                                    // the checked plan; with neither checked, only a
                                                    // prompt is shown.
                                                    btnByNow.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            mBillingClient.startConnection(new BillingClientStateListener() {

                                                                @Override
                                                                public void onBillingServiceDisconnected() {

                                                                }

                                                                @Override
                                                                public void onBillingSetupFinished(BillingResult billingResult) {
                                                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                                                        if (rdbweek.isChecked()) {
                                                                            // The dialog is dismissed before the query so the
                                                                            // billing screen does not open beneath it.
                                                                            alertDialog.dismiss();
                                                                            if (alertDialog.isShowing()) {
                                                                                alertDialog.dismiss();
                                                                            }
                                                                            // Only the chosen product is queried, to get fresh
                                                                            // details for the BillingFlowParams.
                                                                            List<String> skuList = new ArrayList<>();
                                                                            skuList.add("marathigaani_weekly");
                                                                            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                                                                            params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);

                                                                            mBillingClient.querySkuDetailsAsync(params.build(),
                                                                                    (billingResult1, skuDetailsList) -> {
                                                                                        // One product was queried, so at most one flow
                                                                                        // launches; its result arrives in the
                                                                                        // PurchasesUpdatedListener built in onCreate.
                                                                                        for (SkuDetails skuDetails : skuDetailsList) {

                                                                                            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                                                                                    .setSkuDetails(skuDetails)
                                                                                                    .build();
                                                                                            mBillingClient.launchBillingFlow(BaseActivity.this, flowParams);
                                                                                        }
                                                                                    });

                                                                        } else if (rdbmonth.isChecked()) {
                                                                            alertDialog.dismiss();
                                                                            if (alertDialog.isShowing()) {
                                                                                alertDialog.dismiss();
                                                                            }
                                                                            List<String> skuList = new ArrayList<>();
                                                                            skuList.add("marathigaani_monthly");
                                                                            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                                                                            params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
                                                                            mBillingClient.querySkuDetailsAsync(params.build(),
                                                                                    (billingResult1, skuDetailsList) -> {
                                                                                        for (SkuDetails skuDetails : skuDetailsList) {

                                                                                            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                                                                                    .setSkuDetails(skuDetails)
                                                                                                    .build();
                                                                                            mBillingClient.launchBillingFlow(BaseActivity.this, flowParams);
                                                                                        }
                                                                                    });
                                                                        } else {
                                                                            // Reached only when neither radio button is checked,
                                                                            // which is possible before the user taps any plan.
                                                                            Toast.makeText(BaseActivity.this, "Please select any Subscription Plan", Toast.LENGTH_SHORT).show();
                                                                        }
                                                                    }
                                                                }
                                                            });
                                                        }
                                                    });

                                                }
                                            }
                                        });
                            } else {
                                // Setup failed with a non-OK code, so no prices are fetched and no
                                // dialog opens.
                                Toast.makeText(BaseActivity.this, "Try to restart the application", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onBillingServiceDisconnected() {
                            Toast.makeText(BaseActivity.this, "Try to restart the application", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            // The confirm dialog is not cancelable, so only Yes or No closes it.
            android.app.AlertDialog alert = builder.create();
            alert.show();
        } else {
            // Both values come from the startup query; when the flag was set later, by a purchase
            // or an owned-item result, they may still be empty or print as "null".
            Toast.makeText(this, "You Already Subscribed for " + plan + " Subscription on " + responceDate + " ", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // loadEntry sets this flag for notification launches; back then opens MainActivity instead
        // of finishing, and the flag is cleared first so the next back behaves normally.
        if (PlayerConstants.IsFromShare) {
            PlayerConstants.IsFromShare = false;
            Intent mintent = new Intent(BaseActivity.this, MainActivity.class);
            startActivity(mintent);
        } else {
            super.onBackPressed();
        }
    }

    public Boolean IsGoogleAdsShowing() {
        // Ads are shown exactly when the subscription flag is false.
        return !PlayerConstants.isIABSubscribed;
    }

    /** Hands on the entry that a player shows. */
    interface EntryListener {
        /**
         * A JSONException thrown while handling an entry built from extras is swallowed in
         * loadEntry, which then falls back to the server lookup.
         */
        void onEntry(JSONObject entry) throws JSONException;
    }

    /**
     * The entry a player shows: from the SongPath extras, or, when a notification or a link
     * names only songId and categoryId, that entry of the category's data.
     */
    void loadEntry(EntryListener listener) {
        // The launching intent must carry extras; every branch below reads from them.
        Bundle extras = getIntent().getExtras();
        // Launches from a notification set the share flag, so back leads to MainActivity rather
        // than out of the app.
        if ("notification".equals(extras.getString("requestFrom"))) {
            PlayerConstants.IsFromShare = true;
        }
        // Defaults to empty, which the server lookup compares against each entry's songId.
        String songId = extras.getString("songId", "");
        try {
            // With a SongPath extra the entry is built locally, with missing names defaulting to
            // empty strings, and is handed over synchronously with no network call.
            if (extras.getString("SongPath") != null) {
                listener.onEntry(new JSONObject().put("songPath", extras.getString("SongPath"))
                        .put("songName", extras.getString("SongName", "")).put("picturePath", extras.getString("PicturePath", ""))
                        .put("songId", songId).put("categoryId", extras.getString("categoryId", "")));
                return;
            }
        } catch (JSONException e) {
        }
        // UserId comes from preferences, and it and categoryId are placed into the JSON verbatim;
        // a null value becomes the text null inside the quotes.
        String UserId = getSharedPreferences("MyPrefsFile", MODE_PRIVATE).getString("UserId", null);
        String postParams = "{\"appDevId\":\"" + getString(R.string.app_id) + "\",\"userId\":\"" + UserId
                + "\",\"categoryId\":\"" + extras.getString("categoryId") + "\"}";
        // Posts the parameters to the "wsCategoryDataNewUI" service; the response string reaches
        // the listener set just below.
        AsyncCommonClass asyncCommonClass = new AsyncCommonClass(postParams, "wsCategoryDataNewUI");
        asyncCommonClass.execute();
        asyncCommonClass.setListener(response -> {
            // The response can arrive after the activity is destroyed; it is then dropped so no
            // listener or toast touches a dead screen.
            if (isDestroyed()) {
                return;
            }
            try {
                // Linear scan of the Result array, where the first string-equal songId wins; for
                // example a songId of "42" matches an entry whose songId is "42" but not one
                // holding "042".
                JSONArray ja = new JSONObject(response).getJSONArray("Result");
                for (int i = 0; i < ja.length(); i++) {
                    if (ja.getJSONObject(i).getString("songId").equals(songId)) {
                        listener.onEntry(ja.getJSONObject(i));
                        return;
                    }
                }
            } catch (JSONException e) {
            }
            // Reached when no entry matches, the response is not the expected JSON, or the
            // listener threw while handling a match.
            Toast.makeText(this, "This item is no longer available.", Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * Builds a short dynamic link that opens this app package and carries preview tags, then sends
     * ShareMessage plus the link through a chooserless ACTION_SEND; if link creation fails, the
     * R.string.APP_LINK text is used instead.
     */
    public void CustomShare(String ShareImage, String ShortURLName, String ShortURLTitle, String ShortURLDescription, String ShareMessage, String Category, ProgressBar mProgressBar) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TITLE, ShortURLTitle);

        // The Category argument serves as the preview image URL, and an empty one falls back to
        // the default share image resource.
        String ShareImageOnImage = Category;
        if (ShareImageOnImage.length() == 0) {
            ShareImageOnImage = getResources().getString(R.string.ShareImage_LINK);
        }

        // Minimum version 1 lets any installed build of the app open the link; the social meta
        // tags supply the title, description and image that appear in link previews.
        FirebaseDynamicLinks.getInstance()
                .createDynamicLink()
                .setLink(Uri.parse(ShortURLName))
                .setDynamicLinkDomain("share-links.example")
                .setAndroidParameters(
                        new DynamicLink.AndroidParameters.Builder("com.obnetra.marathisuperhits")
                                .setMinimumVersion(1)
                                .build())
                .setSocialMetaTagParameters(
                        new DynamicLink.SocialMetaTagParameters.Builder()
                                .setTitle(ShortURLTitle)
                                .setDescription(ShortURLDescription)
                                .setImageUrl(Uri.parse(ShareImageOnImage))
                                .build())
                .buildShortDynamicLink()
                .addOnCompleteListener(this, new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                        // The listener is registered against this activity, so the Tasks API drops
                        // it if the activity stops before the link is built; the progress bar is
                        // hidden on both outcomes.
                        if (mProgressBar != null) {
                            mProgressBar.setVisibility(View.INVISIBLE);
                        }
                        if (task.isSuccessful()) {
                            Uri shortLink = task.getResult().getShortLink();
                            // The text is the message, one space, then the short link.
                            intent.putExtra(Intent.EXTRA_TEXT, ShareMessage + " " + shortLink);
                            intent.setType("text/plain");
                            startActivity(intent);
                        } else {
                            intent.putExtra(Intent.EXTRA_TEXT, ShareMessage + " " + getResources().getString(R.string.APP_LINK));
                            intent.setType("text/plain");
                            startActivity(intent);
                        }
                    }
                });
    }

    /**
     * Loads a banner only while ads are allowed; the view is hidden when the user is subscribed or
     * when the request fails.
     */
    void LoadGoogleBannerAd(AdView mAdView) {
        if (IsGoogleAdsShowing()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    // Code to be executed when an ad request fails.
                    super.onAdFailedToLoad(adError);
                    // Hiding the view on failure keeps an empty banner from taking up space.
                    mAdView.setVisibility(View.GONE);
                }

                @Override
                public void onAdOpened() {
                    // Code to be executed when an ad opens an overlay that
                    // covers the screen.
                }

                @Override
                public void onAdClosed() {
                    // Code to be executed when the user is about to return
                    // to the app after tapping on an ad.
                }
            });
        } else {
            mAdView.setVisibility(View.GONE);
        }
    }

    /**
     * Preloads an interstitial into the shared PlayerConstants.mInterstitialAd using the
     * R.string.inter_id ad unit; a failed load clears it, and any exception is ignored.
     */
    void LoadGoogleIntAdNewSDK(final Activity activity) {
        try {
            if (IsGoogleAdsShowing()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                InterstitialAd.load(activity, getResources().getString(R.string.inter_id), adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        PlayerConstants.mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        PlayerConstants.mInterstitialAd = null;
                    }
                });
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Chooses whether an interstitial precedes the next step; a null passIntent means the next
     * step is the exit message instead of opening a screen.
     */
    public void ShowGoogleIntAdNewSDK(Intent passIntent, Context context, String shads, int counts) {
        boolean isShowAds = false;
        try {
            // Each configured value is a comma-separated list of counts at which an ad is due for
            // that screen type.
            String[] AllCategoryAdsCount = PlayerConstants.category_ads_count.split(",");
            String[] AllListAdsCount = PlayerConstants.list_ads_count.split(",");
            String[] AllSongAdsCount = PlayerConstants.song_ads_count.split(",");
            String[] AllBannerAdsCount = PlayerConstants.banner_ads_count.split(",");

            // The count is matched as exact text; for example with "2,5,9" and counts 5 under
            // "category", "5" is found and an ad shows, but a list written as "2, 5" holds " 5"
            // and would not match.
            String ShowAdsCountInList = String.valueOf(counts);
            if (shads.equals("category") && Arrays.asList(AllCategoryAdsCount).contains(ShowAdsCountInList)) {
                isShowAds = true;
            } else if (shads.equals("list") && Arrays.asList(AllListAdsCount).contains(ShowAdsCountInList)) {
                isShowAds = true;
            } else if (shads.equals("songlist") && Arrays.asList(AllSongAdsCount).contains(ShowAdsCountInList)) {
                isShowAds = true;
            } else if (shads.equals("banner") && Arrays.asList(AllBannerAdsCount).contains(ShowAdsCountInList)) {
                isShowAds = true;
            } else if (shads.equals("showads")) {
                isShowAds = true;
            } else if (shads.equals("exit")) {
                isShowAds = true;
            } else if (shads.equals("noads")) {
                isShowAds = false;
            }

            if (isShowAds) {
                // Even when an ad is due, a subscribed user goes straight to the next step.
                if (IsGoogleAdsShowing()) {
                    ShowGoogleIntAdNewSDKBasePopup(passIntent, context);
                } else {
                    if (passIntent == null) {
                        LoadThankMessage();
                    } else {
                        startActivity(passIntent);
                    }
                }
            } else {
                if (passIntent != null) {
                    startActivity(passIntent);
                } else {
                    LoadThankMessage();
                }
            }
        } catch (Exception ex) {
            // Any exception, such as an unset count list, skips the ad and continues to the next
            // step.
            if (passIntent != null) {
                startActivity(passIntent);
            } else {
                LoadThankMessage();
            }
        }
    }

    /**
     * Shows a thank-you dialog, then after the delay dismisses it, opens the home screen, finishes
     * this activity and ends the process.
     */
    void LoadThankMessage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
        builder.setTitle(getResources().getString(R.string.app_name));
        builder.setMessage("Thank you for using the " + getResources().getString(R.string.app_name) + " app.");
        builder.setCancelable(true);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // The Timer runs the task on its own background thread, and cancel inside the task ends
        // that thread after the single run.
        final Timer t1 = new Timer();
        t1.schedule(new TimerTask() {
            public void run() {
                alertDialog.dismiss();
                t1.cancel();
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                // Ends the whole process, not only this activity.
                System.exit(0);
            }
        }, 2500); // after 2.5 seconds the task runs and the app exits.
    }


    /**
     * Loads a fresh interstitial instead of using the preloaded one, while a non-cancelable
     * loading dialog is shown; every outcome dismisses that dialog, then opens passIntent or shows
     * the exit message.
     */
    void ShowGoogleIntAdNewSDKBasePopup(final Intent passIntent, final Context context) {
        try {
            if (IsGoogleAdsShowing()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                InterstitialAd.load(this, getResources().getString(R.string.inter_id), adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        PlayerConstants.mInterstitialAd = interstitialAd;
                        // The ad was just assigned, so this check only matters if another callback
                        // cleared the shared field in between.
                        if (PlayerConstants.mInterstitialAd != null) {
                            PlayerConstants.mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    if (alertDialog != null)
                                        alertDialog.dismiss();
                                    if (passIntent == null) {
                                        LoadThankMessage();
                                    } else {
                                        startActivity(passIntent);
                                    }
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                    if (alertDialog != null)
                                        alertDialog.dismiss();
                                    if (passIntent == null) {
                                        LoadThankMessage();
                                    } else {
                                        startActivity(passIntent);
                                    }
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // An interstitial can be shown only once, so the shared
                                    // reference is cleared as soon as it appears.
                                    PlayerConstants.mInterstitialAd = null;
                                    if (alertDialog != null)
                                        alertDialog.dismiss();
                                }
                            });
                            PlayerConstants.mInterstitialAd.show(BaseActivity.this);
                        } else {
                            if (alertDialog != null)
                                alertDialog.dismiss();
                            if (passIntent == null) {
                                LoadThankMessage();
                            } else {
                                startActivity(passIntent);
                            }
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // A failed load clears any earlier ad so it is not reused, then continues
                        // exactly as a closed ad would.
                        PlayerConstants.mInterstitialAd = null;
                        if (alertDialog != null)
                            alertDialog.dismiss();
                        if (passIntent == null) {
                            LoadThankMessage();
                        } else {
                            startActivity(passIntent);
                        }
                    }
                });
                // The load call returns before its callbacks run, so this dialog is shown first
                // and the callbacks dismiss it through the shared field.
                LayoutInflater inflater = LayoutInflater.from(this);
                View yourCustomView = inflater.inflate(R.layout.customalert, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setView(yourCustomView);
                alertDialog = builder.create();
                alertDialog.show();
            } else {
                if (passIntent == null) {
                    LoadThankMessage();
                } else {
                    startActivity(passIntent);
                }
            }
        } catch (Exception ex) {

        }
    }
}
