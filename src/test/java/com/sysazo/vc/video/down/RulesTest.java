/*
 * Robolectric tests of small rules: splitting file names, the folder's unique-name scheme and its
 * failure when the folder cannot be made, address and search formatting, duration text, and how
 * Vimeo fetch failures reach the listener. The Vimeo test points CONFIG_URL at a MockWebServer, so
 * the extractor's config requests get the queued responses in order.
 */
package com.sysazo.vc.video.down;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Environment;

import com.sysazo.vc.video.down.Utils_App_Data.Utils_FilegetCreate;
import com.sysazo.vc.video.down.Utils_App_Data.Video_Time_Adjust;
import com.sysazo.vc.video.down.Utils_App_Data.Working_Url;
import com.sysazo.vc.video.down.data_extractor.OnVimeoExtractionListener;
import com.sysazo.vc.video.down.data_extractor.VimeoExtractor;
import com.sysazo.vc.video.down.data_extractor.VimeoVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void videoFolderNamesTypesAndNewFiles() throws Exception {
        assertEquals("MP4", Utils_FilegetCreate.getFileType("clip.MP4"));
        assertEquals("", Utils_FilegetCreate.getFileType("clip"));
        // Only the last dot splits, so inner dots stay in the name.
        assertEquals("my.clip", Utils_FilegetCreate.getFileName("my.clip.mp4"));
        Context app = RuntimeEnvironment.getApplication();
        Utils_FilegetCreate folder = Utils_FilegetCreate.getInstance(app);
        // Null before the folder exists, since listFiles returns null for a missing directory.
        assertEquals(null, folder.getListVideo());
        assertEquals("a.mp4", folder.createVideoFileWithName("a", ".mp4").getName());
        // A second file with the same name gets " (1)".
        assertEquals("a (1).mp4", folder.createVideoFileWithName("a", ".mp4").getName());

        File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        for (File file : folder.getListVideo()) file.delete();
        new File(movies, app.getString(R.string.app_name)).delete();
        // A plain file now sits where the folder should be; it is not a directory and mkdirs
        // fails, so creation must throw IOException.
        new File(movies, app.getString(R.string.app_name)).createNewFile();
        try {
            folder.createVideoFileWithName("b", ".mp4");
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void addressesSearchesAndDurations() {
        assertEquals("HTTPS://host/a", Working_Url.Connection_Url("HTTPS://host/a"));
        assertEquals("http://localhost:8080/a", Working_Url.Connection_Url("localhost:8080/a"));
        // Outer spaces are trimmed and each inner run of spaces becomes a single +.
        assertEquals("https://google.com/search?q=cats+dogs", Working_Url.GoogleSearchUrl(" cats   dogs "));
        // The characters +, &, # and % are percent-encoded so that they reach the search as text.
        assertEquals("https://google.com/search?q=c%2B%2B+%26+a%23b+5%25", Working_Url.GoogleSearchUrl("c++ & a#b 5%"));
        // 3725000 ms is 3725 s, which is 1 hour, 2 minutes and 5 seconds.
        assertEquals("01:02:05", Video_Time_Adjust.getDurationInSecond(3725000));
    }

    @Test
    public void vimeoFailuresReachTheListener() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setResponseCode(404));
        server.enqueue(new MockResponse().setBody("{\"request\":{}}"));
        server.start();
        // The %s is still filled with the video id.
        VimeoExtractor.CONFIG_URL = "http://" + server.getHostName() + ":" + server.getPort() + "/video/%s/config";
        List<Throwable> failures = new ArrayList<>();
        OnVimeoExtractionListener listener = new OnVimeoExtractionListener() {
            public void onSuccess(VimeoVideo video) {
                fail();
            }

            public void onFailure(Throwable t) {
                // Failures arrive from worker threads, so the adds are synchronized.
                synchronized (failures) {
                    failures.add(t);
                }
            }
        };
        // This address is refused before any thread starts, so the failure is already recorded
        // when the call returns.
        VimeoExtractor.getInstance().fetchVideoWithURL("https://vimeo.com/channels/staff", null, listener);
        assertEquals(1, failures.size());
        // Gets the queued 404, so reading the stream throws.
        VimeoExtractor.getInstance().fetchVideoWithURL("https://vimeo.com/1", "https://site/", listener);
        Wait.until(() -> failures.size() == 2);
        // Gets a body without files, so parsing throws.
        VimeoExtractor.getInstance().fetchVideoWithURL("https://vimeo.com/2", null, listener);
        Wait.until(() -> failures.size() == 3);
        // Requests come back in order: the first carried the referrer and the second had none.
        assertEquals("https://site/", server.takeRequest().getHeader("Referer"));
        assertTrue(server.takeRequest().getHeader("Referer") == null);
        server.shutdown();
    }
}
