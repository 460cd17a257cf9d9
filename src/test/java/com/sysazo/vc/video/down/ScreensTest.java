/*
 * Robolectric tests for the home, settings and exit screens. They click views, then check the
 * intents the screens start, the dialogs they show and what they save. Ads are driven by calling
 * the ad listeners directly, the interstitial one through reflection on Act_Start's private field.
 * The exit tests send the app's HTTP to a MockWebServer by setting the http proxy system
 * properties, and tearDown clears those properties and shuts the server down.
 */
package com.sysazo.vc.video.down;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.shutdown();
    }

    /**
     * Returns the class name of the next activity the screen started and removes it from the
     * queue.
     */
    static String started(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeTilesOpenTheScreensRateAndShare() throws Exception {
        Act_Start home = Robolectric.buildActivity(Act_Start.class).setup().get();
        // On start the home screen asks for both storage permissions with request code 1.
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                Arrays.asList(asked.requestedPermissions));

        int[] tiles = {R.id.igm1, R.id.igm2, R.id.igm3};
        Class<?>[] screens = {Act_Web.class, Act_Downloaded_File.class, Act_Settings.class};
        for (int i = 0; i < 3; i++) {
            home.findViewById(tiles[i]).performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Each tile passes adq=1 to the screen it opens.
            assertEquals(1, next.getIntExtra("adq", 0));
        }
        // Sets the pending target to 3 and then closes the interstitial by hand; that close must
        // open the downloaded-files screen.
        home.int_startactivity = 3;
        Field interstitial = Act_Start.class.getDeclaredField("mInterstitialAd");
        interstitial.setAccessible(true);
        ((InterstitialAd) interstitial.get(home)).getAdListener().onAdClosed();
        assertEquals(Act_Downloaded_File.class.getName(), started(home));

        home.findViewById(R.id.igm4).performClick();
        // The rate tile first tries the market link; with no activity checks, any intent counts as
        // started.
        assertEquals("market://details?id=com.sysazo.vc.video.down", shadowOf(home).getNextStartedActivity().getDataString());
        String store = "https://play.google.com/store/apps/details?id=com.sysazo.vc.video.down";
        // With checks on, only a browser registered for the web store address resolves, so the
        // second click falls back to that address.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(store)), browser);
        home.findViewById(R.id.igm4).performClick();
        assertEquals(store, shadowOf(home).getNextStartedActivity().getDataString());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        home.findViewById(R.id.igm5).performClick();
        // Share passes through a chooser whose inner intent carries the store link as text.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(store, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void homeBannerAndOverlaySwapOpenTheTabAndHideBeforeExit() {
        Act_Start home = Robolectric.buildActivity(Act_Start.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Drops activities started during setup, so later checks see only the clicks.
        shadowOf(home).clearNextStartedActivities();
        AdView ad = home.findViewById(R.id.adView);
        View banner = home.findViewById(R.id.banner_relative_que);
        View overlay = home.findViewById(R.id.int_relative_qureka);
        assertEquals(View.GONE, banner.getVisibility());
        // A failed banner load shows the house banner and hides the ad view; a later successful
        // load swaps them back.
        ad.getAdListener().onAdFailedToLoad(3);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(View.GONE, ad.getVisibility());
        ad.getAdListener().onAdLoaded();
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(View.VISIBLE, ad.getVisibility());

        home.findViewById(R.id.banner_img_que).performClick();
        Intent tab = shadowOf(home).getNextStartedActivity();
        // The banner opens a Chrome tab and shows the overlay.
        assertEquals("com.android.chrome", tab.getPackage());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // Clicking the overlay opens the same address again and hides the overlay.
        overlay.performClick();
        assertEquals(tab.getDataString(), shadowOf(home).getNextStartedActivity().getDataString());
        assertEquals(View.GONE, overlay.getVisibility());
        overlay.setVisibility(View.VISIBLE);
        home.findViewById(R.id.int_relative_qureka_close).performClick();
        assertEquals(View.GONE, overlay.getVisibility());

        overlay.setVisibility(View.VISIBLE);
        // The first back only hides a visible overlay and starts nothing; the next back opens the
        // exit screen.
        home.onBackPressed();
        assertEquals(View.GONE, overlay.getVisibility());
        assertTrue(shadowOf(home).getNextStartedActivity() == null);
        home.onBackPressed();
        assertEquals(Act_Finish.class.getName(), started(home));
    }

    /**
     * Returns the first child of the latest dialog's custom frame, which is the content the screen
     * put there.
     */
    static ViewGroup dialogView() {
        return (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.custom)).getChildAt(0);
    }

    /**
     * Confirms the latest dialog and runs the main-looper tasks so that its result is applied.
     */
    static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsAreSavedOnPauseAndShownAgain() {
        ActivityController<Act_Settings> controller = Robolectric.buildActivity(Act_Settings.class).setup();
        Act_Settings settings = controller.get();
        assertEquals(View.GONE, settings.findViewById(R.id.int_relative_qureka).getVisibility());
        settings.findViewById(R.id.lin_home_url).performClick();
        ((EditText) dialogView().getChildAt(0)).setText(" example.com/start ");
        ok();
        settings.findViewById(R.id.lin_set_firstpage).performClick();
        ((RadioButton) ((ViewGroup) dialogView().getChildAt(0)).getChildAt(2)).setChecked(true);
        ok();
        // Settings reach the preferences only on pause.
        controller.pause();
        SharedPreferences saved = settings.getSharedPreferences("video_downloader_settings", 0);
        assertEquals("http://example.com/start", saved.getString("settings_home_page_url", null));
        assertEquals(2, saved.getInt("settings_start_up_page", 0));
        controller.resume().postResume();
        assertEquals("http://example.com/start", settings.txt_url_home.getText().toString());
        assertEquals(settings.getString(R.string.last_visited_page), settings.txt_url_first.getText().toString());

        settings.findViewById(R.id.lin_home_url).performClick();
        ((EditText) dialogView().getChildAt(0)).setText("  ");
        ok();
        assertEquals("about:blank", settings.Homepage_String);
        assertEquals(settings.getString(R.string.enter_home_page), settings.txt_url_home.getText().toString());

        // The up button is handled, and Act_Start is the declared parent.
        assertTrue(shadowOf(settings).clickMenuItem(android.R.id.home));
        assertEquals(Act_Start.class.getName(), androidx.core.app.NavUtils.getParentActivityIntent(settings).getComponent().getClassName());
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
    }

    Act_Finish exit(MockResponse answer) throws Exception {
        server.enqueue(answer);
        server.start();
        // HttpURLConnection sends http requests through this proxy, so the ad request reaches the
        // mock server whatever its host.
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        Act_Finish exit = Robolectric.buildActivity(Act_Finish.class).setup().get();
        // Waits for the request, then briefly for the worker to finish parsing, before running
        // onPostExecute on the main looper.
        Wait.until(() -> server.getRequestCount() > 0);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        return exit;
    }

    @Test
    public void exitListsTheMakersAppsAndYesClosesTheApp() throws Exception {
        Act_Finish exit = exit(new MockResponse().setBody("[{\"appname\":\"Notes\",\"icon\":\"notes.png\"},"
                + "{\"appname\":\"Radio\",\"icon\":\"radio.png\"}]"));
        // The ad list is fetched with POST.
        assertEquals("POST", server.takeRequest().getMethod());
        Wait.until(() -> exit.list_ads.size() == 2);
        // Measuring and laying out by hand makes the recycler create its child rows.
        exit.recycler_ads.measure(0, 0);
        exit.recycler_ads.layout(0, 0, 1000, 400);
        // The second row shows the second app, so rows keep the server's order.
        assertEquals("Radio", ((TextView) exit.recycler_ads.getChildAt(1).findViewById(R.id.txt_name)).getText().toString());
        exit.findViewById(R.id.bt_yes).performClick();
        assertTrue(exit.isFinishing());
    }

    @Test
    public void exitWithoutAnAnswerListsNothingAndNoReturnsHome() throws Exception {
        // An HTML body is not a JSON array, so the list stays empty.
        Act_Finish exit = exit(new MockResponse().setBody("<html>busy</html>"));
        assertEquals(0, exit.list_ads.size());
        assertFalse(exit.isFinishing());
        exit.findViewById(R.id.bt_no).performClick();
        assertTrue(exit.isFinishing());
    }
}
