/*
 * An activity for two browser settings, the home page URL and which page opens at startup, plus ad
 * views around them. Both values live in fields that the dialogs edit in memory; onPause writes
 * them to the "video_downloader_settings" preferences and onPostResume reads them back and
 * refreshes the two labels. A banner ad falls back to a promo image when it fails to load. An
 * overlay panel appears only when the launching intent carries "adq" = 1. The back key first hides
 * that panel, then shows a loaded interstitial whose close finishes the activity.
 */
package com.sysazo.vc.video.down;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.sysazo.vc.video.down.Utils_App_Data.Ads_Constant;
import com.sysazo.vc.video.down.Utils_App_Data.Working_Url;

public class Act_Settings extends AppCompatActivity {
	/**
	 * Saved under "settings_start_up_page"; loadSettings and dialogStartUpPage treat any value
	 * other than 0 or 1 as the last visited page, so a stored 7 shows and preselects that option.
	 */
	public int First_page_load = 0 ; // 0. Blank page, 1. Home page, 2. Last visited page
	/**
	 * "about:blank" marks that no home page is set; whenever it holds this value, the label shows
	 * the enter_home_page prompt instead of the URL.
	 */
	public String Homepage_String = "about:blank" ;
	
	private LinearLayout lin_home_url,
			lin_set_firstpage;
	public TextView txt_url_first,
			txt_url_home;
	
	ImageView banner_img_que;
	RelativeLayout banner_relative_que;
	private AdView mAdView;
	
	/**
	 * Overlay panel, hidden by onCreate unless the "adq" extra is 1, and hidden again by a tap,
	 * its close button or the back key.
	 */
	RelativeLayout int_relative_qureka;
	ImageView int_relative_qureka_close;
	
	/**
	 * Loaded once in onCreate and shown only from onBackPressed; its onAdClosed listener finishes
	 * the activity.
	 */
	private InterstitialAd mInterstitialAd;
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_act);
		
		// Initialize the Mobile Ads SDK.
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});
		
		Intent intent = getIntent();
		// A missing extra reads as 0, so the overlay stays hidden unless the caller passes exactly
		// 1.
		int On_Off = intent.getIntExtra("adq", 0);
		
		
		banner_img_que = findViewById(R.id.banner_img_que);
		
		banner_relative_que = findViewById(R.id.banner_relative_que);
		
		
		int_relative_qureka = findViewById(R.id.int_relative_qureka);
		int_relative_qureka_close = findViewById(R.id.int_relative_qureka_close);
		
		
		if( On_Off == 1){
			if( int_relative_qureka.getVisibility() == View.GONE){
				int_relative_qureka.setVisibility(View.VISIBLE);
			}
		}else {
			if( int_relative_qureka.getVisibility() == View.VISIBLE){
				int_relative_qureka.setVisibility(View.GONE);
			}
		}
		
		
		// Opens the link in a custom tab bound to one browser package, then hides the panel so it
		// is gone when the user comes back.
		int_relative_qureka.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				CustomTabsIntent.Builder tabsIntent = new CustomTabsIntent.Builder();
				tabsIntent.setToolbarColor(ContextCompat.getColor(Act_Settings.this, R.color.colorPrimary));
				CustomTabsIntent customTabsIntent = tabsIntent.build();
				customTabsIntent.intent.setPackage("com.android.chrome");
				customTabsIntent.launchUrl(Act_Settings.this, Uri.parse("http://719.win.qureka.com"));
				
				int_relative_qureka.setVisibility(View.GONE);
			}
		});
		
		int_relative_qureka_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if( int_relative_qureka.getVisibility() == View.VISIBLE){
					int_relative_qureka.setVisibility(View.GONE);
				}
			}
		});
		
		
		/////////////////////// ------------------------- Banner
		mAdView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		
		/////////////// =========== Admob Banner load
		
		mAdView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// Code to be executed when an ad finishes loading.
				if(banner_relative_que.getVisibility() == View.VISIBLE){
					banner_relative_que.setVisibility(View.GONE);
				}
				mAdView.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAdFailedToLoad(int errorCode) {
				// Code to be executed when an ad request fails.
				
				if(banner_relative_que.getVisibility() == View.GONE){
					banner_relative_que.setVisibility(View.VISIBLE);
				}
				mAdView.setVisibility(View.GONE);
				
				super.onAdFailedToLoad(errorCode);
			}
			
			@Override
			public void onAdOpened() {
				// Code to be executed when an ad opens an overlay that
				// covers the screen.
			}
			
			@Override
			public void onAdLeftApplication() {
				// Code to be executed when the user has left the app.
			}
			
			@Override
			public void onAdClosed() {
				// Code to be executed when when the user is about to return
				// to the app after tapping on an ad.
			}
		});
		
		
		// The fallback image opens the same link as the overlay, but it stays visible after the
		// tap.
		banner_img_que.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomTabsIntent.Builder tabsIntent = new CustomTabsIntent.Builder();
				tabsIntent.setToolbarColor(ContextCompat.getColor(Act_Settings.this, R.color.colorPrimary));
				CustomTabsIntent customTabsIntent = tabsIntent.build();
				customTabsIntent.intent.setPackage("com.android.chrome");
				customTabsIntent.launchUrl(Act_Settings.this, Uri.parse("http://719.win.qureka.com"));
			}
		});
		
		/////////////////////// ------------------------- Interstitial
		
		// Create the InterstitialAd and set the adUnitId.
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(Ads_Constant.AD_Interstitial) ;
		
		// Request for Ads
		AdRequest adRequest_Inter = new AdRequest.Builder().build();
		
		// Load ads into Interstitial Ads
		mInterstitialAd.loadAd(adRequest_Inter);
		
		// Finishing in onAdClosed makes the interstitial the last screen a back press leads to,
		// rather than returning the user here.
		mInterstitialAd.setAdListener(new AdListener() {
			public void onAdClosed() {
				finish();
			}
			
			@Override
			public void onAdLoaded() {
				// Code to be executed when an ad finishes loading.
			}
			
			@Override
			public void onAdOpened() {
				// Code to be executed when the ad is displayed.
			}
			
			@Override
			public void onAdClicked() {
				// Code to be executed when the user clicks on an ad_Link.
			}
			
			@Override
			public void onAdLeftApplication() {
				// Code to be executed when the user has left the app.
			}
		});
		
		
		// initView must run before the first onPostResume, because loadSettings writes to
		// txt_url_home and txt_url_first, which initView looks up.
		initActionBar() ;
		
		initView() ;
	}
	
	
	private void initActionBar() {
		// Get the action bar
		ActionBar actionBar = getSupportActionBar();
		
		// Customize the back button
		if (actionBar != null) {
			actionBar.setDisplayShowHomeEnabled(true);
			
			// Display the back button
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}
	
	
	private void initView() {
		lin_home_url = findViewById(R.id.lin_home_url);
		txt_url_home = findViewById(R.id.txt_url_home);
		
		lin_set_firstpage = findViewById(R.id.lin_set_firstpage);
		txt_url_first = findViewById(R.id.txt_url_first);
		
		lin_home_url.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogSetHomePage();
			}
		});
		
		lin_set_firstpage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogStartUpPage();
			}
		});
		
		
	}
	
	
	public void dialogSetHomePage() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.set_home_page_url));
		
		LinearLayout layout = new LinearLayout(this);
		// FILL_PARENT is the older name for MATCH_PARENT; the margins below are raw pixels, not
		// dp.
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		
		final EditText input = new EditText(this);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		params.setMargins(60, 0, 60, 0);
		input.setLayoutParams(params);
		
		input.setSingleLine(true);
		// The field is prefilled with the current value, including the literal "about:blank" when
		// no home page is set.
		input.setText(Homepage_String);
		layout.addView(input);
		
		builder.setView(layout);
		
		builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Whitespace-only input counts as empty: "   " resets the value to "about:blank"
				// and shows the prompt text. The edit stays in memory until onPause saves it.
				if (input.getText().toString().trim().equals("")) {
					
					Homepage_String = "about:blank" ;
					txt_url_home.setText(getResources().getString(R.string.enter_home_page));
				}else{
					
					// The untrimmed input goes to Working_Url.Connection_Url, and the label shows
					// whatever that call returns.
					Homepage_String = Working_Url.Connection_Url(input.getText().toString()) ;
					
					txt_url_home.setText(Homepage_String) ;
				}
				
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	
	public void dialogStartUpPage() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.choose_startup_type));
		
		LinearLayout layout = new LinearLayout(this);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		
		final RadioGroup radio_group_new = new RadioGroup(this);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		params.setMargins(60, 0, 60, 0);
		radio_group_new.setLayoutParams(params);
		
		final RadioButton radio_blank = new RadioButton(this);
		radio_blank.setText(getResources().getString(R.string.blank_page));
		radio_blank.setPadding(30, 30, 30, 30);
		radio_group_new.addView(radio_blank);
		
		final RadioButton radio_home = new RadioButton(this);
		radio_home.setText(getResources().getString(R.string.home_page));
		radio_home.setPadding(30, 30, 30, 30);
		radio_group_new.addView(radio_home);
		
		final RadioButton radio_last_page = new RadioButton(this);
		radio_last_page.setText(getResources().getString(R.string.last_visited_page));
		radio_last_page.setPadding(30, 30, 30, 30);
		radio_group_new.addView(radio_last_page);
		
		// The preselection mirrors First_page_load: 0 selects blank, 1 selects home, and anything
		// else selects last visited.
		if (First_page_load == 0) {
			radio_blank.setChecked(true);
		} else {
			if (First_page_load == 1) {
				radio_home.setChecked(true);
				
			} else {
				radio_last_page.setChecked(true);
			}
		}
		
		layout.addView(radio_group_new);
		
		builder.setView(layout);
		
		builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// One button is always preselected, and tapping a checked button in a RadioGroup
				// does not uncheck it, so the final else means last visited page.
				if (radio_blank.isChecked()) {
					First_page_load = 0;
					txt_url_first.setText(getResources().getString(R.string.blank_page));
				} else if (radio_home.isChecked()) {
					First_page_load = 1;
					txt_url_first.setText(getResources().getString(R.string.home_page));
				} else {
					First_page_load = 2;
					txt_url_first.setText(getResources().getString(R.string.last_visited_page));
				}
				
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	@Override
	public void onPostResume() {
		super.onPostResume();
		
		loadSettings();
		
	}
	
	private void loadSettings(){
		
		// The file name and keys must match those used in saveSettings.
		SharedPreferences settings = getSharedPreferences("video_downloader_settings", MODE_PRIVATE);
		
		Homepage_String = settings.getString("settings_home_page_url", "about:blank");
		First_page_load = settings.getInt("settings_start_up_page" , 0) ;
		
		// The sentinel is compared exactly, so a home page such as "about:blank " with a trailing
		// space would be shown as a URL.
		if (Homepage_String.equals("about:blank")) {
			txt_url_home.setText(getResources().getString(R.string.enter_home_page));
		}
		else {
			txt_url_home.setText(Homepage_String);
		}
		
		// Same three-way mapping as dialogStartUpPage, so the label and the preselected radio
		// button always agree.
		if (First_page_load == 0) {
			txt_url_first.setText(getResources().getString(R.string.blank_page));
		}
		else
		{
			if (First_page_load == 1) {
				txt_url_first.setText(getResources().getString(R.string.home_page));
			
		}
		else {
			txt_url_first.setText(getResources().getString(R.string.last_visited_page));
			}
		}
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		// Saving on every pause lets the next onPostResume read back the edits made in the
		// dialogs; without it, loadSettings would overwrite them with the old stored values.
		saveSettings();
	}
	
	private void saveSettings(){
		SharedPreferences sharedPreferences = getSharedPreferences("video_downloader_settings", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// clear() drops every key in this preference file, so after each save only these two keys
		// remain.
		editor.clear();
		
		editor.putString("settings_home_page_url",Homepage_String);
		editor.putInt("settings_start_up_page", First_page_load);
		
		// commit writes synchronously before onPause returns, so the following loadSettings sees
		// the new values.
		editor.commit();
		
		
	}
	
	@Override
	public void onBackPressed() {
		// A visible overlay takes priority: the first back press only hides it, and a later press
		// shows the interstitial or finishes at once if none is loaded.
		if( int_relative_qureka.getVisibility() == View.VISIBLE ){
			int_relative_qureka.setVisibility(View.GONE);
		}else{
			if (mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();
			}else {
				finish();
			}
		}
	}
}
