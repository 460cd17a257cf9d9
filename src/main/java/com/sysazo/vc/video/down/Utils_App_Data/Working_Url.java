package com.sysazo.vc.video.down.Utils_App_Data;

public class Working_Url {

    public static String Connection_Url(String input){
        String result;
        result = "http://" + input.trim().replaceAll(" ", "");
        return  result;
    }

    public static String GoogleSearchUrl(String queury){
        String result;
        // Runs of up to four spaces collapse to one "+".
        result = queury.trim().replaceAll("   ", " ").replaceAll("  ", " ").replaceAll(" ","+");
        result = "https://google.com/search?q=" + result ;
        return  result;
    }
}
