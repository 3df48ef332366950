/*
 * Shows a grid of media-room items fetched from a web service, under a header titled with the
 * press-centre string. Once the view exists, initViews finds the grid and progress bar, optionally
 * mirrors the layout, computes an item height and then calls getMediaData. getMediaData sends one
 * Volley GET whose callbacks build a MediaRoomGridAdapter from the parsed list and hide the
 * progress bar. The host must be MainActivity, whose language fields choose the request language
 * and the mirroring branch.
 */
package com.prisavex.ksasummit_android.Fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prisavex.ksasummit_android.Activities.MainActivity;
import com.prisavex.ksasummit_android.Adpaters.MediaRoomGridAdapter;
import com.prisavex.ksasummit_android.Customization.FontTextView;
import com.prisavex.ksasummit_android.Customization.HeaderGridView;
import com.prisavex.ksasummit_android.Models.MediaRoom;
import com.prisavex.ksasummit_android.R;
import com.prisavex.ksasummit_android.Utilities.Helper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MediaRoomFragment extends Fragment {

    /**
     * Set in onAttach only when the host implements the listener interface and cleared in
     * onDetach; while it is null, onButtonPressed does nothing.
     */
    private OnFragmentInteractionListener mListener;

    private static final String TAG = MediaRoomFragment.class.getSimpleName();

    private ProgressBar progressBar;

    /**
     * Starts empty and is replaced, not filled, by the list Gson parses from a successful
     * response.
     */
    private List<MediaRoom> mediaRoomList = new ArrayList<>();

    private HeaderGridView gridViewMediaRoom;
    private MediaRoomGridAdapter adapter;

    private int itemHeight;

    private MainActivity activity;

    public static MediaRoomFragment newInstance() {
        return new MediaRoomFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Casts the host to MainActivity; any other host fails here with ClassCastException, and
        // every later use of activity relies on this cast.
        activity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_media_room, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
    }

    @Override
    public void onResume() {
        super.onResume();

        activity.handleToolbarBackButton(true);
    }

    private void initViews(final View v) {

        // Inflated with no parent so it can be handed to the grid as its header row.
        View headerView = View.inflate(getActivity(), R.layout.list_header_view, null);

        final FontTextView tvTitle = headerView.findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.press_center));

        gridViewMediaRoom = v.findViewById(R.id.gridViewMediaRoom);
        gridViewMediaRoom.addHeaderView(headerView);

        progressBar = v.findViewById(R.id.progressBar);
        // Shown before the request starts; every callback path in getMediaData hides it again.
        progressBar.setVisibility(View.VISIBLE);

        // Pre-Lollipop RTL workaround: mirror the views for Arabic
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if(activity.currentLanguage.equals("ar")) {
                gridViewMediaRoom.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                gridViewMediaRoom.setRotationY(180);

                v.findViewById(R.id.mediaRooView).setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                v.findViewById(R.id.mediaRooView).setRotationY(180);

                headerView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                headerView.setRotationY(180);

                // Each setRotationY(180) flips a view horizontally on top of any flip its
                // ancestors apply, so tvTitle, which sits inside headerView, is flipped once more.
                tvTitle.setRotationY(180);
                tvTitle.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }

        // Item height is half the screen width plus a twelfth of it, using integer division: a
        // 1080-pixel-wide screen gives 540 + 90 = 630.
        itemHeight = Helper.instance().getDeviceScreenSize(getActivity()).x / 2 + (Helper.instance().getDeviceScreenSize(getActivity()).x / 12);

        // Must run after the grid, progress bar and itemHeight are set, because the request
        // callbacks read those fields.
        getMediaData();
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Lets the hosting activity receive interactions from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    public void getMediaData()
    {
        final String dataUrl = "https://services.summit-app.example/api/apiMediaGallery";

        // The host activity's language id is appended as the language query parameter.
        final JsonObjectRequest getData = new JsonObjectRequest(Request.Method.GET, dataUrl+"?language="+activity.currentLanguageId, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject obj) {
                        Log.d(TAG + ", response", obj.toString());

                        try {
                            // getBoolean throws if Success is missing or not a boolean, which
                            // sends control to the catch block below.
                            boolean isSuccess = obj.getBoolean("Success");
                            if (isSuccess) {
                                Log.d(TAG, "successfully getting data from the server");

                                // getString returns the field's text, which Gson parses as a JSON
                                // array of MediaRoom; the TypeToken keeps the generic element type
                                // that a plain class literal would lose.
                                String response = obj.getString("Response");
                                Type listType = new TypeToken<ArrayList<MediaRoom>>(){}.getType();

                                mediaRoomList = new Gson().fromJson(response, listType);
                                adapter = new MediaRoomGridAdapter(getActivity(), mediaRoomList, itemHeight);
                                gridViewMediaRoom.setAdapter(adapter);

                            } else {
                                // A response with Success false is reported with the same toast as
                                // a network failure, and the toast is skipped once the fragment is
                                // no longer added.
                                if (activity != null && isAdded())
                                    Toast.makeText(activity, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Throwable t) {
                            // Parse or adapter failures are logged with the raw body, and control
                            // still reaches the line that hides the progress bar.
                            t.printStackTrace();
                            Log.e("My App", "Could not parse malformed JSON: \"" + obj.toString() + "\"");
                        }

                        progressBar.setVisibility(View.GONE);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i(TAG, "GET EXPIRING DEALS COUNT : FINISHED WITH ERROR");

                if (volleyError != null)
                {
                    if (volleyError.getMessage() != null)
                        Log.e(TAG, volleyError.getMessage());
                }
                if (activity != null && isAdded())
                    Toast.makeText(activity, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();

                progressBar.setVisibility(View.GONE);
            }
        });

        // Each attempt may wait up to 60000 ms (60 seconds), while the retry count and backoff
        // multiplier keep Volley's defaults.
        getData.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The request is queued through the Helper singleton, so the callbacks run later, after
        // this method has returned.
        Helper.instance().addToRequestQueue(getData, getActivity());
    }
}
