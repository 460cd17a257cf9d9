package com.sysazo.vc.video.down.Utils_App_Data;

import android.content.Context;
import android.os.Environment;

import com.sysazo.vc.video.down.R;

import java.io.File;
import java.io.IOException;
import java.util.Date;

/**
 * The app's video folder, Movies/<app name> on shared storage: downloads are written into it and
 * the downloaded-files screen lists it.
 */
public class Utils_FilegetCreate {

    private File folder;

    private Utils_FilegetCreate(Context context) {
        folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                context.getString(R.string.app_name));
    }

    public static Utils_FilegetCreate getInstance(Context context) {
        return new Utils_FilegetCreate(context);
    }

    /**
     * Creates a new empty file name + extension in the folder, adding " (n)" to the name while
     * that file already exists.
     */
    public File createVideoFileWithName(String name, String extension) throws IOException {
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + folder);
        }
        File file = new File(folder, name + extension);
        for (int n = 1; file.exists(); n++) {
            file = new File(folder, name + " (" + n + ")" + extension);
        }
        if (!file.createNewFile()) {
            throw new IOException("Cannot create " + file);
        }
        return file;
    }

    /**
     * The folder's files, or null when there is no folder.
     */
    public File[] getListVideo() {
        return folder.listFiles();
    }

    /**
     * The text after the last dot: "clip.MP4" gives "MP4", a name without one gives "".
     */
    public static String getFileType(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1);
    }

    /**
     * The name without its type: "clip.mp4" gives "clip".
     */
    public static String getFileName(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? fileName : fileName.substring(0, dot);
    }

    public static Date getFileLastModified(String path) {
        return new Date(new File(path).lastModified());
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }
}
