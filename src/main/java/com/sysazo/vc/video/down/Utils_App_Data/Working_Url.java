package com.sysazo.vc.video.down.Utils_App_Data;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Working_Url {

    /**
     * Drops the spaces and puts "http://" before an address that has no scheme yet.
     */
    public static String Connection_Url(String input){
        String result;
        result = input.trim().replaceAll(" ", "");
        if (!result.matches("(?i)[a-z][a-z0-9+.-]*://.*")) {
            result = "http://" + result;
        }
        return  result;
    }

    public static String GoogleSearchUrl(String query){
        String result;
        // Runs of up to four spaces collapse to one "+". The rest is URL-encoded, so "+", "&", "#"
        // and "%" are searched for as typed.
        result = query.trim().replaceAll("   ", " ").replaceAll("  ", " ");
        try {
            result = URLEncoder.encode(result, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
        result = "https://google.com/search?q=" + result ;
        return  result;
    }
}
