/*
 * Builds the exit screen: two buttons that either end the task's activities or only this one, and
 * a horizontal strip of ads filled once after a background fetch. onCreate binds an adapter to
 * list_ads while it is still empty and only then starts LoadAds. LoadAds parses on a worker thread
 * and adds its results to that same list on the main thread, then tells the adapter to redraw.
 */
package com.sysazo.vc.video.down;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.vc.video.down.Data_Adapter.AllAdapters.Advertise_RecyclerAdapter;
import com.sysazo.vc.video.down.Data_Services.Http_Services;
import com.sysazo.vc.video.down.GETER_SETTER.Advertise;
import com.sysazo.vc.video.down.Utils_App_Data.Ads_Constant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Exit screen, opened by Act_Start on back. Yes closes the app, Act_Start included; no or back
 * returns to Act_Start. Below the choice it lists the maker's other apps from the ad server.
 */
public class Act_Finish extends AppCompatActivity {

    /**
     * Starts empty and is handed to the adapter in onCreate; LoadAds adds to this same list object
     * and then notifies the adapter, so results must not go into a new list.
     */
    public ArrayList<Advertise> list_ads = new ArrayList<>();
    public RecyclerView recycler_ads;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.finish_act);

        findViewById(R.id.bt_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAffinity ends this activity and every activity below it in the task that
                // shares its affinity, not just this screen.
                finishAffinity();
            }
        });
        findViewById(R.id.bt_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish alone removes only this screen and uncovers the activity below it.
                finish();
            }
        });

        recycler_ads = findViewById(R.id.recycler_ads);
        // Horizontal and not reversed, so items run left to right in list order.
        recycler_ads.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The adapter gets the screen width in pixels while the list is still empty.
        recycler_ads.setAdapter(new Advertise_RecyclerAdapter(this, list_ads,
                getResources().getDisplayMetrics().widthPixels));
        // Started last, so the recycler and its adapter exist before onPostExecute uses them.
        new LoadAds().execute();
    }

    /**
     * Reads the ad server's JSON array of {appname, icon}. No answer, or one that isn't such JSON,
     * leaves the list empty.
     */
    private class LoadAds extends AsyncTask<Void, Void, ArrayList<Advertise>> {
        @Override
        protected ArrayList<Advertise> doInBackground(Void... voids) {
            ArrayList<Advertise> ads = new ArrayList<>();
            // Blocking network call on the AsyncTask worker thread; a null answer skips parsing
            // and returns the empty list.
            String json = new Http_Services().makeServiceCall(Ads_Constant.Host_ads_Url);
            if (json != null) {
                try {
                    JSONArray array = new JSONArray(json);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject app = array.getJSONObject(i);
                        // getString throws JSONException when either key is missing, which lands
                        // in the catch below.
                        ads.add(new Advertise(app.getString("appname"), app.getString("icon")));
                    }
                } catch (JSONException e) {
                    // Drops entries already parsed, so a partly bad array shows nothing rather
                    // than a partial list.
                    ads.clear();
                }
            }
            return ads;
        }

        @Override
        protected void onPostExecute(ArrayList<Advertise> ads) {
            // Runs on the main thread, so the shared list and the adapter are only changed there;
            // an empty result still notifies.
            list_ads.addAll(ads);
            recycler_ads.getAdapter().notifyDataSetChanged();
        }
    }
}
