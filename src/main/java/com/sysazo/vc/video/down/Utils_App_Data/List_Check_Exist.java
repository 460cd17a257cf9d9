package com.sysazo.vc.video.down.Utils_App_Data;

import com.sysazo.vc.video.down.GETER_SETTER.URLVideo;

import java.util.List;

public class List_Check_Exist {

    /**
     * True when the list already holds a video with the same address as item.
     */
    public static boolean List_Exist(List<URLVideo> list, URLVideo item) {
        for (URLVideo video : list) {
            if (video.getUrl().equals(item.getUrl())) {
                return true;
            }
        }
        return false;
    }
}
