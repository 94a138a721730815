/*
 * Shows a list of MyData contacts as inbox cards, each with a title, a localized label chosen from
 * the item's category string, an optional address line and a photo loaded with Glide. Row taps are
 * passed to an optional listener as the adapter position.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quanotec.R;

import java.util.ArrayList;

import lists.MyData;

public class InboxAdapter extends RecyclerView.Adapter<InboxAdapter.ExampleViewHolder> {
    private Context mContext;
    private ArrayList<MyData> inboxList;
    /**
     * Optional; while it is null, row taps do nothing.
     */
    private InboxAdapter.OnItemClickListener mListener;

    public interface OnItemClickListener{
        void onItemClick(int position);

    }
    public void setOnItemClickListener(InboxAdapter.OnItemClickListener listener){
        mListener = listener;
    }

    public InboxAdapter(Context context, ArrayList<MyData> exampleList){
        mContext = context;
        inboxList = exampleList;
    }
    @NonNull
    @Override
    public InboxAdapter.ExampleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.inbox_card,parent,false);
        return new InboxAdapter.ExampleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull InboxAdapter.ExampleViewHolder holder, int position) {

        MyData currentItem = inboxList.get(position);

        // The address text is set first and then hidden below when it has no content.
        holder.agentphone.setText(currentItem.getAdresa());

        // Maps each known category string, such as "Makler" or "Benutzer", to its string resource
        // in the context's current language.
        switch (currentItem.getKategoria()){
            case "Makler": holder.agent_type.setText(mContext.getString(R.string.Agjent_Imobiljar)); break;
            case "Bauunternehmer": holder.agent_type.setText(mContext.getString(R.string.Firme_Ndertimi)); break;
            case "Profesionist": holder.agent_type.setText(mContext.getString(R.string.profesionist)); break;
            case "Eigentümer": holder.agent_type.setText(mContext.getString(R.string.pronari)); break;
            case "Banka": holder.agent_type.setText(mContext.getString(R.string.banka)); break;
            case "Benutzer": holder.agent_type.setText(mContext.getString(R.string.user)); break;
        }
        // Treats both an empty string and the literal text "null" as no value. Visibility is set
        // in both branches because a recycled holder may carry the previous row's state.
        if(currentItem.getAdresa().equals("null") || currentItem.getAdresa().equals("")){
            holder.agentphone.setVisibility(View.GONE);
        } else {
            holder.agentphone.setVisibility(View.VISIBLE);
        }
        holder.agentname.setText(currentItem.getTitulli());
        // Glide loads the photo asynchronously into the avatar view.
        Glide.with(mContext).load(currentItem.getFoto())
                .into(holder.agentavatar);

    }

    @Override
    public int getItemCount() {
        return inboxList.size();
    }

    public  class ExampleViewHolder extends RecyclerView.ViewHolder{
        public ImageView agentavatar;
        public TextView agent_type;
        public TextView agentname;
        public TextView agentphone;


        public ExampleViewHolder(@NonNull View itemView) {
            super(itemView);

            agentavatar = itemView.findViewById(R.id.agent_photo);
            agent_type = itemView.findViewById(R.id.review_title);
            agentname = itemView.findViewById(R.id.review_article);
            agentphone = itemView.findViewById(R.id.user_name_of_review);

            // The listener is attached once per holder and serves every item that holder later
            // shows, so it looks up the current position at tap time.
            itemView.setOnClickListener(view -> {
                if(mListener!=null){
                    int position = getAdapterPosition();
                    // NO_POSITION occurs while the item is being removed or before layout has
                    // caught up with a data change, and such taps are dropped.
                    if(position != RecyclerView.NO_POSITION){
                        mListener.onItemClick(position);

                    }
                }

            });

        }
    }
}
