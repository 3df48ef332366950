/*
 * Builds one pager page from a Discover item kept in its arguments. newInstance serializes the
 * item into the Bundle, and onCreateView reads it back to fill the title, the description and the
 * image. Because the item lives in the arguments rather than in a field, it is still there when
 * the fragment is recreated.
 */
package com.prisavex.ksasummit_android.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisavex.ksasummit_android.Models.Discover;
import com.prisavex.ksasummit_android.R;
import com.prisavex.ksasummit_android.Utilities.Helper;

/**
 * One page of the Discover KSA pager: the item's image, title and description.
 */
public class DiscoverItemFragment extends Fragment {

    /**
     * Bundle key shared by newInstance and onCreateView.
     */
    private static final String ARG_DISCOVER = "discover";

    public static DiscoverItemFragment newInstance(Discover discover) {
        DiscoverItemFragment fragment = new DiscoverItemFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_DISCOVER, discover);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discover_item, container, false);
        // The arguments exist only when the fragment was made through newInstance.
        Discover discover = (Discover) getArguments().getSerializable(ARG_DISCOVER);

        ((TextView) view.findViewById(R.id.tvTitle)).setText(discover.getTitle());
        ((TextView) view.findViewById(R.id.tvDescription)).setText(discover.getDescription());
        Helper.instance().loadImage(getActivity(), discover.getImage(), (ImageView) view.findViewById(R.id.ivImage));
        return view;
    }
}
