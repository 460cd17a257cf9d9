package com.sysazo.vc.video.down.data_extractor;

import java.util.HashMap;
import java.util.Map;

/**
 * A Vimeo video's progressive streams: quality label ("720p") to stream address.
 */
public class VimeoVideo {

    private final Map<String, String> streams = new HashMap<>();

    public Map<String, String> getStreams() {
        return streams;
    }
}
