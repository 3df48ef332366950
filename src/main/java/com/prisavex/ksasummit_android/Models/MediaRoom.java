/*
 * Read-only media room entry: the title and the image URL that one grid cell shows.
 */
package com.prisavex.ksasummit_android.Models;

public class MediaRoom {
    private String title;
    private String image;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }
}
