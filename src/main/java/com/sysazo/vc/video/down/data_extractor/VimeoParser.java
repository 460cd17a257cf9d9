/*
 * Takes the last "/"-separated segment of a URL as the Vimeo identifier. The URL counts as valid
 * only when that segment is non-empty and passes VimeoUtils.isDigitsOnly.
 */
package com.sysazo.vc.video.down.data_extractor;

import org.jetbrains.annotations.NotNull;

class VimeoParser {

    private String url;

    public VimeoParser(@NotNull String url) {
        this.url = url;
    }

    public boolean isVimeoURLValid() {
        String extractedIdentifier = getExtractedIdentifier();
        return extractedIdentifier.length() > 0 && VimeoUtils.isDigitsOnly(extractedIdentifier);
    }

    public String getExtractedIdentifier() {
        String[] parts = url.split("/");

        if (parts.length == 0) {
            return "";
        } else {
            return parts[parts.length - 1];
        }
    }

    public String getUrl() {
        return url;
    }
}
