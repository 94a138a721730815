/*
 * Renders a checkbox per PaisjetList item and reports each check or uncheck to the owning
 * FragmentHarta as the item id plus a "Paisjetchecked" or "Paisjetunchecked" string. The fragment
 * is passed in the constructor and is called directly, while a separate optional listener receives
 * row taps only when the row's checkbox is checked.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanotec.FragmentHarta;
import com.quanotec.R;

import java.util.List;

import lists.PaisjetList;

public class PaisjetAdapter extends RecyclerView.Adapter<PaisjetAdapter.ViewHolder> {

    private List<PaisjetList> paisjetLists;
    private FragmentHarta fragment;

    private OnItemClickListener mListener;

    public PaisjetAdapter(FragmentHarta fragment, List<PaisjetList> paisjetLists) {
        this.fragment = fragment;
        this.paisjetLists = paisjetLists;
    }

    /**
     * Only onItemClick is called in this adapter, from the row click in ViewHolder.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);

        void itemClicked(View v);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.property_type_cards, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        // Every bind starts unchecked. The checked state is not kept per item across recycling.
        // The previous bind's listener goes first, so the reset reports nothing for its item.
        holder.property_type_checkbox.setOnCheckedChangeListener(null);
        holder.property_type_checkbox.setChecked(false);
        // The tag holds the item id, so code holding only the CheckBox can tell which item it
        // belongs to.
        holder.property_type_checkbox.setTag(paisjetLists.get(position).getId());
        holder.property_type_checkbox.setText(paisjetLists.get(position).getTitle());

        // The lambda captures the position from this bind, so the id it reports comes from that
        // bind's list entry. isChecked on the holder matches the isChecked argument at this point.
        holder.property_type_checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> {

            if (holder.property_type_checkbox.isChecked()) {
                fragment.itemClicked(paisjetLists.get(position).getId(), "Paisjetchecked");
            } else {
                fragment.itemClicked(paisjetLists.get(position).getId(), "Paisjetunchecked");
            }
        });
    }

    @Override
    public int getItemCount() {
        return paisjetLists.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public CheckBox property_type_checkbox;

        public ViewHolder(View v) {
            super(v);

            property_type_checkbox = v.findViewById(R.id.property_type_checkbox);

            // The click is on the row view, not the checkbox. It reports the position only while
            // the box is already checked, so a tap on an unchecked row sends nothing.
            v.setOnClickListener(v1 -> {

                if (mListener != null) {
                    int position = getAdapterPosition();

                    if (property_type_checkbox.isChecked()) {
                        mListener.onItemClick(position);
                    }

                }

            });
        }

    }//end of ViewHolder
}
