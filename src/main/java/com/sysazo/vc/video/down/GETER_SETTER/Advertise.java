package com.sysazo.vc.video.down.GETER_SETTER;

/**
 * One of the maker's apps from the ad server: its name and the file name of its icon.
 */
public class Advertise {

    private String appname;
    private String icon;

    public Advertise(String appname, String icon) {
        this.appname = appname;
        this.icon = icon;
    }

    public String getAppname() {
        return appname;
    }

    public String getIcon() {
        return icon;
    }
}
