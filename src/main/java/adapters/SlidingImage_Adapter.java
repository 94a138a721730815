/*
 * Pages through an array of image URLs in a ViewPager; outside story mode a tap reveals a
 * full-screen pager layout owned by the caller and switches the window to immersive mode. The tipi
 * "full" fits each image and loads the full-size file, while "StorySlide" makes a tap open the
 * page's URL in WebView.
 */
package adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.quanotec.R;
import com.quanotec.WebView;
import com.facebook.FacebookSdk;
import com.github.chrisbanes.photoview.PhotoView;

public class SlidingImage_Adapter extends PagerAdapter {
    private String[] urls;
    private LayoutInflater inflater;
    private Context ccontext;
    /**
     * The caller's full-screen container, made visible by a tap whenever tipi is not "StorySlide".
     */
    private RelativeLayout viewpagerFull;
    private String tipi;
    String foto_url;
    PhotoView imageView;

    /**
     * The context must be an Activity, because it is cast for the finishing check and for
     * FullScreencall.
     */
    public SlidingImage_Adapter(Context context, String[] images, RelativeLayout viewpagerLayoutfull, String ctipi) {
        ccontext = context;
        this.urls = images;
        this.viewpagerFull = viewpagerLayoutfull;
        this.tipi=ctipi;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return urls.length;
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        View imageLayout = inflater.inflate(R.layout.image_slider, view, false);

        imageView = imageLayout.findViewById(com.facebook.R.id.image);

        if (tipi.equals("full")) {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        // In full mode "thumb_" is removed, so ".../thumb_b.jpg" loads ".../b.jpg"; in story mode
        // the URL as read here is what a tap opens in WebView.
        foto_url = urls[position];

        if (tipi.equals("full")) {
            foto_url = foto_url.replace("thumb_", "");
        }

        if ((!((Activity) ccontext).isFinishing())) {
            //load image into imageview
            Glide.with(FacebookSdk.getApplicationContext())
                    .load(foto_url)
                    .into(imageView);
        }

        view.addView(imageLayout, 0);

        // keep this page's url; the field is overwritten when neighbouring pages are created
        final String pageUrl = foto_url;
        imageView.setOnClickListener(v -> {
            if (tipi.equals("StorySlide")) {
                Intent homeIntent = new Intent(ccontext, WebView.class);
                homeIntent.putExtra("url", pageUrl);
                ccontext.startActivity(homeIntent);
            } else {
                // Showing the full pager and going immersive together give a full-screen view of
                // the images.
                viewpagerFull.setVisibility(View.VISIBLE);
                FullScreencall();

            }

        });

        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key is its own layout, so comparing with it matches each page to its view.
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    /**
     * Hides the navigation bar on the activity's window in sticky immersive mode.
     */
    public void FullScreencall() {
        View v = ((Activity) ccontext).getWindow().getDecorView();
        v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
}
