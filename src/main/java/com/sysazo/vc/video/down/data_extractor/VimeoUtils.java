package com.sysazo.vc.video.down.data_extractor;

class VimeoUtils {

    /**
     * True when every character is a digit; "" counts as digits only.
     */
    static boolean isDigitsOnly(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
