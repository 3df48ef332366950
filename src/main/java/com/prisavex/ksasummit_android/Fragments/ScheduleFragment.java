/*
 * Shows the event schedule as a grid under a header and opens a details page when an event is
 * tapped. initViews wires up the grid, progress bar and item height, starts getEventsData and
 * installs a click listener. The request's success callback replaces scheduleList and sets a
 * ScheduleGridAdapter on it, and the click listener reads that same list. A tap pushes
 * ScheduleDetailsFragment onto the back stack and logs an analytics event. The host must be
 * MainActivity, which supplies the language, the fragment manager and the analytics instance.
 */
package com.prisavex.ksasummit_android.Fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.prisavex.ksasummit_android.Adpaters.ScheduleGridAdapter;
import com.prisavex.ksasummit_android.Customization.FontTextView;
import com.prisavex.ksasummit_android.Customization.HeaderGridView;
import com.prisavex.ksasummit_android.Models.Schedule;
import com.prisavex.ksasummit_android.R;
import com.prisavex.ksasummit_android.Utilities.Helper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ScheduleFragment extends Fragment {

    private OnFragmentInteractionListener mListener;

    private static final String TAG = ScheduleFragment.class.getSimpleName();

    private ProgressBar progressBar;

    /**
     * Replaced by the parsed list on success; the click listener reads this field at tap time, so
     * it indexes the list the current adapter was built from.
     */
    private List<Schedule> scheduleList = new ArrayList<>();

    private HeaderGridView gridViewSchedule;
    private ScheduleGridAdapter adapter;

    private int itemHeight;

    private MainActivity activity;

    public static ScheduleFragment newInstance() {
        return new ScheduleFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Casts the host to MainActivity; any other host fails here with ClassCastException, and
        // the request URL, fragment manager and analytics all depend on it.
        activity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_schedule, container, false);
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

        // Inflated with no parent so it can be added to the grid as its header row.
        View headerView = View.inflate(getActivity(), R.layout.list_header_view, null);

        final FontTextView tvTitle = headerView.findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.the_schedule));

        gridViewSchedule = v.findViewById(R.id.gridViewSchedule);
        gridViewSchedule.addHeaderView(headerView);

        progressBar = v.findViewById(R.id.progressBar);
        // Shown before the request starts; the success, failure and error paths all hide it again.
        progressBar.setVisibility(View.VISIBLE);

        // Half the screen width plus a twelfth, with integer division: a 720-pixel-wide screen
        // gives 360 + 60 = 420.
        itemHeight = Helper.instance().getDeviceScreenSize(getActivity()).x / 2 + (Helper.instance().getDeviceScreenSize(getActivity()).x / 12);

        // Runs after the grid, progress bar and itemHeight are assigned, because the request
        // callbacks use them.
        getEventsData();

        // Grid positions count the header's two slots, so a tap at position 2 selects scheduleList
        // index 0, position 3 selects index 1, and so on.
        gridViewSchedule.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

               // The header row takes the first two grid positions
               navigateToEventDetailsFragment(scheduleList.get(position - 2));
            }
        });

    }

    private void navigateToEventDetailsFragment(Schedule event) {

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        String lastFragmentName = "";
        // With an empty back stack, lastFragmentName stays empty and the details page is opened.
        int backStackCount = fragmentManager.getBackStackEntryCount();
        if(backStackCount > 0)
            lastFragmentName = fragmentManager.getBackStackEntryAt(backStackCount - 1).getName();

        // Skips the transaction when the top back-stack entry already carries the details
        // fragment's name, so no second details page is pushed on top of one.
        if(!lastFragmentName.equals(ScheduleDetailsFragment.class.getSimpleName())) {

            Fragment scheduleDetailsFragment = ScheduleDetailsFragment.newInstance(event);
            fragmentTransaction.replace(R.id.fragmentContainer, scheduleDetailsFragment);
            // The back-stack entry is named with the class's simple name, which is what the check
            // above compares against.
            fragmentTransaction.addToBackStack(ScheduleDetailsFragment.class.getSimpleName());
            fragmentTransaction.commit();

            Bundle params = new Bundle();
            params.putString("user_open_page", "Schedule details page");
            // The analytics event is logged only when the transaction has been committed.
            activity.mFireBaseAnalytics.logEvent("user_open_page", params);
        }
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

    public void getEventsData()
    {
        final String dataUrl = "https://services.summit-app.example/api/apiScheduleWithGallery";

        // The host activity's language id is sent as the language query parameter.
        final JsonObjectRequest getData = new JsonObjectRequest(Request.Method.GET, dataUrl+"?language="+activity.currentLanguageId, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject obj) {
                        Log.d(TAG + ", response", obj.toString());

                        try {
                            // A missing or non-boolean Success field throws here and lands in the
                            // catch block.
                            boolean isSuccess = obj.getBoolean("Success");
                            if (isSuccess) {
                                Log.d(TAG, "successfully getting data from the server");

                                // getString yields the field's text, which Gson parses as a JSON
                                // array of Schedule; the TypeToken keeps the generic element type.
                                String response = obj.getString("Response");
                                Type listType = new TypeToken<ArrayList<Schedule>>(){}.getType();

                                scheduleList = new Gson().fromJson(response, listType);
                                adapter = new ScheduleGridAdapter(getActivity(), scheduleList, itemHeight);
                                gridViewSchedule.setAdapter(adapter);

                            } else {
                                // Success false shows the connection toast, but only while the
                                // fragment is still added to an activity.
                                if (activity != null && isAdded())
                                    Toast.makeText(activity, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Throwable t) {
                            // Parse failures are logged with the raw body, and execution still
                            // reaches the line that hides the progress bar.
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

        // Each attempt may wait up to 60000 ms (60 seconds), with Volley's default retry count and
        // backoff multiplier.
        getData.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The request is queued through the Helper singleton, and its callbacks run after this
        // method has returned.
        Helper.instance().addToRequestQueue(getData, getActivity());
    }

}
