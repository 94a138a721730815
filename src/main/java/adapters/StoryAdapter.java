/*
 * Feeds a RecyclerView of story cards from a list of MyData items, choosing the card layout and
 * binding rules by the mode string given to the constructor. onCreateViewHolder inflates one of
 * three layouts, and each ExampleViewHolder looks up its views, refreshes the adapter's shared
 * UserInfo and forwards item clicks to the registered listener. onBindViewHolder either loads just
 * the photo ("PropertyDetails" mode) or fills a full story card. The full card is either a normal
 * story or a "create a story" tile showing the user's avatar.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quanotec.R;

import java.util.ArrayList;
import java.util.Objects;

import lists.MyData;

import user.UserInfo;

public class StoryAdapter extends RecyclerView.Adapter<StoryAdapter.ExampleViewHolder> {
    /**
     * Held by reference and read live by getItemCount, so a caller that changes this list must
     * still notify the adapter for the views to follow.
     */
    private ArrayList<MyData> storyList;
    private OnItemClickListener mListener;
    private Context mContext;
    /**
     * Mode string: "small", "PropertyDetails" or anything else (full screen). It is compared with
     * equals in both create and bind, so it must not be null.
     */
    private String stipi;
    /**
     * Assigned by every holder constructor, so it is set before any bind, since RecyclerView only
     * binds holders it has created. It is read only for the create-a-story tile.
     */
    private UserInfo userInfo;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Until a listener is set, or if null is passed, item clicks do nothing.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public StoryAdapter(Context context, ArrayList<MyData> storyList,String stipi) {
        mContext = context;
        this.storyList = storyList;
        this.stipi=stipi;
    }

    @Override
    public ExampleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // Any mode other than the two exact strings falls through to the full-screen card layout.
        if(stipi.equals("small")) {
            v = LayoutInflater.from(mContext).inflate(R.layout.story_card, parent, false);
        } else if(stipi.equals("PropertyDetails")) {
            v = LayoutInflater.from(mContext).inflate(R.layout.story_circle_card, parent, false);
        } else {
            v = LayoutInflater.from(mContext).inflate(R.layout.story_card_full_screen, parent, false);
        }
        return new ExampleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ExampleViewHolder holder, int position) {
        MyData currentItem = storyList.get(position);
        // The circle card binds only the story photo; agent and create-a-story views are left
        // untouched.
        if (stipi.equals("PropertyDetails")) {
            Glide.with(mContext).load(currentItem.getData()).into(holder.story_photo);
        } else {
            // Holders are recycled, so the optional views are hidden and both images cleared
            // first. Otherwise a holder that last showed the create-a-story tile or another story
            // would keep its stale views or pictures.
            holder.create_a_story_background.setVisibility(View.GONE);
            holder.createastoryaddicon.setVisibility(View.GONE);
            holder.create_a_story.setVisibility(View.GONE);

            holder.story_background.setImageResource(android.R.color.transparent);
            holder.story_photo.setImageResource(android.R.color.transparent);

            holder.story_photo.setImageDrawable(null);
            holder.story_background.setImageDrawable(null);


            // An item whose title equals the localized create_a_story text becomes the create
            // tile; every other title is an ordinary story. For example, a title matching that
            // text hides the agent name and card, shows the add icon and label, and puts the
            // user's avatar as background.
            if (!currentItem.getTitulli().equals(mContext.getString(R.string.create_a_story))) {
                holder.agent_name.setVisibility(View.VISIBLE);
                holder.AgentMaterialCardView.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(currentItem.getData()).into(holder.story_photo);
                Glide.with(mContext).load(currentItem.getFoto()).into(holder.agent_photo);
                // a 2x2 copy of the photo, stretched, serves as a blurred background
                Glide.with(mContext).load(currentItem.getData())
                        .override(2, 2)
                        .into(holder.story_background);
                // The agent label shows the item's getAdresa value.
                holder.agent_name.setText(currentItem.getAdresa());
            } else {
                holder.agent_name.setVisibility(View.GONE);
                holder.AgentMaterialCardView.setVisibility(View.GONE);
                holder.create_a_story_background.setVisibility(View.VISIBLE);
                holder.createastoryaddicon.setVisibility(View.VISIBLE);
                holder.create_a_story.setVisibility(View.VISIBLE);

                Glide.with(mContext).load(userInfo.getAvatar()).into(holder.story_background);
            }
        }
    }

    @Override
    public int getItemCount() {
        return storyList.size();
    }

    public class ExampleViewHolder extends RecyclerView.ViewHolder {
        public ImageView story_photo;
        public ImageView story_background;
        public ImageView agent_photo;
        public TextView agent_name;
        public View create_a_story_background;
        public TextView create_a_story;
        public CardView createastoryaddicon;
        public CardView AgentMaterialCardView;

        public ExampleViewHolder(View itemView) {
            super(itemView);
            // Each new holder replaces the adapter-wide userInfo. requireNonNull throws here,
            // during holder creation, if the adapter was built with a null context.
            userInfo= new UserInfo(Objects.requireNonNull(mContext));
            story_photo = itemView.findViewById(R.id.story_photo);
            story_background = itemView.findViewById(R.id.story_background);
            agent_photo = itemView.findViewById(R.id.imageView44);
            agent_name = itemView.findViewById(R.id.textView72);
            create_a_story_background = itemView.findViewById(R.id.divider69);
            create_a_story = itemView.findViewById(R.id.textView86);
            createastoryaddicon = itemView.findViewById(R.id.createastoryaddicon);
            AgentMaterialCardView = itemView.findViewById(R.id.AgentMaterialCardView);

            itemView.setOnClickListener(v -> {
                if (mListener != null) {
                    int position = getAdapterPosition();
                    // The position is NO_POSITION when the item was removed or the layout is
                    // pending; such clicks are dropped rather than reported.
                    if (position != RecyclerView.NO_POSITION) {
                        mListener.onItemClick(position);
                    }
                }
            });
        }
    }
}
