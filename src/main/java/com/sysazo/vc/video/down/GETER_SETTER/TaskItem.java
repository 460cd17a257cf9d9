/*
 * Pairs an Async_Download_Task with an integer id so that a running download can be kept and later
 * found by that number; both can be replaced through setters.
 */
package com.sysazo.vc.video.down.GETER_SETTER;

import com.sysazo.vc.video.down.Data_Services.Async_Download_Task;

public class TaskItem{

    private int id;

    private Async_Download_Task async;

    public TaskItem(Async_Download_Task async, int id) {
        this.async = async;
        this.id = id;
    }


    public Async_Download_Task getAsync() {
        return async;
    }

    public void setAsync(Async_Download_Task async) {
        this.async = async;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
