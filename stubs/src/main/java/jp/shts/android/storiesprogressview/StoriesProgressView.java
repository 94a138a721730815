// Stand-in for jp.shts.android.storiesprogressview.StoriesProgressView (StoriesProgressView library).
package jp.shts.android.storiesprogressview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of story segments that fill one after another, each over the story duration. When a segment
 * fills, the next starts and onNext is called; after the last, onComplete. skip() fills the running
 * segment at once, reverse() empties it and goes back one (onPrev), pause()/resume() hold the fill.
 */
public class StoriesProgressView extends LinearLayout {

    public interface StoriesListener {
        void onNext();

        void onPrev();

        void onComplete();
    }

    private final List<View> fills = new ArrayList<>();
    private long storyDuration = 2000L;
    private int current;
    private ValueAnimator animator;
    private StoriesListener storiesListener;

    public StoriesProgressView(Context context) {
        this(context, null);
    }

    public StoriesProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setStoriesCount(int storiesCount) {
        removeAllViews();
        fills.clear();
        int gap = (int) (2 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < storiesCount; i++) {
            FrameLayout segment = new FrameLayout(getContext());
            segment.setBackgroundColor(Color.argb(128, 255, 255, 255));
            View fill = new View(getContext());
            fill.setBackgroundColor(Color.WHITE);
            fill.setPivotX(0);
            fill.setScaleX(0);
            segment.addView(fill, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
            params.setMargins(i == 0 ? 0 : gap, 0, 0, 0);
            addView(segment, params);
            fills.add(fill);
        }
    }

    public void setStoryDuration(long duration) {
        storyDuration = duration;
    }

    public void setStoriesListener(StoriesListener storiesListener) {
        this.storiesListener = storiesListener;
    }

    /** Starts from the first story, with every segment empty. */
    public void startStories() {
        if (fills.isEmpty()) return;
        for (View fill : fills) fill.setScaleX(0);
        play(0);
    }

    public void skip() {
        if (animator == null) return;
        stop();
        forward();
    }

    public void reverse() {
        if (animator == null) return;
        stop();
        fills.get(current).setScaleX(0);
        if (current > 0) {
            fills.get(current - 1).setScaleX(0);
            play(current - 1);
            if (storiesListener != null) storiesListener.onPrev();
        } else {
            play(0);
        }
    }

    public void pause() {
        if (animator != null) animator.pause();
    }

    public void resume() {
        if (animator != null) animator.resume();
    }

    private void play(int index) {
        stop();
        current = index;
        View fill = fills.get(index);
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(storyDuration);
        animator.addUpdateListener(a -> fill.setScaleX((float) a.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                forward();
            }
        });
        animator.start();
    }

    private void stop() {
        if (animator == null) return;
        animator.removeAllListeners();
        animator.removeAllUpdateListeners();
        animator.cancel();
    }

    private void forward() {
        fills.get(current).setScaleX(1);
        if (current + 1 < fills.size()) {
            play(current + 1);
            if (storiesListener != null) storiesListener.onNext();
        } else {
            animator = null;
            if (storiesListener != null) storiesListener.onComplete();
        }
    }
}
