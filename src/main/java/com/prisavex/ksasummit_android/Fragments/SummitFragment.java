/*
 * Shows the summit page: a WebView header filled from the TheSummit field, above a list of agenda
 * entries, both taken from one web-service response. initViews puts the WebView's header into the
 * list, shows the progress bar and calls getSummitData. On success, the callback builds an
 * AgendaListAdapter from the Agenda field and passes the TheSummit text to Helper.loadWebViewData
 * with the current language. The host must be MainActivity, which supplies both language values.
 */
package com.prisavex.ksasummit_android.Fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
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
import com.prisavex.ksasummit_android.Adpaters.AgendaListAdapter;
import com.prisavex.ksasummit_android.Models.Agenda;
import com.prisavex.ksasummit_android.R;
import com.prisavex.ksasummit_android.Utilities.Helper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SummitFragment extends Fragment {

    private OnFragmentInteractionListener mListener;

    private static final String TAG = SummitFragment.class.getSimpleName();

    private ProgressBar progressBar;

    private ListView lvSummit;
    private WebView webView;

    private AgendaListAdapter adapter;

    private MainActivity activity;

    public static SummitFragment newInstance() {
        return new SummitFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Casts the host to MainActivity; any other host fails here with ClassCastException.
        activity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_summit, container, false);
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

        // The WebView lives inside the header view, so it scrolls with the list as its first row.
        View headerView = View.inflate(getActivity(), R.layout.list_summit_header_view, null);
        webView = headerView.findViewById(R.id.webView);

        lvSummit = v.findViewById(R.id.lvSummit);
        lvSummit.addHeaderView(headerView);

        progressBar = v.findViewById(R.id.progressBar);
        // Shown before the request; both response paths and the error path hide it.
        progressBar.setVisibility(View.VISIBLE);

        // Called last because the callbacks use lvSummit, webView and progressBar, which are
        // assigned above.
        getSummitData();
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

    public void getSummitData()
    {
        final String dataUrl = "https://services.summit-app.example/api/apiTheSummit";

        // The host activity's language id is sent as the language query parameter.
        final JsonObjectRequest getData = new JsonObjectRequest(Request.Method.GET, dataUrl+"?language="+activity.currentLanguageId, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject obj) {
                        Log.d(TAG + ", response", obj.toString());

                        try {
                            boolean isSuccess = obj.getBoolean("Success");
                            if (isSuccess) {
                                Log.d(TAG, "successfully getting data from the server");

                                // Both fields are read before any parsing, so if either is
                                // missing, control goes to the catch block and neither the list
                                // nor the WebView is updated.
                                String agendaResponse = obj.getString("Agenda");
                                String summitResponse = obj.getString("TheSummit");

                                Type listType = new TypeToken<ArrayList<Agenda>>(){}.getType();

                                // Gson parses the Agenda text as a JSON array of Agenda; the
                                // TypeToken keeps the generic element type.
                                List<Agenda> agendaList = new Gson().fromJson(agendaResponse, listType);

                                adapter = new AgendaListAdapter(getActivity(), agendaList);
                                lvSummit.setAdapter(adapter);

                                // The host's currentLanguage is passed along with the summit text,
                                // while the request above used currentLanguageId.
                                Helper.instance().loadWebViewData(getActivity(), webView, summitResponse, activity.currentLanguage);

                            } else {
                                // Success false shows the connection toast, but only while the
                                // fragment is still added.
                                if (activity != null && isAdded())
                                    Toast.makeText(activity, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                            // Parse failures are logged with the raw body, and execution still
                            // reaches the line that hides the progress bar.
                            Log.e("My App", "Could not parse malformed JSON: \"" + obj.toString() + "\"");
                        }

                        progressBar.setVisibility(View.GONE);

                    }
                }, new Response.ErrorListener() {
            // On this path the error is only logged and the progress bar hidden; no toast is
            // shown.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i(TAG, "GET EXPIRING DEALS COUNT : FINISHED WITH ERROR");

                if (volleyError != null)
                {
                    if (volleyError.getMessage() != null)
                        Log.e(TAG, volleyError.getMessage());
                }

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
        // method returns.
        Helper.instance().addToRequestQueue(getData, getActivity());
    }

}
