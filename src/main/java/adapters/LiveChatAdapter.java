/*
 * Shows chat messages as bubbles. A message whose getAdresa value equals the sender id given to
 * the constructor appears in the sender layout, and any other message appears in the receiver
 * layout. The side that is not used is emptied and hidden. Web addresses in the text become links,
 * and tapping a bubble shows or hides its date. A tap elsewhere on the row goes to an optional
 * listener as the adapter position.
 */
package adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanotec.R;

import java.util.ArrayList;

import lists.MyData;

public class LiveChatAdapter extends RecyclerView.Adapter<LiveChatAdapter.ExampleViewHolder> {
    private Context mContext;
    private ArrayList<MyData> chatList;
    private LiveChatAdapter.OnItemClickListener mListener;
    /**
     * Compared with each message's getAdresa value to choose the side. equals is called on this
     * value, so it must not be null.
     */
    private String sender_id;

    public interface OnItemClickListener{
        void onItemClick(int position);

    }
    public void setOnItemClickListener(LiveChatAdapter.OnItemClickListener listener){
        mListener = listener;
    }
    public LiveChatAdapter(Context context, ArrayList<MyData> exampleList, String chat_sender_id){
        mContext = context;
        chatList = exampleList;
        sender_id = chat_sender_id;
    }
    @NonNull
    @Override
    public LiveChatAdapter.ExampleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.live_chat_card, parent, false);
        return new LiveChatAdapter.ExampleViewHolder(v);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull LiveChatAdapter.ExampleViewHolder holder, int position) {
        MyData currentItem = chatList.get(position);
        // Both branches fill one side and clear the other, because a recycled holder may have
        // shown a message from the other side.
        if (sender_id.equals(currentItem.getAdresa())){
            holder.sender_text.setText(currentItem.getTitulli());
            holder.sender.setVisibility(View.VISIBLE);
            holder.sender_date.setText(currentItem.getData());
            holder.reciver_text.setText("");
            holder.reciver.setVisibility(View.GONE);
            // Runs after setText, because Linkify scans the text already in the view and turns the
            // web URLs in it into clickable spans.
            Linkify.addLinks(holder.sender_text, Linkify.WEB_URLS);

        }else{
            holder.reciver_text.setText(currentItem.getTitulli());
            holder.reciver.setVisibility(View.VISIBLE);
            holder.reciver_date.setText(currentItem.getData());
            holder.sender_text.setText("");
            holder.sender.setVisibility(View.GONE);
            Linkify.addLinks(holder.reciver_text, Linkify.WEB_URLS);

        }
        // These listeners are set on every bind and replace the earlier ones. Each toggles its
        // date between GONE and VISIBLE; for example, the first tap on a bubble whose date is GONE
        // shows the date.
        holder.sender.setOnClickListener(view -> {
            if(holder.sender_date.getVisibility()==View.GONE){
                holder.sender_date.setVisibility(View.VISIBLE);
            }else{
                holder.sender_date.setVisibility(View.GONE);
            }
        });
        holder.reciver.setOnClickListener(view -> {
            if(holder.reciver_date.getVisibility()==View.GONE){
                holder.reciver_date.setVisibility(View.VISIBLE);
            }else{
                holder.reciver_date.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One bubble row for each message in chatList.
        return chatList.size();
    }

    public class ExampleViewHolder extends RecyclerView.ViewHolder{
        public TextView sender_text;
        public TextView sender_date;
        public TextView reciver_text;
        public TextView reciver_date;
        public LinearLayout sender;
        public LinearLayout reciver;


        public ExampleViewHolder(@NonNull View itemView) {
            super(itemView);
            sender_date = itemView.findViewById(R.id.sender_date);
            reciver_date = itemView.findViewById(R.id.reciver_date);
            reciver = itemView.findViewById(R.id.reciver);
            sender = itemView.findViewById(R.id.sender);
            reciver_text  = itemView.findViewById(R.id.reciver_text);
            sender_text  = itemView.findViewById(R.id.sender_text);


            // Taps on a bubble are consumed by that bubble's own listener, so this one receives
            // taps on the rest of the row. The position is read at tap time, and NO_POSITION is
            // ignored.
            itemView.setOnClickListener(view -> {
                if(mListener!=null){
                    int position = getAdapterPosition();
                    if(position != RecyclerView.NO_POSITION){
                        mListener.onItemClick(position);

                    }
                }

            });

        }
    }
}
