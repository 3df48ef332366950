/*
 * Read-only Discover item holding the title, the image URL and the description, which are the
 * three values a DiscoverItemFragment page shows.
 */
package com.prisavex.ksasummit_android.Models;

import java.io.Serializable;

/**
 * Serializable so that each page's fragment can carry its item in its arguments.
 */
public class Discover implements Serializable {
    private String title;
    private String image;
    private String description;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getDescription() {
        return description;
    }
}
