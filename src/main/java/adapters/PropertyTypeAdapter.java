/*
 * Renders a single-choice list of property types as radio cards from property_type_radio_cards,
 * with the chosen row index held in mSelectedItem. A tap stores the index, tells the listener,
 * then rebinds all rows so the checked state follows it. Binding also checks the row whose
 * one-based number matches the type saved in UserInfo, so that row shows checked even when
 * mSelectedItem points elsewhere.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanotec.R;

import java.util.List;

import lists.MyData;

import user.UserInfo;

public class PropertyTypeAdapter extends RecyclerView.Adapter<PropertyTypeAdapter.ViewHolder>  {
    private List<MyData> my_data;
    private OnItemClickListener mListener;
    public UserInfo userInfo;
    private Context context;
    /**
     * -1 means nothing tapped yet; no position equals it, so at first only the saved type can be
     * checked.
     */
    public int mSelectedItem = -1;

    public PropertyTypeAdapter(Context context, String simplified_category, List<MyData> my_data_temp) {
        this.context = context;
        this.my_data = my_data_temp;

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onPropertyTypeClicked(int position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.property_type_radio_cards, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Row numbers are one-based: position 0 is compared with "1", position 2 with "3".
        String property_category_number = String.valueOf(position + 1);
        // Set on every bind because a recycled radio button keeps the checked state of its last
        // row.
        holder.property_type_checkbox.setChecked(position == mSelectedItem);
        holder.property_type_checkbox.setTag(my_data.get(position).getTitulli());
        holder.property_type_checkbox.setText(this.my_data.get(position).getTitulli());

        // A null saved type makes this call throw NullPointerException.
        if (userInfo.getPropertyType().equals(property_category_number)){
            holder.property_type_checkbox.setChecked(true);
        }
    }

    @Override
    public int getItemCount() {
        return my_data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public RadioButton property_type_checkbox;

        public ViewHolder(final View itemView) {
            super(itemView);
            // Each new holder replaces userInfo with a fresh instance; binding reads it, and a
            // holder exists before its first bind.
            userInfo = new UserInfo(context);
            property_type_checkbox = itemView.findViewById(R.id.property_type_checkbox);

            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The radio button and the card share this listener. notifyDataSetChanged
                    // rebinds every row so the checked state follows the new selection. A tap
                    // while the rows rebind has no position and is dropped.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // mListener is called without a null check, so setOnItemClickListener must run
                    // before the first tap.
                    mSelectedItem = getAdapterPosition();
                    mListener.onPropertyTypeClicked(mSelectedItem);
                    notifyDataSetChanged();
                }
            };

            property_type_checkbox.setOnClickListener(clickListener);
            itemView.setOnClickListener(clickListener);
        }
    }
}
