/*
 * Binds agent records to cards from find_agent_card by reusing MyData's generic fields: cmimi
 * becomes the star rating, data goes to agentphone, titulli to agentname and foto to the avatar.
 * The agjenti field picks the card shape: any value other than "Profesionist" fills and shows the
 * city, review, sold and active-listing lines and the map icon, while "Profesionist" hides them.
 * Taps are reported by row index.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quanotec.R;

import java.util.ArrayList;

import lists.MyData;

import user.UserInfo;

public class RealEstateAgentsAdapter extends RecyclerView.Adapter<RealEstateAgentsAdapter.ExampleViewHolder> {

    private Context mContext;
    /**
     * Kept by reference; its size is the row count and each bind reads one entry.
     */
    private ArrayList<MyData> agentsList;
    private OnItemClickListener mListener;
    private UserInfo userInfo;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }


    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public class ExampleViewHolder extends RecyclerView.ViewHolder {
        public ImageView agentavatar;
        public TextView agent_type;
        public TextView agentname;
        public TextView agent_city;
        public TextView agentphone;
        public ImageView agent_map;
        public ImageView imageView11;
        public TextView agent_reviews;
        public TextView sold;
        public TextView active;
        public RatingBar rate;

        public ExampleViewHolder(View itemView) {
            super(itemView);

            agentavatar = itemView.findViewById(R.id.agent_photo);
            agent_type = itemView.findViewById(R.id.review_title);
            // Views are found by ids that differ from their field names, e.g. agentname by
            // review_article and sold by qera_ditore, so a layout change must keep these ids.
            agentname = itemView.findViewById(R.id.review_article);
            agent_city = itemView.findViewById(R.id.agent_city);
            agentphone = itemView.findViewById(R.id.user_name_of_review);
            agent_map = itemView.findViewById(R.id.agent_map);
            imageView11 = itemView.findViewById(R.id.imageView11);
            agent_reviews = itemView.findViewById(R.id.agent_reviews);
            sold = itemView.findViewById(R.id.qera_ditore);
            active = itemView.findViewById(R.id.active);
            rate = itemView.findViewById(R.id.rate);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        int position = getAdapterPosition();
                        // Taps on a row that is being removed or rebound have no position and are
                        // dropped.
                        if (position != RecyclerView.NO_POSITION) {
                            mListener.onItemClick(position);
                        }
                    }
                }
            });

        }
    }

    public RealEstateAgentsAdapter(Context context, ArrayList<MyData> My_data_temp) {
        mContext = context;
        agentsList = My_data_temp;
    }

    @Override
    public RealEstateAgentsAdapter.ExampleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the stored context; attachToRoot is false because RecyclerView attaches
        // the card itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.find_agent_card, parent, false);
        return new RealEstateAgentsAdapter.ExampleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RealEstateAgentsAdapter.ExampleViewHolder holder, int position) {
        MyData data = agentsList.get(position);
        userInfo = new UserInfo(mContext);

        // The rating is parsed from cmimi text, e.g. "4.5" gives four and a half stars; a
        // non-numeric value throws NumberFormatException and null throws NullPointerException.
        holder.rate.setRating(Float.parseFloat(data.getCmimi()));
        holder.agentphone.setText(data.getData());
        holder.agentname.setText(data.getTitulli());

        // Glide replaces any pending load on a recycled avatar view, so an older photo cannot
        // appear on this card.
        Glide.with(mContext).load(data.getFoto()).into(holder.agentavatar);

        //we use the agjenti field as agent type identifier to changing ui, where nessecery
        if (!data.getAgjenti().equals("Profesionist")) {
            // String.equals is exact and case-sensitive, so "profesionist" also gets this full
            // layout.
            holder.agent_city.setText(data.getKategoria());
            // Counts show as plain text plus a localized word, e.g. siperfaqe "12" gives 12, a
            // space, then the vler_sime string.
            holder.agent_reviews.setText(data.getSiperfaqe() + " " + mContext.getString(R.string.vler_sime));
            holder.sold.setText(data.getAdresa() + " " + mContext.getString(R.string.t_shitura));
            holder.active.setText(data.getArtikulli() + " " + mContext.getString(R.string.listime_aktive));
            // a recycled card may come from a professional's row, which hid these
            holder.imageView11.setVisibility(View.VISIBLE);
            holder.agent_reviews.setVisibility(View.VISIBLE);
            holder.sold.setVisibility(View.VISIBLE);
            holder.active.setVisibility(View.VISIBLE);
            holder.agent_city.setVisibility(View.VISIBLE);
            holder.agent_map.setVisibility(View.VISIBLE);
        } else {
            holder.imageView11.setVisibility(View.GONE);
            holder.agent_reviews.setVisibility(View.GONE);
            holder.sold.setVisibility(View.GONE);
            holder.active.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the city's space in the layout while the other
            // lines collapse.
            holder.agent_city.setVisibility(View.INVISIBLE);
            holder.agent_map.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return agentsList.size();
    }

}
