/*
 * Robolectric tests that launch LauncherActivity from the package's launch intent and check its
 * home screen: buttons, menu font, stub ads, the storage permission flow, the render-service
 * hand-off, rating links and the services grid. A local HTTP server serves the sample feed from
 * the stubs directory for the whole class. setUp resets the static state that LauncherActivity and
 * NetworkUtils keep between tests. Timing is driven by idling the main looper: the stub ads answer
 * after 500 ms, and the feed result arrives through the looper.
 */
package com.allelor.photovideo.makerwithanimation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allelor.photovideo.makerwithanimation.Acti.MyApplication;
import com.allelor.photovideo.makerwithanimation.R;
import com.allelor.photovideo.makerwithanimation.service.ImageCreatorService;
import com.allelor.photovideo.makerwithanimation.util.CustomTypefaceSpan;
import com.allelor.photovideo.makerwithanimation.util.NetworkUtils;
import com.allelor.photovideo.makerwithanimation.util.ServiceItem;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAd;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    private static final String WRITE = "android.permission.WRITE_EXTERNAL_STORAGE";
    private static final String READ = "android.permission.READ_EXTERNAL_STORAGE";
    /**
     * Shared by all tests: started once in serveStubs and stopped in stopServing.
     */
    private static HttpServer feedServer;
    private Application app;

    /** Serves stubs/ (the sample feed and its icon) where NetworkUtils.serviceDataUrl points. */
    @BeforeClass
    public static void serveStubs() throws Exception {
        // Localhost port 8080 matches the default NetworkUtils.serviceDataUrl; if another process
        // holds the port, create throws and the whole class fails.
        feedServer = HttpServer.create(new InetSocketAddress("localhost", 8080), 0);
        feedServer.createContext("/", exchange -> {
            // Maps the request path onto the stubs directory under the working directory, so
            // /services.json reads stubs/services.json.
            File file = new File("stubs", exchange.getRequestURI().getPath());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            // A missing file gets 404. A length of -1 tells HttpServer there is no body, which
            // also sends an existing but empty file as 200 with no body.
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        feedServer.start();
    }

    @AfterClass
    public static void stopServing() {
        feedServer.stop(0);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The lists are static, so items from an earlier test's feed would otherwise still be
        // present.
        LauncherActivity.firstServiceItems.clear();
        LauncherActivity.secondServiceItems.clear();
        // Restores the default address, since unreachableFeedLeavesGridEmpty points it at a
        // missing file.
        NetworkUtils.serviceDataUrl = "http://localhost:8080/services.json";
        // The feed task's background work runs at once; its result still comes through the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private LauncherActivity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Checks that the manifest's launcher entry is LauncherActivity; setup() then takes it
        // through create, start and resume.
        assertEquals(LauncherActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
    }

    private void grantStorage() {
        // Without this grant, launch asks for both permissions, as
        // storagePermissionIsRequestedAndAnswerHandled expects.
        shadowOf(app).grantPermissions(WRITE, READ);
    }

    private void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // NetworkUtils.isNetworkAvailable reads a null active network as offline and the connected
        // Wi-Fi info as online.
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private void addDeviceImages(int count) {
        for (int i = 0; i < count; i++) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, i + ".jpg");
            // Each row needs only a display name; MyApplication.loadImages turns each row's _ID
            // into a content URI.
            app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    private static Intent nextStarted(LauncherActivity activity) {
        // Removes and returns the oldest recorded started intent, or null when none is left, so
        // each call consumes one.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertStarted(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private static RecyclerView grid(LauncherActivity activity) {
        return activity.findViewById(R.id.servicedata);
    }

    @Test
    public void launcherIntentOpensHomeScreen() {
        grantStorage();
        LauncherActivity activity = launch();
        // Lets the feed result reach the grid before the screen is read.
        ShadowLooper.idleMainLooper();
        StringBuilder screen = new StringBuilder("Home screen:");
        for (int id : new int[]{R.id.btnCreateVideo, R.id.btnmyVideo, R.id.btnrateapp}) {
            Button button = activity.findViewById(id);
            assertEquals(View.VISIBLE, button.getVisibility());
            screen.append(" [").append(button.getText()).append(']');
        }
        RecyclerView grid = grid(activity);
        // The adapter holds all 8 feed items, but the child count covers only the rows laid out,
        // which may be fewer.
        assertEquals(8, grid.getAdapter().getItemCount());
        screen.append(" grid of ").append(grid.getChildCount()).append(':');
        for (int i = 0; i < grid.getChildCount(); i++) {
            screen.append(' ').append(((TextView) grid.getChildAt(i).findViewById(R.id.service_name)).getText());
        }
        // The summary is only printed; nothing in it is asserted.
        System.out.println(screen);
    }

    @Test
    public void everyMenuTitleCarriesTheFont() {
        LauncherActivity activity = launch();
        RoboMenu menu = new RoboMenu(activity);
        // The menu must be shown and hold at least one item, and each title must be a Spanned with
        // exactly one CustomTypefaceSpan.
        assertTrue(activity.onCreateOptionsMenu(menu));
        assertTrue(menu.size() > 0);
        for (int i = 0; i < menu.size(); i++) {
            Spanned title = (Spanned) menu.getItem(i).getTitle();
            assertEquals(1, title.getSpans(0, title.length(), CustomTypefaceSpan.class).length);
        }
    }

    @Test
    public void nativeAdReplacesTopLayoutOnceLoaded() {
        LauncherActivity activity = launch();
        LinearLayout adContainer = activity.findViewById(R.id.linFBNative);
        // The container stays hidden until the stub ad's load callback, posted 500 ms after
        // loadAd; idling one second runs it.
        assertEquals(View.GONE, adContainer.getVisibility());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, adContainer.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.linTop).getVisibility());
        // A fresh NativeAd returns the same fixed texts as the one the activity loaded, so it
        // supplies the expected strings.
        NativeAd ad = new NativeAd(activity, "");
        assertEquals(ad.getAdvertiserName(), ((TextView) activity.findViewById(R.id.native_ad_title)).getText().toString());
        assertEquals(ad.getAdBodyText(), ((TextView) activity.findViewById(R.id.native_ad_body)).getText().toString());
        assertEquals(ad.getAdCallToAction(), ((TextView) activity.findViewById(R.id.native_ad_call_to_action)).getText().toString());
        LinearLayout choices = activity.findViewById(R.id.ad_choices_container);
        assertEquals(1, choices.getChildCount());
        assertTrue(choices.getChildAt(0) instanceof AdOptionsView);
    }

    @Test
    public void loadedInterstitialDefersButtonActionUntilClosedAndNextOneLoads() {
        grantStorage();
        // Two device images let Create Video go on instead of showing the no-images toast.
        addDeviceImages(2);
        LauncherActivity activity = launch();
        // Runs the stub interstitial's 500 ms load, so the click below shows the ad instead of
        // acting at once.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.findViewById(R.id.btnmyVideo).performClick();
        // The click only shows the ad; the album opens after idling runs the posted onAdClosed.
        assertNull(nextStarted(activity));
        ShadowLooper.idleMainLooper();
        assertStarted(VideoAlbumActivity.class, nextStarted(activity));

        // show() used the ad up, so a second deferral requires the screen to have loaded another;
        // this idle lets that load finish.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.findViewById(R.id.btnCreateVideo).performClick();
        assertNull(nextStarted(activity));
        ShadowLooper.idleMainLooper();
        assertStarted(ImageSelectionActivity.class, nextStarted(activity));
    }

    @Test
    public void runningRenderServiceHandsOffToProgress() {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, ImageCreatorService.class);
        // Reports ImageCreatorService as running; MyApplication.isServiceRunning matches it by
        // class name.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
        LauncherActivity activity = launch();
        assertStarted(ProgressActivity.class, nextStarted(activity));
        assertTrue(activity.isFinishing());
        // The home layout is never inflated, so the button lookup finds nothing.
        assertNull(activity.findViewById(R.id.btnCreateVideo));
    }

    @Test
    public void storagePermissionIsRequestedAndAnswerHandled() {
        LauncherActivity activity = launch();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // With no permissions granted, launch requests both under code 222.
        assertEquals(222, request.requestCode);
        assertEquals(2, request.requestedPermissions.length);

        addDeviceImages(3);
        // 0 is PERMISSION_GRANTED: with both granted, the activity loads the device images, here
        // the 3 just inserted.
        activity.onRequestPermissionsResult(222, request.requestedPermissions, new int[]{0, 0});
        assertEquals(3, MyApplication.getInstance().getImages().size());

        // -1 is PERMISSION_DENIED: with both denied and no rationale to show, no new request is
        // made, so the last request is the same object.
        activity.onRequestPermissionsResult(222, request.requestedPermissions, new int[]{-1, -1});
        assertSame(request, shadow.getLastRequestedPermission());
        // Once the system says a rationale should be shown for READ, a partly denied answer leads
        // to a fresh request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ, true);
        activity.onRequestPermissionsResult(222, request.requestedPermissions, new int[]{0, -1});
        assertNotSame(request, shadow.getLastRequestedPermission());
    }

    @Test
    public void createVideoOpensImageSelectionOrSaysThereAreNoImages() {
        grantStorage();
        LauncherActivity activity = launch();
        activity.findViewById(R.id.btnCreateVideo).performClick();
        assertNull(nextStarted(activity));
        // With no images on the device, the click shows this toast and starts nothing.
        assertEquals(app.getString(R.string.no_images_found_in_device_please_add_images_in_sdcard),
                ShadowToast.getTextOfLatestToast());

        addDeviceImages(2);
        // Both flags are set first so the test can see that the click resets them, as
        // MyApplication.init does.
        MyApplication.isEditMode = true;
        MyApplication.isPreviewMode = true;
        // The images were added after launch, yet the check at click time sees them.
        activity.findViewById(R.id.btnCreateVideo).performClick();
        assertStarted(ImageSelectionActivity.class, nextStarted(activity));
        assertFalse(MyApplication.isEditMode);
        assertFalse(MyApplication.isPreviewMode);
    }

    @Test
    public void myVideosOpensAlbumAndFinishes() {
        grantStorage();
        LauncherActivity activity = launch();
        // Nothing is idled, so the interstitial has not loaded and the album opens at once.
        activity.findViewById(R.id.btnmyVideo).performClick();
        assertStarted(VideoAlbumActivity.class, nextStarted(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateAppOpensStoreOrItsWebPage() {
        grantStorage();
        LauncherActivity activity = launch();
        activity.findViewById(R.id.btnrateapp).performClick();
        // By default Robolectric does not check that an intent resolves, so the store's market
        // link is recorded as started.
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), nextStarted(activity).getData());

        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=" + app.getPackageName());
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        // From here on, only intents with a registered resolver can start; the market link has
        // none, so the activity falls back to the web page.
        shadowOf(app).checkActivities(true);
        activity.findViewById(R.id.btnrateapp).performClick();
        assertEquals(web, nextStarted(activity).getData());
        // The web intent is the only one recorded for this click.
        assertNull(nextStarted(activity));
    }

    @Test
    public void onlineFeedFillsGridSavesBothListsAndOpensTappedLink() {
        grantStorage();
        LauncherActivity activity = launch();
        ShadowLooper.idleMainLooper();
        RecyclerView grid = grid(activity);
        assertEquals(8, grid.getAdapter().getItemCount());
        // The feed yields 8 grid items and a second list of 2, and both lists are saved to the
        // default preferences under their keys.
        assertEquals(2, LauncherActivity.secondServiceItems.size());
        assertEquals(8, LauncherActivity.loadItemsFromPrefs(app, LauncherActivity.firstPrefsKey).size());
        assertEquals(2, LauncherActivity.loadItemsFromPrefs(app, LauncherActivity.secondPrefsKey).size());

        grid.getChildAt(1).performClick();
        // Tapping a row sends its item's link as the intent data.
        assertEquals(Uri.parse(LauncherActivity.firstServiceItems.get(1).getLink()), nextStarted(activity).getData());
        setOnline(false);
        // Offline, the same tap starts nothing and shows this toast.
        grid.getChildAt(1).performClick();
        assertNull(nextStarted(activity));
        assertEquals("Start Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineLaunchShowsSavedCopy() {
        ServiceItem item = new ServiceItem();
        item.setName("Saved");
        ArrayList<ServiceItem> saved = new ArrayList<>(Collections.singletonList(item));
        // Saves the list as Gson JSON under the first list's key, the form that loadItemsFromPrefs
        // reads back.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(LauncherActivity.firstPrefsKey, new Gson().toJson(saved)).commit();
        // Offline, the screen shows this saved copy instead of fetching.
        setOnline(false);
        LauncherActivity activity = launch();
        ShadowLooper.idleMainLooper();
        RecyclerView grid = grid(activity);
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("Saved", ((TextView) grid.getChildAt(0).findViewById(R.id.service_name)).getText().toString());
    }

    @Test
    public void connectivityBroadcastLoadsFeedFourSecondsLater() {
        setOnline(false);
        LauncherActivity activity = launch();
        // An offline launch sets no adapter at all.
        assertNull(grid(activity).getAdapter());
        setOnline(true);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Three seconds after the broadcast nothing has loaded yet; idling one more second runs
        // the delayed load of the 8-item feed.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(grid(activity).getAdapter());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(8, grid(activity).getAdapter().getItemCount());
    }

    @Test
    public void unreachableFeedLeavesGridEmpty() {
        // The server answers 404 for this path.
        NetworkUtils.serviceDataUrl = "http://localhost:8080/missing.json";
        LauncherActivity activity = launch();
        ShadowLooper.idleMainLooper();
        // A failed feed still sets an adapter, with no items.
        assertEquals(0, grid(activity).getAdapter().getItemCount());
    }
}
