/*
 * Turns a Vimeo page address into a map of stream quality to stream address. fetchVideoWithURL
 * checks the address with VimeoParser on the caller's thread and fails at once through the
 * listener when it does not pass. Otherwise a new thread downloads the config JSON for the parsed
 * id, copies each request.files.progressive entry into a VimeoVideo and reports success, or
 * reports any exception as a failure. Each call ends in one listener callback, made either
 * synchronously or from that worker thread.
 */
package com.sysazo.vc.video.down.data_extractor;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads a Vimeo video's player config and hands its progressive streams to the listener, from a
 * background thread.
 */
public class VimeoExtractor {

    /**
     * The player config address; %s is the video id.
     */
    public static String CONFIG_URL = "https://player.vimeo.com/video/%s/config";

    /**
     * One shared instance holding no per-request state, so concurrent fetches do not interfere.
     */
    private static final VimeoExtractor INSTANCE = new VimeoExtractor();

    public static VimeoExtractor getInstance() {
        return INSTANCE;
    }

    public void fetchVideoWithURL(String url, final String referrer, final OnVimeoExtractionListener listener) {
        final VimeoParser parser = new VimeoParser(url);
        // A rejected address fails on the caller's thread before any thread starts.
        if (!parser.isVimeoURLValid()) {
            listener.onFailure(new IllegalArgumentException("Not a Vimeo video address: " + url));
            return;
        }
        new Thread() {
            public void run() {
                VimeoVideo video = new VimeoVideo();
                try {
                    // CONFIG_URL is read when the thread runs, so a change to it affects fetches
                    // that have not yet reached this point.
                    HttpURLConnection connection = (HttpURLConnection) new URL(
                            String.format(CONFIG_URL, parser.getExtractedIdentifier())).openConnection();
                    // Without a referrer no Referer header is sent.
                    if (referrer != null) {
                        connection.setRequestProperty("Referer", referrer);
                    }
                    StringBuilder body = new StringBuilder();
                    // getInputStream throws for error statuses such as 404, which becomes a
                    // failure.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    for (String line; (line = reader.readLine()) != null; ) {
                        body.append(line);
                    }
                    reader.close();
                    // A missing request, files or progressive key throws JSONException and is
                    // reported as a failure; an empty progressive array still succeeds with no
                    // streams.
                    JSONArray files = new JSONObject(body.toString()).getJSONObject("request")
                            .getJSONObject("files").getJSONArray("progressive");
                    for (int i = 0; i < files.length(); i++) {
                        JSONObject file = files.getJSONObject(i);
                        // Keyed by quality, so a later entry with the same label replaces an
                        // earlier one.
                        video.getStreams().put(file.getString("quality"), file.getString("url"));
                    }
                } catch (Exception e) {
                    listener.onFailure(e);
                    return;
                }
                // Reached only when the whole body parsed; it runs on the worker thread, so a
                // listener that touches views has to move to the main thread itself.
                listener.onSuccess(video);
            }
        }.start();
    }
}
