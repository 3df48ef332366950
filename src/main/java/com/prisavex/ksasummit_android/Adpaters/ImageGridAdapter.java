/*
 * Shared base for grid adapters whose cells show an image and a title. Subclasses only say how to
 * read the image URL and the title from their item type. getView inflates grid_item_view, sizes
 * the cell and binds it, and the grid recycles cells between positions.
 */
package com.prisavex.ksasummit_android.Adpaters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisavex.ksasummit_android.R;
import com.prisavex.ksasummit_android.Utilities.Helper;

import java.util.List;

/**
 * One grid cell per item, itemHeight pixels tall, with the item's image and title.
 */
public abstract class ImageGridAdapter<T> extends ArrayAdapter<T> {

    /**
     * Cell height in pixels, forced onto each cell's layout parameters when the cell is first
     * inflated.
     */
    private final int itemHeight;

    ImageGridAdapter(Context context, List<T> items, int itemHeight) {
        super(context, R.layout.grid_item_view, items);
        this.itemHeight = itemHeight;
    }

    protected abstract String getImage(T item);

    protected abstract String getTitle(T item);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.grid_item_view, parent, false);
            // Set only on a new cell; a recycled cell already has this height, because every cell
            // here comes from this adapter.
            convertView.getLayoutParams().height = itemHeight;
        }

        T item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tvTitle)).setText(getTitle(item));
        ImageView ivImage = convertView.findViewById(R.id.ivImage);
        // Clears the earlier item's picture from a recycled cell, so it is not shown while the new
        // image loads.
        ivImage.setImageDrawable(null);
        Helper.instance().loadImage(getContext(), getImage(item), ivImage);
        return convertView;
    }
}
