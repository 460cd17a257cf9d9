package com.sysazo.vc.video.down;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.sysazo.vc.video.down.Data_Adapter.AllAdapters.DownloadedFIle_ListAdapter;
import com.sysazo.vc.video.down.GETER_SETTER.Downloaded;
import com.sysazo.vc.video.down.Utils_App_Data.Ads_Constant;
import com.sysazo.vc.video.down.Utils_App_Data.Utils_FilegetCreate;
import com.sysazo.vc.video.down.Utils_App_Data.Video_Time_Adjust;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

/**
 * Lists the .mp4 files returned by Utils_FilegetCreate, newest first, and rebuilds the list every
 * time the screen comes back to the foreground.
 */
public class Act_Downloaded_File extends AppCompatActivity {
	public ListView ListView_Downloaded ;
	public ArrayList<Downloaded> list_downloaded ;
	public DownloadedFIle_ListAdapter downloadedFile_Adapter ;
	
	ImageView banner_img_que;
	RelativeLayout banner_relative_que;
	private AdView mAdView;
	
	RelativeLayout int_relative_qureka;
	ImageView int_relative_qureka_close;
	
	private InterstitialAd mInterstitialAd;
	
	/**
	 * Set in onPostExecute from the background task's own result. Null means no file list was
	 * obtained, and that case shows the "no video" toast.
	 */
	File[] files;
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.downloaded_act);
		
		Intent intent = getIntent();
		// Only the value 1 shows the overlay. A missing extra defaults to 0 and hides it.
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
		
		
		int_relative_qureka.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				CustomTabsIntent.Builder tabsIntent = new CustomTabsIntent.Builder();
				tabsIntent.setToolbarColor(ContextCompat.getColor(Act_Downloaded_File.this, R.color.colorPrimary));
				CustomTabsIntent customTabsIntent = tabsIntent.build();
				customTabsIntent.intent.setPackage("com.android.chrome");
				customTabsIntent.launchUrl(Act_Downloaded_File.this, Uri.parse("http://719.win.qureka.com"));
				
				// Hidden after the link opens, so the overlay is not shown again when the user
				// returns.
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
			// The ad view and the fallback image banner are never visible together. A loaded ad
			// hides the fallback, and a failed load shows the fallback instead.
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
		
		
		banner_img_que.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomTabsIntent.Builder tabsIntent = new CustomTabsIntent.Builder();
				tabsIntent.setToolbarColor(ContextCompat.getColor(Act_Downloaded_File.this, R.color.colorPrimary));
				CustomTabsIntent customTabsIntent = tabsIntent.build();
				customTabsIntent.intent.setPackage("com.android.chrome");
				customTabsIntent.launchUrl(Act_Downloaded_File.this, Uri.parse("http://719.win.qureka.com"));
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
		
		// Closing the interstitial finishes the activity. A back press that shows the ad therefore
		// only leaves the screen once the ad is dismissed.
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
		
		
		ListView_Downloaded = findViewById(R.id.listView_downloaded);
		
	}
	
	
	@Override
	public void onPostResume() {
		super.onPostResume();
		// Runs on every resume, so files added while the user was away appear. Each call starts a
		// new task.
		initView() ;
	}
	private void initView() {
		LoadAsync loadAsync = new LoadAsync() ;
		loadAsync.execute() ;
		
	}
	
	private class LoadAsync extends AsyncTask<Void, Void, String>{
		// Each run fills its own array and list and hands them over in onPostExecute, so a run
		// that overlaps another never shows a list that is still being filled.
		File[] files;
		ArrayList<Downloaded> list_downloaded;

		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		public String doInBackground(Void... arg0) {
			Utils_FilegetCreate fCreate = Utils_FilegetCreate.getInstance(Act_Downloaded_File.this) ;
			files = fCreate.getListVideo(); 
			if (files != null) {
				String fileName ; 
				String extension ; 
				String path ;
				Downloaded downloaded ;
				long duration ;
				Date lastModify ;
				// Sort the files by last modified time, newest first
				Arrays.sort(files, new Comparator<File>() {
				    // Timestamps are compared rather than subtracted. A long difference cast to
				    // int would wrap once two files are more than 2^31 ms (about 24.8 days) apart,
				    // which would break the order. A file whose time can't be read reports 0 and
				    // sorts last.
				    public int compare(File o1, File o2) {
				        if (o1.lastModified() > o2.lastModified()) {
				            return -1;
				        } else if (o1.lastModified() < o2.lastModified()) {
				            return 1;
				        } else {
				            return 0;
				        }
				    }
				});
				
				// A fresh list on each run, so running again on resume does not duplicate entries.
				list_downloaded = new ArrayList<Downloaded>();
				
				for (File file : files) {
					// Only plain files are listed. Subdirectories are skipped, not searched.
					if (!file.isDirectory()) {
						String fileFullName = file.getName();
						
						// The extension match below is case-insensitive, so "CLIP.MP4" is listed.
						// Every other type is skipped.
						extension = Utils_FilegetCreate.getFileType(fileFullName) ;
						
						// For .mp4 file 
						if (extension.toLowerCase().equals("mp4")) {
							fileName = Utils_FilegetCreate.getFileName(fileFullName) ;

							path = file.getPath();
							Uri fileUri = Uri.fromFile(new File(path));
							duration = Video_Time_Adjust.getDuration(Act_Downloaded_File.this, fileUri);
							
							lastModify = Utils_FilegetCreate.getFileLastModified(path) ;
							
							downloaded = new Downloaded(fileName, extension, path, duration, lastModify);
							list_downloaded.add(downloaded);
						}
						else {
							Log.d("myLog", "Do not add");
						}
						
					}else {
						Log.d("myLog", "Is directory");
					}
				}
				
				
			}
			
			
			// The result is unused. onPostExecute decides from files instead.
			return null;
		}
		
		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			Act_Downloaded_File.this.files = files;
			Act_Downloaded_File.this.list_downloaded = list_downloaded;
			
			// A non-null array with no .mp4 files gives an empty list, not the toast.
			if (files != null) {
				downloadedFile_Adapter = new DownloadedFIle_ListAdapter(Act_Downloaded_File.this, list_downloaded) ;
				ListView_Downloaded.setAdapter(downloadedFile_Adapter) ;
			}
			else{
				Toast.makeText(Act_Downloaded_File.this, "You do not have any video!" , Toast.LENGTH_SHORT).show();
			}
			
		}
		
	}
	
	@Override
	public void onBackPressed() {
		// The first back press dismisses the overlay. A later press shows the interstitial if one
		// has loaded, and otherwise finishes.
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

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	
}
