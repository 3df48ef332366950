/*
 * Read-only schedule event. The grid reads its title and image; the details page reads its title,
 * date and description, plus the list of gallery image URLs.
 */
package com.prisavex.ksasummit_android.Models;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable so that the details page can carry its event in its arguments.
 */
public class Schedule implements Serializable {
    private int id;
    private String title;
    private String date;
    private String image;
    private String description;
    /**
     * One ImageView is added on the details page for each entry, in this order; an empty list adds
     * none.
     */
    private List<String> gallery;

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getImage() {
        return image;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getGallery() {
        return gallery;
    }
}
