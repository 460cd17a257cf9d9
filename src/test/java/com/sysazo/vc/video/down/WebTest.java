/*
 * Robolectric tests of the browser activity Act_Web against a local MockWebServer. setUp answers
 * by request path, sends all http and https traffic through the server as a proxy, points
 * VimeoExtractor.CONFIG_URL at it and builds the activity. Each test then drives the address bar,
 * WebView client callbacks, menu items or dialogs, and waits with Wait.until on the shadow
 * WebView's last loaded URL or on List_Downloadable_videos. tearDown clears the proxy properties
 * before shutting the server down.
 */
package com.sysazo.vc.video.down;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sysazo.vc.video.down.GETER_SETTER.URLVideo;
import com.sysazo.vc.video.down.Utils_App_Data.Working_Url;
import com.sysazo.vc.video.down.data_extractor.VimeoExtractor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class WebTest {

    static final String DAILY_PAGE = "<script>var c = {\"qualities\":{\"auto\":[{\"url\":\"a.m3u8\"}],"
            + "\"380\":[{\"url\":\"a\"},{\"url\":\"http://d/380.mp4\"}],\"720\":[{\"url\":\"a\"},{\"url\":\"http://d/720.mp4\"}]}]};</script>";
    /**
     * Player config with 360p then 720p progressive files; the Vimeo test expects 720p listed
     * first and the 360p URL second, the reverse of this order.
     */
    static final String VIMEO_CONFIG = "{\"request\":{\"files\":{\"progressive\":["
            + "{\"quality\":\"360p\",\"url\":\"http://v/360.mp4\"},{\"quality\":\"720p\",\"url\":\"http://v/720.mp4\"}]}}}";

    /**
     * JUnit makes a new instance per test, so each test gets its own server and request count.
     */
    MockWebServer server = new MockWebServer();
    ActivityController<Act_Web> controller;
    Act_Web web;
    WebView view;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = String.valueOf(request.getPath());
                // Only the path reaches the dispatcher, so proxied requests for other hosts fall
                // through to the 404 at the end unless their path matches one of these rules.
                if (path.startsWith("/page")) return new MockResponse().setBody("<title>Page</title>");
                if (path.startsWith("/video.mp4")) return video(300 * 1024);
                if (path.startsWith("/small.mp4")) return video(50 * 1024);
                // The 500 ms header delay keeps this size check pending long enough for the test
                // to restart the page before it answers.
                if (path.startsWith("/slow.mp4")) return video(300 * 1024).setHeadersDelay(500, TimeUnit.MILLISECONDS);
                // Matched with contains because the tests request /dailymotion.com/video/x7 from
                // this server.
                if (path.contains("dailymotion.com")) return new MockResponse().setBody(DAILY_PAGE);
                if (path.equals("/video/76979871/config")) return new MockResponse().setBody(VIMEO_CONFIG);
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // Other hosts go to the local server as a proxy, which answers 404, so no test leaves the machine.
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", server.getHostName());
            System.setProperty(scheme + ".proxyPort", String.valueOf(server.getPort()));
        }
        VimeoExtractor.CONFIG_URL = "http://" + server.getHostName() + ":" + server.getPort() + "/video/%s/config";
        start();
    }

    @After
    public void tearDown() throws Exception {
        // System properties outlive the test, so leaving the proxy set would route later tests in
        // the same JVM to a stopped server.
        for (String scheme : new String[]{"http", "https"}) {
            System.clearProperty(scheme + ".proxyHost");
            System.clearProperty(scheme + ".proxyPort");
        }
        server.shutdown();
    }

    static MockResponse video(int size) {
        // The body is size zero bytes, served as video/mp4, so only the length and content type
        // differ between the video paths.
        return new MockResponse().setHeader("Content-Type", "video/mp4").setBody(new Buffer().write(new byte[size]));
    }

    void start() {
        controller = Robolectric.buildActivity(Act_Web.class).setup();
        web = controller.get();
        view = web.web_view_natural;
        // Anything started during setup is dropped so that getNextStartedActivity later returns
        // only what the test itself triggered.
        shadowOf(web).clearNextStartedActivities();
    }

    String url(String path) {
        return server.url(path).toString();
    }

    void go(String address) {
        web.edt_entert_url.setText(address);
        // Sending IME_ACTION_DONE submits the address as the keyboard's done key would.
        web.edt_entert_url.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    void loaded(String address) throws Exception {
        Wait.until(() -> address.equals(shadowOf(view).getLastLoadedUrl()));
    }

    static String message(Dialog dialog) {
        // AlertDialog shows its message in the framework's android.R.id.message view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void addressBarLoadsAnsweringPageSearchesOtherwiseAndRefusesYoutube() throws Exception {
        go(url("/page"));
        loaded(url("/page"));
        // Text that is not an answering address becomes a search; the double space is expected to
        // collapse to a single "+" in cats+and+dogs.
        go("cats  and dogs");
        loaded("https://google.com/search?q=cats+and+dogs");

        // The mixed-case host still triggers the YouTube warning, after which the view is expected
        // to load a search whose query is an encoded address.
        go("https://www.YouTube.com/watch?v=1");
        assertEquals(web.getString(R.string.war_youtube), message(ShadowDialog.getLatestDialog()));
        Wait.until(() -> shadowOf(view).getLastLoadedUrl().startsWith("https://google.com/search?q=https%3A%2F%2Fgoogle.com"));

        ShadowDialog.getLatestDialog().dismiss();
        // A YouTube page starting inside the view raises the warning again and must not put that
        // address into the bar.
        shadowOf(view).getWebViewClient().onPageStarted(view, "https://m.youtube.com/", null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(web.edt_entert_url.getText().toString().contains("m.youtube"));
    }

    @Test
    public void addressesWithSchemeOpenFromReloadAndActivityResults() throws Exception {
        assertEquals("http://example.com", Working_Url.Connection_Url(" example.com "));
        web.edt_entert_url.setText(url("/page"));
        // Reload loads whatever address is in the bar, not the page last shown.
        web.onOptionsItemSelected(new RoboMenuItem(R.id.reload));
        loaded(url("/page"));
        // Request codes 1 and 2 carry their URL in the resultUrlBookmarks and resultUrlHistory
        // extras, and each result loads it.
        web.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("resultUrlBookmarks", url("/page?b")));
        loaded(url("/page?b"));
        web.onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("resultUrlHistory", url("/page?h")));
        loaded(url("/page?h"));
    }

    @Test
    public void menuOpensStoreAndSharesAndBackWalksHistory() {
        // With activity checking on, startActivity throws unless something resolves the intent, so
        // a ResolveInfo is registered for the store page first; checking is turned off again
        // before the share chooser.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String web_page = "https://play.google.com/store/apps/developer?id=ExampleStudio";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(web.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web_page)), browser);
        web.onOptionsItemSelected(new RoboMenuItem(R.id.moreapp));
        assertEquals(web_page, shadowOf(web).getNextStartedActivity().getDataString());

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        web.onOptionsItemSelected(new RoboMenuItem(R.id.invite));
        Intent chooser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.sysazo.vc.video.down",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // Back walks the WebView history while it can go back and finishes the activity only once
        // it cannot.
        shadowOf(view).setCanGoBack(true);
        web.onBackPressed();
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(web.isFinishing());
        shadowOf(view).setCanGoBack(false);
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    @Test
    public void startsOnTheSavedHomePageOrTheLastPage() throws Exception {
        // Start-up page 1 opens the saved home page; page 2 reopens the last page recorded by
        // finishedPage, which must survive a pause and stop.
        web.getSharedPreferences("video_downloader_settings", 0).edit()
                .putInt("settings_start_up_page", 1).putString("settings_home_page_url", url("/page?home")).commit();
        start();
        loaded(url("/page?home"));

        web.finishedPage(url("/page?last"), "Last");
        controller.pause().stop();
        web.getSharedPreferences("video_downloader_settings", 0).edit().putInt("settings_start_up_page", 2).commit();
        start();
        loaded(url("/page?last"));

        web.finishedPage("https://www.youtube.com/watch?v=1", "Video");
        // Pausing on a YouTube page loads the mobile YouTube root, and resuming restores the last
        // recorded page.
        controller.pause();
        assertEquals("https://m.youtube.com", shadowOf(view).getLastLoadedUrl());
        controller.resume();
        assertEquals(url("/page?last"), shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void findsEachLargeVideoResourceOnce() throws Exception {
        WebViewClient client = shadowOf(view).getWebViewClient();
        client.onLoadResource(view, url("/small.mp4"));
        client.onLoadResource(view, url("/page"));
        client.onLoadResource(view, url("/video.mp4"));
        // Three requests prove each resource was checked; only the 300 KiB video is kept, while
        // the 50 KiB file and the HTML page are not.
        Wait.until(() -> server.getRequestCount() == 3 && web.List_Downloadable_videos.size() == 1);
        // A repeated resource is requested again but must not be added twice; the 300 ms sleep
        // gives its check time to finish before counting.
        client.onLoadResource(view, url("/video.mp4"));
        Wait.until(() -> server.getRequestCount() == 4);
        Thread.sleep(300);
        assertEquals(1, web.List_Downloadable_videos.size());
        assertEquals(url("/video.mp4"), web.List_Downloadable_videos.get(0).getUrl());
        // 307,200 bytes is about 0.29 MB under either megabyte size, so the expected "0.2 MB"
        // shows the size cut to one decimal rather than rounded.
        assertEquals("0.2 MB", web.List_Downloadable_videos.get(0).getSize());

        client.onLoadResource(view, url("/slow.mp4"));
        // A page start empties the list, and the slow check answering after it must not add its
        // video; the 1000 ms sleep outlasts the 500 ms header delay.
        client.onPageStarted(view, url("/page"), null);
        Wait.until(() -> server.getRequestCount() == 5);
        Thread.sleep(1000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, web.List_Downloadable_videos.size());
    }

    @Test
    public void findsDailymotionQualitiesOncePerPageLoad() throws Exception {
        WebViewClient client = shadowOf(view).getWebViewClient();
        client.doUpdateVisitedHistory(view, url("/dailymotion.com/video/x7"), false);
        Wait.until(() -> web.List_Downloadable_videos.size() == 2);
        // The same address again makes no new page fetch, so the request count stays at one.
        client.doUpdateVisitedHistory(view, url("/dailymotion.com/video/x7"), false);
        assertEquals(1, server.getRequestCount());
        assertEquals("380p", web.List_Downloadable_videos.get(0).getSize());
        assertEquals("http://d/720.mp4", web.List_Downloadable_videos.get(1).getUrl());

        // After a page start, the same address is fetched again and the list holds two entries,
        // not four, so the restart cleared the earlier results.
        client.onPageStarted(view, url("/dailymotion.com/video/x7"), null);
        client.doUpdateVisitedHistory(view, url("/dailymotion.com/video/x7"), true);
        Wait.until(() -> web.List_Downloadable_videos.size() == 2);
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void findsVimeoQualitiesFromThePlayerConfig() throws Exception {
        shadowOf(view).getWebViewClient().doUpdateVisitedHistory(view, "https://vimeo.com/76979871", false);
        Wait.until(() -> web.List_Downloadable_videos.size() == 2);
        assertEquals("720p", web.List_Downloadable_videos.get(0).getSize());
        assertEquals("http://v/360.mp4", web.List_Downloadable_videos.get(1).getUrl());
    }

    @Test
    public void downloadButtonOffersWhatWasFound() throws Exception {
        // With nothing found, the button shows the notice text instead of a download prompt.
        web.findViewById(R.id.fabDownload).performClick();
        assertEquals(web.getString(R.string.tv_notice), message(ShadowDialog.getLatestDialog()));

        web.finishedPage(url("/page"), "Clip");
        // With one video, the prompt reads "title - size", using the title passed to finishedPage.
        web.List_Downloadable_videos.add(new URLVideo(url("/video.mp4"), "0.2 MB"));
        web.findViewById(R.id.fabDownload).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Clip - 0.2 MB", message(ask));
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent open = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("video/*", open.getType());

        // Notify_Id is read before the click because the new download item is expected to take the
        // next id.
        int id = Act_Web.Notify_Id;
        web.findViewById(R.id.fabDownload).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(id + 1, Act_Web.list_download_item.get(Act_Web.list_download_item.size() - 1).getId());
        AsyncTask<?, ?, ?> task = Act_Web.list_download_item.get(Act_Web.list_download_item.size() - 1).getAsync();
        // The download runs on an AsyncTask; waiting until it finishes keeps it from running on
        // into later tests.
        Wait.until(() -> task.getStatus() == AsyncTask.Status.FINISHED);

        web.List_Downloadable_videos.add(new URLVideo("http://d/720.mp4", "720p"));
        web.findViewById(R.id.fabDownload).performClick();
        Dialog pick = ShadowDialog.getLatestDialog();
        // The list of choices sits as the first child inside the AlertDialog's custom frame.
        ListView list = (ListView) ((android.view.ViewGroup) pick.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        // Picking a row closes the list and opens the prompt for that entry, here the 720p one.
        shadowOf(list).performItemClick(1);
        assertEquals("Clip - 720p", message(ShadowDialog.getLatestDialog()));
        assertFalse(pick.isShowing());
    }
}
