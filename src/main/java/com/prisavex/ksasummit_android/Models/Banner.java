package com.prisavex.ksasummit_android.Models;

/**
 * Read-only holder for one banner's image URL, its only field.
 */
public class Banner {
    private String image;

    public String getImage() {
        return image;
    }
}
