/*
 * Shows a RecyclerView list of member cards, one per MyData entry, binding a Glide-loaded photo
 * and two text lines for each. Each holder forwards taps to an optional listener as the adapter
 * position.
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

public class OurMembersAdapter extends RecyclerView.Adapter<OurMembersAdapter.ExampleViewHolder> {

    private ArrayList<MyData> ourMembersList;
    private Context mContext;
    private OnItemClickListener mListener;


    /**
     * Receives the adapter position of a tapped row; the caller maps it back to ourMembersList.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public OurMembersAdapter(Context context, ArrayList<MyData> ourMembersList) {
        mContext = context;
        this.ourMembersList = ourMembersList;
    }

    @NonNull
    @Override
    public ExampleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.our_members_card, parent, false);
        return new ExampleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ExampleViewHolder holder, int position) {


        // Photo comes from getFoto, the first text from getTitulli and the second from getAdresa.
        MyData currentItem = ourMembersList.get(position);

        Glide.with(mContext)
                .load(currentItem.getFoto())
                .into(holder.memberphoto);


        holder.membername.setText(currentItem.getTitulli());
        holder.memberreview.setText(currentItem.getAdresa());

    }

    @Override
    public int getItemCount() {
        return ourMembersList.size();

    }

    public class ExampleViewHolder extends RecyclerView.ViewHolder {


        public ImageView memberphoto;
        public TextView membername,memberreview;


        public ExampleViewHolder(View v) {
            super(v);

            membername = v.findViewById(R.id.textView79);
            memberphoto = v.findViewById(R.id.imageView62);
            memberreview = v.findViewById(R.id.textView78);
            // The listener is read at tap time, so one set after the holders exist still receives
            // clicks. NO_POSITION is skipped, as when the row has been removed and the layout has
            // not yet been updated.
            v.setOnClickListener(v1 -> {
                if(mListener !=null){
                    int position = getAdapterPosition();
                    if(position != RecyclerView.NO_POSITION){
                        mListener.onItemClick(position);
                    }
                }
            });
        }

    }//end of ViewHolder
}
