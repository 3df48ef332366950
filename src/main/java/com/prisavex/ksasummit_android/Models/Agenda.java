package com.prisavex.ksasummit_android.Models;

/**
 * Read-only agenda row: the time and title texts that the agenda list displays.
 */
public class Agenda {
    private String time;
    private String title;

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }
}
