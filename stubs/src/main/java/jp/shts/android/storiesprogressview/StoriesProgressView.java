// Stand-in for jp.shts.android.storiesprogressview.StoriesProgressView (StoriesProgressView library).
package jp.shts.android.storiesprogressview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A plain stand-in without timers or drawing: it counts the stories and which one is shown.
 * skip() goes on to the next story (onNext; after the last, onComplete), reverse() goes back one (onPrev).
 */
public class StoriesProgressView extends LinearLayout {

    public interface StoriesListener {
        void onNext();

        void onPrev();

        void onComplete();
    }

    private int count;
    private int current;
    private StoriesListener storiesListener;

    public StoriesProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStoriesCount(int storiesCount) {
        count = storiesCount;
    }

    /** The stand-in has no timer: the duration is not kept. */
    public void setStoryDuration(long duration) {
    }

    public void setStoriesListener(StoriesListener storiesListener) {
        this.storiesListener = storiesListener;
    }

    public void startStories() {
        current = 0;
    }

    public void skip() {
        if (storiesListener == null) return;
        if (current + 1 < count) {
            current++;
            storiesListener.onNext();
        } else {
            storiesListener.onComplete();
        }
    }

    public void reverse() {
        if (current > 0 && storiesListener != null) {
            current--;
            storiesListener.onPrev();
        }
    }

    public void pause() {
    }

    public void resume() {
    }
}
