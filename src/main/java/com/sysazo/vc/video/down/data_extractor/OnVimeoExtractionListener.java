/*
 * Callback that receives either the extracted VimeoVideo or the error that stopped the extraction.
 */
package com.sysazo.vc.video.down.data_extractor;

import org.jetbrains.annotations.NotNull;

public interface OnVimeoExtractionListener {
    void onSuccess(@NotNull VimeoVideo video);

    void onFailure(@NotNull Throwable t);
}
