/*
 * Loads the Discover KSA entries for the current language from the server and shows them as pages
 * in a ViewPager. initViews shows a progress bar and starts the request. The success listener
 * parses the JSON into Discover objects with Gson and builds a DiscoverPagerAdapter over them. The
 * success and error paths both hide the progress bar again. The host must be MainActivity: its
 * currentLanguageId selects the language, and its toolbar handler runs on every resume.
 */
package com.prisavex.ksasummit_android.Fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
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
import com.prisavex.ksasummit_android.Adpaters.DiscoverPagerAdapter;
import com.prisavex.ksasummit_android.Models.Discover;
import com.prisavex.ksasummit_android.R;
import com.prisavex.ksasummit_android.Utilities.Helper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * {@link Fragment} subclass.
 * Use the {@link DiscoverKSAFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DiscoverKSAFragment extends Fragment {

    private static final String TAG = DiscoverKSAFragment.class.getSimpleName();

    public static DiscoverKSAFragment newInstance() {
        return new DiscoverKSAFragment();
    }

    private OnFragmentInteractionListener mListener;
    private MainActivity activity;

    // to hold discover list data
    private List<Discover> discoverList = new ArrayList<>();

    // views
    private ViewPager viewPager;
    private ProgressBar progressBar;

    // Adapter
    private DiscoverPagerAdapter adapter;

    public DiscoverKSAFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must run before the request is built, because getDiscoverKSAData reads
        // currentLanguageId through this field and onCreate runs before onViewCreated.
        activity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_discover_ksa, container, false);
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

    private void initViews(View v) {

        viewPager = v.findViewById(R.id.viewPagerDiscoverKSA);
        progressBar = v.findViewById(R.id.progressBar);
        // Shown before the request starts. Every response path, including a parse failure, sets it
        // back to GONE.
        progressBar.setVisibility(View.VISIBLE);

        // now load data
        getDiscoverKSAData();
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
            // Kept only until onDetach clears it, so the host is not referenced after detaching.
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    public void getDiscoverKSAData() {

        // The request is sent from initViews, so each time the view is recreated the list is
        // fetched again in the language the activity holds at that moment.
        JsonObjectRequest getData = new JsonObjectRequest(Request.Method.GET, "https://secureservices.summit.example/api/apiDiscoverKSA?language=" + activity.currentLanguageId, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject obj) {
                        Log.d(TAG + ", response", obj.toString());

                        try {
                            // getBoolean throws if "Success" is missing or is not a boolean, and
                            // control jumps to the catch block. In that case no toast is shown,
                            // only a log entry.
                            boolean isSuccess = obj.getBoolean("Success");

                            if (isSuccess) {
                                Log.d(TAG, "successfully getting data from the server");

                                // "Response" is a JSON array carried as a string. If it is missing
                                // or not an array, parsing throws into the catch, and the loader is
                                // still hidden after it.
                                String response = obj.getString("Response");

                                Type listType = new TypeToken<ArrayList<Discover>>() {
                                }.getType();
                                // The anonymous TypeToken subclass keeps the ArrayList<Discover>
                                // element type that erasure would otherwise lose, so Gson can
                                // build Discover objects rather than maps.
                                discoverList = new Gson().fromJson(response, listType);

                                // call Adapter
                                adapter = new DiscoverPagerAdapter(getActivity(), getChildFragmentManager(), discoverList);
                                // The child fragment manager is passed, so any fragments the
                                // adapter creates belong to this fragment rather than to the
                                // activity.
                                viewPager.setAdapter(adapter);
                            } else {
                                // A false "Success" shows the connection toast, guarded by isAdded
                                // so nothing appears once the fragment has left its activity.
                                if (activity != null && isAdded())
                                    Toast.makeText(activity, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                            Log.e("My App", "Could not parse malformed JSON: \"" + obj.toString() + "\"");
                        }
                        // stop loader
                        progressBar.setVisibility(View.GONE);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.i(TAG, "GET EXPIRING DEALS COUNT : FINISHED WITH ERROR");
                        if (volleyError != null && volleyError.getMessage() != null)
                            Log.e(TAG, volleyError.getMessage());

                        // Timeouts, network failures and HTTP error statuses all arrive here with
                        // the same toast.
                        if (activity != null && isAdded())
                            Toast.makeText(activity, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();

                        // stop loader
                        progressBar.setVisibility(View.GONE);
                    }
                });

        // set the Retry Policy
        getData.setRetryPolicy(new DefaultRetryPolicy(60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // add the JSON request into the queue
        Helper.instance().addToRequestQueue(getData, getActivity());
    }
}
