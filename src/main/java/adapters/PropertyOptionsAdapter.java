/*
 * Shows each list entry as a checkbox card from karakteristika_cards, labeled and tagged with the
 * entry's title. Binding checks every box and makes it non-clickable, so the user cannot toggle
 * it, and a card tap reaches the listener only when its box is checked.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanotec.PropertyDetails;
import com.quanotec.R;

import java.util.List;

import lists.MyData;

public class PropertyOptionsAdapter extends RecyclerView.Adapter<PropertyOptionsAdapter.ViewHolder> {
    private List<MyData> propertyOptionsList;
    /**
     * Null until setOnItemClickListener is called; taps are ignored before then.
     */
    private OnItemClickListener mListener;

    
    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }
    
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * The PropertyDetails argument is not stored; rows inflate from the parent's context.
     */
    public PropertyOptionsAdapter(
            PropertyDetails context, List<MyData> propertyOptionsList) {
        this.propertyOptionsList = propertyOptionsList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.karakteristika_cards, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.property_type_checkbox.setChecked(true);
        holder.property_type_checkbox.setClickable(false);
        // The tag repeats the title, so the view alone identifies its option.
        holder.property_type_checkbox.setTag(propertyOptionsList.get(position).getTitulli());
        holder.property_type_checkbox.setText(propertyOptionsList.get(position).getTitulli());

    }

    @Override
    public int getItemCount() {
        return propertyOptionsList.size();
    }
    
    public class ViewHolder extends RecyclerView.ViewHolder {
         public CheckBox property_type_checkbox;
        public ViewHolder(final View itemView) {
            super(itemView);
             // Looked up once per holder and reused for every row this holder binds.
             property_type_checkbox = itemView.findViewById(R.id.property_type_checkbox);
            
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        int position = getAdapterPosition();
                        // Bound rows pass this check, because binding sets every box checked.
                        if (property_type_checkbox.isChecked()){
                            mListener.onItemClick(position);
                        }
                    }
                }
            });
        }
    }
}
