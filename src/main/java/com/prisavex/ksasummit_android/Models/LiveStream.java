/*
 * Holds a live stream's availability flag, link and id, exposing the flag and link through
 * read-only getters.
 */
package com.prisavex.ksasummit_android.Models;

public class LiveStream {
    private boolean LiveAvailable;
    private String link;
    private int id;

    public LiveStream() {
    }

    public boolean isLiveAvailable() {
        return LiveAvailable;
    }

    public String getLink() {
        return link;
    }
}
