/*
 * Robolectric tests for downloading and for the downloaded-files screen. Each download test queues
 * one response on a MockWebServer, opens Act_Web, gives a page title and starts a download of the
 * server's clip address, then polls with Wait.until until the notification text or task status
 * changes. Act_Web.Notify_Id and Act_Web.list_download_item are static, so they are read right
 * after a download starts to learn that download's id and task. The files-screen tests put files
 * straight into the shared video folder through Utils_FilegetCreate and drive rows, menus and
 * dialogs by clicking views.
 */
package com.sysazo.vc.video.down;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sysazo.vc.video.down.Data_Adapter.AllAdapters.DownloadedFIle_ListAdapter;
import com.sysazo.vc.video.down.GETER_SETTER.Downloaded;
import com.sysazo.vc.video.down.Utils_App_Data.Utils_FilegetCreate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /**
     * A fresh server for each test instance; tearDown shuts it down.
     */
    MockWebServer server = new MockWebServer();
    Context app = RuntimeEnvironment.getApplication();
    NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Points at the same Movies folder the app writes to, so tests can read what a download left
     * behind.
     */
    Utils_FilegetCreate folder = Utils_FilegetCreate.getInstance(app);

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * The response is queued before the download starts, since the server answers requests in
     * queue order.
     */
    Act_Web download(MockResponse response) throws Exception {
        server.enqueue(response);
        Act_Web web = Robolectric.buildActivity(Act_Web.class).setup().get();
        // Supplies the page title that becomes the file name: "My clip" is saved as "My clip.mp4".
        web.finishedPage("http://site/page", "My clip");
        web.downloadVideo(server.url("/clip.mp4").toString());
        return web;
    }

    /**
     * Null when no notification with that id is posted, which lets the waits tell a removed
     * notification from one still showing.
     */
    String text(int id) {
        Notification notification = shadowOf(notifications).getNotification(id);
        return notification == null ? null : notification.extras.getString(Notification.EXTRA_TEXT);
    }

    void idle() {
        // Runs the tasks queued so far on the main looper, such as a dialog's result, which
        // Robolectric otherwise leaves pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void downloadWritesTheVideoAndAFailureLeavesNoFile() throws Exception {
        download(WebTest.video(300 * 1024));
        // Read right after starting, before another download can change it.
        int id = Act_Web.Notify_Id;
        Wait.until(() -> app.getString(R.string.download_success).equals(text(id)));
        // Index 0 is this download's file because the folder holds nothing else yet.
        File file = folder.getListVideo()[0];
        assertEquals("My clip.mp4", file.getName());
        assertEquals(300 * 1024, file.length());
        assertEquals(file.getPath(), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.getPath()));
        assertNotNull(notifications.getNotificationChannel(shadowOf(notifications).getNotification(id).getChannelId()));

        // A 404 must end in the failure text and leave the folder at one file, so the failed
        // download keeps no file.
        download(new MockResponse().setResponseCode(404));
        Wait.until(() -> app.getString(R.string.download_failure).equals(text(Act_Web.Notify_Id)));
        assertEquals(1, folder.getListVideo().length);
    }

    @Test
    public void cancelActionStopsItsOwnDownloadAndRemovesItsFileAndNotification() throws Exception {
        // 4 MB sent at 64 KB per 100 ms takes about 64 steps of 100 ms, some 6.4 seconds, long
        // enough to cancel mid-transfer.
        MockResponse slow = WebTest.video(4 * 1024 * 1024).throttleBody(64 * 1024, 100, TimeUnit.MILLISECONDS);
        download(slow);
        int id = Act_Web.Notify_Id;
        // The newest entry of the static list belongs to the download just started.
        AsyncTask<?, ?, ?> task = Act_Web.list_download_item.get(Act_Web.list_download_item.size() - 1).getAsync();
        download(slow);
        AsyncTask<?, ?, ?> other = Act_Web.list_download_item.get(Act_Web.list_download_item.size() - 1).getAsync();
        // Waits for progress above zero, so the cancel lands during the transfer rather than
        // before it.
        Wait.until(() -> text(id) != null && shadowOf(notifications).getNotification(id).extras.getInt(Notification.EXTRA_PROGRESS) > 0);

        // Fires the notification's first action, the cancel, as a tap on it would.
        shadowOf(notifications).getNotification(id).actions[0].actionIntent.send();
        Wait.until(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        assertTrue(task.isCancelled());
        // The second download, with its own notification, must keep running.
        assertFalse(other.isCancelled());
        assertNull(shadowOf(notifications).getNotification(id));
        // The second download took the " (1)" name because the first file existed when it started;
        // once the first is deleted, only the second remains.
        assertEquals("My clip (1).mp4", folder.getListVideo()[0].getName());
        assertEquals(1, folder.getListVideo().length);
        for (int a = 0; a < Act_Web.list_download_item.size(); a++) {
            assertTrue(Act_Web.list_download_item.get(a).getId() != id);
        }
        // Stops the still-running second download so it does not outlive the test.
        other.cancel(true);
    }

    ActivityController<Act_Downloaded_File> controller;

    /**
     * Polls until the screen has built its adapter and the adapter holds count rows, then returns
     * it.
     */
    DownloadedFIle_ListAdapter list(int count) throws Exception {
        Wait.until(() -> controller.get().downloadedFile_Adapter != null
                && controller.get().downloadedFile_Adapter.getCount() == count);
        return controller.get().downloadedFile_Adapter;
    }

    File video(String name, long modified) throws Exception {
        // Goes through the app's own file creation, so the folder is made if it is missing.
        File file = folder.createVideoFileWithName(name, ".mp4");
        file.setLastModified(modified);
        return file;
    }

    @Test
    public void listsTheFoldersVideosNewestFirstAgainOnEachResume() throws Exception {
        controller = Robolectric.buildActivity(Act_Downloaded_File.class).setup();
        // An empty folder shows this toast instead of a list.
        Wait.until(() -> "You do not have any video!".equals(ShadowToast.getTextOfLatestToast()));

        video("old", 1000000000L);
        // An uppercase type, a text file and a directory named like a video: only old.mp4 and
        // NEW.MP4 may be listed, so the type match ignores case and leaves out directories and
        // other types.
        new File(folder.getListVideo()[0].getParent(), "NEW.MP4").createNewFile();
        new File(folder.getListVideo()[0].getParent(), "notes.txt").createNewFile();
        new File(folder.getListVideo()[0].getParent(), "folder.mp4").mkdir();
        // Pausing and resuming makes the screen read the folder again.
        controller.pause().resume().postResume();
        DownloadedFIle_ListAdapter adapter = list(2);
        // NEW was just created while old's modification time is set far in the past, so NEW comes
        // first.
        assertEquals("NEW", ((Downloaded) adapter.getItem(0)).getName());
        View row = adapter.getView(1, null, controller.get().ListView_Downloaded);
        assertEquals("old", ((TextView) row.findViewById(R.id.txt_name_downloaded)).getText().toString());
        // An empty file has no duration and shows as zero.
        assertEquals("00:00:00", ((TextView) row.findViewById(R.id.txt_duration_downloaded)).getText().toString());
        // The time column shows the file's modification time as Date.toString renders it.
        assertEquals(new java.util.Date(1000000000L).toString(), ((TextView) row.findViewById(R.id.txt_time_downloaded)).getText().toString());
    }

    @Test
    public void rowsPlayShareRenameAndDelete() throws Exception {
        File file = video("clip", 1000000000L);
        controller = Robolectric.buildActivity(Act_Downloaded_File.class).setup();
        Act_Downloaded_File screen = controller.get();
        DownloadedFIle_ListAdapter adapter = list(1);
        View row = adapter.getView(0, null, screen.ListView_Downloaded);

        // The first click only records the intent; once checkActivities is on, nothing handles the
        // video type, so the second click must show the cannot-open toast.
        row.findViewById(R.id.Linear_download_play).performClick();
        assertEquals("video/*", shadowOf(screen).getNextStartedActivity().getType());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        row.findViewById(R.id.Linear_download_play).performClick();
        assertEquals(app.getString(R.string.cannot_open), ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        row.findViewById(R.id.img_download_share).performClick();
        // Share goes through a chooser whose EXTRA_INTENT holds the real share intent carrying the
        // file's uri.
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(file), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // A blank name is refused with a warning and renames nothing.
        rename(row, "  ");
        assertEquals(app.getString(R.string.war_new_name), ShadowToast.getTextOfLatestToast());
        rename(row, "holiday");
        // Rename keeps the .mp4 type and updates the row's item in place.
        assertFalse(file.exists());
        assertTrue(new File(file.getParent(), "holiday.mp4").exists());
        assertEquals("holiday", ((Downloaded) adapter.getItem(0)).getName());

        row.findViewById(R.id.img_download_setting).performClick();
        // Menu item 1 deletes, so both the file and its row go.
        shadowOf(menu()).performItemClick(1);
        assertEquals(0, folder.getListVideo().length);
        assertEquals(0, adapter.getCount());
    }

    /**
     * The menu dialog's custom frame holds a ListView as its first child.
     */
    ListView menu() {
        return (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.custom)).getChildAt(0);
    }

    /**
     * Opens the row menu, picks item 0, types the name into the dialog's first field and confirms,
     * then drains the main looper so the rename takes effect.
     */
    void rename(View row, String name) {
        row.findViewById(R.id.img_download_setting).performClick();
        shadowOf(menu()).performItemClick(0);
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ViewGroup layout = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        ((EditText) layout.getChildAt(0)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void backHidesTheOverlayFirstThenLeaves() {
        // With adq set to 1, the overlay is showing when the screen opens.
        Act_Downloaded_File screen = Robolectric.buildActivity(Act_Downloaded_File.class,
                new Intent(app, Act_Downloaded_File.class).putExtra("adq", 1)).setup().get();
        View overlay = screen.findViewById(R.id.int_relative_qureka);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // The first back only hides the overlay and keeps the screen; the second one leaves.
        screen.onBackPressed();
        assertEquals(View.GONE, overlay.getVisibility());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
