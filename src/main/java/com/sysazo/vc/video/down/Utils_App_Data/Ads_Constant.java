/*
 * Holds the ad unit identifiers and the ad server endpoints. The two unit ids are not final and
 * can be reassigned at runtime, while the endpoints all build on Host_Url.
 */
package com.sysazo.vc.video.down.Utils_App_Data;

public class Ads_Constant {


    public static String AD_Interstitial = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static String AD_Native = "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";

    public static final String Host_Url = "http://adserver.example/";
    public static final String Host_ads_Url  = Host_Url+"adserver/apps.php";
    public static final String Host_ads_Count_Url = Host_Url+"adserver/count.php";

}
