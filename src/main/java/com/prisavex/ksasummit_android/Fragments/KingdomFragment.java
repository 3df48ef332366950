/*
 * Reuses FAQSFragment's whole load-and-show path and changes only the layout and the text's URL,
 * then starts the Kingdom video once the view exists. Its layout must still contain the webView
 * and progressBar ids that the parent's onViewCreated looks up.
 */
package com.prisavex.ksasummit_android.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.prisavex.ksasummit_android.R;
import com.prisavex.ksasummit_android.Utilities.BackendAPIs;
import com.prisavex.ksasummit_android.Utilities.ConstantStrings;
import com.prisavex.ksasummit_android.Utilities.Helper;

/**
 * The letter from the Kingdom, loaded as FAQSFragment loads its page, under the Kingdom video.
 */
public class KingdomFragment extends FAQSFragment {

    public static KingdomFragment newInstance() {
        return new KingdomFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_kingdom, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after super.onViewCreated, so the text request has already been sent. The
        // Arabic video is chosen only when the current language equals ConstantStrings.ARABIC.
        Helper.instance().playVideo((VideoView) view.findViewById(R.id.videoView),
                activity.currentLanguage.equals(ConstantStrings.ARABIC) ? BackendAPIs.VIDEO_KINGDOM_ARABIC : BackendAPIs.VIDEO_KINGDOM);
    }

    @Override
    protected String getPageUrl() {
        return BackendAPIs.GET_KINGDOM_LETTER;
    }
}
