package com.sysazo.vc.video.down.GETER_SETTER;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One listed download: file name, type, path, duration and last-modified date, all settable after
 * construction.
 */
public class Downloaded {

    private Date txt_modified;

    private String txt_name,txt_type,txt_path;
    private  long txt_durations;

    public Downloaded(String filename, String Type, String path, long durations, Date modified){
        this.txt_name = filename;
        this.txt_type = Type;
        this.txt_path = path;
        this.txt_durations = durations;
        this.txt_modified = modified;
    }

    public String getName() {
        return txt_name;
    }

    public String getNameByLength(int length) {

        if(txt_name.length() > length){
            return txt_name.substring(0,length);
        }

        return txt_name;
    }

    public void setName(String name) {
        this.txt_name = name;
    }

    public String getType() {
        return txt_type;
    }

    public void setType(String type) {
        this.txt_type = type;
    }

    public String getPath() {
        return txt_path;
    }

    public void setPath(String path) {
        this.txt_path = path;
    }

    public long getDuration() {
        return txt_durations;
    }

    public void setDuration(long duration) {
        this.txt_durations = duration;
    }

    public  Date getLastModified() {
        return txt_modified;
    }
    /**
     * Formats in the device's default time zone and locale. A new formatter is built per call
     * because SimpleDateFormat keeps mutable state, and a null modified date makes format throw.
     */
    public  String getLastModifiedString() {
        DateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        String ModifiedTime = sdf.format(txt_modified);
        return ModifiedTime;
    }

    public void setLastModified(Date lastModified) {
        this.txt_modified = lastModified;
    }
}
