/*
 * Runs an in-app browser whose pages are searched for videos that can be opened or downloaded. A
 * typed or chosen address goes through reloadURL and the IsOnline check, which then loads it in
 * the WebView or falls back to a search page. While a page loads, the WebView callbacks keep
 * str_url_download, str_title_download and the address field current, and startedPage gives
 * List_Downloadable_videos a new list for each page it accepts. checkVideo fills that list from
 * resources whose Content-Type is video, while Dailymotion and Vimeo pages are filled by
 * checkDailymotion and checkVimeo instead. The floating button shows the list through
 * onClickDownloadView, which leads either to opening a video or to downloadVideo, and preferences
 * choose the start page and keep the last address, saved on every pause.
 */
package com.sysazo.vc.video.down;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sysazo.vc.video.down.Data_Services.Async_Download_Task;
import com.sysazo.vc.video.down.Data_Services.Regex_Utils;
import com.sysazo.vc.video.down.GETER_SETTER.TaskItem;
import com.sysazo.vc.video.down.GETER_SETTER.URLVideo;
import com.sysazo.vc.video.down.Utils_App_Data.List_Check_Exist;
import com.sysazo.vc.video.down.Utils_App_Data.Working_Url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sysazo.vc.video.down.data_extractor.OnVimeoExtractionListener;
import com.sysazo.vc.video.down.data_extractor.VimeoExtractor;
import com.sysazo.vc.video.down.data_extractor.VimeoVideo;

public class Act_Web extends AppCompatActivity {

    /**
     * Log tag for the WebView settings messages in initView; the resource and video logging in
     * onLoadResource and checkVideo uses its own fixed tags.
     */
    String TAG = "BP_High";

    public WebView web_view_natural;
    public EditText edt_entert_url;
    public FrameLayout Frame_layout;
    public ProgressBar Progress_dialog;

    /**
     * Static, so every instance of this activity shares it; showHome sets it to true and hideHome,
     * called from reloadURL, sets it to false.
     */
    public static boolean Home_isThere = true;

    /**
     * Address that onPause remembers when the page is on youtube.com and that onResume loads
     * again; otherwise it is kept empty, so onResume loads nothing.
     */
    private String web_temp_url = "";
    /**
     * Last Dailymotion address given to checkDailymotion; doUpdateVisitedHistory compares against
     * it and startedPage resets it.
     */
    public String web_daily_url = "";
    /**
     * Set on each resume by loadSettings from the settings_save_history preference.
     */
    private boolean History_thereis = true;

    /**
     * Banner image whose click opens the same custom tab that onCreate opens.
     */
    ImageView banner_img_que;

    /**
     * Filled on the main thread from checkVideo threads and from the Dailymotion and Vimeo
     * callbacks. Replaced by a new list when a page starts, and cleared before each extraction.
     */
    public ArrayList<URLVideo> List_Downloadable_videos = new ArrayList<>();
    /**
     * Static counter for download ids; downloadVideo raises it before use, so the first download
     * in the process gets 201 and each later one a higher number.
     */
    public static int Notify_Id = 200;
    /**
     * Static, so it outlives this activity instance; each entry pairs a started download task with
     * its id.
     */
    public static ArrayList<TaskItem> list_download_item = new ArrayList<>();

    /**
     * Current page title, set by the page callbacks; it prefixes every entry in the download
     * dialogs and is passed to the download task.
     */
    private String str_title_download = "";
    /**
     * Address of the current page, set by the page callbacks and by typed or chosen input.
     * onLoadResource tests it to decide whether resources are probed, and onPause tests it and
     * saves it.
     */
    public String str_url_download = "";
    /**
     * Last Vimeo address given to checkVimeo, used the same way as web_daily_url.
     */
    public String str_vmo_download = "";

    /**
     * Analytics tracker taken from the application object, which must be an AppTracker for the
     * cast in onCreate to succeed; onResume sends a screen view through it.
     */
    private Tracker Down_Tracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_act);

        // The custom tab opens at once on every creation and is tied to the browser package set
        // below; any failure while building or launching it is swallowed so the activity still
        // starts.
        try {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary));
            CustomTabsIntent customTabsIntent = builder.build();
            customTabsIntent.intent.setPackage("com.android.chrome");
            customTabsIntent.launchUrl(this, Uri.parse("http://719.win.qureka.com"));
        } catch (Exception e){

        }

        banner_img_que = findViewById(R.id.banner_img_que);
        banner_img_que.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setToolbarColor(ContextCompat.getColor(Act_Web.this, R.color.colorPrimary));
                CustomTabsIntent customTabsIntent = builder.build();
                customTabsIntent.intent.setPackage("com.android.chrome");
                customTabsIntent.launchUrl(Act_Web.this, Uri.parse("http://719.win.qureka.com"));

            }
        });

        Down_Tracker = ((AppTracker) getApplication()).getDefaultTracker();

        // These three calls must run in this order, because showHome uses both the address field
        // that initActionBar finds and the WebView that initView finds.
        initActionBar();
        initView();
        showHome();

        // With no active network the start page is not loaded and only a toast is shown; the
        // browser stays blank until an address is entered.
        if (isInternetConnection()) {
            firstOpen();
        } else {
            Toast.makeText(this, getResources().getString(R.string.error_internet), Toast.LENGTH_SHORT).show();
        }

    }
    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions,
                                           @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled. If it is denied, or the result array is empty because
        // the request was interrupted, the activity closes; a grant needs no further step.
        if (requestCode == 1) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            } else {
                // Permission Denied
                finish();
            }
        }
    }
    /**
     * isInternetConnection
     */
    private boolean isInternetConnection() {
        // Returns true whenever the system reports an active network, without asking whether it is
        // connected; IsOnline makes the stricter isConnectedOrConnecting check before loading.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null;
    }

    /**
     * initActionBar
     */
    private void initActionBar() {
        setSupportActionBar(findViewById(R.id.tool_bar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }

        edt_entert_url = findViewById(R.id.edt_entert_url);
        // The field starts unfocusable so it does not take focus or raise the keyboard by itself;
        // the touch listener below makes it focusable, and hideSoftKeyboard makes it unfocusable
        // again once an address is sent.
        edt_entert_url.setFocusableInTouchMode(false);
        edt_entert_url.setFocusable(false);
        edt_entert_url.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                edt_entert_url.setFocusableInTouchMode(true);
                edt_entert_url.setFocusable(true);
                // Returning false passes the touch on to the field's normal handling, so the same
                // tap still places the cursor.
                return false;
            }
        });

        edt_entert_url.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // event is null when the action comes from the keyboard's action button, so both
                // the Enter key and the Done action start loading; returning false keeps the
                // default handling.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    hideSoftKeyboard(Act_Web.this, edt_entert_url);
                    str_url_download = edt_entert_url.getText().toString();
                    reloadURL(str_url_download);
                }
                return false;
            }
        });
    }

    /**
     * firstOpen
     */
    private void firstOpen() {
        // Startup type 0, the default, loads nothing; 1 loads the saved home page, which defaults
        // to about:blank; 2 loads the address that saveLastPage wrote to the other preferences
        // file. Any other value also loads nothing.
        SharedPreferences saved_values = getSharedPreferences("video_downloader_settings", MODE_PRIVATE);
        String str_homepage = saved_values.getString("settings_home_page_url", "about:blank");
        int startup_type = saved_values.getInt("settings_start_up_page", 0);

        if (startup_type == 1) {
            reloadURL(str_homepage);
        }

        if (startup_type == 2) {
            SharedPreferences sharedPreferences = getSharedPreferences("video_downloader_main", MODE_PRIVATE);
            String str_last_page = sharedPreferences.getString("settings_last_page_url", "");
            reloadURL(str_last_page);
        }
    }

    /**
     * showHome
     */
    private void showHome() {
        Home_isThere = true;
        // Stops any load in progress and empties the address field; it does not navigate anywhere.
        web_view_natural.stopLoading();
        edt_entert_url.setText("");
    }

    private void hideHome() {
        Home_isThere = false;
    }

    /**
     * initView
     */
    private void initView() {
        FloatingActionButton fab = findViewById(R.id.fabDownload);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is read at click time, so the button always shows the list of the page
                // that is current at that moment.
                onClickDownloadView(List_Downloadable_videos);
            }
        });

        web_view_natural = findViewById(R.id.web_view_natural);
        Frame_layout = findViewById(R.id.Frame_layout);
        Progress_dialog = findViewById(R.id.Progress_dialog);
        WebSettings set = web_view_natural.getSettings();
        set.setJavaScriptEnabled(true);
        set.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            // Each setting is called by name through reflection, and all the calls share one try
            // block. If one method does not exist in this WebView version, that setting and every
            // setting after it are skipped and only logged. The cache size passed is 1024 × 1024 ×
            // 8 = 8,388,608 bytes.
            try {
                Log.d(TAG, "Enabling HTML5-Features");
                WebSettings.class.getMethod("setDomStorageEnabled", boolean.class).invoke(set, true);
                WebSettings.class.getMethod("setDatabaseEnabled", boolean.class).invoke(set, true);
                WebSettings.class.getMethod("setDatabasePath", String.class).invoke(set,
                        "/data/data/" + this.getPackageName() + "/databases/");
                WebSettings.class.getMethod("setAppCacheMaxSize", long.class).invoke(set, 1024 * 1024 * 8);
                WebSettings.class.getMethod("setAppCachePath", String.class).invoke(set,
                        "/data/data/" + this.getPackageName() + "/cache/");
                WebSettings.class.getMethod("setAppCacheEnabled", boolean.class).invoke(set, true);
                Log.d(TAG, "Enabled HTML5-Features");
            } catch (NoSuchMethodException e) {
                Log.e(TAG, "Reflection fail", e);
            } catch (InvocationTargetException e) {
                Log.e(TAG, "Reflection fail", e);
            } catch (IllegalAccessException e) {
                Log.e(TAG, "Reflection fail", e);
            }
        }

        web_view_natural.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // The progress bar is made visible on every update and given the new value.
                // Frame_layout is hidden only when progress reaches 100, and
                // shouldOverrideUrlLoading shows it again on the next navigation.
                Progress_dialog.setVisibility(View.VISIBLE);
                Progress_dialog.setProgress(progress);
                if (progress == 100) {
                    Frame_layout.setVisibility(View.GONE);
                }
            }
        });
        web_view_natural.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Frame_layout.setVisibility(View.VISIBLE);
                // Returning the default result lets the WebView load the address itself.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // startedPage may replace the load with a warning and another address; otherwise
                // it starts a fresh video list for the new page.
                startedPage(url, view.getTitle());

            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
                // Called both here and from doUpdateVisitedHistory, so the address field also
                // follows navigation that does not start a new page.
                loadingPage(url, view.getTitle());
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                loadingPage(url, view.getTitle());
                // The last handled address is kept so that a repeated history update for the same
                // URL does not clear the list and extract again. startedPage forgets it, so each
                // page load, a reload too, triggers one extraction.
                if (url.contains("dailymotion.com")){
                    if (!web_daily_url.equals(url)){
                        web_daily_url = url;
                        checkDailymotion(url);
                    }
                }
                if (url.contains("vimeo.com")){
                    if (!str_vmo_download.equals(url)){
                        str_vmo_download = url;
                        checkVimeo(url);
                    }
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                finishedPage(url, view.getTitle());

            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);

                // Every resource the page loads is logged, and checkVideo probes it unless the
                // page is on one of the four sites tested here. The test reads the page address,
                // not the resource address, so a video hosted on one of those sites but embedded
                // in another page is still probed.
                Log.d("myLog", url);
                if (!str_url_download.contains("youtube.com") && !str_url_download.contains("soundcloud.com") && !str_url_download.contains("dailymotion.com") && !str_url_download.contains("vimeo.com")){
                    checkVideo(url);
                }
            }
        });
    }

    /**
     * The parameters shadow the fields of the same name, which is why the assignments below use
     * this. A YouTube address shows a warning dialog, loads a fixed search page instead, and
     * returns before the list or the fields change.
     */
    public void startedPage(String str_url_download, String str_title_download) {
        if (str_url_download.toLowerCase().contains("youtube.com")){
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.warning))
                    .setMessage(getString(R.string.war_youtube))
                    .setPositiveButton(R.string.ok,new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {}
                    }).show();
            reloadURL("https://google.com");
            return;
        }
        // Each new page starts with a new, empty list so that the download button only offers
        // videos found on the current page, and a lookup still running for the last page adds to
        // that page's list only. The last handled Dailymotion and Vimeo addresses are forgotten so
        // that this page is extracted again.
        List_Downloadable_videos = new ArrayList<>();
        web_daily_url = "";
        str_vmo_download = "";
        this.str_title_download = str_title_download;
        this.str_url_download = str_url_download;
        edt_entert_url.setText(str_url_download);

    }

    /**
     * loadingPage and finishedPage copy the WebView's current address and title into the fields
     * and the address field; unlike startedPage they leave the video list alone.
     */
    public void loadingPage(String str_url_download, String str_title_download) {
        this.str_title_download = str_title_download;
        this.str_url_download = str_url_download;
        edt_entert_url.setText(str_url_download);

    }

    public void finishedPage(String str_url_download, String str_title_download) {
        this.str_title_download = str_title_download;
        this.str_url_download = str_url_download;
        edt_entert_url.setText(str_url_download);
    }

    /**
     * reloadURL
     *
     * @param str_url_download
     */
    public void reloadURL(final String str_url_download) {
        // The same YouTube test as in startedPage, made before any network check so such an
        // address is never probed. The replacement address passes through this method again and,
        // since it does not contain youtube.com, goes on to IsOnline.
        if (str_url_download.toLowerCase().contains("youtube.com")){
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.warning))
                    .setMessage(getString(R.string.war_youtube))
                    .setPositiveButton(R.string.ok,new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {}
                    }).show();
            reloadURL("https://google.com");
            return;
        }

        // Loading is asynchronous: IsOnline checks the address off the main thread and then loads
        // either it or a search page.
        hideHome();
        new IsOnline().execute(str_url_download);


    }


    /**
     * IsOnline Check Url
     */
    private class IsOnline extends AsyncTask<String, Void, Boolean> {

        /**
         * These fields shadow the activity's str_url_download, so the checks here never change the
         * activity field. query keeps the text exactly as entered, for the search fallback.
         */
        private String str_url_download = "", query = "";

        @Override
        public Boolean doInBackground(String... str_params) {
            str_url_download = str_params[0];
            query = str_params[0];
            try {
                ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
                if (netInfo != null && netInfo.isConnectedOrConnecting()) {
                    // The text passes through Working_Url.Connection_Url before it is probed. If
                    // the result is not a valid URL or the connection fails, the IOException leads
                    // to false and to the search page.
                    str_url_download = Working_Url.Connection_Url(str_url_download);
                    URL url = new URL(str_url_download);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    // Only the connect step has a limit of one second; no timeout is set here for
                    // reading the response code.
                    connection.setConnectTimeout(1000);
                    connection.connect();
                    int code = connection.getResponseCode();
                    connection.disconnect();
                    // Only 200 counts as online. For example, a 301 or 404 falls through to the
                    // https retry below.
                    if (code == 200) {
                        return true;
                    } else {
                        // A non-200 answer gets exactly one more attempt, with an "http:" scheme
                        // changed to "https:". The rewritten address is the one loaded if it
                        // answers 200.
                        str_url_download = str_url_download.replaceFirst("^(?i)http:", "https:");
                        URL url2 = new URL(str_url_download);
                        HttpURLConnection connection2 = (HttpURLConnection) url2.openConnection();
                        connection2.setConnectTimeout(1000);
                        connection2.connect();
                        int code2 = connection2.getResponseCode();
                        connection2.disconnect();
                        if (code2 == 200) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reached when no network is connected or when a request throws.
            return false;
        }

        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                // Loads the probed address, which may be the https form from the retry; the raw
                // query text is used only for the search.
                web_view_natural.loadUrl(str_url_download);
            } else {
                // Any failed check, including having no network, turns the entered text into a
                // search address through Working_Url.GoogleSearchUrl.
                String GoogleSearchUrl = Working_Url.GoogleSearchUrl(query);
                web_view_natural.loadUrl(GoogleSearchUrl);
            }
        }
    }

    /**
     * checkVideo
     *
     * @param resource_url
     */
    public void checkVideo(final String resource_url) {
        // Runs on its own thread because opening the connection and reading headers is network
        // I/O, which cannot run on the main thread. One thread starts for every resource the page
        // loads. A video found is added on the main thread to the list of the page that loaded the
        // resource, so one found after the next page started is not offered there.
        final ArrayList<URLVideo> page_videos = List_Downloadable_videos;
        new Thread() {
            public void run() {
                URLConnection connection = null;
                try {
                    // openConnection does not contact the server; the request is made when a
                    // header is first read below.
                    connection = new URL(resource_url).openConnection();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (connection != null) {
                    String contentType = connection.getHeaderField("Content-Type");
                    // Any Content-Type that contains "video", such as video/mp4, counts; a missing
                    // header counts as not video.
                    boolean videoConnection = contentType != null && contentType.contains("video");
                    if (videoConnection) {
                        Log.d("myLogVideo", resource_url);
                        // Size in MB, truncated to one decimal place
                        double size = (int) (connection.getContentLength() / 1048576.0 * 10.0) / 10.0;

                        // For example, 5,500,000 bytes is 5.245… MB; times ten that is 52.45, cut
                        // to 52, giving 5.2 MB. A length the server does not report is −1 and
                        // gives 0.0, and anything below 209,716 bytes gives at most 0.1. Both are
                        // dropped, so only items of at least 0.2 MB are listed.
                        if (size > 0.1) {
                            String SIZE = size + " MB";
                            final URLVideo item = new URLVideo(resource_url, SIZE);
                            // The list is changed only on the main thread, where List_Exist keeps
                            // the same item from being added twice when one resource loads more
                            // than once.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!List_Check_Exist.List_Exist(page_videos, item)) {
                                        page_videos.add(item);
                                    }
                                }
                            });
                        }
                    }
                    // Only HTTP connections have a disconnect call; other URL kinds are left as
                    // they are.
                    if (connection instanceof HttpURLConnection) {
                        ((HttpURLConnection) connection).disconnect();
                    }
                }
            }
        }.start();
    }

    /**
     * checkDailymotion
     */
    public void checkDailymotion(String dailymotion_url) {
        // Cleared before the request starts because results are added later from the HTTP
        // callback, so the list holds only this page's qualities. A reply that arrives after the
        // next page started is dropped.
        List_Downloadable_videos.clear();
        final ArrayList<URLVideo> page_videos = List_Downloadable_videos;

        // Spaces are removed first so that an address with stray spaces still matches the pattern
        // as one piece.
        dailymotion_url = dailymotion_url.replaceAll(" ", "");
        // The first http or https address in the text is the one fetched. With no match a toast
        // is shown instead.
        String url = Regex_Utils.getRegexBack(dailymotion_url, "(http(s)?:\\/\\/(.+?\\.)?[^\\s\\.]+\\.[^\\s\\/]{1,9}(\\/[^\\s]+)?)");

        if (!url.isEmpty()) {
            // A desktop browser user agent is sent, and the page text that comes back is searched
            // for the qualities block below.
            AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
            asyncHttpClient.setUserAgent("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_3) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/48.0.2564.109 Safari/537.36");

            asyncHttpClient.get(url, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String s) {
                    if (s != null && page_videos == List_Downloadable_videos) {
                        JSONObject json;

                        // The lazy group takes the text after "qualities": up to the first }]}
                        // that follows. That closing text lies outside the group, so it is added
                        // back below to make a parseable JSON object. With no match the text stays
                        // empty, every parse below throws, and nothing is added.
                        String qualities_json = Regex_Utils.getRegexBack(s, "\"qualities\":((.+?))\\}\\]\\}");

                        if (!qualities_json.isEmpty()) {
                            qualities_json += "}]}";
                        }

                        // Each quality is parsed in its own try block, so a missing key, an array
                        // with fewer than two entries, or an entry without a url skips only that
                        // quality. Index 1, the second entry of each array, is the one taken.
                        try {
                            json = new JSONObject(qualities_json);
                            if (json.getJSONArray("360") != null) {
                                JSONArray quality_array = json.getJSONArray("360");
                                JSONObject quality_entry = quality_array.getJSONObject(1);
                                String video_360p = quality_entry.getString("url");
                                if (video_360p != null) {
                                    URLVideo item = new URLVideo(video_360p, "360p");
                                    if (!List_Check_Exist.List_Exist(List_Downloadable_videos, item)) {
                                        List_Downloadable_videos.add(item);
                                    }
                                }
                            }
                        } catch (JSONException e) {

                        }

                        try {
                            json = new JSONObject(qualities_json);
                            if (json.getJSONArray("380") != null) {
                                JSONArray quality_array = json.getJSONArray("380");
                                JSONObject quality_entry = quality_array.getJSONObject(1);
                                String video_380p = quality_entry.getString("url");
                                if (video_380p != null) {
                                    URLVideo item = new URLVideo(video_380p, "380p");
                                    if (!List_Check_Exist.List_Exist(List_Downloadable_videos, item)) {
                                        List_Downloadable_videos.add(item);
                                    }
                                }
                            }
                        } catch (JSONException e) {

                        }

                        try {
                            json = new JSONObject(qualities_json);
                            if (json.getJSONArray("480") != null) {
                                JSONArray quality_array = json.getJSONArray("480");
                                JSONObject quality_entry = quality_array.getJSONObject(1);
                                String video_480p = quality_entry.getString("url");
                                if (video_480p != null) {
                                    URLVideo item = new URLVideo(video_480p, "480p");
                                    if (!List_Check_Exist.List_Exist(List_Downloadable_videos, item)) {
                                        List_Downloadable_videos.add(item);
                                    }
                                }
                            }
                        } catch (JSONException e) {

                        }

                        try {
                            json = new JSONObject(qualities_json);
                            if (json.getJSONArray("720") != null) {
                                JSONArray quality_array = json.getJSONArray("720");
                                JSONObject quality_entry = quality_array.getJSONObject(1);
                                String video_720p = quality_entry.getString("url");
                                if (video_720p != null) {
                                    URLVideo item = new URLVideo(video_720p, "720p");
                                    if (!List_Check_Exist.List_Exist(List_Downloadable_videos, item)) {
                                        List_Downloadable_videos.add(item);
                                    }
                                }
                            }
                        } catch (JSONException e) {

                        }

                        // 1080 is the last quality tried, so the picker lists the qualities found
                        // from 360 up to 1080.
                        try {
                            json = new JSONObject(qualities_json);
                            if (json.getJSONArray("1080") != null) {
                                JSONArray quality_array = json.getJSONArray("1080");
                                JSONObject quality_entry = quality_array.getJSONObject(1);
                                String video_1080p = quality_entry.getString("url");
                                if (video_1080p != null) {
                                    URLVideo item = new URLVideo(video_1080p, "1080p");
                                    if (!List_Check_Exist.List_Exist(List_Downloadable_videos, item)) {
                                        List_Downloadable_videos.add(item);
                                    }
                                }
                            }
                        } catch (JSONException e) {

                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {

                }
            });
        } else {
            // Reached when the text contains no http or https address.
            Toast.makeText(this, "Please Check Url. if correct!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * checkVimeo
     *
     * @param str_url
     */
    public void checkVimeo(String str_url) {
        // Cleared before the request, as in checkDailymotion, so only this video's streams are
        // offered.
        List_Downloadable_videos.clear();
        // The extractor answers on its own thread. The streams are added on the main thread, and
        // only while the page that asked is still the current one.
        final ArrayList<URLVideo> page_videos = List_Downloadable_videos;
        VimeoExtractor.getInstance().fetchVideoWithURL(str_url, null, new OnVimeoExtractionListener() {
            @Override
            public void onSuccess(final VimeoVideo video) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (page_videos != List_Downloadable_videos) {
                            return;
                        }
                        // Streams are looked up by quality label and missing ones are skipped. The
                        // rest are added from 1080p down, which is the order the picker lists them
                        // in.
                        String video_1080p = video.getStreams().get("1080p");
                        String video_720p = video.getStreams().get("720p");
                        String video_540p = video.getStreams().get("540p");
                        String video_360p = video.getStreams().get("360p");

                        if (video_1080p != null) {
                            URLVideo item = new URLVideo(video_1080p, "1080p");
                            if (!List_Check_Exist.List_Exist(List_Downloadable_videos, item)) {
                                List_Downloadable_videos.add(item);
                            }
                        }

                        if (video_720p != null) {
                            URLVideo item = new URLVideo(video_720p, "720p");
                            if (!List_Check_Exist.List_Exist(List_Downloadable_videos, item)) {
                                List_Downloadable_videos.add(item);
                            }
                        }

                        if (video_540p != null) {
                            URLVideo item = new URLVideo(video_540p, "540p");
                            if (!List_Check_Exist.List_Exist(List_Downloadable_videos, item)) {
                                List_Downloadable_videos.add(item);
                            }
                        }

                        if (video_360p != null) {
                            URLVideo item = new URLVideo(video_360p, "360p");
                            if (!List_Check_Exist.List_Exist(List_Downloadable_videos, item)) {
                                List_Downloadable_videos.add(item);
                            }
                        }

                    }
                });
            }

            @Override
            public void onFailure(Throwable throwable) {
            }
        });
    }


    /**
     * onClickDownloadView
     *
     * @param arrayList
     */
    public void onClickDownloadView(ArrayList<URLVideo> arrayList) {
        // An empty list shows a notice, a single video goes straight to its dialog, and two or
        // more are shown in a picker first.
        int size_temp = arrayList.size();
        if (size_temp <= 0) {
            dialogNotDetectVideo();
        } else if (size_temp == 1) {
            URLVideo item = arrayList.get(0);
            dialogDetectOneVideo(item);
        } else {
            dialogDetectManyVideo(arrayList);
        }
    }

    public void dialogDetectOneVideo(URLVideo item) {
        // Captured now, so the dialog acts on this item even if the page's list changes while the
        // dialog is shown.
        final String url = item.getUrl();
        // For example, page title "Clip" and a Vimeo item labelled 720p show "Clip - 720p"; items
        // found by checkVideo show their size instead, such as "Clip - 5.2 MB".
        final String title = str_title_download + " - " + item.getSize();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setTitle(getResources().getString(R.string.ask_download));
        alertDialogBuilder.setMessage(title);

        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.download), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                downloadVideo(url);
                dialog.dismiss();
            }
        });

        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.open), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                openVideo(url);
                dialog.dismiss();
            }
        });
        alertDialogBuilder.create().show();
    }

    public void openVideo(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Hands the address to any installed app that opens video; if there is no such app,
        // startActivity throws ActivityNotFoundException.
        intent.setDataAndType(Uri.parse(url), "video/*");
        startActivity(intent);
    }

    public void downloadVideo(String url) {
        // The id is raised first so each task gets a new one. The task runs on the shared thread
        // pool, so several downloads can run side by side, and it is recorded with its id in the
        // static list.
        Notify_Id++;
        Async_Download_Task async_download_task = new Async_Download_Task(this, Notify_Id, str_title_download, url);
        async_download_task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        list_download_item.add(new TaskItem(async_download_task, Notify_Id));
    }

    private void dialogDetectManyVideo(final ArrayList<URLVideo> videos) {
        ArrayList<String> titles = new ArrayList<>();

        // Titles are built in the same order as videos, so the clicked position indexes directly
        // into videos.
        for (int i = 0; i < videos.size(); i++) {
            titles.add(str_title_download + " - " + videos.get(i).getSize());
        }

        final ListView listView = new ListView(this);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles);
        listView.setAdapter(arrayAdapter);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getResources().getString(R.string.pick_video));
        alertDialogBuilder.setView(listView);

        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        final AlertDialog alertDialog = alertDialogBuilder.create();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The one-video dialog opens before the picker is dismissed, so the user goes
                // straight from picking to the download or open choice.
                dialogDetectOneVideo(videos.get(position));
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
        });
        alertDialog.show();
    }

    /**
     * dialogNotDetectVideo
     */
    private void dialogNotDetectVideo() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getResources().getString(R.string.notice));
        alertDialogBuilder.setMessage(getResources().getString(R.string.tv_notice));
        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        });
        alertDialogBuilder.create().show();
    }


    /**
     * onBackPressed
     */
    @Override
    public void onBackPressed() {
        // Back walks through the WebView's history first and closes the activity only when there
        // is none left.
        if (web_view_natural.canGoBack()) {
            web_view_natural.goBack();
        } else {
            finish();
        }
    }

    /**
     * onCreateOptionsMenu
     *
     * @param menu
     * @return
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return true;
    }

    /**
     * onOptionsItemSelected
     *
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.reload:
                // Reload sends whatever the address field holds through reloadURL, so an edited
                // address is loaded instead of the current page.
                hideSoftKeyboard(this, edt_entert_url);
                str_url_download = edt_entert_url.getText().toString();
                reloadURL(str_url_download);
                break;

            case R.id.moreapp:
                moreApp();
                break;

            case R.id.invite:
                shareApp();
                break;

            case android.R.id.home:
                // Up goes back only when there is history; unlike Back, it never closes the
                // activity.
                if (web_view_natural.canGoBack()) {
                    web_view_natural.goBack();
                }
                break;
            default:
                break;
        }
        // Every item is also passed to the default handling, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * hideSoftKeyboard
     *
     * @param activity
     * @param view
     */
    public void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Uses the view's window token. Afterwards the view is made unfocusable again, so the next
        // touch enables it through the listener set in initActionBar.
        inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        view.setFocusableInTouchMode(false);
        view.setFocusable(false);
    }

    /**
     * onPostResume
     */
    @Override
    public void onPostResume() {
        super.onPostResume();
        // Settings are read again after every resume, so a change made on another screen applies
        // on return.
        loadSettings();
    }

    /**
     * loadSettings
     */
    private void loadSettings() {
        SharedPreferences saved_values = getSharedPreferences("video_downloader_settings", MODE_PRIVATE);
        // A stored 1, which is also the default when nothing is stored, turns history on; any
        // other number turns it off.
        int res = saved_values.getInt("settings_save_history", 1);

        if (res == 1) {
            History_thereis = true;
        } else {
            History_thereis = false;
        }
    }

    /**
     * onResume
     */
    @Override
    public void onResume() {
        super.onResume();
        // Non-empty only when onPause left a youtube.com page; that page is loaded again on
        // return.
        if (web_temp_url != null) {
            if (!web_temp_url.equals("")) {
                web_view_natural.loadUrl(web_temp_url);
            }
        }

        Down_Tracker.setScreenName("MainActivity");
        Down_Tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * onPause
     */
    @Override
    public void onPause() {

        super.onPause();

        // Saved on every pause so that startup type 2 in firstOpen can reopen it.
        saveLastPage();

        if (str_url_download.contains("youtube.com")) {
            // Remembers the WebView's own current address, then navigates to a fixed mobile page
            // while paused; onResume loads the remembered address.
            web_temp_url = web_view_natural.getUrl();
            web_view_natural.loadUrl("https://m.youtube.com");
        } else {
            web_temp_url = "";
        }
    }

    /**
     * saveLastPage
     */
    private void saveLastPage() {
        SharedPreferences sharedPreferences = getSharedPreferences("video_downloader_main", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // clear removes every key in this preferences file before the one address is written, and
        // commit writes synchronously.
        editor.clear();
        editor.putString("settings_last_page_url", str_url_download);
        editor.commit();
    }

    /**
     * shareApp
     */
    private void shareApp() {

        String appPackageName = getPackageName();
        // The store link is built from this app's package name and shared as plain text through a
        // chooser.
        String share_url = "https://play.google.com/store/apps/details?id=" + appPackageName;

        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, share_url);
        sharingIntent.setType("text/plain");
        startActivity(Intent.createChooser(sharingIntent, "Share using..."));
    }

    /**
     * moreApp
     */
    private void moreApp() {
        try {
            // Opens the store app listing first; if no app handles the market scheme, it falls
            // back to the same listing on the web.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=ExampleStudio")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=ExampleStudio")));
        }

    }

    /**
     * onActivityResult
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 returns a bookmark address and request code 2 a history address, each
        // under its own extra. Either one replaces the current address and is loaded through
        // reloadURL.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String resultBookmarks = data.getStringExtra("resultUrlBookmarks");
            if (resultBookmarks != null) {
                str_url_download = resultBookmarks;
                reloadURL(str_url_download);
            }
        }

        if (requestCode == 2 && resultCode == RESULT_OK) {
            String resultHistory = data.getStringExtra("resultUrlHistory");
            if (resultHistory != null) {
                str_url_download = resultHistory;
                reloadURL(str_url_download);
            }
        }

    }


}
