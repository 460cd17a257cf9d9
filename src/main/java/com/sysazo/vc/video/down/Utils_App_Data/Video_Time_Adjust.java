/*
 * Reads a video's duration in milliseconds through MediaMetadataRetriever and formats a
 * millisecond count as an hours:minutes:seconds string.
 */
package com.sysazo.vc.video.down.Utils_App_Data;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

public class Video_Time_Adjust {

    public static long getDuration(Context context, Uri videoUrl) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, videoUrl);
            // A missing duration key makes parseLong throw, and that error, like any failure in
            // setDataSource, falls through to the return of 0 below.
            return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each call frees the retriever's native resources, whether it succeeded or not.
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Zero signals failure here and cannot be told apart from a video of zero length.
        return 0;
    }

    public static String getDurationInSecond(long milliseconds){

        long second = (milliseconds / 1000) % 60;

        long minute = (milliseconds / (1000 * 60)) % 60;

        // hours are not wrapped at a day
        long hour = (milliseconds / 1000) / 3600;

        // Each part below 10 gets a leading zero, so 3,725,000 ms gives "01:02:05". Hours of 100
        // or more print three digits.
        return (hour < 10 ? "0" + Long.toString(hour) : hour) + ":"

                + (minute < 10 ? "0" + Long.toString(minute) : minute) + ":"

                + (second < 10 ? "0" + Long.toString(second) : second);

    }

}
