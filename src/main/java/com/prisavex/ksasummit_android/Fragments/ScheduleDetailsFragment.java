/*
 * Shows one Schedule event handed over through its arguments. newInstance serializes the event
 * into the Bundle, and onCreateView reads it back, fills the title, date and description, and adds
 * one ImageView per gallery URL to galleryView, each loaded by Helper. The host must be
 * MainActivity, whose toolbar back-button handling is applied again on every resume.
 */
package com.prisavex.ksasummit_android.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisavex.ksasummit_android.Activities.MainActivity;
import com.prisavex.ksasummit_android.Models.Schedule;
import com.prisavex.ksasummit_android.R;
import com.prisavex.ksasummit_android.Utilities.Helper;

/**
 * Shows one event of the schedule: its title, date, description and gallery images.
 */
public class ScheduleDetailsFragment extends Fragment {

    /**
     * Bundle key shared by newInstance and onCreateView.
     */
    private static final String ARG_EVENT = "event";

    private MainActivity activity;

    public static ScheduleDetailsFragment newInstance(Schedule event) {
        ScheduleDetailsFragment fragment = new ScheduleDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_EVENT, event);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_schedule_details, container, false);
        Schedule event = (Schedule) getArguments().getSerializable(ARG_EVENT);

        ((TextView) view.findViewById(R.id.tvTitle)).setText(event.getTitle());
        ((TextView) view.findViewById(R.id.tvDate)).setText(event.getDate());
        ((TextView) view.findViewById(R.id.tvDescription)).setText(event.getDescription());

        LinearLayout galleryView = view.findViewById(R.id.galleryView);
        // Images are added in gallery order, one per URL; an empty list leaves the gallery empty,
        // and a null list throws here.
        for (String imageUrl : event.getGallery()) {
            // Inflated with attachToRoot false so that the gallery's layout parameters apply, then
            // added by hand before its image starts loading.
            ImageView imageView = (ImageView) inflater.inflate(R.layout.gallery_image_view, galleryView, false);
            galleryView.addView(imageView);
            Helper.instance().loadImage(getActivity(), imageUrl, imageView);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.handleToolbarBackButton(true);
    }
}
