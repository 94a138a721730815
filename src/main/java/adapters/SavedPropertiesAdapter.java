/*
 * Shows property records as cards in a RecyclerView, with one layout serving several list kinds
 * chosen by the ctipi string ("MyProperties", "SavedSearches", "Favorite" and "LastVisited" are
 * the ones it tests). onBindViewHolder fills each card from a MyData item, then turns controls on
 * and off in a fixed run of blocks where later blocks override earlier ones. Toggling the status
 * switch or confirming a delete calls dergokerkese, which posts the action to the server through a
 * Volley queue created on first use. The caller's TextView is shared state: its text can hide all
 * buttons, and its visibility serves as the empty-list message after deletes.
 */
package adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.quanotec.R;
import com.quanotec.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import lists.MyData;

import user.CreateStory;
import user.Insights;
import user.UserInfo;

public class SavedPropertiesAdapter extends RecyclerView.Adapter<SavedPropertiesAdapter.ExampleViewHolder> {
    /**
     * Backing list held by reference, not copied; deletes remove from it directly, so the caller's
     * list shrinks too.
     */
    private ArrayList<MyData> ListViewPropertiesList;
    private Context mContext;
    private OnItemClickListener mListener;
    View v;
    /**
     * Created on the first call to dergokerkese and reused for every later request.
     */
    private RequestQueue requestQueue;
    /**
     * Supplied by the caller; the text "hiddeallbuttons" hides every action on each card, and its
     * visibility is switched to show an empty-list state after a delete.
     */
    private TextView textView;
    /**
     * List kind that decides which controls a card shows, which key the delete button carries and,
     * through "Fshi" + ctipi, the server action a delete sends.
     */
    private String ctipi;
    /**
     * Set in each view holder's constructor and then read by onBindViewHolder and dergokerkese; a
     * holder always exists before binding, so it is set by the time those run.
     */
    private UserInfo userInfo;

    public int mSelectedItem = -1;

    /**
     * Receives the adapter position of a tapped card.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;

    }

    /**
     * Looks up every card view once per inflated layout, so binding only sets content and
     * visibility.
     */
    public class ExampleViewHolder extends RecyclerView.ViewHolder {
        public ImageView mImageView;
        public TextView cmimi;
        public android.widget.Switch statusi_prones;
        public TextView adresa;
        public ImageView shikime_ikon;
        public ImageView tipi_ikon;
        public View divider2;
        public ImageView banjo_ikon;
        public TextView dhoma;
        public TextView banjo;
        public TextView siperfaqe;
        public TextView statusi;
        public ImageView status_img;
        public TextView data;
        public LinearLayout card_view_linear_layout;
        public ImageView edit_property;
        public ImageView delete_property;
        public CardView deletecardview;
        public CardView editcardview;
        public CardView AddStoryCardView;
        public ImageView AddStory;
        public RadioButton mRadio;
        int tot = ListViewPropertiesList.size();
        public ExampleViewHolder(View itemView) {
            super(itemView);
            // Replaces the adapter-wide userInfo with one built from the adapter context;
            // requireNonNull throws if the adapter was given a null context.
            userInfo=new UserInfo(Objects.requireNonNull(mContext));

            mImageView = itemView.findViewById(R.id.imageView);
            cmimi = itemView.findViewById(R.id.textView14);
            statusi_prones = itemView.findViewById(R.id.statusi_prones);
            adresa = itemView.findViewById(R.id.textView19);
            shikime_ikon = itemView.findViewById(R.id.imageView65);
            tipi_ikon = itemView.findViewById(R.id.imageView56);
            divider2 = itemView.findViewById(R.id.divider2);
            banjo_ikon = itemView.findViewById(R.id.imageView60);
            dhoma = itemView.findViewById(R.id.textView15);
            banjo = itemView.findViewById(R.id.textView16);
            siperfaqe = itemView.findViewById(R.id.textView17);
            statusi = itemView.findViewById(R.id.textView20);
            status_img = itemView.findViewById(R.id.property_status_img);
            data = itemView.findViewById(R.id.textView21);
            card_view_linear_layout =  itemView.findViewById(R.id.card_view_linear_layout);
            edit_property = itemView.findViewById(R.id.phonecall);
            delete_property = itemView.findViewById(R.id.delete_property);
            deletecardview = itemView.findViewById(R.id.deletecardview);
            editcardview = itemView.findViewById(R.id.editcardview);
            AddStoryCardView = itemView.findViewById(R.id.AddStoryCardView);
            AddStory = itemView.findViewById(R.id.AddStory);

            // Reads the position at click time rather than keeping the bound one, and drops clicks
            // while the holder has no position, for example during a removal animation.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            mListener.onItemClick(position);
                        }
                    }
                }
            });

        }
    }

    /**
     * ctipi and textView must be non-null, since onBindViewHolder calls equals on ctipi and reads
     * textView's text on every bind.
     */
    public SavedPropertiesAdapter(Context context, ArrayList<MyData> examplePropertiesList,TextView textView,String ctipi) {
        mContext = context;
        ListViewPropertiesList = examplePropertiesList;
        this.textView=textView;
        this.ctipi=ctipi;
    }

    @Override
    public ExampleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false so RecyclerView attaches the card itself; the view is
        // also kept in field v.
        v = LayoutInflater.from(mContext).inflate(R.layout.saved_properties_card, parent, false);
        return new ExampleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ExampleViewHolder holder, final int position) {
        MyData currentItem = ListViewPropertiesList.get(position);

        // Tags carry the key that click handlers read back later: for own properties and saved
        // searches the delete button holds the id, for other kinds it holds artikulli, so "Fshi" +
        // ctipi is sent with whichever key that kind uses.
        if(ctipi.equals("MyProperties") || ctipi.equals("SavedSearches") ) {
            holder.delete_property.setTag(currentItem.getId());
            holder.AddStory.setTag(currentItem.getId());
        }else{
            holder.delete_property.setTag(currentItem.getArtikulli());
        }

        holder.edit_property.setTag(currentItem.getId());
        holder.card_view_linear_layout.setTag(currentItem.getArtikulli());
        holder.statusi_prones.setTag(currentItem.getId());
        holder.cmimi.setText(currentItem.getCmimi());
        holder.adresa.setText(currentItem.getAdresa());
        holder.dhoma.setText(currentItem.getDhoma());
        holder.banjo.setText(currentItem.getBanjo());
        String statusiPrones="";
        // the previous row's listener must not post when setChecked gives this row's state
        holder.statusi_prones.setOnCheckedChangeListener(null);

        // Kategoria "1" to "4" set the switch to the item's aktiv flag, tint the status icon and
        // pick a status label; any other value clears the tint, leaves the label empty and does
        // not set the switch.
        switch (currentItem.getKategoria()) {
            case "1":
                //sale start
                holder.statusi_prones.setChecked(currentItem.getAktiv());
                holder.status_img.setColorFilter(ContextCompat.getColor(mContext, R.color.for_sale), PorterDuff.Mode.SRC_IN);
                statusiPrones = mContext.getString(R.string.neshitje);
                break;
            case "2":
                //rent start
                holder.statusi_prones.setChecked(currentItem.getAktiv());
                holder.status_img.setColorFilter(ContextCompat.getColor(mContext, R.color.for_rent), PorterDuff.Mode.SRC_IN);
                statusiPrones = mContext.getString(R.string.meqera);
                break;
            case "3":
                //day rent start
                holder.statusi_prones.setChecked(currentItem.getAktiv());
                holder.status_img.setColorFilter(ContextCompat.getColor(mContext, R.color.dailyrent), PorterDuff.Mode.SRC_IN);
                statusiPrones = mContext.getString(R.string.qeraditore);
                break;
            case "4":
                //sold start
                holder.statusi_prones.setChecked(currentItem.getAktiv());
                holder.status_img.setColorFilter(ContextCompat.getColor(mContext, R.color.sold), PorterDuff.Mode.SRC_IN);
                statusiPrones = mContext.getString(R.string.t_shitura);
                break;
            default:
                holder.status_img.clearColorFilter();
                break;

        }

        // Turkish puts the title before the status label, other locales put it after; title
        // "Villa" with label "For sale" gives "Villa For sale" for tr and "For sale Villa"
        // otherwise. With an empty label a single space is left at one end.
        if(userInfo.getLocaleLanguage().equals("tr")) {
            holder.statusi.setText(currentItem.getTitulli() + " " + statusiPrones);
        }else{
            holder.statusi.setText( statusiPrones+" "+ currentItem.getTitulli());
        }
            holder.siperfaqe.setText(currentItem.getSiperfaqe());
            holder.data.setText(currentItem.getArtikulli());

        if (!ctipi.equals("SavedSearches")) {
            Glide.with(mContext)
                    .load(currentItem.getFoto())
                    .centerCrop()
                    .placeholder(R.drawable.ic_more)
                    .into(holder.mImageView);
        }else{
            // Saved searches store a "lat,long" pair in foto instead of an image URL; for
            // "41.3,19.8" the two parts fill the static map URL template together with the maps
            // key, so the card shows a map of the search area. foto must contain a comma here for
            // latlong[1] to exist.
            String[] latlong = currentItem.getFoto().split(",");
            String google_map = String.format(mContext.getString(R.string.staticmap_url), latlong[0], latlong[1], mContext.getString(R.string.google_maps_key));
            Glide.with(mContext)
                    .load(google_map)
                    .centerCrop()
                    .placeholder(R.drawable.ic_more)
                    .into(holder.mImageView);
                // For saved searches the price slot shows the category label instead of a price.
                holder.cmimi.setText(statusiPrones);
        }

        // The edit button is made visible only when the item's agent id equals the signed-in
        // user's key id; its tag, the item id, forms the path opened in WebView, so id 57 opens
        // "property/UpdateProperty-57".
        if(currentItem.getAgjenti().equals(userInfo.getKeyID())){
            holder.edit_property.setVisibility(View.VISIBLE);
            holder.edit_property.setOnClickListener(v -> {
                String tag = v.getTag().toString();
                Intent homeIntent = WebView.faqjaLlogarise(mContext, "property/UpdateProperty-" + tag);

                mContext.startActivity(homeIntent);
            });
        }
        // Visibility blocks run in order and later ones win: every kind except own properties
        // first loses the switch, edit, delete, date and views icon and gains the story button,
        // then Favorite brings delete back and drops the story button again.
        if(!ctipi.equals("MyProperties")){
            holder.statusi_prones.setVisibility(View.GONE);
            holder.editcardview.setVisibility(View.GONE);
            holder.deletecardview.setVisibility(View.GONE);
            holder.data.setVisibility(View.GONE);
            holder.shikime_ikon.setVisibility(View.GONE);
            holder.AddStoryCardView.setVisibility(View.VISIBLE);
        }
        if(ctipi.equals("Favorite")){
            holder.deletecardview.setVisibility(View.VISIBLE);
            holder.AddStoryCardView.setVisibility(View.GONE);
        }
        // Saved searches keep only the map, the derived label, area and delete, so room, bath and
        // status views go here and the land check below skips them.
        if(ctipi.equals("SavedSearches")){
            holder.deletecardview.setVisibility(View.VISIBLE);
            holder.statusi_prones.setVisibility(View.GONE);
            holder.dhoma.setVisibility(View.GONE);
            holder.banjo.setVisibility(View.GONE);
            holder.statusi.setVisibility(View.GONE);
            holder.tipi_ikon.setVisibility(View.GONE);
            holder.banjo_ikon.setVisibility(View.GONE);
            holder.status_img.setVisibility(View.GONE);
            holder.AddStoryCardView.setVisibility(View.GONE);

        }
        if(ctipi.equals("LastVisited")) {
            holder.AddStoryCardView.setVisibility(View.GONE);
        }

        // The label starts from the stored aktiv flag; the listener below changes it after a user
        // toggle.
        if(currentItem.getAktiv()){
            holder.statusi_prones.setText(mContext.getString(R.string.Aktive)+" ");
        }else{
            holder.statusi_prones.setText(mContext.getString(R.string.Inaktive)+" ");
        }

        // Attached only after setChecked, so binding never posts; a user toggle sends
        // AktivizoProne or CaktivizoProne with the id from the tag and changes the label at once,
        // without waiting for the server's reply.
        holder.statusi_prones.setOnCheckedChangeListener((buttonView, isChecked) -> {
            String tag = buttonView.getTag().toString();
            if (isChecked) {

                dergokerkese("AktivizoProne",tag);

                holder.statusi_prones.setText(mContext.getString(R.string.Aktive)+" ");

            } else {

                dergokerkese("CaktivizoProne",tag);

                holder.statusi_prones.setText(mContext.getString(R.string.Inaktive)+" ");
            }

        });

        // Runs after the kind-specific blocks so it overrides them: when the caller's text view
        // reads "hiddeallbuttons", no action control is left on the card.
        if(textView.getText().equals("hiddeallbuttons")) {
            holder.deletecardview.setVisibility(View.GONE);
            holder.shikime_ikon.setVisibility(View.GONE);
            holder.data.setVisibility(View.GONE);
            holder.editcardview.setVisibility(View.GONE);
            holder.statusi_prones.setVisibility(View.GONE);
            holder.AddStoryCardView.setVisibility(View.GONE);
        }

        // Delete asks for confirmation first; on yes it sends "Fshi" + ctipi with the tag, e.g.
        // "FshiFavorite", then removes the row locally without waiting for the server.
        holder.delete_property.setOnClickListener( v->{
                String tag = v.getTag().toString();
                new AlertDialog.Builder(mContext)
                        .setMessage(mContext.getString(R.string.jeni_i_sigurt_qe_deshironi_ta_kryeni_kete_veprim))
                        .setPositiveButton(mContext.getString(R.string.po), (dialog, which) -> {
                            dergokerkese("Fshi"+ctipi,tag);

                            // the bound position goes stale once earlier items are removed
                            int currentPosition = holder.getAdapterPosition();
                            if (currentPosition != RecyclerView.NO_POSITION) {
                                ListViewPropertiesList.remove(currentPosition);
                                notifyItemRemoved(currentPosition);
                                notifyItemChanged(currentPosition);
                            }
                            // Shows the caller's text view as an empty state once the last card is
                            // gone, and hides it while rows remain.
                            if(ListViewPropertiesList.size() < 1){textView.setVisibility(View.VISIBLE);} else { textView.setVisibility(View.GONE);}

                        })
                        .setNegativeButton(mContext.getString(R.string.jo), null)
                        .show();
        });

        //AddStory start
        holder.AddStory.setOnClickListener( v->{
            // Passes the tagged id to CreateStory as property_id; this tag is set only for own
            // properties and saved searches.
            String tag = v.getTag().toString();
            Intent addstory= new Intent(mContext, CreateStory.class);
            addstory.putExtra("property_id",tag);
            mContext.startActivity(addstory);
        });
        //AddStory end

        // the views icon opens the property's insights
        holder.shikime_ikon.setOnClickListener(v -> {
            Intent insights = new Intent(mContext, Insights.class);
            // Uses the item captured at bind time rather than a tag, so the id is the one bound
            // when this listener was set.
            insights.putExtra("property_id", currentItem.getId());
            mContext.startActivity(insights);
        });

        // Recently visited cards lose the delete and edit icons, even where the owner check above
        // made edit visible.
        if(ctipi.equals("LastVisited")) {
            holder.delete_property.setVisibility(View.GONE);
            holder.edit_property.setVisibility(View.GONE);
        }

        // Land listings, recognised by a title equal to the localized Toka string, have no rooms
        // or baths, so those views and the divider are hidden; the rooms text is INVISIBLE rather
        // than GONE, so it keeps its space in the layout.
        if(currentItem.getTitulli().equals(mContext.getString(R.string.Toka))){
            holder.tipi_ikon.setVisibility(View.GONE);
            holder.banjo_ikon.setVisibility(View.GONE);
            holder.dhoma.setVisibility(View.INVISIBLE);
            holder.banjo.setVisibility(View.GONE);
            holder.divider2.setVisibility(View.GONE);

        } else if (!ctipi.equals("SavedSearches")) {
            // a recycled card may come from a land row, which hid these
            holder.tipi_ikon.setVisibility(View.VISIBLE);
            holder.banjo_ikon.setVisibility(View.VISIBLE);
            holder.dhoma.setVisibility(View.VISIBLE);
            holder.banjo.setVisibility(View.VISIBLE);
            holder.divider2.setVisibility(View.VISIBLE);
        }
        
    }

    @Override
    public int getItemCount() {
        // Reads the live list, so rows removed by a delete drop out of the count.
        return ListViewPropertiesList.size();
    }

    /**
     * Posts a form request to the default post URL with the action in nid and the key in id, plus
     * the user id, device id and token from userInfo. The reply and any error are only logged, so
     * card state the caller already changed stays as it is whatever the outcome.
     */
    public void dergokerkese(String veprimi, String id){
        // Creating the queue once keeps every request from this adapter on the same Volley queue.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext);
        }
        StringRequest getRequest = new StringRequest(Request.Method.POST, mContext.getString(R.string.DefaultPostUrl),
                response -> {
                    Log.d("Response", response);

                },
                error -> {
            Log.d("Error.Response", String.valueOf(error));
        }) {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<>();
                params.put("nid",veprimi);
                params.put("id",id);
                params.put("nga","Android");
                params.put("user_id", userInfo.getKeyID());
                params.put("dervice_id", userInfo.getKeyDERVICEID());
                params.put("token", userInfo.getKeyToken());

                return params;
            }

        };

            requestQueue.add(getRequest);
    }

}
