/*
 * Language choice: value is its numeric id, and name is the label that toString returns.
 */
package com.prisavex.ksasummit_android.Models;

public class Language {
    private int value;
    private String name;

    public int getValue() {
        return value;
    }

    /**
     * The spinner's adapter shows this text for each language.
     */
    @Override
    public String toString() {
        return name;
    }
}
