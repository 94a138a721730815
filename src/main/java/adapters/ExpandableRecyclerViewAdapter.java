/*
 * Binds each delimited string in a list to an expandable card that shows a title and a description
 * twice, the banjo and sqm values, and two images loaded with Glide. A per-position tap counter
 * decides by its parity whether the card's inner list, second section and arrow icon show the
 * expanded or the collapsed state. Both binding and tapping read that parity, so a recycled card
 * shows the state of the position it now holds. Tapping either image opens the WebView activity
 * with that image's address as the "url" extra.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quanotec.R;
import com.quanotec.WebView;

import java.util.ArrayList;

public class ExpandableRecyclerViewAdapter extends RecyclerView.Adapter<ExpandableRecyclerViewAdapter.ViewHolder> {

    /**
     * Each entry is one card's fields joined by ",--", and the number of entries is the item
     * count.
     */
    ArrayList<String> nameList = new ArrayList<>();
    ArrayList<String> image = new ArrayList<>();

    /**
     * Holds one tap count per entry of nameList, each starting at 0. An even count means collapsed
     * and an odd count means expanded.
     */
    ArrayList<Integer> counter = new ArrayList<>();
    ArrayList<ArrayList> itemNameList = new ArrayList<>();
    String property_id;
    String cel;
    Context context;

    public ExpandableRecyclerViewAdapter(Context context, ArrayList<String> textCategoryList, ArrayList<ArrayList> itemNameList, String cel, String property_id) {
        this.nameList = textCategoryList;
        this.itemNameList = itemNameList;
        this.context = context;
        this.cel = cel;
        this.property_id = property_id;
        // Sizes counter to the list as it is at construction, so counter.get and counter.set by
        // position only work for positions that existed then.
        for (int i = 0; i < textCategoryList.size(); i++) {
            counter.add(0);
        }
    }

    @Override
    @NonNull
    public ExpandableRecyclerViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.multiple_properties_units_card, parent, false);
        return new ViewHolder(viewItem);

    }


    @Override
    public void onBindViewHolder(@NonNull ExpandableRecyclerViewAdapter.ViewHolder holder, int position) {

        // Each entry holds the unit's fields separated by ",--"
        String[] parts = nameList.get(position).split(",--");

        //----Description Variables Bind-----
        holder.name.setText(parts[0]);
        // Indexes 0 and 1 each fill two views. An entry must split into at least six parts,
        // because indexes 0 to 5 are read here and below and a shorter array throws
        // ArrayIndexOutOfBoundsException.
        holder.name2.setText(parts[0]);
        holder.categoryDescription.setText(parts[1]);
        holder.categoryDescription2.setText(parts[1]);
        holder.banjo.setText(parts[2]);
        holder.sqm.setText(parts[3]);
        //--Images
        Glide.with(context).load(parts[4]).into(holder.planimetria);
        // Glide loads parts[4] and parts[5] as image sources. The same strings are passed on as
        // the "url" extra when the images are tapped.
        Glide.with(context).load(parts[5]).into(holder.render);

        // A grid with one span, so the inner list lays out one item per row.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 1);
        holder.cardRecyclerView.setLayoutManager(layoutManager);

        // A recycled holder may show another card's state, so this card's counter sets it.
        boolean expanded = counter.get(position) % 2 == 1;
        holder.cardRecyclerView.setVisibility(expanded ? View.VISIBLE : View.GONE);
        holder.dropBtn.setImageDrawable(ContextCompat.getDrawable(context, expanded ? R.drawable.keyboard_arrow_up : R.drawable.keyboard_arrow_down));
        holder.linearLayoutHolder2.setVisibility(expanded ? View.VISIBLE : View.GONE);

        // The tap reads the current parity to choose between showing and hiding, then increments
        // the count. For example, count 0 is even, so the card expands and the count becomes 1;
        // the next tap sees 1, collapses the card and stores 2.
        holder.cardView.setOnClickListener(view -> {
            if (counter.get(position) % 2 == 0) {
                holder.cardRecyclerView.setVisibility(View.VISIBLE);
                holder.dropBtn.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.keyboard_arrow_up));
                holder.linearLayoutHolder2.setVisibility(View.VISIBLE);
            } else {
                holder.cardRecyclerView.setVisibility(View.GONE);
                holder.dropBtn.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.keyboard_arrow_down));
                holder.linearLayoutHolder2.setVisibility(View.GONE);
            }
            counter.set(position, counter.get(position) + 1);
        });

        //--Here open the images in the WebView screen
        holder.planimetria.setOnClickListener(view -> {
            Intent intent = new Intent(context, WebView.class);
            intent.putExtra("url", parts[4]);
            // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when the context is not an
            // Activity, such as an application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        });

        holder.render.setOnClickListener(view -> {
            Intent intent = new Intent(context, WebView.class);
            intent.putExtra("url", parts[5]);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        });

    }


    @Override
    public int getItemCount() {
        // One card for each entry of nameList.
        return nameList.size();

    }

    /**
     * Looks up the card's views once per inflated layout, so binding does not repeat findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView name, name2, categoryDescription, categoryDescription2, banjo, sqm;
        ImageView planimetria, render;
        ImageView dropBtn;
        RecyclerView cardRecyclerView;
        CardView cardView;
        ConstraintLayout linearLayoutHolder2;

        public ViewHolder(View itemView) {
            super(itemView);


            name = itemView.findViewById(R.id.categoryTitle);
            name2 = itemView.findViewById(R.id.categoryTitle2);
            categoryDescription = itemView.findViewById(R.id.categoryDescription);
            categoryDescription2 = itemView.findViewById(R.id.categoryDescription2);
            planimetria = itemView.findViewById(R.id.imageView46);
            render = itemView.findViewById(R.id.imageView48);
            banjo = itemView.findViewById(R.id.textView76);
            sqm = itemView.findViewById(R.id.textView77);

            dropBtn = itemView.findViewById(R.id.categoryExpandBtn);
            cardRecyclerView = itemView.findViewById(R.id.innerRecyclerView);
            cardView = itemView.findViewById(R.id.cardView);
            linearLayoutHolder2 = itemView.findViewById(R.id.linearLayoutHolder2);


        }
    }


}
