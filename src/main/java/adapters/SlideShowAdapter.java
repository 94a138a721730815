/*
 * Pages through images in a ViewPager, each page taking its image URL from an item's titulli and
 * its target link from artikulli. The tipi string controls display and taps: "full" fits the whole
 * image and drops the thumbnail prefix, "StorySlide" opens the link in WebView at once, and any
 * other value asks for confirmation first. The imageView, foto_url and foto_link fields are
 * rewritten each time a page is created.
 */
package adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.quanotec.R;
import com.quanotec.WebView;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;

import lists.MyData;

public class SlideShowAdapter extends PagerAdapter {
    private ArrayList<MyData> urls;
    private LayoutInflater inflater;
    private Context ccontext;
    private String tipi;
    String foto_url;
    String foto_link;
    PhotoView imageView;

    /**
     * The context must be an Activity, since instantiateItem and FullScreencall cast it.
     */
    public SlideShowAdapter(Context context, ArrayList<MyData> images, String ctipi) {
        ccontext = context;
        this.urls = images;
        this.tipi = ctipi;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page layout that instantiateItem returned as its key.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        // Inflated without attaching, because the layout is added to the container by hand below.
        View imageLayout = inflater.inflate(R.layout.image_slider, view, false);
        imageView = imageLayout.findViewById(com.facebook.R.id.image);

        if (tipi.equals("full")) {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }


        MyData currentItem = urls.get(position);
        foto_url = currentItem.getTitulli();
        foto_link = currentItem.getArtikulli();

        if (tipi.equals("full")) {
            // Full view loads the full-size file by removing "thumb_" from the URL, so
            // ".../thumb_a.jpg" becomes ".../a.jpg".
            foto_url = foto_url.replace("thumb_", "");
        }

        // Skips starting a load while the activity is finishing.
        if (!((Activity) ccontext).isFinishing()) {
            //load image into imageview
            Glide.with(ccontext)
                    .load(foto_url)
                    .into(imageView);
        }

        // Index 0 puts the new page first in the container's child list.
        view.addView(imageLayout, 0);

        // keep this page's link; the field is overwritten when neighbouring pages are created
        final String link = foto_link;
        imageView.setOnClickListener(v -> {
            if (tipi.equals("StorySlide")) {
                //kap kur click per me shku direkt te sitja
                Intent homeIntent = new Intent(ccontext, WebView.class);
                homeIntent.putExtra("url", link);
                ccontext.startActivity(homeIntent);
            } else {
                new AlertDialog.Builder(ccontext)
                        .setMessage(ccontext.getString(R.string.jeni_i_sigurt_qe_deshironi_ta_kryeni_kete_veprim))
                        .setPositiveButton(ccontext.getString(R.string.po), (dialog, which) -> {
                            Intent homeIntent = new Intent(ccontext, WebView.class);
                            homeIntent.putExtra("url", link);
                            ccontext.startActivity(homeIntent);
                        })
                        .setNegativeButton(ccontext.getString(R.string.jo), null)
                        .show();
            }

        });

        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page layout itself, so comparing with it
        // matches each page to its view.
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    public void FullScreencall() {

        // Hides the navigation bar in sticky immersive mode, where it comes back only briefly
        // after a swipe from the edge.
        View v = ((Activity) ccontext).getWindow().getDecorView();
        v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
}
