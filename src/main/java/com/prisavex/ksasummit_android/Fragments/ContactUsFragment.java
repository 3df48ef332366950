/*
 * Shows the contact screen. Two tappable texts open an email app addressed to a fixed recipient,
 * and a form lets the user type an email address to register it with the server. initViews wires
 * every listener once the layout is inflated. The send button validates the text, calls
 * postEmailRegistration and logs an analytics event through the host activity's FirebaseAnalytics.
 * The host must be MainActivity, because onCreate casts to it and the later callbacks use its
 * toolbar handler and analytics member. Server replies arrive asynchronously, and their toasts are
 * shown only while the fragment is still added.
 */
package com.prisavex.ksasummit_android.Fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.prisavex.ksasummit_android.Activities.MainActivity;
import com.prisavex.ksasummit_android.Customization.FontTextView;
import com.prisavex.ksasummit_android.R;
import com.prisavex.ksasummit_android.Utilities.Helper;

import org.json.JSONObject;

/**
 * {@link Fragment} subclass.
 * Use the {@link ContactUsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ContactUsFragment extends Fragment {

    private static final String TAG = ContactUsFragment.class.getSimpleName();

    /**
     * Takes no arguments; all state is set up in the lifecycle callbacks.
     */
    public static ContactUsFragment newInstance() {
        return new ContactUsFragment();
    }

    private OnFragmentInteractionListener mListener;
    /**
     * Cached in onCreate; the click listeners and the response callbacks read the analytics
     * instance and the toast context from it.
     */
    private MainActivity activity;

    // views
    private FontTextView tvEmail, tvPressEmail;
    private EditText etEmail;
    private Button btnSend;

    public ContactUsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Throws ClassCastException if the hosting activity is not a MainActivity.
        activity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_contact_us, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so coming back to this screen calls the host's toolbar back-button
        // handler with true again.
        activity.handleToolbarBackButton(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // hide keyboard in case it's on
        Helper.instance().hideSoftKeyboard(getActivity(), getView());
    }

    private void initViews(View v) {

        // Root layout, used only to attach the touch listener that dismisses the keyboard.
        LinearLayout contactUsView = v.findViewById(R.id.contactUsView);
        tvEmail = v.findViewById(R.id.tvEmail);
        etEmail = v.findViewById(R.id.etEmail);
        btnSend = v.findViewById(R.id.btnSend);
        tvPressEmail = v.findViewById(R.id.tvPressEmail);

        // apply spanable string
        SpannableString spannableParentEmail = Helper.instance().getSpannableString(getString(R.string.email));
        // Helper supplies only the spannable formatting; the click listener below is what makes
        // the text behave like a link.
        tvEmail.setText(spannableParentEmail);
        tvEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMail("contact@ministry.example");

                // log it in firebase analytics
                Bundle mBundle = new Bundle();
                mBundle.putString("user_press_email", "contact@ministry.example");
                // The bundle key matches the event name, and the recipient address is its value.
                activity.mFireBaseAnalytics.logEvent("user_press_email", mBundle);
            }
        });

        // apply spanable string
        SpannableString spannablePressEmail = Helper.instance().getSpannableString(getString(R.string.the_press_team));
        tvPressEmail.setText(spannablePressEmail);
        tvPressEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMail("media@summit.example");

                // log it in firebase analytics
                Bundle mBundle = new Bundle();
                mBundle.putString("user_press_email_of_press_team", "media@summit.example");
                activity.mFireBaseAnalytics.logEvent("user_press_email_of_press_team", mBundle);
            }
        });

        // hide keyboard when touching any other views
        contactUsView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Helper.instance().hideSoftKeyboard(getActivity(), v);
                // Returning false leaves the touch unconsumed, so the layout and its children
                // still handle it as usual.
                return false;
            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helper.instance().hideSoftKeyboard(getActivity(), v);

                // Text made only of whitespace is not empty, so it falls through to the pattern
                // check, where it fails.
                String email = etEmail.getText().toString();

                // check if EditText has text or not (empty)
                if (email == null || email.isEmpty()) {
                    Toast.makeText(getActivity(), R.string.email_required, Toast.LENGTH_SHORT).show();
                } else {

                    // check if the email is valid or not
                    if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {

                        // now call apiRegisterEmail
                        postEmailRegistration(email);

                        // log it in firebase analytics
                        Bundle mBundle = new Bundle();
                        // The event is logged as soon as the request is queued, before the server
                        // answers, so it counts attempts rather than confirmed registrations.
                        mBundle.putString("user_register_email", email);
                        activity.mFireBaseAnalytics.logEvent("user_register_email", mBundle);

                    } else {
                        // Reached when Patterns.EMAIL_ADDRESS rejects the text. That pattern needs
                        // a local part, an @ and a domain with at least one dot, so a bare host
                        // name after the @ is refused.
                        Toast.makeText(getActivity(), R.string.invalid_email, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * The type message/rfc822 limits the chooser to apps that send email. EXTRA_EMAIL takes an
     * array of recipients, here just the one given, and no subject or body is prefilled.
     */
    private void sendMail(String email) {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{email});
        startActivity(emailIntent);
    }

    /**
     * Forwards to the host only when it implements OnFragmentInteractionListener; otherwise the
     * call does nothing.
     */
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

    /**
     * Sends the address as a query parameter of a GET request. Uri.encode escapes characters such
     * as + or & so they reach the server intact.
     */
    public void postEmailRegistration(String email) {

        JsonObjectRequest getData = new JsonObjectRequest(Request.Method.GET, "https://secureservices.summit.example/api/apiRegisterEmail?email=" + Uri.encode(email), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject obj) {
                        Log.d(TAG + ", response", obj.toString());

                        try {
                            // A missing, non-boolean or false "Success" shows the same message as
                            // a network failure.
                            boolean isSuccess = obj.optBoolean("Success");

                            if (isSuccess) {
                                Log.d(TAG, "successfully getting data from the server");

                                // The input is emptied only on success; after a failure the typed
                                // address stays in place for another try.
                                etEmail.setText(null);

                                // thank the user
                                if (activity != null && isAdded())
                                    Toast.makeText(activity, R.string.thank_you, Toast.LENGTH_SHORT).show();
                            } else {
                                // The isAdded check guards the toast, so a reply that arrives
                                // after the user has left the screen shows nothing.
                                if (activity != null && isAdded())
                                    Toast.makeText(activity, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                            // Reached only if something in the try block throws; optBoolean itself
                            // returns false instead of throwing when the key is missing.
                            Log.e("My App", "Could not parse malformed JSON: \"" + obj.toString() + "\"");
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.i(TAG, "GET EXPIRING DEALS COUNT : FINISHED WITH ERROR");
                        if (volleyError != null && volleyError.getMessage() != null)
                            Log.e(TAG, volleyError.getMessage());

                        // Network failures, timeouts and HTTP error statuses all end here and show
                        // the same toast as a false "Success".
                        if (activity != null && isAdded())
                            Toast.makeText(activity, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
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
