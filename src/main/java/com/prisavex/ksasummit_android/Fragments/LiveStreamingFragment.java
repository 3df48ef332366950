/*
 * Asks the backend whether a live stream is running and reveals one of two views: the VideoView
 * playing the stream link, or the no-stream text. onViewCreated finds the views, shows the
 * progress bar and sends the request. The listener parses the Response field with Gson into
 * LiveStream, and both the success path and the error path hide the progress bar. The result views
 * are only ever made visible here, never hidden, so each starts in the state the layout gives it.
 */
package com.prisavex.ksasummit_android.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.prisavex.ksasummit_android.Activities.MainActivity;
import com.prisavex.ksasummit_android.Models.LiveStream;
import com.prisavex.ksasummit_android.R;
import com.prisavex.ksasummit_android.Utilities.BackendAPIs;
import com.prisavex.ksasummit_android.Utilities.Helper;

import org.json.JSONObject;

/**
 * Plays the live stream when the backend says one is live, and otherwise says that none is.
 */
public class LiveStreamingFragment extends Fragment {

    private static final String TAG = LiveStreamingFragment.class.getSimpleName();

    /**
     * Set in onCreate from the host activity, which must be MainActivity; the network callbacks
     * check it for null before showing a toast.
     */
    private MainActivity activity;

    private VideoView videoView;
    /**
     * Kept as a plain View because only its visibility is changed.
     */
    private View tvNoStream;
    private ProgressBar progressBar;

    public static LiveStreamingFragment newInstance() {
        return new LiveStreamingFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live_streaming, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        videoView = view.findViewById(R.id.videoView);
        tvNoStream = view.findViewById(R.id.tvNoStream);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        getLiveStream();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only once, so the activity's toolbar back-button handling
        // holds whenever this page comes back to the front.
        activity.handleToolbarBackButton(true);
    }

    public void getLiveStream() {

        // No language parameter is added; unlike the HTML pages, the stream request is the same
        // for every language.
        JsonObjectRequest getData = new JsonObjectRequest(Request.Method.GET, BackendAPIs.GET_LIVE_STREAM, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject obj) {
                        Log.d(TAG + ", response", obj.toString());

                        try {
                            boolean isSuccess = obj.getBoolean("Success");

                            if (isSuccess) {
                                // The Response value is taken as text and parsed a second time by
                                // Gson into LiveStream; malformed text throws into the catch
                                // below.
                                LiveStream liveStream = new Gson().fromJson(obj.getString("Response"), LiveStream.class);
                                // Only one of the two result views is revealed; the other keeps
                                // the visibility it has in the layout.
                                if (liveStream.isLiveAvailable()) {
                                    videoView.setVisibility(View.VISIBLE);
                                    Helper.instance().playVideo(videoView, liveStream.getLink());
                                } else {
                                    tvNoStream.setVisibility(View.VISIBLE);
                                }
                            } else if (activity != null && isAdded())
                                Toast.makeText(activity, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                        } catch (Throwable t) {
                            t.printStackTrace();
                            Log.e("My App", "Could not parse malformed JSON: \"" + obj.toString() + "\"");
                        }

                        // Hidden after the try, so a success, a false Success flag and a parse
                        // error all end with the bar gone.
                        progressBar.setVisibility(View.GONE);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (volleyError != null && volleyError.getMessage() != null)
                            Log.e(TAG, volleyError.getMessage());

                        // A response that arrives after the fragment has left its activity skips
                        // the toast.
                        if (activity != null && isAdded())
                            Toast.makeText(activity, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();

                        progressBar.setVisibility(View.GONE);
                    }
                });

        // Each attempt may wait up to 60000 milliseconds before Volley retries, using its default
        // retry count and backoff.
        getData.setRetryPolicy(new DefaultRetryPolicy(60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Queued through Helper with the activity as context; the callbacks above run later, on
        // the main thread, where Volley delivers responses.
        Helper.instance().addToRequestQueue(getData, getActivity());
    }
}
