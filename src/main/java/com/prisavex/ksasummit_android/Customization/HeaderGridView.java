/*
 * Wraps whatever adapter it is given in HeaderAdapter once a header has been added. The header
 * must therefore be added before setAdapter; a header added later does not change the current
 * adapter. The wrapper reserves numColumns leading positions: position 0 returns a container
 * holding the header, stretched to the grid's inner width, and the rest of that row returns
 * invisible fillers. Every later position is forwarded to the wrapped adapter with the column
 * count subtracted.
 */
package com.prisavex.ksasummit_android.Customization;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A GridView with one header view across its whole first row. The header takes the first row's
 * grid positions (0 and 1 with two columns), so item n of the adapter sits at position n plus the
 * column count. The column count is the one set in the layout.
 */
public class HeaderGridView extends GridView
{
    /**
     * The single header; a second call to addHeaderView replaces it.
     */
    private View headerView;
    /**
     * Copy of the column count, which HeaderAdapter needs to shift positions.
     */
    private int numColumns;

    public HeaderGridView(Context context)
    {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void addHeaderView(View view)
    {
        headerView = view;
    }

    @Override
    public void setNumColumns(int numColumns)
    {
        // GridView's constructor calls this with the layout's value, before any field initializer
        // of this class would run, so numColumns has none.
        this.numColumns = numColumns;
        super.setNumColumns(numColumns);
    }

    @Override
    public void setAdapter(ListAdapter adapter)
    {
        // Without a header the adapter is passed through unchanged, so grid positions match the
        // adapter's own.
        super.setAdapter(headerView == null ? adapter : new HeaderAdapter(adapter));
    }

    /**
     * Puts the header in position 0, as wide as the grid, and leaves the rest of the first row
     * empty.
     */
    private class HeaderAdapter extends BaseAdapter
    {
        private final ListAdapter adapter;
        private final FrameLayout headerContainer;

        HeaderAdapter(ListAdapter adapter)
        {
            this.adapter = adapter;
            // The container, not the header itself, sits in the cell. Its width is forced to the
            // grid's width less left and right padding, so the header spans the whole row instead
            // of one column; for example, a 1080-pixel grid with 16 pixels of padding on each side
            // measures it at exactly 1048 pixels.
            headerContainer = new FrameLayout(getContext())
            {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
                {
                    int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft() - HeaderGridView.this.getPaddingRight();
                    super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
                }
            };
            // A view can have only one parent, so the header is detached from any earlier
            // container, such as one made by an earlier setAdapter call, before it is added here.
            if (headerView.getParent() != null)
                ((ViewGroup) headerView.getParent()).removeView(headerView);
            headerContainer.addView(headerView);
        }

        @Override
        public int getCount()
        {
            // Two columns and ten items give twelve positions: 0 and 1 for the header row, and 2
            // to 11 for items 0 to 9.
            return numColumns + adapter.getCount();
        }

        @Override
        public Object getItem(int position)
        {
            return position < numColumns ? null : adapter.getItem(position - numColumns);
        }

        @Override
        public long getItemId(int position)
        {
            return position < numColumns ? -1 : adapter.getItemId(position - numColumns);
        }

        @Override
        public boolean areAllItemsEnabled()
        {
            // False because the header row's positions are never enabled, as isEnabled shows.
            return false;
        }

        @Override
        public boolean isEnabled(int position)
        {
            return position >= numColumns && adapter.isEnabled(position - numColumns);
        }

        @Override
        public int getViewTypeCount()
        {
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position)
        {
            // ITEM_VIEW_TYPE_IGNORE stops the grid from reusing the header container or the
            // fillers as item views.
            return position < numColumns ? ITEM_VIEW_TYPE_IGNORE : adapter.getItemViewType(position - numColumns);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            if (position == 0)
                return headerContainer;
            if (position < numColumns)
            {
                // A new filler is made on each call. Its minimum height copies the header's
                // current height, so the empty cells of the first row match the header once it has
                // been laid out, and are zero before that.
                View filler = new View(getContext());
                filler.setVisibility(View.INVISIBLE);
                filler.setMinimumHeight(headerContainer.getHeight());
                return filler;
            }
            // Positions shift back by the column count; for example, position 5 with two columns
            // is item 3.
            return adapter.getView(position - numColumns, convertView, parent);
        }
    }
}
