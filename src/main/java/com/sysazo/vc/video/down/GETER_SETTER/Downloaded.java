/*
 * Holds the metadata of one downloaded file: name, type, path, duration and last-modified date.
 * All five are set in the constructor and can be replaced through setters. getNameByLength cuts
 * the name for display, and getLastModifiedString renders the date as text.
 */
package com.sysazo.vc.video.down.GETER_SETTER;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Downloaded {

    private Date modified;

    private String name,type,path;
    private  long duration;

    public Downloaded(String filename, String type, String path, long duration, Date modified){
        this.name = filename;
        this.type = type;
        this.path = path;
        this.duration = duration;
        this.modified = modified;
    }

    public String getName() {
        return name;
    }

    public String getNameByLength(int length) {

        // Names longer than the limit keep only their first length characters, so "holiday.mp4"
        // with length 4 gives "holi". Names at or under the limit come back whole.
        if(name.length() > length){
            return name.substring(0,length);
        }

        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public  Date getLastModified() {
        return modified;
    }
    public  String getLastModifiedString() {
        // A new formatter is built on each call. It uses the default time zone and keeps minutes
        // but drops seconds.
        DateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        return sdf.format(modified);
    }

    public void setLastModified(Date lastModified) {
        this.modified = lastModified;
    }
}
