/*
 * Plays the Our Story video as soon as its view is inflated, picking one of two video addresses by
 * comparing the host's current language with ConstantStrings.ARABIC. The host must be
 * MainActivity; it is cast in onCreate and also supplies the toolbar handling that is applied
 * again on every resume.
 */
package com.prisavex.ksasummit_android.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.prisavex.ksasummit_android.Activities.MainActivity;
import com.prisavex.ksasummit_android.R;
import com.prisavex.ksasummit_android.Utilities.BackendAPIs;
import com.prisavex.ksasummit_android.Utilities.ConstantStrings;
import com.prisavex.ksasummit_android.Utilities.Helper;

/**
 * Plays the "Our Story" video, in Arabic when that is the current language.
 */
public class OurStoryFragment extends Fragment {

    private MainActivity activity;

    public static OurStoryFragment newInstance() {
        return new OurStoryFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so activity is already set when the language is read
        // below.
        activity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_our_story, container, false);
        // Playback starts in onCreateView, so it starts over each time the view is rebuilt.
        Helper.instance().playVideo((VideoView) view.findViewById(R.id.videoView),
                activity.currentLanguage.equals(ConstantStrings.ARABIC) ? BackendAPIs.VIDEO_OUR_STORY_ARABIC : BackendAPIs.VIDEO_OUR_STORY);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.handleToolbarBackButton(true);
    }
}
