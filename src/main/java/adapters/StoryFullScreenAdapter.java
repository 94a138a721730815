/*
 * Builds the pages of a full-screen story ViewPager, one inflated card per MyData item. The card
 * shows photo, blurred background, agent photo and name, and optional title and buttons. Pages
 * share the adapter's story ValueAnimator: touching a photo pauses it, releasing resumes it, and
 * an upward swipe opens PropertyDetails for that item. The close icon pauses the animator, hides
 * the pager and restores the surrounding UI according to the mode string. The contact button opens
 * a WhatsApp chat addressed by the item's getArtikulli value.
 */
package adapters;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ComponentName;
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
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.quanotec.PropertyDetails;
import com.quanotec.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import lists.MyData;

import user.UserInfo;
import user.UserSession;

public class StoryFullScreenAdapter extends PagerAdapter {

    private ArrayList<MyData> urls;
    private LayoutInflater inflater;
    private Context ccontext;
    private ConstraintLayout viewpagerFull;
    private BottomNavigationView bottomNav;
    private Window w;
    private ValueAnimator animator;
    private String stipi;
    private FloatingActionButton sCallAgent;
    /**
     * Gesture coordinates are shared by all pages; only one touch sequence is tracked at a time.
     */
    private float downX, upX, downY,upY;
    UserInfo userInfo;
    UserSession userSession;

    public StoryFullScreenAdapter(Context context, ArrayList<MyData> urls, ConstraintLayout viewpagerFull, BottomNavigationView bottomNav, Window w, ValueAnimator animator, String stipi, FloatingActionButton sCallAgent) {
        this.ccontext = context;
        this.urls = urls;
        this.viewpagerFull = viewpagerFull;
        this.bottomNav = bottomNav;
        this.w = w;
        this.animator = animator;
        inflater = LayoutInflater.from(context);
        this.stipi=stipi;
        this.sCallAgent=sCallAgent;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object here is the page View returned by instantiateItem, so removing it from the
        // container frees that page.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own root view, matching what instantiateItem returns.
        return view.equals(object);
    }

    @Override
    public Parcelable saveState() {
        // Nothing is saved; after recreation the pages are rebuilt from urls.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Not attached here, because the view is added explicitly to the container further down.
        final View myImageLayout = inflater.inflate(R.layout.story_card_full_screen, container, false);
        // Recreated on every page instantiation, overwriting the previous page's instances.
        userInfo= new UserInfo(ccontext);
        userSession= new UserSession(ccontext);

        String fData = urls.get(position).getData();
        String fFoto = urls.get(position).getFoto();
        String fAdresa = urls.get(position).getAdresa();
        String fAgjenti = urls.get(position).getAgjenti();
        String fKategoria = urls.get(position).getKategoria();
        String fTitulli = urls.get(position).getTitulli();
        String fArtikulli = urls.get(position).getArtikulli();

        // An empty title is turned into the "null" marker checked below. A real title spelled
        // "null" is likewise left off the page.
        if(fTitulli.equals("")) {
            fTitulli = "null";
        }

        ImageView story_photo = myImageLayout.findViewById(R.id.story_photo);
        Button button8 = myImageLayout.findViewById(R.id.button8);
        ImageView story_background = myImageLayout.findViewById(R.id.story_background);
        ImageView story_agent_photo = myImageLayout.findViewById(R.id.imageView44);
        // pause the story while touched; a swipe up opens the property details
        story_photo.setOnTouchListener((v, event) -> {
            // downX and downY live on the adapter, so all pages share one gesture record. ACTION_DOWN
            // returns true so this view also receives the matching ACTION_UP.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    downX = event.getX();
                    downY = event.getY();
                    animator.pause();
                    return true;
                }
                case MotionEvent.ACTION_UP: {
                    upX = event.getX();
                    upY = event.getY();
                    // Screen y grows downward, so downY > upY means the finger moved up. Even a
                    // one-pixel rise counts; a tap with no vertical movement does not open
                    // details.
                    if (downY > upY) {
                        Intent intent = new Intent(ccontext, PropertyDetails.class);
                        // The extra named property_id carries the item's getAgjenti value.
                        intent.putExtra("property_id", fAgjenti);
                        // The context must be an Activity for the transition cast that follows;
                        // any other context throws ClassCastException.
                        ccontext.startActivity(intent);
                        ((Activity) ccontext).overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                    }
                    // The animator resumes on every release, whether or not details were opened.
                    animator.resume();
                    return true;
                }
                case MotionEvent.ACTION_CANCEL: {
                    // the pager took the gesture over (a sideways swipe)
                    animator.resume();
                    return true;
                }
                default:
                    break;
            }
            return false;
        }
        );

        ImageView imageView64 = myImageLayout.findViewById(R.id.imageView64);
        TextView story_agent_name = myImageLayout.findViewById(R.id.textView72);
        TextView story_title = myImageLayout.findViewById(R.id.textView97);
        if(! fTitulli.equals("null")) {
            story_title.setText(fTitulli);
        }
        Button button9 = myImageLayout.findViewById(R.id.button9);

        Glide.with(ccontext).load(fData).into(story_photo);
        Glide.with(ccontext).load(fFoto).into(story_agent_photo);
        // Same blurred-background trick as the story list: the photo scaled to 2x2 and stretched.
        Glide.with(ccontext).load(fData)
                .override(2,2)
                .into(story_background);
        story_agent_name.setText(fAdresa);
        // Inserting at index 0 places the page beneath the views already in the container.
        container.addView(myImageLayout, 0);

        // The close icon ends the story session by pausing the progress animation and hiding the
        // pager. It shows the bottom navigation outside PropertyDetails mode and the call-agent
        // button inside it.
        imageView64.setOnClickListener(v -> {
            animator.pause();
            viewpagerFull.setVisibility(View.GONE);
            if(! stipi.equals("PropertyDetails")) {
                bottomNav.setVisibility(View.VISIBLE);
            }
            if(stipi.equals("PropertyDetails")) {
                sCallAgent.setVisibility(View.VISIBLE);
            }
            // Clearing FLAG_FULLSCREEN brings the status bar back once the stories are closed.
            w.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        });

        // "", "0", " " and "null" all count as no contact number, so the contact button is hidden;
        // any other value keeps it visible.
        if(fArtikulli.equals("") || fArtikulli.equals("0") || fArtikulli.equals(" ") || fArtikulli.equals("null")) {
            button8.setVisibility(View.GONE);
        }

        if(fKategoria.equals("") || fKategoria.equals("0") || fKategoria.equals(" ") || fKategoria.equals("null")) {
            button9.setVisibility(View.GONE);
        }

        // The category is stored on the button even when the button is hidden.
        button9.setTag(fKategoria);

        button8.setOnClickListener(v -> {
            try {
                Intent sendIntent = new Intent("android.intent.action.MAIN");
                sendIntent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));
                // setAction replaces the MAIN action given to the constructor, so the intent is a
                // plain-text SEND aimed at WhatsApp's conversation screen.
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "");
                sendIntent.putExtra("jid", fArtikulli+"@s.whatsapp.net");

                sendIntent.setPackage("com.whatsapp");
                // startActivity throws ActivityNotFoundException when WhatsApp is not installed.
                // The catch below turns that, or any other failure, into a short toast with the
                // exception text.
                ccontext.startActivity(sendIntent);
            }
            catch (Exception e) {
                Toast.makeText(ccontext, "Error\n" + e.toString(), Toast.LENGTH_SHORT).show();
            }
        });

        return myImageLayout;
    }

}
