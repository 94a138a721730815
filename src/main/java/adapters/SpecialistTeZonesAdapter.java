/*
 * Shows specialist cards in a RecyclerView, filling each from a MyData item and reporting taps to
 * a listener as adapter positions. Binding puts cmimi in the agent_city view, kategoria in the
 * title, data in the user-name view, titulli in the article view, and loads foto into the photo
 * with Glide.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quanotec.R;

import java.util.ArrayList;

import lists.MyData;

public class SpecialistTeZonesAdapter extends RecyclerView.Adapter<SpecialistTeZonesAdapter.ExampleViewHolder> {
    private ArrayList<MyData> specialistList;
    private Context mContext;
    /**
     * Optional; taps are ignored while no listener is set.
     */
    private OnItemClickListener mListener;



    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;

    }

    public class ExampleViewHolder extends RecyclerView.ViewHolder {
        public ImageView agentavatar;
        public TextView agent_type;
        public TextView agentname;
        public TextView agentreview;
        public TextView agentphone;
        public ExampleViewHolder(View itemView) {
            super(itemView);
            agentavatar= itemView.findViewById(R.id.agent_photo);
            agent_type = itemView.findViewById(R.id.review_title);
            agentname = itemView.findViewById(R.id.review_article);
            agentreview= itemView.findViewById(R.id.agent_city);
            agentphone = itemView.findViewById(R.id.user_name_of_review);

            // Reads the position at tap time so it matches the current list, and ignores taps on a
            // holder that has no position.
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
     * The list is kept by reference, so later changes to it show once the caller notifies the
     * adapter.
     */
    public SpecialistTeZonesAdapter(Context context, ArrayList<MyData> examplePropertiesList) {
        mContext = context;
        specialistList = examplePropertiesList;

    }

    @Override
    public ExampleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.specialist_te_zones_card, parent, false);
        return new ExampleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ExampleViewHolder holder, final int position) {
        MyData currentItem = specialistList.get(position);

        holder.agentreview .setText(currentItem.getCmimi());
        holder.agent_type.setText(currentItem.getKategoria());
        holder.agentphone.setText(currentItem.getData());
        // Data holding the text "null" or an empty string hides the view; the else branch shows it
        // again because a recycled card may have been hidden for an earlier row.
        if (currentItem.getData().equals("null") || currentItem.getData().equals("")) {
            holder.agentphone.setVisibility(View.GONE);
        } else {
            holder.agentphone.setVisibility(View.VISIBLE);
        }
        holder.agentname .setText(currentItem.getTitulli());

        // Glide cancels any load still running for this image view before starting the new one, so
        // a photo meant for an earlier row is not put on this card.
        Glide.with(mContext)
                .load(currentItem.getFoto())
                .into(holder.agentavatar);

    }

    @Override
    public int getItemCount() {
        // The count follows the live list.
        return specialistList.size();
    }


}
