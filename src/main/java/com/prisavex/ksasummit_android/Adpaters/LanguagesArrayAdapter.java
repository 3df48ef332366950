/*
 * Plain ArrayAdapter over Language items; it passes through the row layout and the id of the text
 * view inside it that receives each item's text.
 */
package com.prisavex.ksasummit_android.Adpaters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.prisavex.ksasummit_android.Models.Language;

import java.util.List;

/**
 * Shows each language's name (Language.toString) in the spinner and in its drop-down.
 */
public class LanguagesArrayAdapter extends ArrayAdapter<Language> {

    public LanguagesArrayAdapter(Context context, int resource, int textViewResourceId, List<Language> languages) {
        super(context, resource, textViewResourceId, languages);
    }
}
