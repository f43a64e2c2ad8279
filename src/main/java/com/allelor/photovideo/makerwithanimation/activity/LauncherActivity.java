/*
 * Shows the app's home screen, unless a video or image-building service is already running; in
 * that case it hands off to the progress screen at once. The screen has buttons to create a video,
 * open saved videos or rate the app, plus a native ad and a four-column grid of link items. Grid
 * items come from a JSON feed fetched on a background task. They are split into two static lists
 * and cached as JSON in default shared preferences, and the cache is shown when the device is
 * offline. A connectivity receiver retries the fetch 4 seconds after the network returns. The
 * create and my-videos clicks first show a loaded interstitial and store the chosen action in
 * pendingAction, which the interstitial's close callback then carries out.
 */
package com.allelor.photovideo.makerwithanimation.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.allelor.photovideo.makerwithanimation.Acti.MyApplication;
import com.allelor.photovideo.makerwithanimation.R;
import com.allelor.photovideo.makerwithanimation.service.CreateVideoService;
import com.allelor.photovideo.makerwithanimation.service.ImageCreatorService;
import com.allelor.photovideo.makerwithanimation.util.CustomTypefaceSpan;
import com.allelor.photovideo.makerwithanimation.util.JsonFetcher;
import com.allelor.photovideo.makerwithanimation.util.NetworkUtils;
import com.allelor.photovideo.makerwithanimation.util.ServiceItem;

import adapter.OnServiceItemClickListener;
import adapter.ServiceAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LauncherActivity extends AppCompatActivity {
    /**
     * JSON key for the feed's array of entries; it and the other key fields are set in the static
     * block and read by JsonLoadTask.
     */
    static String framesKey;
    static String imageKey;
    static String linkKey;
    /**
     * When it is 1, the next onResume resets it to 0 and re-checks storage permission.
     */
    static int needsPermissionCheck;
    static String nameKey;
    /**
     * Display width in pixels, taken in loadNativeAd and used by populateNativeAd to size the
     * call-to-action button.
     */
    static int screenWidth;
    /**
     * Preference key under which secondServiceItems is cached as JSON.
     */
    public static String secondPrefsKey;
    /**
     * Static, so the items outlive this activity instance, and initData shows them without
     * fetching when the list is non-empty. It holds at most the first 8 feed entries.
     */
    public static ArrayList<ServiceItem> firstServiceItems = new ArrayList<>();
    public static String firstPrefsKey = "servicearraylistfirst";
    /**
     * Feed entries from index 8 onward; filled and cached by JsonLoadTask but never bound to the
     * grid here.
     */
    public static ArrayList<ServiceItem> secondServiceItems = new ArrayList<>();
    NativeAdLayout adContainer;
    LinearLayout adChoicesContainer;
    private InterstitialAd interstitialAd;
    LinearLayout fbNativeContainer;
    /**
     * Becomes true once a fetch returns a non-null JSON object; loadDataDelayed skips fetching
     * while it is true.
     */
    boolean dataLoaded = false;
    BroadcastReceiver networkReceiver;
    LinearLayout topLayout;
    ScrollView scrollView;
    /**
     * Inflated ad layout placed inside adContainer; onAdLoaded returns early if it is null, and
     * the ad is populated into it.
     */
    private LinearLayout adUnitView;
    private RecyclerView serviceList;
    private ServiceAdapter serviceAdapter;
    private NativeAd nativeAd;
    /**
     * Set by the receiver on its first broadcast and cleared whenever the network is found
     * available.
     */
    boolean receiverStarted;
    // 1 = open my videos, 2 = open image selection once the interstitial closes
    private int pendingAction = 0;

    static {
        framesKey = "frame";
        nameKey = "name_url";
        linkKey = "link_url";
        imageKey = "img_url";
        secondPrefsKey = "servicearraygridsecond";
    }

    /**
     * Inflates the ad unit into its container and then requests a native ad. Only a successful
     * load makes the ad container visible and hides the top layout. onAdLoaded uses topLayout,
     * which setupClickListeners assigns before this runs in onCreate.
     */
    private void loadNativeAd() {
        fbNativeContainer = findViewById(R.id.linFBNative);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        adContainer = findViewById(R.id.native_ad_container);
        adUnitView = (LinearLayout) ((LayoutInflater) this.getSystemService("layout_inflater")).inflate(R.layout.native_ad_unit, adContainer, false);
        adContainer.addView(adUnitView);
        nativeAd = new NativeAd(this, getString(R.string.FBNativeAd));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores callbacks for any ad other than the one requested here.
                if (nativeAd != null && nativeAd == ad) {
                    if (adUnitView == null) {
                        return;
                    }
                    // Unregister last ad
                    nativeAd.unregisterView();

                    // The swap happens only once there is content to show, so on error the top
                    // layout stays visible.
                    fbNativeContainer.setVisibility(View.VISIBLE);
                    topLayout.setVisibility(View.GONE);

                    // Populate the Ad view with the Ad content.
                    populateNativeAd(nativeAd, adUnitView);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });


        // Request an ad
        nativeAd.loadAd();

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

    }

    /**
     * True if either the video-creation or the image-creation service is running.
     */
    private boolean isAnyServiceRunning() {
        return MyApplication.isServiceRunning(this, CreateVideoService.class)
                || MyApplication.isServiceRunning(this, ImageCreatorService.class);
    }

    /**
     * The handoff to the progress screen happens before any layout is set, with no transition.
     * Otherwise the order of setup matters: setupClickListeners assigns scrollView and topLayout,
     * which the scroll calls below and loadNativeAd's callback use.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isAnyServiceRunning()) {
            startActivity(new Intent(this, ProgressActivity.class));
            overridePendingTransition(0, 0);
            finish();
            return;
        }
        setContentView(R.layout.activity_home_main);
        checkPermissionAndCancelNotification();
        initData();

        setupClickListeners();
        loadNativeAd();
        MyApplication.getInstance().init();
        // Zero-distance scrolls; scrollView must already be assigned by setupClickListeners or
        // these throw.
        scrollView.smoothScrollBy(0, 0);
        scrollView.scrollBy(0, 0);
        // The interstitial is created once per instance and requested up front so it may be loaded
        // by the first click.
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getApplicationContext().getString(R.string.Admob_Interstitial_Ad));
            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Requests a fresh ad so another is ready for the next click, then runs the
                    // action recorded by the click that showed this one.
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                    if (pendingAction == 1) {
                        openMyVideos();
                    }
                    if (pendingAction == 2) {
                        checkPermissionAndCancelNotification();
                        openImageSelection();
                    }
                }
            });
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }


    /**
     * Reloads device images and opens the selection screen in plain create mode, with edit and
     * preview off and no prior media. This happens only when at least one image is found;
     * otherwise a toast is shown and the user stays here.
     */
    private void openImageSelection() {
        MyApplication.getInstance().loadImages();
        if (MyApplication.getInstance().getImages().size() > 0) {
            MyApplication.isEditMode = false;
            MyApplication.isPreviewMode = false;
            MyApplication.getInstance().setMediaData(null);
            startActivity(new Intent(this, ImageSelectionActivity.class));
            return;
        }
        Toast.makeText(
                        getApplicationContext(), R.string.no_images_found_in_device_please_add_images_in_sdcard, Toast.LENGTH_SHORT).show();

    }

    /**
     * Finishes this activity, so the album screen replaces it in the back stack.
     */
    private void openMyVideos() {
        startActivity(new Intent(this, VideoAlbumActivity.class));
        finish();
    }

    /**
     * Picks the grid's source. With the static list empty, it fetches when online and falls back
     * to the preference cache when offline. With items already in memory it shows them without a
     * network call. It then registers the connectivity receiver.
     */
    private void initData() {
        setupRecycler();

        if (firstServiceItems.size() == 0) {
            //检查网络
            if (NetworkUtils.isNetworkAvailable(this)) {
                new JsonLoadTask(NetworkUtils.serviceDataUrl, this).execute();
            } else {
                // Keeps dataLoaded false so the receiver's delayed retry fetches once the network
                // comes back.
                this.dataLoaded = false;


                // A null cache, meaning nothing was saved yet, leaves the grid without an adapter.
                if (loadItemsFromPrefs(this, firstPrefsKey) != null) {
                    this.showSavedServices(this);

                }
            }
        } else {
            this.showFirstServices(this);

        }
        // Any failure while registering is swallowed; onDestroy tolerates an unregistered receiver
        // the same way.
        try {
            this.networkReceiver = new NetworkChangeReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            registerReceiver(this.networkReceiver, intentFilter);
        } catch (Exception unused) {
        }
    }

    private void setupRecycler() {//获取recycler view
        serviceList = findViewById(R.id.servicedata);
        //调整display
        //显示单位：一行显示的个数
        //垂直显示
        serviceList.setLayoutManager(new GridLayoutManager(this, 4, RecyclerView.VERTICAL, false));
    }

    /**
     * Decodes the JSON list stored under key. With no stored string, Gson receives null and
     * returns null, so callers must check the result.
     */
    public static ArrayList<ServiceItem> loadItemsFromPrefs(Context context, String key) {

        return new Gson().fromJson(
                PreferenceManager.getDefaultSharedPreferences(context).getString(key, null),
                new TypeToken<ArrayList<ServiceItem>>() {

                }.getType());
    }

    /**
     * Loads the font from assets on every call and spans it over the item's whole title.
     */
    public static void applyMenuFont(Context context, MenuItem menuItem) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Comfortaa-Regular.ttf");
        SpannableString spannableString = new SpannableString(menuItem.getTitle());
        // The span covers the whole title.
        spannableString.setSpan(new CustomTypefaceSpan("", typeface), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        menuItem.setTitle(spannableString);
    }


    /**
     * True only when both write and read storage permissions are granted.
     */
    public static boolean hasStoragePermission(Context context) {
        return (ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED);

    }

    /**
     * The context must be an Activity for the cast to succeed. Request code 222 is the value
     * onRequestPermissionsResult matches.
     */
    public static void requestStoragePermission(Context context) {
        ActivityCompat.requestPermissions(
                (Activity) context,
                new String[]{
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE"},
                222);
    }

    /**
     * Does nothing when offline. It first opens the store app's page for this package; if no
     * activity handles that URI, it opens the web page for the same package id.
     */
    private void openPlayStore() {
        //检查网络
        if (NetworkUtils.isNetworkAvailable(this)) {
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            // Opens the store in its own new task, kept out of history.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException unused) {
                startActivity(new Intent("android.intent.action.VIEW",
                        Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        }
    }

    /**
     * Besides wiring the three buttons, this assigns topLayout and scrollView, which other methods
     * use.
     */
    private void setupClickListeners() {
        this.topLayout = findViewById(R.id.linTop);
        this.scrollView = findViewById(R.id.scroolby);
        findViewById(R.id.btnCreateVideo)
                .setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {

                        // Without storage permission this click only requests it, so the user must
                        // tap again after granting. With permission, a loaded interstitial is
                        // shown and the work is deferred to onAdClosed through pendingAction 2;
                        // otherwise the work runs now.
                        if (LauncherActivity.hasStoragePermission(LauncherActivity.this)) {
                            if (interstitialAd.isLoaded()) {
                                pendingAction = 2;
                                interstitialAd.show();
                            } else {
                                checkPermissionAndCancelNotification();
                                openImageSelection();
                            }
                        } else {
                            LauncherActivity.requestStoragePermission(LauncherActivity.this);
                        }
                    }
                });
        findViewById(R.id.btnmyVideo)
                .setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        // Same flow as the create button, but it records pendingAction 1 so
                        // onAdClosed opens my videos.
                        if (LauncherActivity.hasStoragePermission(LauncherActivity.this)) {
                            if (interstitialAd.isLoaded()) {
                                pendingAction = 1;
                                interstitialAd.show();
                            } else {
                                openMyVideos();
                            }
                        } else {
                            LauncherActivity.requestStoragePermission(LauncherActivity.this);
                        }
                    }
                });
        findViewById(R.id.btnrateapp)
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        openPlayStore();
                    }
                });
    }

    /**
     * Loads images when permission is held and asks for it otherwise. In both cases it cancels
     * this app's notification with id 307.
     */
    private void checkPermissionAndCancelNotification() {
        if (hasStoragePermission(this)) {
            MyApplication.getInstance().loadImages();
        } else {
            requestStoragePermission(this);
        }

        ((NotificationManager) getSystemService("notification")).cancel(307);
    }

    /**
     * Back sends the task to the background and ends the whole process rather than finishing this
     * activity, so the static lists and all other in-memory state are lost.
     */
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

    /**
     * Applies the font to each top-level item and to the items of its submenu, one level deep.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            SubMenu subMenu = menuItem.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    applyMenuFont(getApplicationContext(), subMenu.getItem(j));
                }
            }
            applyMenuFont(getApplicationContext(), menuItem);
        }
        return true;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the storage request, code 222, is handled here.
        if (requestCode == 222 && grantResults.length > 0) {
            // Indexes follow the order in requestStoragePermission: 0 is write, 1 is read. Both
            // must be granted.
            boolean writeGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean readGranted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
            // If a grant is refused but the system would still show a rationale, the request is
            // repeated. Once the user has chosen not to be asked again, nothing happens.
            if (writeGranted && readGranted) {
                MyApplication.getInstance().loadImages();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_EXTERNAL_STORAGE")
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                requestStoragePermission(this);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before checking, so this runs at most once per time it is set to 1.
        if (needsPermissionCheck == 1) {
            needsPermissionCheck = 0;
            if (hasStoragePermission(this)) {
                onStart();
            } else {
                requestStoragePermission(this);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Waits 4000 ms on a handler of the calling thread's looper. Then, only if no fetch has
     * succeeded and the network is up, it fetches when the static list is empty or otherwise
     * rebinds the grid from it. Exceptions are swallowed.
     */
    public void loadDataDelayed(final Context context) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (!dataLoaded && NetworkUtils.isNetworkAvailable(context)) {
                    try {
                        if (firstServiceItems.size() == 0) {
                            new JsonLoadTask(NetworkUtils.serviceDataUrl, context).execute();
                        } else {
                            showFirstServices(context);
                        }
                    } catch (Exception unused) {
                    }
                }
            }
        }, 4000);
    }

    /**
     * Registered in initData for Wi-Fi state and connectivity broadcasts; it is an inner class
     * because it writes the activity's flags.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {
        boolean firstEvent = true;

        public void onReceive(Context context, Intent intent) {
            // firstEvent is per receiver instance, so receiverStarted is set to true only on the
            // first broadcast received.
            if (this.firstEvent) {
                this.firstEvent = false;
                receiverStarted = true;
            }
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService("connectivity");
            NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // Both conditions must hold: Wi-Fi or mobile reports available, and NetworkUtils
            // confirms a connection.
            if ((wifi != null && wifi.isAvailable()) || (mobile != null && mobile.isAvailable())) {
                if (NetworkUtils.isNetworkAvailable(context)) {
                    loadDataDelayed(context);
                    receiverStarted = false;
                    // dataLoaded is cleared after the retry is scheduled, but the retry checks it
                    // 4 seconds later. As a result, each reconnection refetches even after an
                    // earlier success.
                    dataLoaded = false;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the native ad when the activity ends.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        // So is the network receiver, which may never have been registered.
        try {
            unregisterReceiver(this.networkReceiver);
        } catch (Exception unused) {
        }
    }

    /**
     * Fills the ad unit's views from the loaded ad and, when the layout has an ad-choices
     * container, places the ad options icon in it. It then registers the icon, media and button
     * for clicks and tags each view with its ad component role.
     */
    public void populateNativeAd(NativeAd nativeAd, View adView) {
        adView.setVisibility(View.VISIBLE);

        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        adChoicesContainer = findViewById(R.id.ad_choices_container);
        if (null != adChoicesContainer) {
            AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, this.adContainer);
            adOptionsView.setIconColor(Color.BLACK);
            // The container is emptied first so repeated loads do not stack icons.
            adChoicesContainer.removeAllViews();
            adChoicesContainer.addView(adOptionsView, 0);
        }
        nativeAdMedia.setListener(new MediaViewListener() {
            public void onVolumeChange(MediaView mediaView, float f) {
            }

            public void onPause(MediaView mediaView) {
            }

            public void onPlay(MediaView mediaView) {
            }

            public void onComplete(MediaView mediaView) {
            }

            public void onEnterFullscreen(MediaView mediaView) {
            }

            public void onFullscreenBackground(MediaView mediaView) {
            }

            public void onFullscreenForeground(MediaView mediaView) {
            }

            public void onExitFullscreen(MediaView mediaView) {
            }
        });

        // Sizes scale with screen width. A 1080-pixel screen gives 850 by 110; a 720-pixel screen
        // gives 566 by 73 under integer division.
        nativeAdCallToAction.getLayoutParams().width = (screenWidth * 850) / 1080;
        nativeAdCallToAction.getLayoutParams().height = (screenWidth * 110) / 1080;

        // Setting the Texts
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE, not GONE, so the button keeps its space when the ad has no call
        // to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
        // Only the icon, media and button take clicks; the title, body and social context do not.
        ArrayList<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdIcon);
        clickableViews.add(nativeAdMedia);
        clickableViews.add(nativeAdCallToAction);

        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);

        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
    }

    /**
     * The adapter receives the static list itself. Each click looks up the same position in that
     * list and opens its link when online, and shows a toast otherwise. Errors from the lookup or
     * from starting the activity are swallowed.
     */
    void showFirstServices(Context context) {

        this.serviceAdapter = new ServiceAdapter(context, LauncherActivity.firstServiceItems, new OnServiceItemClickListener() {


            public void onItemClick(View view, int position) {
                if (NetworkUtils.isNetworkAvailable(LauncherActivity.this)) {
                    try {
                        Uri uri = Uri.parse(LauncherActivity.firstServiceItems.get(position).getLink().toString());
                        Intent intent = new Intent("android.intent.action.VIEW", uri);
                        startActivity(intent);
                    } catch (Exception unused) {
                    }
                } else {
                    Toast.makeText(LauncherActivity.this, "Start Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        this.serviceList.setAdapter(serviceAdapter);
    }

    /**
     * Reads the cache once for the adapter and again on each click to find the link. It assumes a
     * non-null cache, which initData checks before calling.
     */
    void showSavedServices(final Context context) {
        this.serviceAdapter = new ServiceAdapter(context, loadItemsFromPrefs(this, firstPrefsKey), new OnServiceItemClickListener() {


            public void onItemClick(View view, int position) {
                if (NetworkUtils.isNetworkAvailable(LauncherActivity.this)) {
                    try {
                        Uri uri = Uri.parse(LauncherActivity.loadItemsFromPrefs(LauncherActivity.this, LauncherActivity.firstPrefsKey).get(position).getLink().toString());
                        Intent intent = new Intent("android.intent.action.VIEW", uri);
                        startActivity(intent);
                    } catch (Exception unused) {
                    }
                } else {
                    Toast.makeText(LauncherActivity.this, "Start Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        this.serviceList.setAdapter(serviceAdapter);
    }



    /**
     * Replaces the whole value under key with the list's JSON, using commit, which writes
     * synchronously.
     */
    void saveItemsToPrefs(Context context, ArrayList<ServiceItem> list, String key) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putString(key, new Gson().toJson(list));
        edit.commit();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * onPreExecute clears both static lists, doInBackground fetches the JSON off the main thread,
     * and onPostExecute parses it and rebinds the grid on the main thread.
     */
    private class JsonLoadTask extends AsyncTask<String, String, JSONObject> {
        Context context;
        JSONArray frameArray = new JSONArray();
        String url;

        JsonLoadTask(String url, Context context) {
            this.url = url;
            this.context = context;
        }

        protected JSONObject doInBackground(String... params) {
            return new JsonFetcher().fetch(this.url);
        }

        protected void onPostExecute(JSONObject json) {
            // A null result from a failed fetch leaves both lists empty from onPreExecute and
            // dataLoaded unchanged. The grid is still rebound at the end and shows no items.
            if (json != null) {
                LauncherActivity.this.dataLoaded = true;
                try {
                    this.frameArray = json.getJSONArray(LauncherActivity.framesKey);
                    for (int i = 0; i < this.frameArray.length(); i++) {
                        ServiceItem item = new ServiceItem();
                        JSONObject frame = this.frameArray.getJSONObject(i);
                        item.setName(frame.getString(LauncherActivity.nameKey));
                        item.setLink(frame.getString(LauncherActivity.linkKey));
                        item.setImageUrl(frame.getString(LauncherActivity.imageKey));
                        // Splits by index: with 10 entries, indexes 0 to 7 go to the first list
                        // and 8 and 9 go to the second.
                        if (i < 8) {
                            LauncherActivity.firstServiceItems.add(item);
                            LauncherActivity.this.scrollView.smoothScrollBy(0, 0);
                            LauncherActivity.this.scrollView.scrollBy(0, 0);
                            // The whole list is cached again after every item added, so the cache
                            // always matches what has been parsed so far.
                            LauncherActivity.this.saveItemsToPrefs(this.context, LauncherActivity.firstServiceItems, firstPrefsKey);
                        } else if (i > 7) {
                            LauncherActivity.secondServiceItems.add(item);
                            LauncherActivity.this.saveItemsToPrefs(this.context, LauncherActivity.secondServiceItems, secondPrefsKey);
                        }
                    }
                    LauncherActivity.this.scrollView.smoothScrollBy(0, 0);
                    LauncherActivity.this.scrollView.scrollBy(0, 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Rebinds the grid whatever the outcome, so the adapter always shows the current
            // static list.
            LauncherActivity.this.showFirstServices(this.context);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            LauncherActivity.firstServiceItems.clear();
            LauncherActivity.secondServiceItems.clear();
        }
    }

}
