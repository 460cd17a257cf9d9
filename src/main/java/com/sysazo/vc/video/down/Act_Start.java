/*
 * Hub screen that sends taps to the browser, downloaded-files and settings screens, to the store
 * rating page and to a share chooser, with interstitial ads shown before navigation. onCreate asks
 * for storage permissions on Android 6.0 and later, starts the ads SDK, binds the views and sets
 * up every listener. Each navigation tap writes a target code into int_startactivity and then
 * either shows the shared interstitial or starts the screen directly. The interstitial's close
 * callback reads that code back to pick the screen. A second interstitial sits before the exit to
 * Act_Finish on the back key, and an in-house overlay and banner take the place of ads where
 * shown.
 */
package com.sysazo.vc.video.down;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.sysazo.vc.video.down.Utils_App_Data.Ads_Constant;

import java.util.ArrayList;
import java.util.List;

public class Act_Start extends AppCompatActivity {
    private final String TAG = Act_Start.class.getSimpleName();
    ImageView img_browser,img_downloaded,img_settings,img_rate,img_share,banner_img_que,int_relative_qureka_close;
    Intent intent_next ;
    /**
     * mInterstitialAd is shown before the three navigation taps and mInterstitialAd1 before
     * leaving through the back key. Both use the same ad unit id but load separately, so each has
     * its own ready state.
     */
    private InterstitialAd mInterstitialAd,mInterstitialAd1;
    private AdView mAdView;

    /**
     * Target code shared between the navigation taps and the first interstitial's close callback:
     * 1 means Act_Web, 3 Act_Downloaded_File and 4 Act_Settings. Each tap writes it just before
     * showing the ad, so the value read on close is the one from the latest tap.
     */
    int int_startactivity;
    /**
     * int_relative_qureka is an overlay that the back key closes before doing anything else.
     * banner_relative_que is the fallback shown in place of the banner ad when that ad fails to
     * load.
     */
    RelativeLayout int_relative_qureka,banner_relative_que;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_act);

        // Runtime permission requests exist only from API 23 on. Below that, permissions are
        // granted at install time, so the request is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Act_Permissions();
        }


        // The completion callback is empty, so the ad loads below go ahead without waiting for
        // initialization to finish.
        MobileAds.initialize(this,
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                    }
                });

        banner_img_que = findViewById(R.id.banner_img_que);
        banner_relative_que = findViewById(R.id.banner_relative_que);


        int_relative_qureka = findViewById(R.id.int_relative_qureka);
        int_relative_qureka_close = findViewById(R.id.int_relative_qureka_close);
        // Tapping the overlay opens a fixed external URL in a Custom Tab and then hides the
        // overlay, so it is gone when the user comes back.
        int_relative_qureka.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setToolbarColor(ContextCompat.getColor(Act_Start.this, R.color.colorPrimary));
                CustomTabsIntent customTabsIntent = builder.build();

                // Setting the package limits the Custom Tab to that one browser app.
                customTabsIntent.intent.setPackage("com.android.chrome");
                customTabsIntent.launchUrl(Act_Start.this, Uri.parse("http://719.win.qureka.com"));
                int_relative_qureka.setVisibility(View.GONE);

            }
        });
        int_relative_qureka_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button only acts while the overlay is showing. Otherwise the tap does
                // nothing.
                if(int_relative_qureka.getVisibility() == View.VISIBLE){
                    int_relative_qureka.setVisibility(View.GONE);

                }
            }
        });

        // Banner ad. The listener below switches between it and banner_relative_que, so only one
        // of the two is visible once a load result arrives.
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // On failure the fallback banner takes the ad view's place. A later successful
                // load reverses this in onAdLoaded.
                if(banner_relative_que.getVisibility() == View.GONE) {
                    banner_relative_que.setVisibility(View.VISIBLE);
                }
                mAdView.setVisibility(View.GONE);

                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdLoaded() {
                    if(banner_relative_que.getVisibility() == View.VISIBLE){
                        banner_relative_que.setVisibility(View.GONE);
                    }
                    mAdView.setVisibility(View.VISIBLE);

            }
        });

        // The fallback banner opens the same URL as the overlay, but unlike the overlay it stays
        // visible afterwards.
        banner_img_que.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setToolbarColor(ContextCompat.getColor(Act_Start.this, R.color.colorPrimary));
                CustomTabsIntent customTabsIntent = builder.build();

                customTabsIntent.intent.setPackage("com.android.chrome");
                customTabsIntent.launchUrl(Act_Start.this, Uri.parse("http://719.win.qureka.com"));

            }
        });


        // This ad is loaded once, here. The navigation taps show it only when isLoaded() reports
        // it ready, and otherwise start the screen directly.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(Ads_Constant.AD_Interstitial);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {


                // Maps the code from the last navigation tap to its screen. For example, a tap on
                // img_downloaded sets 3, and after the ad closes Act_Downloaded_File opens. Unlike
                // the direct path, this intent carries no "adq" extra.
                if (int_startactivity == 1) {
                    intent_next = new Intent (Act_Start.this, Act_Web.class);

                }else if(int_startactivity == 3){
                    intent_next = new Intent (Act_Start.this, Act_Downloaded_File.class);

                }else if(int_startactivity == 4){
                    intent_next = new Intent (Act_Start.this, Act_Settings.class);
                }
                startActivity(intent_next);
            }

            @Override
            public void onAdClicked() {
            }

        });

        mInterstitialAd1 = new InterstitialAd(this);
        mInterstitialAd1.setAdUnitId(Ads_Constant.AD_Interstitial);
        mInterstitialAd1.loadAd(new AdRequest.Builder().build());
        mInterstitialAd1.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {


                // Closing the exit ad leads to Act_Finish. This activity itself is not finished
                // here.
                Intent intent = new Intent(Act_Start.this, Act_Finish.class);
                startActivity(intent);

            }

            @Override
            public void onAdClicked() {
            }

        });


        // The ids igm1 to igm5 belong, in order, to browser, downloaded files, settings, rate and
        // share.
        img_browser = findViewById(R.id.igm1);
        img_downloaded = findViewById(R.id.igm2);
        img_settings = findViewById(R.id.igm3);
        img_rate = findViewById(R.id.igm4);
        img_share = findViewById(R.id.igm5);

        img_browser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code has to be written before show(), because onAdClosed reads it to choose
                // the screen to open.
                int_startactivity = 1;
                if (  mInterstitialAd.isLoaded()){
                    mInterstitialAd.show();
                }else{
                    Intent intent = new Intent (Act_Start.this, Act_Web.class);
                    // An "adq" value of 1 marks a start that skipped the interstitial. The
                    // ad-close path sends no such extra.
                    intent.putExtra("adq", 1);
                    startActivity(intent);
                }
            }
        });

        img_downloaded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int_startactivity = 3;
                if (  mInterstitialAd.isLoaded()){
                    mInterstitialAd.show();
                }else{
                    Intent intent = new Intent (Act_Start.this, Act_Downloaded_File.class);
                    intent.putExtra("adq", 1);
                    startActivity(intent);
                }
            }
        });

        img_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int_startactivity = 4;
                if (  mInterstitialAd.isLoaded()){
                    mInterstitialAd.show();
                }else{
                    Intent intent = new Intent (Act_Start.this, Act_Settings.class);
                    intent.putExtra("adq", 1);
                    startActivity(intent);
                }
            }
        });

        img_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                try {
                    // The market: scheme opens the store app. If no activity handles it, the catch
                    // falls back to the store web page for the same package id.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }

            }
        });
        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String appPackageName = getPackageName();
                String url = "https://play.google.com/store/apps/details?id=" + appPackageName;
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, url);
                share.setType("text/plain");
                // The chooser lets the user pick any app that accepts plain text. The shared text
                // is just the store URL for this package.
                startActivity(Intent.createChooser(share, "Share using..."));
            }
        });

    }

    /**
     * Collects whichever of the write and read storage permissions are not yet granted and asks
     * for them together with request code 1. It returns true only when both were already granted.
     * The user's answer arrives later through the activity's permission result callback, not
     * through this return value.
     */
    private boolean Act_Permissions(){
        int PERMISSION_ALL = 1;
        int permissionExternalMemory = ContextCompat.checkSelfPermission(Act_Start.this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionWriteStorage = ContextCompat.checkSelfPermission(Act_Start.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionWriteStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (permissionExternalMemory != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // An empty list means everything is already granted, so no permission dialog is shown.
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(Act_Start.this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), PERMISSION_ALL);
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {

        // Back first closes the overlay if it is showing. Only when the overlay is hidden does
        // back lead toward Act_Finish, through the exit ad if one is loaded. super.onBackPressed()
        // is never called, so back never finishes this activity directly.
        if(int_relative_qureka.getVisibility() == View.VISIBLE) {
            int_relative_qureka.setVisibility(View.GONE);
        }else{

            if (mInterstitialAd1.isLoaded()) {
                mInterstitialAd1.show();
            } else {
                Intent intent = new Intent(Act_Start.this, Act_Finish.class);
                startActivity(intent);
            }
        }
    }

}
