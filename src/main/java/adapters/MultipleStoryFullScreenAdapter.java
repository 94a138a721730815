/*
 * Builds the full-screen story pages of a ViewPager, one page per MyData entry, each showing
 * images, adresa and an optional titulli beside a six-segment StoriesProgressView. The host passes
 * in the pager, its container, the window and the navigation views, so a page's close button can
 * hide the container, bring back either bottomNav or sCallAgent depending on stipi, and leave
 * fullscreen mode. An upward swipe on story_photo opens PropertyDetails, and button8 opens
 * LiveChat or Login depending on the session. When a page's progress bar completes, the pager
 * moves to the next page.
 */
package adapters;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.quanotec.PropertyDetails;
import com.quanotec.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import jp.shts.android.storiesprogressview.StoriesProgressView;

import lists.MyData;

import user.LiveChat;
import user.Login;
import user.UserInfo;
import user.UserSession;

public class MultipleStoryFullScreenAdapter extends PagerAdapter {

    /**
     * One pager page per element; getCount returns its size and instantiateItem reads its fields
     * by position.
     */
    private ArrayList<MyData> urls;
    private LayoutInflater inflater;
    private Context ccontext;
    private ConstraintLayout viewpagerFull;
    private BottomNavigationView bottomNav;
    private Window w;
    /**
     * Paused while a finger is on story_photo and resumed on release or cancel.
     */
    private ValueAnimator animator;
    private float downX, upX;
    private float downY, upY;
    UserInfo userInfo;
    UserSession userSession;
    /**
     * Made visible on close only when stipi is exactly "PropertyDetails"; for any other stipi,
     * bottomNav is shown instead.
     */
    private FloatingActionButton sCallAgent;
    private String stipi;
    private ViewPager StoryViewPager;

    /**
     * Six segments, one for each entry of resources, so onNext and onPrev stay inside the array.
     */
    private static final int PROGRESS_COUNT = 6;
    private int counter = 0;

    private StoriesProgressView storiesProgressView;
    /**
     * onNext and onPrev step counter through this array and set story_photo to the chosen
     * drawable.
     */
    private final int[] resources = new int[]{
            R.drawable.logodark,
            R.drawable.logodark,
            R.drawable.ic_share,
            R.drawable.ic_back,
            R.drawable.saved_searches,
            R.drawable.rekomandime
    };

    private final long[] durations = new long[]{
            500L, 1000L, 1500L, 4000L, 5000L, 1000L
    };
    // callback for touch events
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A press pauses the bar and a release resumes it. Returning true on release consumes
            // the event, so the click that would run reverse or skip does not fire. For example, a
            // press held 800 ms gives 500 < 800, which is true, so nothing is skipped; a 200 ms
            // tap returns false and the click runs.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    pressTime = System.currentTimeMillis();
                    storiesProgressView.pause();
                    return false;
                case MotionEvent.ACTION_UP:
                    long now = System.currentTimeMillis();
                    storiesProgressView.resume();
                    return limit < now - pressTime;
                case MotionEvent.ACTION_CANCEL:
                    storiesProgressView.resume();
                    return false;
            }
            return false;
        }
    };
    /**
     * Set on each ACTION_DOWN; limit is the hold length in milliseconds above which a release is
     * not treated as a tap.
     */
    long pressTime = 0L;
    long limit = 500L;

    public MultipleStoryFullScreenAdapter(Context ccontext, ArrayList<MyData> urls, ConstraintLayout viewpagerFull, BottomNavigationView bottomNav,
                                          Window w, ValueAnimator animator, String stipi, FloatingActionButton sCallAgent, ViewPager StoryViewPager) {

        this.ccontext = ccontext;
        this.urls = urls;
        this.viewpagerFull = viewpagerFull;
        this.bottomNav = bottomNav;
        this.w = w;
        this.animator = animator;
        inflater = LayoutInflater.from(ccontext);
        this.stipi = stipi;
        this.sCallAgent = sCallAgent;
        this.StoryViewPager = StoryViewPager;

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated page view itself as the key, so matching is plain
        // identity of that view.
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem added; the object is that same view.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, final int position) {

        // Not attached during inflation; it is added to the container below, once its content is
        // bound.
        View v = inflater.inflate(R.layout.story_multiple_card, view, false);

        userInfo = new UserInfo(ccontext);
        userSession = new UserSession(ccontext);

        final String foto = urls.get(position).getFoto();
        final String id = urls.get(position).getId();
        final String adresa = urls.get(position).getAdresa();
        final String kategoria = urls.get(position).getKategoria();
        final String data = urls.get(position).getData();
        final String agjenti = urls.get(position).getAgjenti();
        String titulli = urls.get(position).getTitulli();

        // An empty titulli becomes "null", which the check further down treats the same as a
        // literal "null": textView97 then keeps its layout text.
        if (titulli.equals("")) {
            titulli = "null";
        }

        // PROPERTY DETAILS FOR STORY START
        ImageView story_photo = v.findViewById(R.id.story_photo);
        Button button8 = v.findViewById(R.id.button8);
        ImageView story_background = v.findViewById(R.id.story_background);

        ImageView imageView44 = v.findViewById(R.id.imageView44);


        // Any upward movement between down and up opens the property details, even a single pixel.
        // The animator is paused for the whole touch and resumed on every release or cancel.
        story_photo.setOnTouchListener((view1, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
                downY = event.getY();
                animator.pause();
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                upX = event.getX();
                upY = event.getY();
                // Only the vertical coordinates decide. Y grows downward, so downY 400 and upY 390
                // count as a swipe up, while the X values are recorded but never compared.
                if (downY > upY) {// up
                    Intent intent = new Intent(ccontext, PropertyDetails.class);
                    intent.putExtra("property_id", agjenti);
                    ccontext.startActivity(intent);
                    ((Activity) ccontext).overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                }
                animator.resume();
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                animator.resume();
                return true;
            }
            return false;
        });
        // PROPERTY DETAILS FOR STORY END


        ImageView imageView64 = v.findViewById(R.id.imageView64);
        TextView textView72 = v.findViewById(R.id.textView72);
        TextView textView97 = v.findViewById(R.id.textView97);
        Button button9 = v.findViewById(R.id.button9);

        Glide.with(ccontext)
                .load(data)
                .into(story_photo);

        Glide.with(ccontext)
                .load(foto)
                .into(imageView44);

        // The same image as story_photo, but decoded at 2 by 2 pixels before it fills
        // story_background.
        Glide
                .with(ccontext)
                .load(data)
                .override(2, 2)
                .into(story_background);


        textView72.setText(adresa);

        if (!titulli.equals("null")) {
            textView97.setText(titulli);
        }

        // A PagerAdapter must add the page to the container itself; the returned v is the key
        // checked by isViewFromObject.
        view.addView(v, 0);
        imageView64.setOnClickListener(v1 -> {
            // Closing hides the whole story container and drops the fullscreen window flag; which
            // bar comes back depends on stipi.
            viewpagerFull.setVisibility(View.GONE);

            if (!stipi.equals("PropertyDetails")) {
                bottomNav.setVisibility(View.VISIBLE);
            }

            if (stipi.equals("PropertyDetails")) {
                sCallAgent.setVisibility(View.VISIBLE);
            }

            w.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        });

        // button9 gets no listener here; kategoria is only stored as its tag.
        button9.setTag(kategoria);

        button8.setOnClickListener(v12 -> {
            // Reads the userSession field, which the latest instantiateItem call replaced. Without
            // a logged-in user, Login opens with tipi "LiveChat" instead of the chat.
            if (userSession.isUserLoggedin()) {
                Intent go = new Intent(ccontext, LiveChat.class);
                go.putExtra("agent_id", id);
                go.putExtra("agent_name", adresa);
                go.putExtra("agent_avatar", foto);
                go.putExtra("agent_phone", kategoria);
                go.putExtra("property_id", agjenti);
                ccontext.startActivity(go);
            } else {
                Intent intent = new Intent(ccontext, Login.class);
                intent.putExtra("tipi", "LiveChat");
                ccontext.startActivity(intent);
            }
        });

        // This field is overwritten by every page the pager instantiates; setPrimaryItem then
        // points it at the page shown, whose bar onTouchListener, reverse and skip control.
        storiesProgressView = v.findViewById(R.id.stories);
        storiesProgressView.setStoriesCount(PROGRESS_COUNT); // <- set stories
        storiesProgressView.setStoryDuration(1500L); // <- set a story duration

        storiesProgressView.startStories();

        storiesProgressView.setStoriesListener(new StoriesProgressView.StoriesListener() {
            @Override
            public void onNext() {
                // When counter is at the last index 5 it is reset to 0 and then pre-incremented,
                // so the photo set is resources[1]. From 2 it becomes 3.
                if (counter == resources.length - 1) {
                    counter = 0;
                }
                story_photo.setImageResource(resources[++counter]);
            }

            @Override
            public void onPrev() {
                // At counter 0 there is no earlier image, so nothing changes.
                if ((counter - 1) < 0) return;
                story_photo.setImageResource(resources[--counter]);
            }

            @Override
            public void onComplete() {
                // On the last page position + 1 equals getCount; ViewPager clamps an out-of-range
                // item to the last index, so the current page stays.
                StoryViewPager.setCurrentItem(position + 1);
            }
        });

        storiesProgressView.startStories();
        // bind reverse view
        View reverse = v.findViewById(R.id.reverse);
        reverse.setOnClickListener(view12 -> storiesProgressView.reverse());
        reverse.setOnTouchListener(onTouchListener);
        // bind skip view
        View skip = v.findViewById(R.id.skip);
        skip.setOnClickListener(view13 -> storiesProgressView.skip());
        skip.setOnTouchListener(onTouchListener);

        return v;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // ViewPager calls this with the page being shown, so later touches and clicks act on that
        // page's bar.
        storiesProgressView = ((View) object).findViewById(R.id.stories);
    }

    @Override
    public Parcelable saveState() {
        // No adapter state is saved, and restoreState ignores what it receives; pages are rebuilt
        // from urls.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }
}
