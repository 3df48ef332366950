/*
 * Hosts the app's main screen: a toolbar, a language spinner, a fragment container showing a main
 * page, and footer buttons that open three other pages. On create it reads the saved language
 * code, sends the FCM token when one exists, logs analytics events, builds the views and, on a
 * fresh start only, places MainFragment. It then requests the language list from the server, which
 * refills the spinner when it arrives. Picking a different language stores the code and position,
 * switches the locale and restarts the activity, so currentLanguage is always the value read in
 * onCreate. While resumed, a connectivity receiver sends the user to LauncherActivity once the
 * network is gone.
 */
package com.prisavex.ksasummit_android.Activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prisavex.ksasummit_android.Adpaters.LanguagesArrayAdapter;
import com.prisavex.ksasummit_android.Fragments.KingdomFragment;
import com.prisavex.ksasummit_android.Fragments.LiveStreamingFragment;
import com.prisavex.ksasummit_android.Fragments.MainFragment;
import com.prisavex.ksasummit_android.Fragments.OurStoryFragment;
import com.prisavex.ksasummit_android.Models.Language;
import com.prisavex.ksasummit_android.R;
import com.prisavex.ksasummit_android.Utilities.APIsImplementation;
import com.prisavex.ksasummit_android.Utilities.BackendAPIs;
import com.prisavex.ksasummit_android.Utilities.Helper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Shared with onItemSelected, which writes the "language" code and "language_position" index
     * that onCreate and setLanguages read back.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;

    private Spinner spinnerLanguage;
    /**
     * Starts empty, so the first setLanguages call in onCreate gives the spinner no items;
     * getAppLanguages later replaces this list, and onItemSelected indexes into it by spinner
     * position.
     */
    private List<Language> languages = new ArrayList<>();

    /**
     * Read once in onCreate and never updated here, because a language change restarts the
     * activity instead.
     */
    public String currentLanguage;
    public int    currentLanguageId;
    public Toolbar     toolbar;

    public FirebaseAnalytics mFireBaseAnalytics;

    /**
     * Registered only between onResume and onPause, so connectivity changes while paused are not
     * seen.
     */
    private BroadcastReceiver connectionReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive( Context context, Intent intent ) {
            if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                handleInternetConnection();
            }
        }
    };

    /**
     * Acts only when Helper reports no network: it opens LauncherActivity and finishes this
     * activity; when connected it does nothing.
     */
    private void handleInternetConnection() {
        if (!Helper.instance().isNetworkConnected(this)) {
            Intent intent = new Intent(this , LauncherActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Registering here and unregistering in onPause keeps the two calls paired; unregistering
        // a receiver that was never registered would throw IllegalArgumentException.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectionReceiver, filter);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        unregisterReceiver(connectionReceiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // get language preferences
        preferences            = PreferenceManager.getDefaultSharedPreferences(this);
        editor                 = preferences.edit();
        // Falls back to "en" when no language has been stored yet.
        currentLanguage        = preferences.getString("language", "en");
        currentLanguageId      = Helper.instance().getLanguageId(currentLanguage);

        //Get new Instance Token from FCM
        String instanceToken = FirebaseInstanceId.getInstance().getToken();

        // The token can still be null on an early launch; in that case nothing is sent from here.
        if (instanceToken != null){
            Log.d("FCM Token", "Token available");
            APIsImplementation.sendFCMTokenToServer(this , instanceToken);
        }else {
            Log.d("FCM Token", "Token not generated yet, it's null currently");
        }

        // Must be set before initViews, which logs an event through this field.
        mFireBaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, getString(R.string.app_name));
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
        bundle.putString("user_open_app", currentLanguage);
        mFireBaseAnalytics.logEvent("user_open_app", bundle);
        mFireBaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        initToolBar();
        initViews();
        // After a rotation the fragment manager restores the pages and the back stack itself.
        if (savedInstanceState == null)
            initFragmentContainer();
        // The request is asynchronous, so setLanguages below runs first with the empty list; the
        // response handler calls it again with the parsed languages.
        getAppLanguages();
        setLanguages();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue;
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves the same as the system back button.
            case android.R.id.home:
                onBackPressed();
                returnValue = true;
                break;

            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }

        return returnValue;
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        int backStackCnt = fm.getBackStackEntryCount();

        // With entries, one is popped, for example from a footer page back to the main page; with
        // none, the default behaviour finishes the activity.
        if (backStackCnt > 0) {
            Log.i("MainActivity", "popping backStack");
            fm.popBackStack();
        } else {
            Log.i("MainActivity", "nothing on backStack, calling super");
            super.onBackPressed();
        }
    }

    private void initToolBar() {
        toolbar = findViewById(R.id.toolbar );
        setSupportActionBar(toolbar);
        // Clears the title so the toolbar shows no text of its own.
        getSupportActionBar().setTitle(null);
    }

    /**
     * Turns the toolbar's up arrow on or off; both calls take the same flag so the button and its
     * indicator stay in step.
     */
    public void handleToolbarBackButton(boolean showBackButton)
    {
        getSupportActionBar().setHomeButtonEnabled(showBackButton);
        getSupportActionBar().setDisplayHomeAsUpEnabled(showBackButton);
    }

    private void initViews() {
        // Init Language Spinner
        this.spinnerLanguage = findViewById(R.id.spinnerLanguage);

        // Logs the language that was active when the views were built.
        Bundle bundle = new Bundle();
        bundle.putString("current_language", currentLanguage);
        mFireBaseAnalytics.logEvent("current_language", bundle);

        findViewById(R.id.ivAppLogo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final FragmentManager fragmentManager = getSupportFragmentManager();

                // Acts only when something is stacked. The full inclusive pop and the replace with
                // a fresh MainFragment are both queued on the fragment manager and run in that
                // order, so the pop cannot bring the old main page back over the new one.
                int backStackCnt = fragmentManager.getBackStackEntryCount();
                if (backStackCnt > 0) {
                    fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    initFragmentContainer();
                }
            }
        });

        // Footer buttons pass page ids 0, 1 and 2, which footerViewNavigateTo maps to our story,
        // kingdom and live streaming pages.
        findViewById(R.id.ourStory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                footerViewNavigateTo(0);
            }
        });

        findViewById(R.id.theKingdom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                footerViewNavigateTo(1);
            }
        });

        findViewById(R.id.liveStreaming).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                footerViewNavigateTo(2);
            }
        });
    }

    /**
     * The replace is not added to the back stack, so the main page sits at the bottom and back
     * from it leaves the activity.
     */
    private void initFragmentContainer(){
        final FragmentManager      fragmentManager     = getSupportFragmentManager();
        final FragmentTransaction  fragmentTransaction = fragmentManager.beginTransaction();
        final Fragment             fragment            = MainFragment.newInstance();
        fragmentTransaction.replace(R.id.fragmentContainer, fragment).commit();
    }

    private void setLanguages () {
        // add the changed data to adapter
        LanguagesArrayAdapter languageAdapter    = new LanguagesArrayAdapter(this, R.layout.spinner_language_view, R.id.textView, languages);
        spinnerLanguage.setAdapter(languageAdapter);

        // The listener is attached in a runnable posted to the spinner, so it is set after this
        // method returns rather than before setSelection below; this runs again after each
        // languages reload with the same listener.
        spinnerLanguage.post(new Runnable() {
            @Override
            public void run() {
                spinnerLanguage.setOnItemSelectedListener(MainActivity.this);
            }
        });

        // Restores the index saved by onItemSelected, defaulting to the first item.
        int savedPosition = preferences.getInt("language_position", 0);
        spinnerLanguage.setSelection(savedPosition);
    }

    /**
     * Before Android N the configuration holds one locale in a deprecated field; from N on it
     * holds a list, and the first entry is taken.
     */
    @SuppressWarnings("deprecation")
    public Locale getSystemLocaleLegacy(Configuration config){
        return config.locale;
    }

    @TargetApi(Build.VERSION_CODES.N)
    public Locale getSystemLocale(Configuration config){
        return  config.getLocales().get(0);
    }

    @SuppressWarnings("deprecation")
    public void setSystemLocaleLegacy(Configuration config, Locale locale){
        config.locale = locale;
    }

    @TargetApi(Build.VERSION_CODES.N)
    public void setSystemLocale(Configuration config, Locale locale){
        config.setLocale(locale);
    }

    /**
     * Applies the changed configuration to this activity's resources so strings reload in the new
     * locale.
     */
    public void updateConfiguration(Configuration config){
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    /**
     * Example: "ar" builds a locale for Arabic, makes it the process default, writes it into the
     * resources configuration for the running API level, applies it, and then restarts the screen
     * so the views are rebuilt in Arabic.
     */
    public void setLanguage(String language){
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Configuration config = getResources().getConfiguration();

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            setSystemLocale(config, locale);
        }
        else{
            setSystemLocaleLegacy(config, locale);
        }

        updateConfiguration(config);
        resetScreen(this);
    }

    /**
     * Finishes and relaunches with the same intent, with transitions set to none around the finish
     * so the swap is not animated; a null activity is ignored.
     */
    public static void resetScreen(Activity activity) {
        if (null != activity) {
            Intent intent = activity.getIntent();
            activity.overridePendingTransition(0, 0);
            activity.finish();
            activity.overridePendingTransition(0, 0);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // The position is stored before the code check, so it is kept even when the language stays
        // the same.
        editor.putInt("language_position", position).apply();
        // Assumes position lies within languages, the list shown by the spinner's adapter.
        Language selectedLanguage = languages.get(position);

        // A change is applied only when the code differs. After the restart, the saved position
        // selects the same code that onCreate reads back, so no further restart follows.
        switch (selectedLanguage.getValue()) {

            // Example: current "en" and the user picks Arabic; the ARABIC case sees "ar" differs,
            // stores "ar" and restarts; onCreate then reads "ar" and the stored position selects
            // Arabic again, which now matches. A value matching none of the four cases only
            // updates the position.
            case BackendAPIs.ENGLISH:
                if (!currentLanguage.equals("en")) {
                    editor.putString("language", "en").apply();
                    // do change
                    setLanguage("en");
                }
                break;

            case BackendAPIs.ARABIC:
                if (!currentLanguage.equals("ar")) {
                    editor.putString("language", "ar").apply();
                    // do change
                    setLanguage("ar");
                }
                break;

            case BackendAPIs.FRENCH:
                if (!currentLanguage.equals("fr")) {
                    editor.putString("language", "fr").apply();
                    // do change
                    setLanguage("fr");
                }
                break;

            case BackendAPIs.RUSSIAN:
                if (!currentLanguage.equals("ru")) {
                    editor.putString("language", "ru").apply();
                    // do change
                    setLanguage("ru");
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Reads the name of the top back stack entry; if it already names the requested page nothing
     * happens, otherwise the stack is cleared and the new page is put on it under its class simple
     * name. The stack therefore holds one footer page over the main page, and back returns to the
     * main page. The analytics event is logged only when a page is actually opened.
     */
    private void footerViewNavigateTo(int pageId)
    {
        final FragmentManager     fragmentManager     = getSupportFragmentManager();
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment                  fragment;
        // Stays empty when the stack is empty, so no page name matches and navigation goes ahead.
        String                    fragmentName        = "";
        int backStackCnt = fragmentManager.getBackStackEntryCount();
        if (backStackCnt > 0) {
            fragmentName = fragmentManager.getBackStackEntryAt(backStackCnt - 1).getName();
        }

        switch (pageId)
        {
            case 0:
                if (!fragmentName.equals(OurStoryFragment.class.getSimpleName())) {
                    // The pop is queued before this transaction's commit, so the fragment manager
                    // runs the pop first and then adds the new page.
                    fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    fragment = OurStoryFragment.newInstance();
                    fragmentTransaction.replace(R.id.fragmentContainer, fragment);
                    fragmentTransaction.addToBackStack(OurStoryFragment.class.getSimpleName());
                    fragmentTransaction.commit();

                    Bundle bundle = new Bundle();
                    bundle.putString("user_open_page", "OUR STORY");
                    mFireBaseAnalytics.logEvent("user_open_page", bundle);
                }
                break;
            case 1:
                if (!fragmentName.equals(KingdomFragment.class.getSimpleName())) {
                    fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    fragment = KingdomFragment.newInstance();
                    fragmentTransaction.replace(R.id.fragmentContainer, fragment);
                    fragmentTransaction.addToBackStack(KingdomFragment.class.getSimpleName());
                    fragmentTransaction.commit();

                    Bundle bundle = new Bundle();
                    bundle.putString("user_open_page", "Letter From The Kingdom");
                    mFireBaseAnalytics.logEvent("user_open_page", bundle);
                }
                break;
            case 2:
                if (!fragmentName.equals(LiveStreamingFragment.class.getSimpleName())) {
                    fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    fragment = LiveStreamingFragment.newInstance();
                    fragmentTransaction.replace(R.id.fragmentContainer, fragment);
                    fragmentTransaction.addToBackStack(LiveStreamingFragment.class.getSimpleName());
                    fragmentTransaction.commit();

                    Bundle bundle = new Bundle();
                    bundle.putString("user_open_page", "Live Streaming");
                    mFireBaseAnalytics.logEvent("user_open_page", bundle);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends a GET for the language list; when "Success" is true, the "day1" field is parsed as a
     * JSON array of Language, replaces languages and rebuilds the spinner. A false flag shows the
     * no-connection toast, and any exception, such as a missing key or bad JSON, is caught and
     * logged with the list left as it was.
     */
    public void getAppLanguages( ) {

        String url = "https://api.conference.example/api/apiLanguages?id=0";
        JsonObjectRequest getData = new JsonObjectRequest( Request.Method.GET, url, null,new Response.Listener<JSONObject>() {

            @Override
            public void onResponse( JSONObject obj ) {
                Log.d( TAG +", response", obj.toString() );

                try {

                    boolean success = obj.getBoolean("Success");
                    if (success) {
                        Log.d( TAG, "successfully getting data from the server" );
                        String jsonList = obj.getString("day1");
                        // The anonymous TypeToken subclass keeps the generic element type, which
                        // Gson needs to build Language objects instead of plain maps.
                        Type listType = new TypeToken<ArrayList<Language>>(){}.getType();
                        Gson gson = new Gson();
                        languages = gson.fromJson(jsonList, listType);
                        setLanguages();

                    } else {
                        Toast.makeText( MainActivity.this, R.string.no_internet_connection, Toast.LENGTH_SHORT ).show();
                    }

                } catch ( Throwable t ) {
                    t.printStackTrace();
                    Log.e("My App", "Could not parse malformed JSON: \"" + obj.toString() + "\"");
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse( VolleyError volleyError ) {
                Log.i( TAG, "GET EXPIRING DEALS COUNT : FINISHED WITH ERROR" );

                // Volley errors can carry no message, so logging is skipped in that case.
                if (volleyError != null && volleyError.getMessage() != null)
                    Log.e( TAG, volleyError.getMessage() );

                Toast.makeText( MainActivity.this, R.string.no_internet_connection , Toast.LENGTH_SHORT ).show();
            }
        } );

        // Each attempt waits up to 60000 ms, with Volley's default retry count and backoff
        // multiplier.
        getData.setRetryPolicy( new DefaultRetryPolicy( 60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT ) );
        // The request runs through the queue that Helper keeps; the listeners above are called
        // back on completion.
        Helper.instance().addToRequestQueue( getData, this );
    }

}
