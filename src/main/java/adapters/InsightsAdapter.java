/*
 * Lists MyData entries as cards, each with a checked, non-clickable checkbox that carries the
 * title and a text view that holds the getArtikulli text. Tapping a card sends its adapter
 * position to the optional listener. The tap is forwarded only while the checkbox is checked, and
 * onBindViewHolder always checks it.
 */
package adapters;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanotec.R;

import java.util.List;

import lists.MyData;

import user.Insights;

public class InsightsAdapter extends RecyclerView.Adapter<InsightsAdapter.ViewHolder> {
    /**
     * The list is kept by reference, so changes the caller makes to it appear after a notify call.
     */
    private List<MyData> insightsList;
    private InsightsAdapter.OnItemClickListener mListener;

    public interface OnItemClickListener{
        void onItemClick(int position);

    }
    public void setOnItemClickListener(InsightsAdapter.OnItemClickListener listener){
        mListener = listener;
    }

    public InsightsAdapter(Insights insights, List<MyData> data) {
        insightsList = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.insights_cards, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

        // A non-clickable checkbox does not toggle itself on tap, so the touch reaches the row's
        // click listener. The box is checked, so that listener forwards the click.
        holder.property_type_checkbox.setChecked(true);
        holder.property_type_checkbox.setClickable(false);
        holder.property_type_checkbox.setText(insightsList.get(position).getTitulli());
        // Both values are read by position on every bind, so a recycled holder always shows the
        // current row.
        holder.textView133.setText((insightsList.get(position).getArtikulli()));
    }

    @Override
    public int getItemCount() {
        return insightsList.size();


    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public CheckBox property_type_checkbox;
        TextView textView133;

        public ViewHolder(@NonNull final View itemView) {

            super(itemView);
            property_type_checkbox = itemView.findViewById(R.id.property_type_checkbox);
            textView133 = itemView.findViewById(R.id.textView133);

            // Looks up the adapter position at tap time, since one listener serves every item this
            // holder shows over its life.
            itemView.setOnClickListener(view -> {
                if(mListener!=null){
                        int position = getAdapterPosition();
                        if (property_type_checkbox.isChecked()) {

                            mListener.onItemClick(position);
                        }
                }
            });

        }
    }


}
