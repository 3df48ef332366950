/*
 * Loads an HTML text from the backend and shows it in a WebView. onViewCreated finds the views,
 * shows the progress bar and sends a GET request to getPageUrl followed by the current language
 * id. The response handler has Helper render the text, or toasts a no-connection message, and
 * hides the progress bar either way. Subclasses change the page by overriding getPageUrl and may
 * change the layout, as long as it keeps the webView and progressBar ids. The host must be
 * MainActivity, which supplies the language and the toolbar handling.
 */
package com.prisavex.ksasummit_android.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.prisavex.ksasummit_android.Activities.MainActivity;
import com.prisavex.ksasummit_android.R;
import com.prisavex.ksasummit_android.Utilities.BackendAPIs;
import com.prisavex.ksasummit_android.Utilities.Helper;

import org.json.JSONObject;

/**
 * Shows the backend's questions and answers, an HTML text, in a WebView. KingdomFragment shows
 * its letter the same way.
 */
public class FAQSFragment extends Fragment {

    private static final String TAG = FAQSFragment.class.getSimpleName();

    /**
     * Protected so that subclasses can read the current language; it is set in onCreate, so it is
     * null before that.
     */
    protected MainActivity activity;

    private WebView webView;
    private ProgressBar progressBar;

    public static FAQSFragment newInstance() {
        return new FAQSFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the host is any activity other than MainActivity.
        activity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_faqs, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        webView = view.findViewById(R.id.webView);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        getPageData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only once, so the activity's toolbar back-button handling is
        // applied again whenever this page returns to the front.
        activity.handleToolbarBackButton(true);
    }

    /**
     * The address of the HTML text, before its language parameter.
     */
    protected String getPageUrl() {
        return BackendAPIs.GET_FAQ;
    }

    public void getPageData() {

        // The language parameter is appended directly after getPageUrl's text, so that text must
        // already end where a query parameter can follow, such as with "?" or "&".
        JsonObjectRequest getData = new JsonObjectRequest(Request.Method.GET, getPageUrl() + "language=" + activity.currentLanguageId, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject obj) {
                        Log.d(TAG + ", response", obj.toString());

                        try {
                            // getBoolean throws if Success is missing or is not a boolean; the
                            // catch below handles that, and the progress bar is still hidden
                            // afterwards.
                            boolean isSuccess = obj.getBoolean("Success");

                            if (isSuccess) {
                                Log.d(TAG, "successfully getting data from the server");
                                // The Response field holds the HTML text, which is rendered
                                // together with the current language.
                                Helper.instance().loadWebViewData(getActivity(), webView, obj.getString("Response"), activity.currentLanguage);
                            } else if (activity != null && isAdded())
                                Toast.makeText(activity, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                        } catch (Throwable t) {
                            t.printStackTrace();
                            Log.e("My App", "Could not parse malformed JSON: \"" + obj.toString() + "\"");
                        }

                        // This is outside the try, so the bar is hidden after a success, a false
                        // Success flag or a parse error alike.
                        progressBar.setVisibility(View.GONE);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (volleyError != null && volleyError.getMessage() != null)
                            Log.e(TAG, volleyError.getMessage());

                        // The toast is skipped once the fragment has left its activity, because
                        // the response can arrive after the user has moved on.
                        if (activity != null && isAdded())
                            Toast.makeText(activity, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();

                        progressBar.setVisibility(View.GONE);
                    }
                });

        // Each attempt may wait up to 60 seconds, with Volley's default retry count and backoff
        // multiplier.
        getData.setRetryPolicy(new DefaultRetryPolicy(60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        Helper.instance().addToRequestQueue(getData, getActivity());
    }
}
