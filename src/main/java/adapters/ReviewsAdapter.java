/*
 * Binds review records to cards from reviews_card: titulli fills the title, kategoria the article
 * text, data the reviewer-name line, cmimi the star rating and foto the avatar via Glide. Taps
 * report the row index to an optional listener.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quanotec.R;

import java.util.ArrayList;

import lists.MyData;

public class ReviewsAdapter extends RecyclerView.Adapter<ReviewsAdapter.ExampleViewHolder> {

    private Context mContext;
    /**
     * Kept by reference; its size is the row count and each bind reads one entry.
     */
    private ArrayList<MyData> vleresimeList;
    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener){
        mListener = listener;
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    class ExampleViewHolder extends RecyclerView.ViewHolder{
        ImageView user_avatar;
        TextView review_title;
        TextView review_article;
        TextView user_name_of_review;
        RatingBar ratingBar2;

        /**
         * Child views are found once here and reused for every row this holder binds.
         */
        ExampleViewHolder(View itemView) {
            super(itemView);
                user_avatar = itemView.findViewById(R.id.agent_photo);
                review_title = itemView.findViewById(R.id.review_title);
                review_article = itemView.findViewById(R.id.review_article);
                user_name_of_review = itemView.findViewById(R.id.user_name_of_review);
            ratingBar2 = itemView.findViewById(R.id.ratingBar2);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null){
                        int position = getAdapterPosition();
                        // NO_POSITION means the row is being removed or the data is changing, so
                        // the tap is dropped.
                        if (position != RecyclerView.NO_POSITION){
                            mListener.onItemClick(position);
                        }
                    }
                }
            });

        }
    }

    public ReviewsAdapter(Context context, ArrayList<MyData> vleresimeList_temp){
        mContext = context;
        vleresimeList = vleresimeList_temp;
    }

    @NonNull
    @Override
    public ExampleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the card itself; parent supplies the
        // layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.reviews_card, parent, false);
        return new ExampleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ExampleViewHolder holder, int position) {
        MyData data = vleresimeList.get(position);
        holder.user_name_of_review.setText(data.getData());
        holder.review_article.setText(data.getKategoria());
        holder.review_title.setText(data.getTitulli());
        // cmimi is parsed as a float, e.g. "3" gives three stars; non-numeric text throws
        // NumberFormatException.
        holder.ratingBar2.setRating(Float.parseFloat(data.getCmimi()));

        // Glide cancels any earlier load on a recycled avatar, so a previous reviewer's photo
        // cannot land here.
        Glide.with(mContext).load(data.getFoto()).into(holder.user_avatar);
    }

    @Override
    public int getItemCount() {
        return vleresimeList.size();
    }

}
