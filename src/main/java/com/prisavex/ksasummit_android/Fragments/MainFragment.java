/*
 * Runs the app's home screen: a looping, auto-advancing banner carousel, four headline statistic
 * blocks, a countdown to a fixed moment, and six tiles that open other screens. When the view is
 * created, initViews binds every widget and sends two Volley requests whose Gson-parsed responses
 * fill the carousel adapter and the statistic text views. onResume starts a Timer that advances
 * the carousel every PERIOD ms and a CountDownTimer for the countdown; onPause cancels and
 * discards both. The page-change callback and the timer share currentPage, and the host must be
 * MainActivity.
 */
package com.prisavex.ksasummit_android.Fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prisavex.ksasummit_android.Activities.MainActivity;
import com.prisavex.ksasummit_android.Adpaters.BannersPagerAdapter;
import com.prisavex.ksasummit_android.Customization.FontTextView;
import com.prisavex.ksasummit_android.Customization.LoopViewPager;
import com.prisavex.ksasummit_android.Models.Banner;
import com.prisavex.ksasummit_android.Models.SummitsIntro;
import com.prisavex.ksasummit_android.R;
import com.prisavex.ksasummit_android.Utilities.Helper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class MainFragment extends Fragment implements View.OnClickListener, LoopViewPager.OnPageChangeListener {

    private static final String TAG = MainFragment.class.getSimpleName();
    private LoopViewPager viewPagerBanners;
    private MainActivity activity;
    private FontTextView tvParticipatingCount, tvSummitCount, tvEventsCount, tvForumsCount;
    private FontTextView tvParticipating, tvSummit, tvEvents, tvForums;
    private FontTextView tvParticipatingDescription, tvSummitDescription, tvEventsDescription, tvForumsDescription;
    private LinearLayout countDownView;
    private FontTextView tvDays, tvHours, tvMinutes, tvSeconds;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Index of the next page the auto-advance timer will show; the timer posts it and then
     * increments it, and onPageSelected overwrites it after a swipe.
     */
    private int currentPage = 0;
    private BannersPagerAdapter bannersPagerAdapter;
    /**
     * Milliseconds both before the first auto-advance and between later ones.
     */
    private static final long PERIOD = 3000;
    /**
     * Image values taken from the last successful banner response, in response order; the same
     * list instance is handed to each new BannersPagerAdapter.
     */
    private List<String> bannerList = new ArrayList<String>();
    /**
     * Countdown created in onResume and cancelled and nulled in onPause, so each resume starts one
     * from the current time.
     */
    private CountDownTimer cdt;
    /**
     * Set only by a successful intro response; fillData reads it, so fillData must not run before
     * that assignment.
     */
    private SummitsIntro summitsIntro;

    /**
     * Smallest scale a page reaches in the transformer, at position 1.
     */
    private static final float MIN_SCALE = 0.75f;

    public MainFragment() {
        // Required empty public constructor
    }

    /**
     * Takes no arguments, so no Bundle is attached and the fragment needs no saved arguments to
     * rebuild.
     */
    public static MainFragment newInstance() {
        MainFragment fragment = new MainFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cast without a check: any host other than MainActivity throws here. The field supplies
        // the toolbar control, language id, fragment manager and analytics used below.
        activity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view must exist before initViews, because it looks up children of this view and
        // starts the network calls that fill them.
        initViews(view);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Storing position + 1 makes the next timer tick move one page past the page the user
        // swiped to, not back to where the timer had been.
        currentPage = position + 1;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void initViews(View v) {
        viewPagerBanners = v.findViewById(R.id.viewPagerBanners);
        viewPagerBanners.setOnPageChangeListener(this);
        viewPagerBanners.setLoopEnable(true);
        // Keeps three pages on each side of the current one attached, so neighbours already exist
        // when the transformer and auto-advance reach them.
        viewPagerBanners.setOffscreenPageLimit(3);
        viewPagerBanners.setPageTransformer(false, new LoopViewPager.PageTransformer() {

            @Override
            public void transformPage(View page, float position) {
                // The transformer is disabled-drawing-order (false) and sets alpha, translation
                // and scale from position, where 0 is centred, -1 one page left and 1 one page
                // right.
                int pageWidth = page.getWidth();

                if (position < -1) { // [-Infinity,-1)
                    // This page is way off-screen to the left.
                    page.setAlpha(0);

                } else if (position <= 0) { // [-1,0]
                    // Use the default slide transition when moving to the left page
                    page.setAlpha(1);
                    page.setTranslationX(0);
                    page.setScaleX(1);
                    page.setScaleY(1);

                } else if (position <= 1) { // (0,1]
                    // Fade the page out.
                    page.setAlpha(1 - position);

                    // Counteract the default slide transition
                    page.setTranslationX(pageWidth * -position);

                    // Scale the page down (between MIN_SCALE and 1)
                    float scaleFactor = MIN_SCALE
                            + (1 - MIN_SCALE) * (1 - Math.abs(position));
                    // Example: position 0.5 gives alpha 0.5, translationX of minus half the page
                    // width, and scale 0.75 + 0.25 × 0.5 = 0.875, so the right-hand page stays in
                    // place while shrinking and fading under the page sliding in.
                    page.setScaleX(scaleFactor);
                    page.setScaleY(scaleFactor);

                } else { // (1,+Infinity]
                    // This page is way off-screen to the right.
                    page.setAlpha(0);
                }
            }
        });
        v.findViewById(R.id.ivSummit).setOnClickListener(this);
        v.findViewById(R.id.ivSchedule).setOnClickListener(this);
        v.findViewById(R.id.ivDiscover).setOnClickListener(this);
        v.findViewById(R.id.ivMediaRoom).setOnClickListener(this);
        v.findViewById(R.id.ivFAQS).setOnClickListener(this);
        v.findViewById(R.id.ivContactUs).setOnClickListener(this);
        tvParticipatingCount = v.findViewById(R.id.tvParticipatingCount);
        tvSummitCount = v.findViewById(R.id.tvSummitCount);
        tvEventsCount = v.findViewById(R.id.tvEventsCount);
        tvForumsCount = v.findViewById(R.id.tvForumsCount);
        tvParticipating = v.findViewById(R.id.tvParticipating);
        tvSummit = v.findViewById(R.id.tvSummit);
        tvEvents = v.findViewById(R.id.tvEvents);
        tvForums = v.findViewById(R.id.tvForums);
        tvParticipatingDescription = v.findViewById(R.id.tvParticipatingDescription);
        tvSummitDescription = v.findViewById(R.id.tvSummitDescription);
        tvEventsDescription = v.findViewById(R.id.tvEventsDescription);
        tvForumsDescription = v.findViewById(R.id.tvForumsDescription);
        countDownView = v.findViewById(R.id.countDownView);
        // Reset to visible each time the view is built, since onFinish hides it.
        countDownView.setVisibility(View.VISIBLE);
        tvDays = v.findViewById(R.id.tvDays);
        tvHours = v.findViewById(R.id.tvHours);
        tvMinutes = v.findViewById(R.id.tvMinutes);
        tvSeconds = v.findViewById(R.id.tvSeconds);
        // Both requests are asynchronous and independent, so either response may arrive first;
        // each touches only its own widgets.
        getMainBanners();
        getSummitsIntroData();
    }

    private void fillData() {
        // Values and subtitles are set as given; titles are upper-cased first, so a missing title
        // throws here, which the caller's catch absorbs.
        tvParticipatingCount.setText(summitsIntro.getValue1());
        tvSummitCount.setText(summitsIntro.getValue2());
        tvEventsCount.setText(summitsIntro.getValue3());
        tvForumsCount.setText(summitsIntro.getValue4());
        tvParticipating.setText(summitsIntro.getTitle1().toUpperCase());
        tvSummit.setText(summitsIntro.getTitle2().toUpperCase());
        tvEvents.setText(summitsIntro.getTitle3().toUpperCase());
        tvForums.setText(summitsIntro.getTitle4().toUpperCase());
        tvParticipatingDescription.setText(summitsIntro.getSubtitle1());
        tvSummitDescription.setText(summitsIntro.getSubtitle2());
        tvEventsDescription.setText(summitsIntro.getSubtitle3());
        tvForumsDescription.setText(summitsIntro.getSubtitle4());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Timer and task are cancelled and set to null because a cancelled Timer cannot schedule
        // again; onResume builds new ones.
        timerTask.cancel();
        timer.cancel();
        cdt.cancel();
        // Restarting from 0 makes auto-advance begin at the first item after the fragment resumes.
        currentPage = 0;
        timer = null;
        timerTask = null;
        cdt = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.handleToolbarBackButton(false);
        // TimerTask.run executes on the Timer's own thread, so the page change is posted to the UI
        // thread, as ViewPager must be changed there.
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // Post-increment shows currentPage and then advances it: after onResume
                        // the ticks at 3 s, 6 s and 9 s show items 0, 1 and 2.
                        viewPagerBanners.setCurrentItem(currentPage++);
                    }
                });
            }
        };
        // Initial delay and period are both PERIOD, so nothing moves until 3 s after resuming.
        timer.schedule(timerTask, PERIOD, PERIOD);

        Calendar end_calendar = Calendar.getInstance();
        // Seconds and milliseconds are not reset, so the target keeps the current second of the
        // minute.
        end_calendar.set(2017, Calendar.MAY, 20, 0, 0); // years, months, days, hours, minutes
        long start_millis = System.currentTimeMillis();
        long end_millis = end_calendar.getTimeInMillis();
        // Remaining time from now to the target; if the target has already passed this is zero or
        // negative, and CountDownTimer.start() then calls onFinish at once, which hides the
        // countdown.
        long total_millis = end_millis - start_millis;
        // Ticks every 1000 ms; each tick recomputes the four fields from the remaining
        // milliseconds, not by decrementing the displayed values.
        cdt = new CountDownTimer(total_millis, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Each unit is whole units of what is left after removing the larger units.
                // Example: 90061000 ms gives 1 day, leaving 3661000; 1 hour, leaving 61000; 1
                // minute, leaving 1000; 1 second.
                long days = TimeUnit.MILLISECONDS.toDays(millisUntilFinished);
                tvDays.setText(String.valueOf(days));
                long millisUntilFinished1 = millisUntilFinished - TimeUnit.DAYS.toMillis(days);
                long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished1);
                tvHours.setText(String.valueOf(hours));
                long millisUntilFinished2 = millisUntilFinished1 - TimeUnit.HOURS.toMillis(hours);
                long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished2);
                tvMinutes.setText(String.valueOf(minutes));
                long millisUntilFinished3 = millisUntilFinished2 - TimeUnit.MINUTES.toMillis(minutes);
                long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished3);
                tvSeconds.setText(String.valueOf(seconds));

            }

            @Override
            public void onFinish() {
                // Once the countdown reaches zero the whole block is removed from layout rather
                // than left showing zeros.
                countDownView.setVisibility(View.GONE);
            }
        };
        cdt.start();
    }

    /**
     * Set in onAttach only when the host implements the interface, and cleared in onDetach, so it
     * may be null at any time.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Forwards the Uri to the host only while a listener is attached; otherwise the call does
     * nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface is accepted silently and mListener stays
        // null.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference on detach keeps the fragment from calling into a host it no
        // longer belongs to.
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        navigateTo(v.getId());
    }

    private void navigateTo(int id) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The name of the top back-stack entry tells which screen was opened last; the tag used
        // for each screen is its class's simple name.
        int count = fragmentManager.getBackStackEntryCount();
        String fragment_name = "";
        // With an empty back stack the name stays the empty string, which matches no class name,
        // so any tile then opens its screen.
        if (count > 0)
            fragment_name = fragmentManager.getBackStackEntryAt(count - 1).getName();
        switch (id) {
            case R.id.ivSummit:
                // Skipping when the top entry already names this screen stops repeated taps from
                // stacking duplicate copies of it.
                if (!fragment_name.equals(SummitFragment.class.getSimpleName())) {
                    Fragment fragment = SummitFragment.newInstance();
                    // Replacing inside fragmentContainer swaps this fragment out; adding to the
                    // back stack lets Back return here. Within one transaction the order of
                    // replace and addToBackStack does not matter, since both apply at commit.
                    fragmentTransaction.replace(R.id.fragmentContainer, fragment);
                    fragmentTransaction.addToBackStack(SummitFragment.class.getSimpleName());
                    fragmentTransaction.commit();
                    Bundle params = new Bundle();
                    params.putString("user_open_page", "The Summit");
                    // The analytics event is logged only when navigation actually happens, with
                    // the screen's display label under the same key as the event name.
                    activity.mFireBaseAnalytics.logEvent("user_open_page", params);
                }
                break;
            case R.id.ivSchedule:
                if (!fragment_name.equals(ScheduleFragment.class.getSimpleName())) {
                    fragmentTransaction.addToBackStack(ScheduleFragment.class.getSimpleName());
                    Fragment fragment = ScheduleFragment.newInstance();
                    fragmentTransaction.replace(R.id.fragmentContainer, fragment);
                    fragmentTransaction.commit();
                    Bundle params = new Bundle();
                    params.putString("user_open_page", "The Schedule");
                    activity.mFireBaseAnalytics.logEvent("user_open_page", params);
                }
                break;
            case R.id.ivDiscover:
                if (!fragment_name.equals(DiscoverKSAFragment.class.getSimpleName())) {
                    fragmentTransaction.addToBackStack(DiscoverKSAFragment.class.getSimpleName());
                    Fragment fragment = DiscoverKSAFragment.newInstance();
                    fragmentTransaction.replace(R.id.fragmentContainer, fragment);
                    fragmentTransaction.commit();
                    Bundle params = new Bundle();
                    params.putString("user_open_page", "Discover KSA");
                    activity.mFireBaseAnalytics.logEvent("user_open_page", params);
                }
                break;
            case R.id.ivMediaRoom:
                if (!fragment_name.equals(MediaRoomFragment.class.getSimpleName())) {
                    Fragment fragment = MediaRoomFragment.newInstance();
                    fragmentTransaction.replace(R.id.fragmentContainer, fragment);
                    fragmentTransaction.addToBackStack(MediaRoomFragment.class.getSimpleName());
                    fragmentTransaction.commit();
                    Bundle params = new Bundle();
                    params.putString("user_open_page", "Press Center");
                    activity.mFireBaseAnalytics.logEvent("user_open_page", params);
                }
                break;
            case R.id.ivFAQS:
                if (!fragment_name.equals(FAQSFragment.class.getSimpleName())) {
                    Fragment fragment = FAQSFragment.newInstance();
                    fragmentTransaction.replace(R.id.fragmentContainer, fragment);
                    fragmentTransaction.addToBackStack(FAQSFragment.class.getSimpleName());
                    fragmentTransaction.commit();
                    Bundle params = new Bundle();
                    params.putString("user_open_page", "FAQS");
                    activity.mFireBaseAnalytics.logEvent("user_open_page", params);
                }
                break;
            case R.id.ivContactUs:
                if (!fragment_name.equals(ContactUsFragment.class.getSimpleName())) {
                    fragmentTransaction.addToBackStack(ContactUsFragment.class.getSimpleName());
                    Fragment fragment = ContactUsFragment.newInstance();
                    fragmentTransaction.replace(R.id.fragmentContainer, fragment);
                    fragmentTransaction.commit();
                    Bundle params = new Bundle();
                    params.putString("user_open_page", "Contact us");
                    activity.mFireBaseAnalytics.logEvent("user_open_page", params);
                }
                break;
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Loads banner images for the activity's current language and installs a fresh adapter with
     * them; a false Success flag or a network error shows the no-connection toast instead.
     */
    public void getMainBanners() {
        JsonObjectRequest getData = new JsonObjectRequest(Request.Method.GET,
                "https://services.eventapp.example/api/apiMainBanners?language=" + activity.currentLanguageId,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject obj) {
                        Log.d(TAG + ", response", obj.toString());
                        // The Response field is itself a JSON string, parsed a second time by
                        // Gson; any exception from either parse or from building the adapter is
                        // caught and logged with the raw body, leaving the previous banners in
                        // place.
                        try {
                            boolean isSuccess = obj.getBoolean("Success");
                            if (isSuccess) {
                                Log.d(TAG, "successfully getting data from the server");
                                String response = obj.getString("Response");
                                Type listType = new TypeToken<ArrayList<Banner>>() {
                                }.getType();
                                List<Banner> bannerArrayList = new Gson().fromJson(response, listType);
                                // Clearing before refilling means a repeated call replaces the
                                // banners instead of appending a second copy.
                                bannerList.clear();
                                for (Banner banner : bannerArrayList) {
                                    bannerList.add(banner.getImage());
                                }
                                // A new adapter is created every time, so the pager restarts from
                                // whatever item the adapter presents first.
                                bannersPagerAdapter = new BannersPagerAdapter(getActivity(), bannerList, true);
                                viewPagerBanners.setAdapter(bannersPagerAdapter);
                            } else if (activity != null && isAdded())
                                Toast.makeText(activity, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                        } catch (Throwable tx) {
                            tx.printStackTrace();
                            Log.e("My App", "Could not parse malformed JSON: \"" + obj.toString() + "\"");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Both error paths log and fall back to the same toast; the message is logged only
                // when Volley supplied one.
                Log.i(TAG, "GET EXPIRING DEALS COUNT : FINISHED WITH ERROR");
                if (volleyError != null && volleyError.getMessage() != null)
                    Log.e(TAG, volleyError.getMessage());
                // The response can arrive after the fragment is detached, so the toast is shown
                // only while it is still added to an activity.
                if (activity != null && isAdded())
                    Toast.makeText(activity, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
            }
        });
        // Allows up to 60 s per attempt, with Volley's default retry count and backoff multiplier.
        getData.setRetryPolicy(new DefaultRetryPolicy(60 * 1000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Access the RequestQueue through your singleton class.
        Helper.instance().addToRequestQueue(getData, getActivity());
    }

    /**
     * Loads the four headline values, titles and subtitles for the current language and writes
     * them into the statistic views through fillData.
     */
    public void getSummitsIntroData() {
        JsonObjectRequest getData = new JsonObjectRequest(Request.Method.GET,
                "https://services.eventapp.example/api/apiSummitIntro?language=" + activity.currentLanguageId,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject obj) {
                        Log.d(TAG + ", response", obj.toString());
                        try {
                            boolean isSuccess = obj.getBoolean("Success");
                            if (isSuccess) {
                                Log.d(TAG, "successfully getting data from the server");
                                String response = obj.getString("Response");
                                // Gson maps the Response string onto a single SummitsIntro; the
                                // field must be assigned before fillData reads it on the next
                                // line.
                                summitsIntro = new Gson().fromJson(response, SummitsIntro.class);
                                fillData();
                            } else if (activity != null && isAdded())
                                Toast.makeText(activity, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                        } catch (Throwable tx) {
                            tx.printStackTrace();
                            Log.e("My App", "Could not parse malformed JSON: \"" + obj.toString() + "\"");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i(TAG, "GET EXPIRING DEALS COUNT : FINISHED WITH ERROR");
                if (volleyError != null && volleyError.getMessage() != null)
                    Log.e(TAG, volleyError.getMessage());
                if (activity != null && isAdded())
                    Toast.makeText(activity, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
            }
        });
        // Same 60 s timeout and default retry settings as the banner request, queued through the
        // shared Helper queue.
        getData.setRetryPolicy(new DefaultRetryPolicy(60 * 1000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Access the RequestQueue through your singleton class.
        Helper.instance().addToRequestQueue(getData, getActivity());
    }
}
