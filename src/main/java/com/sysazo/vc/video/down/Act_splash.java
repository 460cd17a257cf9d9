/*
 * Checks for an active network once on creation. If one is found, it starts a background delay,
 * after which Act_Start opens and the splash finishes. Otherwise a dialog with a retry button
 * stays up, rechecks on each tap and starts the same delay once a network appears.
 */
package com.sysazo.vc.video.down;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Entry gate. With a network it waits SPLASH_DELAY ms, then opens Act_Start. Without one it blocks
 * on a retry dialog.
 */
public class Act_splash extends AppCompatActivity {
    boolean internet_checking;

    private static final int SPLASH_DELAY = 2200;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_act);

        internet_checking = networkStatus();
        if(!internet_checking) {
            final Dialog my_dialog = new Dialog(this);
            my_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            my_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // The dialog is not cancelable, so back or taps outside it cannot dismiss it, and the
            // retry button is the only way forward.
            my_dialog.setCancelable(false);
            my_dialog.setContentView(R.layout.internet_checking);
            my_dialog.show();
            Button btagain = my_dialog.findViewById(R.id.bt_again);
            btagain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    internet_checking = networkStatus();
                    if(internet_checking==true) {
                        my_dialog.dismiss();
                        new splashtime().execute();
                    } else{
                        // Still offline: dismissing and showing the dialog again leaves it on
                        // screen for another retry.
                        my_dialog.dismiss();
                        my_dialog.show();
                    }
                }
            });


        }else{
            new splashtime().execute();

        }
    }

    private boolean networkStatus() {
        ConnectivityManager connectivity = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
        // This only checks that an active network record exists. It does not check whether that
        // network is connected or has internet access.
        return activeNetwork != null;
    }

    private class splashtime extends AsyncTask {
        Intent intent_next ;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            intent_next = new Intent(Act_splash.this, Act_Start.class);

        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                // Sleeping off the main thread keeps the splash screen responsive. An interrupt
                // ends the wait early, and navigation still happens.
                Thread.sleep(SPLASH_DELAY);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // finish() removes the splash from the back stack, so pressing back in Act_Start does
            // not return here.
            startActivity(intent_next);
            finish();
        }
    }
}
