package com.sysazo.vc.video.down.GETER_SETTER;

/**
 * A video found on the page: its address and a size label such as "5.1 MB" or "720p".
 */
public class URLVideo {

    private String url;
    private String size;

    public URLVideo(String url, String size) {
        this.url = url;
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public String getSize() {
        return size;
    }
}
