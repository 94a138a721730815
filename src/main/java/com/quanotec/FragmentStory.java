/*
 * Shows stories as a horizontal strip, a full-screen story pager and an auto-advancing slideshow,
 * all filled from two Volley GET requests. onCreateView wires the views and builds adapters over
 * three shared lists, then fires GetStory and GetSlideShow. Their callbacks fill the lists and
 * call initStoryFullScreen and init, which attach the pagers. Two ValueAnimators drive progress
 * bars: each end listener moves its pager to the next page, and each page-selected listener
 * restarts its animator, with static counters carrying the position between them. onResume clears
 * and reloads everything when the "story_finished" setting reads "true".
 */
package com.quanotec;

import adapters.SlideShowAdapter;
import adapters.StoryAdapter;
import adapters.StoryFullScreenAdapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.ToxicBakery.viewpager.transforms.RotateDownTransformer;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import lists.MyData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import user.CreateStory;
import user.Login;
import user.UserInfo;
import user.UserSession;

/**
 * Fragment that also receives taps from the small story strip, because onCreateView registers it
 * as the StoryAdapter click listener.
 */
public class FragmentStory extends Fragment implements StoryAdapter.OnItemClickListener {
    View view;
    UserInfo userInfo;
    UserSession userSession;
    /**
     * Static, so this pager, the slide position and the slide count are shared by every instance
     * of the fragment rather than held per instance.
     */
    private static ViewPager mPager;
    private static int currentPage;
    private static int NUM_PAGES;
    /**
     * storyList feeds the strip and may start with a "create a story" entry; storyFullScreenList
     * holds the same parsed items without it, so its positions can trail storyList by one.
     */
    private List<MyData> slideshowList, storyList, storyFullScreenList;
    private ViewPager StoryViewPager;
    RequestQueue requestQueue;
    FloatingActionButton CallAgent;
    private StoryAdapter storyAdapter;
    ProgressBar storyProgressBar;
    ValueAnimator storyAnimator;
    /**
     * Index of the full-screen story last selected; initStoryFullScreen resets it to 0 and sets
     * NUM_STORIES from the list size.
     */
    private static int currentStory = 1;
    private static int NUM_STORIES = 1;
    Window window;
    ConstraintLayout StoryFullScreenConstraintLayout;
    private BottomNavigationView bottomNav;
    RecyclerView story_recycle_view;
    StoryFullScreenAdapter storyFullScreenAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_story, container, false);
        // requireNonNull throws if the fragment is not attached to an activity when the view is
        // created.
        window = Objects.requireNonNull(getActivity()).getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().requestApplyInsets();
        mPager = view.findViewById(R.id.pager);
        storyProgressBar = view.findViewById(R.id.progressBar);
        // The same animator is handed to the full-screen adapter and started from onItemClick; its
        // duration and listeners are set later in initStoryFullScreen.
        storyAnimator = ValueAnimator.ofInt(0, storyProgressBar.getMax());
        bottomNav = getActivity().findViewById(R.id.bottom_navigation);

        userInfo = new UserInfo(Objects.requireNonNull(getActivity()));
        userSession = new UserSession(getActivity());

        story_recycle_view = view.findViewById(R.id.story_recycle_view);
        // One span in horizontal orientation gives a single scrolling row of story thumbnails.
        story_recycle_view.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        storyList = new ArrayList<>();
        slideshowList = new ArrayList<>();
        storyFullScreenList = new ArrayList<>();
        storyAdapter = new StoryAdapter(getContext(), (ArrayList<MyData>) storyList, "small");
        story_recycle_view.setAdapter(storyAdapter);
        storyAdapter.setOnItemClickListener(this);

        StoryViewPager = view.findViewById(R.id.StoryViewPager);
        StoryFullScreenConstraintLayout = view.findViewById(R.id.StoryFullScreenConstraintLayout);
        // The full-screen adapter gets the window, bottom navigation and shared animator so it can
        // act on the same full-screen state that onItemClick sets up.
        storyFullScreenAdapter = new StoryFullScreenAdapter(getContext(), (ArrayList<MyData>) storyFullScreenList, StoryFullScreenConstraintLayout, bottomNav, window, storyAnimator, "FragmentStory", CallAgent);

        // Both requests run asynchronously and their responses can arrive in either order; each
        // callback builds only its own pager.
        GetStory();
        GetSlideShow();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!isNetworkAvailable()) {
            Toast.makeText(getActivity(), getString(R.string.internet_connection_lost_please_try_again), Toast.LENGTH_LONG).show();
        }

        // The preference defaults to "false", so a first resume with no stored value skips the
        // reload.
        if (Objects.requireNonNull(getActivity()).getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("story_finished", "false").equals("true")) {
            SharedPreferences.Editor editor;
            editor = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE).edit();
            editor.putString("story_finished", "false");
            editor.apply();

            // GetStory and GetSlideShow only append, so the lists are emptied first; otherwise
            // every reload would duplicate all entries.
            storyList.clear();
            storyFullScreenList.clear();
            slideshowList.clear();

            storyAdapter.notifyDataSetChanged();
            storyFullScreenAdapter.notifyDataSetChanged();

            GetStory();
            GetSlideShow();
        }

    }

    public void GetStory() {

        // The queue is created lazily and then shared by both request methods.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
        }
        // Requests the story feed for the user's locale language; the callback reads the array
        // under "wisata".
        String newGetStory = "?v=Story&nga=Android&ln=" + userInfo.getLocaleLanguage();

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, getString(R.string.DefaultGetUrl) + newGetStory, null, response -> {
            try {
                JSONArray Story = response.getJSONArray("wisata");
                MyData myData;
                // Logged-in users outside the "Profesionist" category get a leading create entry
                // in the strip only. Example: items A and B give storyList [create, A, B] and
                // storyFullScreenList [A, B]. The isAdded check is there because getString needs
                // the fragment attached.
                if (userSession.isUserLoggedin() && !userInfo.getCategory().equals("Profesionist")){
                    if (isAdded()) {
                        storyList.add(new MyData("0", getString(R.string.create_a_story), "", "", "", "", "", "", true, "", "", "", ""));
                    }
                }
                for (int i = 0; i < Story.length(); i++) {
                    JSONObject temp = Story.getJSONObject(i);

                    // getString and getBoolean throw JSONException on a missing key; items parsed
                    // before that point stay in the lists, and the notify and initStoryFullScreen calls below
                    // are skipped.
                    myData = new MyData(temp.getString("id"), temp.getString("titulli"), temp.getString("artikulli"), temp.getString("kategoria"), temp.getString("foto"), temp.getString("data"), temp.getString("adresa"), temp.getString("agjenti"), temp.getBoolean("aktiv"), temp.getString("cmimi"), temp.getString("siperfaqe"), temp.getString("dhoma"), temp.getString("banjo"));
                    storyList.add(myData);
                    storyFullScreenList.add(myData);
                }
                storyAdapter.notifyDataSetChanged();
                storyFullScreenAdapter.notifyDataSetChanged();
                // Runs after every successful parse, so each reload rebuilds the full-screen pager
                // over the refreshed list.
                initStoryFullScreen();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> Log.e("Volley", "Error"));
        requestQueue.add(jsonObjectRequest);
    }

    public void GetSlideShow() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getContext()));
        }
        // Unlike GetStory, this request carries the user's id, token and device id along with the
        // language.
        String newGetStory = "?v=StorySlideShow&user_id=" + userInfo.getKeyID() + "&token=" + userInfo.getKeyToken() + "&dervice_id=" + userInfo.getKeyDERVICEID() + "&ln=" + userInfo.getLocaleLanguage();

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, getString(R.string.DefaultGetUrl) + newGetStory, null, response -> {
            try {
                JSONArray Story = response.getJSONArray("wisata");
                MyData myData;
                for (int i = 0; i < Story.length(); i++) {
                    JSONObject temp = Story.getJSONObject(i);
                    // Items with an empty photo are skipped; kept items put the photo in the
                    // second MyData slot and the article text in the third.
                    if (!temp.getString("foto").equals("")) {
                        myData = new MyData("0", temp.getString("foto"), temp.getString("artikulli"), "", "", "", "", "", true, "", "", "", "");
                        slideshowList.add(myData);
                    }

                }
                // Called even when no item qualified, so the slideshow pager is still set up with
                // an empty adapter.
                init();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> Log.e("Volley", "Error"));
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    public void onItemClick(int position) {

        // Without the leading create entry, strip positions match full-screen positions one to
        // one.
        if (!userSession.isUserLoggedin() || userInfo.getCategory().equals("Profesionist")) {
            StoryViewPager.setCurrentItem(position, true);
            StoryFullScreenConstraintLayout.setVisibility(View.VISIBLE);
            bottomNav.setVisibility(View.GONE);
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Starts the 5-second progress cycle; its end listener from initStoryFullScreen moves
            // on to the following stories.
            storyAnimator.start();
        } else {
            // The first item is the "create a story" entry, so stories are shifted by one
            if (position > 0) {
                StoryViewPager.setCurrentItem(position - 1, true);
                StoryFullScreenConstraintLayout.setVisibility(View.VISIBLE);
                bottomNav.setVisibility(View.GONE);
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                storyAnimator.start();
            } else {
                if (userSession.isUserLoggedin()) {
                    // Position 0 here is the create entry, which opens the story editor with
                    // property id "0".
                    Intent intent = new Intent(getActivity(), CreateStory.class);
                    intent.putExtra("property_id", "0");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), Login.class);
                    intent.putExtra("tipi", "Story");
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Sets up the slideshow; the guard keeps getContext and getResources from running on a
     * detached fragment.
     */
    private void init() {
        if (getActivity() != null && isAdded()) {
            ProgressBar progressBar = view.findViewById(R.id.progressBar3);
            NUM_PAGES = slideshowList.size();
            // A local animator fills progressBar3 over 3 seconds; it is started only from
            // onPageSelected below, so each slide shows for one cycle.
            ValueAnimator animator = ValueAnimator.ofInt(0, progressBar.getMax());
            animator.setDuration(3000);
            animator.addUpdateListener(animation -> progressBar.setProgress((int) animation.getAnimatedValue()));
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    progressBar.setProgress(0);
                    // currentPage holds the selected position plus one (set in onPageSelected), so
                    // this advances to the next slide; after the last slide it wraps to the first.
                    if (currentPage == NUM_PAGES) {
                        currentPage = 0;
                    }
                    mPager.setCurrentItem(currentPage, true);
                }
            });

            mPager.setAdapter(new SlideShowAdapter(getContext(), (ArrayList<MyData>) slideshowList, "StorySlide"));

            CirclePageIndicator indicator = view.findViewById(R.id.indicator);

            indicator.setViewPager(mPager);

            // The indicator radius is 5 density-independent pixels converted to pixels.
            final float density = getResources().getDisplayMetrics().density;

            indicator.setRadius(5 * density);

            // Set on the indicator because the indicator takes over as the pager's page-change
            // listener and passes the events on.
            indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Storing position plus one lets the end listener pass currentPage straight to
                    // setCurrentItem.
                    currentPage = position + 1;
                    animator.start();
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
        // Moving to slide 1 fires onPageSelected, which starts the first animator cycle; the
        // slideshow therefore begins on its second slide.
        mPager.setCurrentItem(1, true);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) Objects.requireNonNull(getActivity()).getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected; a null active
        // network counts as offline.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    private void initStoryFullScreen() {
        // Only story items are counted, so NUM_STORIES equals the full-screen pager's page count.
        if (getActivity() != null && isAdded()) {
            NUM_STORIES = storyFullScreenList.size();
            // setAdapter below puts the pager back on the first story; listeners of an earlier run are dropped
            currentStory = 0;
            storyAnimator.removeAllListeners();
            storyAnimator.removeAllUpdateListeners();
            // Each full-screen story gets 5 seconds of progress.
            storyAnimator.setDuration(5000);

            // Maps the animated value, from 0 to the bar's maximum, straight onto
            // storyProgressBar.
            storyAnimator.addUpdateListener(animation -> storyProgressBar.setProgress((int) animation.getAnimatedValue()));

            storyAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    // currentStory is the last selected full-screen position; the story pager
                    // keeps advancing and restarting the progress bar until the last story, then
                    // holds the bar full.
                    if (currentStory < NUM_STORIES - 1) {
                        StoryViewPager.setCurrentItem(currentStory + 1, true);
                        storyProgressBar.setProgress(0);
                        storyAnimator.start();
                    } else {
                        storyAnimator.pause();
                        storyProgressBar.setProgress(100);
                    }
                }
            });
            // The transformer is set before the adapter so the first page change already uses the
            // rotate-down effect.
            StoryViewPager.setPageTransformer(true, new RotateDownTransformer());
            StoryViewPager.setAdapter(storyFullScreenAdapter);

            CirclePageIndicator indicator = view.findViewById(R.id.StoryViewPagerIndicator);
            indicator.setViewPager(StoryViewPager);
            indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Every selection, from a swipe or from the end listener, resets the bar and
                    // restarts the animator, so the chain runs: end, setCurrentItem,
                    // onPageSelected, start.
                    if (position < NUM_STORIES) {
                        currentStory = position;
                        storyProgressBar.setProgress(0);
                        storyAnimator.start();
                    } else {
                        storyAnimator.pause();
                        storyProgressBar.setProgress(100);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }
}
