/*
 * Downloads one video from a URL into a new .mp4 file while showing its progress in a
 * notification. onPreExecute, on the main thread, creates the target file and a notification
 * builder that carries a Cancel action. doInBackground then streams the response into the file and
 * updates that builder's progress every few chunks. Afterwards onPostExecute posts a success or
 * failure notification, or onCancelled removes it. Down_id ties together the notification, the
 * Cancel broadcast and the entry the receiver looks up in Act_Web's download list.
 */
package com.sysazo.vc.video.down.Data_Services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.sysazo.vc.video.down.Act_Web;
import com.sysazo.vc.video.down.R;
import com.sysazo.vc.video.down.Utils_App_Data.Utils_FilegetCreate;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Async_Download_Task extends AsyncTask<Void, Void, String>
{

    /**
     * The same id is used to create the channel and for both builders, so every notification of
     * this task lands in that channel.
     */
    private static final String CHANNEL_ID = "downloads";

    private Context app_context;
    private int Down_id;
    private String Video_title;
    private String Video_link;
    /**
     * Stays empty if creating the file throws in onPreExecute. Opening the output then fails, and
     * doInBackground returns null.
     */
    private String Video_File_Path = "";

    private NotificationManager notification_manager;
    private NotificationCompat.Builder builder;


    public Async_Download_Task( Context cntxt, int d_id, String v_titl,String v_link)
    {
        this.app_context = cntxt;
        this.Down_id = d_id;
        this.Video_title = v_titl;
        this.Video_link = v_link;
    }

    @Override
    public void onPreExecute()
    {
        super.onPreExecute();

        try
            {
                // Separator characters in the title become '_' so the title cannot name a
                // subfolder; for example, "a/b" becomes "a_b" before ".mp4" is passed along.
                Video_File_Path = Utils_FilegetCreate.getInstance(app_context).createVideoFileWithName(Video_title.replace(File.separatorChar, '_'), ".mp4").getPath();

            }
        catch (IOException e)
                {
                    e.printStackTrace();
                }

        // Kept in a field because doInBackground, onCancelled and onPostExecute all post or cancel
        // through it.
        notification_manager = (NotificationManager) app_context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8 a notification shows only in a channel that the app has created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification_manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    app_context.getString(R.string.download), NotificationManager.IMPORTANCE_LOW));
        }
        // The builder is kept so the loop in doInBackground can reuse it for each progress update.
        builder = new NotificationCompat.Builder(app_context, CHANNEL_ID);

        // broadcast sent by the notification's Cancel action to stop this download; its request
        // code is the download's id, so each download's action keeps its own extras
        Intent broadcastIntent = new Intent();
        broadcastIntent.putExtra("id", Down_id);
        broadcastIntent.putExtra("pathVideo", Video_File_Path);
        broadcastIntent.setAction("CANCEL_ACTION");
        // Explicit to this app, since Android 8 hands implicit broadcasts to no manifest receiver.
        broadcastIntent.setPackage(app_context.getPackageName());

        builder.setSmallIcon(R.mipmap.ic_notification_small)
                .setLargeIcon(BitmapFactory.decodeResource(app_context.getResources(), R.mipmap.ic_notification_large))
                .setContentTitle(Video_title)
                .setContentText(app_context.getString(R.string.download))
                .setPriority(NotificationCompat.PRIORITY_MAX)

                .addAction(R.mipmap.ic_notification_cancel,"Cancel"  , PendingIntent.getBroadcast(app_context, Down_id, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT))

                .setAutoCancel(true);

    }

    @Override
    public String doInBackground(Void... voids)
    {

        // Declared here so that the finally block closes them when the download fails too.
        HttpURLConnection http_url_connection = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try
        {

            URL url = new URL(Video_link);

            http_url_connection = (HttpURLConnection) url.openConnection();
            http_url_connection.connect();
            // getContentLength returns -1 when the server sends no length, and the progress code
            // below treats that as unknown.
            int lengthOfFile = http_url_connection.getContentLength();


            inputStream = new BufferedInputStream(http_url_connection.getInputStream());

            outputStream = new FileOutputStream(Video_File_Path);

            // This is an 8 KB buffer. A read may return fewer bytes, and count says how many are
            // valid.
            byte data[] = new byte[1024 * 8];

            long total = 0;
            int count, percent, chunk_count = 0;

            while ((count = inputStream.read(data)) != -1)
            {
                total += count;

                // update the notification only every few chunks
                if (++chunk_count > 5)
                {
                    // total is a long, so total * 100 does not overflow int. Example: 5,000,000 of
                    // 20,000,000 bytes gives 25. With no known length the bar is indeterminate and
                    // the text shows no percentage.
                    percent = lengthOfFile > 0 ? (int) ((total * 100) / lengthOfFile) : 0;

                    builder.setProgress(100, percent, lengthOfFile <= 0);
                    builder.setContentText(app_context.getString(R.string.download) + (lengthOfFile > 0 ? " " + percent + "%" : ""));
                    notification_manager.notify(Down_id, builder.build());

                    chunk_count = 0;
                }

                outputStream.write(data, 0, count);


                // After this break the method still returns "OK". For a cancelled task, AsyncTask
                // calls onCancelled instead of onPostExecute, so no success notice appears.
                if (isCancelled())
                {
                    break;
                }

            }

            // These streams are closed again in finally; closing them a second time has no further
            // effect.
            outputStream.flush();
            outputStream.close();
            inputStream.close();

            return "OK";

        }
        catch (Exception e)
                {
                    e.printStackTrace();
                }
        finally
        {
            try
            {
                if (outputStream != null) outputStream.close();
                if (inputStream != null) inputStream.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            if (http_url_connection != null) http_url_connection.disconnect();
        }


        // Reached only after an exception; the null tells onPostExecute that the download failed.
        return null;
    }

    @Override
    public void onCancelled()
    {
        super.onCancelled();
        // This runs after doInBackground has ended, so a progress update that it posted after the
        // receiver's clear does not stay.
        notification_manager.cancel(Down_id);

    }

    @Override
    public void onPostExecute(String result)
    {
        super.onPostExecute(result);


        // A new builder drops the progress bar and the Cancel action, and posting under the same
        // Down_id replaces the running notification.
        builder = new NotificationCompat.Builder(app_context, CHANNEL_ID);

        builder.setSmallIcon(R.mipmap.ic_notification_small)
                .setLargeIcon(BitmapFactory.decodeResource(app_context.getResources(), R.mipmap.ic_notification_large))
                .setContentTitle(Video_title)
                .setContentText(app_context.getString(R.string.download))

                .setContentIntent(PendingIntent.getActivity(app_context, 0, new Intent(app_context, Act_Web.class), PendingIntent.FLAG_UPDATE_CURRENT))
                .setAutoCancel(true);



        if (result != null)
        {
            builder.setContentText(app_context.getString(R.string.download_success));

            builder.setProgress(0, 0, false);

            notification_manager.notify(Down_id, builder.build());

            Toast.makeText(app_context, Video_File_Path, Toast.LENGTH_SHORT).show();

            //notify gallery about the downloaded file.
            MediaScannerConnection.scanFile(app_context, new String[]{Video_File_Path}, null, null);

        }  else
                {
                    builder.setContentText(app_context.getString(R.string.download_failure));

                    builder.setProgress(0, 0, false);

                    notification_manager.notify(Down_id, builder.build());

                    Toast.makeText(app_context, app_context.getString(R.string.download_failure), Toast.LENGTH_SHORT).show();

                    // The partly written file is removed so a failed download leaves no broken
                    // video behind.
                    Utils_FilegetCreate.deleteFile(Video_File_Path);
                }

    }

}
