/*
 * Holds a list of place autocomplete predictions and binds each one to a platform two-line list
 * row, with the primary text above the secondary text. Callers replace the whole list through
 * setPredictions, which refills the adapter's own list and redraws every row. A tap on a row
 * passes that row's prediction to whichever listener is set when the tap happens.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.libraries.places.api.model.AutocompletePrediction;

import java.util.ArrayList;
import java.util.List;

/**
 * Place predictions, one row each: the place name over the rest of its address. A tap hands the
 * prediction to the click listener. One instance may serve several RecyclerViews.
 */
public class PlacePredictionAdapter extends RecyclerView.Adapter<PlacePredictionAdapter.ViewHolder> {

    /**
     * The adapter owns this list and setPredictions refills it in place, so later changes to the
     * caller's list do not reach the rows.
     */
    private final List<AutocompletePrediction> predictions = new ArrayList<>();
    private OnPlaceClickListener placeClickListener;

    public interface OnPlaceClickListener {
        void onPlaceClicked(AutocompletePrediction prediction);
    }

    /**
     * The list is cleared before adding, so it is replaced rather than appended to. A null
     * argument throws from addAll after the old items are already gone.
     */
    public void setPredictions(List<AutocompletePrediction> predictions) {
        this.predictions.clear();
        this.predictions.addAll(predictions);
        notifyDataSetChanged();
    }

    public void setPlaceClickListener(OnPlaceClickListener placeClickListener) {
        this.placeClickListener = placeClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AutocompletePrediction prediction = predictions.get(position);
        // Passing null as the style sets the texts without any styling of the matched parts.
        holder.text1.setText(prediction.getPrimaryText(null));
        holder.text2.setText(prediction.getSecondaryText(null));
        // The listener field is read at click time, not bind time, so a listener set after binding
        // still gets taps on rows already shown.
        holder.itemView.setOnClickListener(v -> {
            if (placeClickListener != null) {
                placeClickListener.onPlaceClicked(prediction);
            }
        });
    }

    @Override
    public int getItemCount() {
        return predictions.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView text1, text2;

        public ViewHolder(View v) {
            super(v);
            // These are the two TextViews of android.R.layout.simple_list_item_2, inflated in
            // onCreateViewHolder.
            text1 = v.findViewById(android.R.id.text1);
            text2 = v.findViewById(android.R.id.text2);
        }
    }
}
