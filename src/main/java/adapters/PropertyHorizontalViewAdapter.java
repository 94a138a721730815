/*
 * Fills property cards in a RecyclerView from MyData entries, inflating a compact or a full card
 * layout depending on the tipi string given to the constructor. Each bind writes the cmimi,
 * adresa, dhoma, banjo, siperfaqe and data fields into text views. It turns the kategoria code
 * into a statusi label from string resources with a matching tint on status_img, and places that
 * label before or after the titulli according to the locale from UserInfo. Rows whose titulli
 * equals the Toka string resource hide the dhoma and banjo views and show the siperfaqe value in
 * textView85. Row taps report the adapter position to the listener set through
 * setOnItemClickListener.
 */
package adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quanotec.R;

import java.util.ArrayList;

import lists.MyData;

import user.UserInfo;

public class PropertyHorizontalViewAdapter extends RecyclerView.Adapter<PropertyHorizontalViewAdapter.ExampleViewHolder> {

    private ArrayList<MyData> ListViewPropertiesList;
    private Context mContext;
    private OnItemClickListener mListener;
    private String ctipi;
    /**
     * Assigned in each ExampleViewHolder constructor; onBindViewHolder relies on it, which works
     * because a holder is always created before it is bound.
     */
    private UserInfo userInfo;
    /**
     * Holds the most recently inflated card only; each holder keeps its own reference to its view.
     */
    View v;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public PropertyHorizontalViewAdapter(Context context, ArrayList<MyData> listViewPropertiesList, String tipi) {
        mContext = context;
        ListViewPropertiesList = listViewPropertiesList;
        ctipi = tipi;
    }

    @NonNull
    @Override
    public ExampleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Exactly "Small" selects the compact card; any other tipi, including a different case,
        // gives the full card. Both layouts are read through the same view ids.
        if (ctipi.equals("Small")) {
            v = LayoutInflater.from(mContext).inflate(R.layout.property_horizontal_view_small_card, parent, false);
        } else {
            v = LayoutInflater.from(mContext).inflate(R.layout.property_horizontal_view_cards, parent, false);
        }

        return new ExampleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ExampleViewHolder holder, int position) {

        MyData currentItem = ListViewPropertiesList.get(position);

        holder.cmimi.setText(currentItem.getCmimi());
        holder.adresa.setText(currentItem.getAdresa());
        holder.dhoma.setText(currentItem.getDhoma());
        holder.banjo.setText(currentItem.getBanjo());

        // Category codes "1" to "4" map first to keys, then to a localized label and tint. Any
        // other code leaves statusi empty and clears the recycled holder's tint.
        String Type = currentItem.getKategoria();
        // Stays empty for unknown codes. For example, code "7" gives Type "", no label, a cleared
        // tint, and text " " + titulli outside Turkish.
        String statusi = "";

        // The first switch maps the code to a key and the second maps the key to a label and tint.
        // Code "2" becomes "meqera", the R.string.meqera text and the for_rent colour applied with
        // SRC_IN.
        switch (Type) {
            case "1":
                Type = "neshitje";
                break;
            case "2":
                Type = "meqera";
                break;
            case "3":
                Type = "qeraditore";
                break;
            case "4":
                Type = "tshitura";
                break;
            default:
                Type = "";
                break;
        }

        switch (Type) {
            case "neshitje":
                statusi = mContext.getString(R.string.neshitje);
                holder.status_img.setColorFilter(ContextCompat.getColor(mContext, R.color.for_sale), PorterDuff.Mode.SRC_IN);
                break;
            case "meqera":
                statusi = mContext.getString(R.string.meqera);
                holder.status_img.setColorFilter(ContextCompat.getColor(mContext, R.color.for_rent), PorterDuff.Mode.SRC_IN);
                break;
            case "qeraditore":
                statusi = mContext.getString(R.string.qeraditore);
                holder.status_img.setColorFilter(ContextCompat.getColor(mContext, R.color.dailyrent), PorterDuff.Mode.SRC_IN);
                break;
            case "tshitura":
                statusi = mContext.getString(R.string.t_shitura);
                holder.status_img.setColorFilter(ContextCompat.getColor(mContext, R.color.sold), PorterDuff.Mode.SRC_IN);
                break;
            default:
                // Clearing matters because a recycled holder may still carry the tint of an
                // earlier row.
                holder.status_img.clearColorFilter();
                break;
        }

        // Only the "tr" locale puts titulli first; every other locale, even an unset one matching
        // no case, puts statusi first.
        if (userInfo.getLocaleLanguage().equals("tr")) {
            holder.statusi.setText(currentItem.getTitulli() + " " + statusi);
        } else {
            holder.statusi.setText(statusi + " " + currentItem.getTitulli());
        }
        holder.siperfaqe.setText(currentItem.getSiperfaqe());
        holder.data.setText(currentItem.getData());

        // The placeholder is shown while loading; centerCrop fills the view and trims the
        // overflow.
        Glide.with(mContext)
                .load(currentItem.getFoto())
                .centerCrop()
                .placeholder(R.drawable.ic_more)
                .into(holder.mImageView);

        // A string comparison against the current resource text, so the match follows the app's
        // active language.
        if (currentItem.getTitulli().equals(mContext.getString(R.string.Toka))) {

            holder.tipologjiaikon.setVisibility(View.GONE);
            holder.banjoikon.setVisibility(View.GONE);
            holder.dhoma.setVisibility(View.GONE);
            holder.banjo.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
            holder.divider2.setVisibility(View.GONE);
            holder.siperfaqe.setVisibility(View.GONE);
            holder.textView18.setVisibility(View.GONE);

            holder.textView114.setVisibility(View.VISIBLE);
            holder.textView85.setVisibility(View.VISIBLE);

            // The area value moves to textView85 because siperfaqe is hidden for these rows.
            holder.textView85.setText(currentItem.getSiperfaqe());

        } else {
            // a recycled holder may come from a land row, which changed these
            holder.tipologjiaikon.setVisibility(View.VISIBLE);
            holder.banjoikon.setVisibility(View.VISIBLE);
            holder.dhoma.setVisibility(View.VISIBLE);
            holder.banjo.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
            holder.divider2.setVisibility(View.VISIBLE);
            holder.siperfaqe.setVisibility(View.VISIBLE);
            holder.textView18.setVisibility(View.VISIBLE);
            holder.textView114.setVisibility(View.GONE);
            holder.textView85.setVisibility(View.GONE);
        }

        // Only the exact string "1" shows the verified badge; any other value hides it, which also
        // resets recycled holders.
        String verifiedStatuts = currentItem.getAgjenti();

        if (verifiedStatuts.equals("1")) {
            holder.verified.setVisibility(View.VISIBLE);
        } else {
            holder.verified.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return ListViewPropertiesList.size();
    }

    public class ExampleViewHolder extends RecyclerView.ViewHolder {

        public ImageView mImageView;
        public ImageView verified;
        public TextView cmimi;
        public TextView adresa;
        public TextView dhoma;
        public ImageView tipologjiaikon;
        public ImageView banjoikon;
        public TextView banjo;
        public TextView siperfaqe;
        public TextView statusi;
        public ImageView status_img;
        public TextView textView85;
        public TextView textView114;
        public TextView textView18;
        public View divider;
        public View divider2;
        public TextView data;
        public LinearLayout card_view_linear_layout;

        public ExampleViewHolder(View v) {
            super(v);
            // Every holder builds a new UserInfo and replaces the adapter field with it; all are
            // built from the same mContext.
            userInfo = new UserInfo(mContext);
            mImageView = v.findViewById(R.id.imageView);
            verified = v.findViewById(R.id.verified);
            cmimi = v.findViewById(R.id.textView14);
            divider = v.findViewById(R.id.divider);
            divider2 = v.findViewById(R.id.divider2);
            adresa = v.findViewById(R.id.textView19);
            textView85 = v.findViewById(R.id.textView85);
            textView114 = v.findViewById(R.id.textView114);
            textView18 = v.findViewById(R.id.textView18);
            dhoma = v.findViewById(R.id.textView15);
            tipologjiaikon = v.findViewById(R.id.imageView50);
            banjoikon = v.findViewById(R.id.imageView51);
            banjo = v.findViewById(R.id.textView16);
            siperfaqe = v.findViewById(R.id.textView17);
            statusi = v.findViewById(R.id.textView20);
            status_img = v.findViewById(R.id.property_status_img);
            data = v.findViewById(R.id.textView21);
            card_view_linear_layout = v.findViewById(R.id.card_view_linear_layout);

            // The listener is read on each tap; NO_POSITION is skipped for rows removed but not
            // yet laid out again.
            v.setOnClickListener(v1 -> {

                if (mListener != null) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        mListener.onItemClick(position);
                    }
                }

            });

        }

    }//end of ViewHolder
}
