/*
 * Robolectric tests of the splash activity Act_splash. With a network, it starts Act_Start no
 * sooner than 2200 ms after setup and finishes. Without one, it shows a dialog whose retry button
 * moves on only once the connectivity shadow reports a connected network. The started helper polls
 * through Wait.until, which idles the main looper so a delayed start can run.
 */
package com.sysazo.vc.video.down;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * The one-element array carries the found intent out of the lambda, which may only capture
     * effectively final locals; Wait.until fails the test after 15 seconds.
     */
    private Intent started(Act_splash splash) throws Exception {
        final Intent[] next = new Intent[1];
        Wait.until(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void withNetworkOpensHomeAfterTheWait() throws Exception {
        long start = System.currentTimeMillis();
        Act_splash splash = Robolectric.buildActivity(Act_splash.class).setup().get();
        Intent next = started(splash);
        assertTrue(System.currentTimeMillis() - start >= 2200);
        assertEquals(Act_Start.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutNetworkTheDialogStaysUntilRetryFindsOne() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the activity finds no connection during setup and shows its
        // dialog instead of moving on.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Act_splash splash = Robolectric.buildActivity(Act_splash.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.bt_again).performClick();
        // Sleeping past the 2200 ms wait and then idling lets any delayed start run, so the
        // still-showing dialog and the empty intent queue prove a retry without a network does
        // nothing.
        Thread.sleep(2500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        dialog.findViewById(R.id.bt_again).performClick();
        assertTrue(!dialog.isShowing());
        assertEquals(Act_Start.class.getName(), started(splash).getComponent().getClassName());
    }
}
