/*
 * Displays a grid or list of gallery images, one Glide-loaded picture per MyData entry from
 * getFoto. Taps on an image reach an optional listener as the adapter position, skipping rows that
 * no longer have one.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quanotec.R;

import java.util.ArrayList;

import lists.MyData;

public class ProfesionistGaleriaAdapter extends RecyclerView.Adapter<ProfesionistGaleriaAdapter.ExampleViewHolder> {

    private ArrayList<MyData> galeriaList;
    private Context mContext;
    private OnItemClickListener mListener;


    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }
    public ProfesionistGaleriaAdapter(Context context, ArrayList<MyData> galeriaList) {
        mContext = context;
        this.galeriaList = galeriaList;
    }

    @NonNull
    @Override
    public ExampleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.profesionist_galeria_card, parent, false);
        return new ExampleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ExampleViewHolder holder, int position) {


        // Only getFoto is used; the other MyData fields are ignored by this adapter.
        MyData currentItem = galeriaList.get(position);

        Glide.with(mContext)
                .load(currentItem.getFoto())
                .into(holder.foto);

    }

    @Override
    public int getItemCount() {
        return galeriaList.size();

    }

    class ExampleViewHolder extends RecyclerView.ViewHolder {


        ImageView foto;

        ExampleViewHolder(View v) {
            super(v);

            foto = v.findViewById(R.id.imageView73);

            // The listener is read on each tap, so it can be set or replaced after the holders are
            // created.
            v.setOnClickListener(v1 -> {
                if(mListener !=null){
                    int position = getAdapterPosition();
                    // NO_POSITION appears while a removed row is still on screen before layout;
                    // such taps are dropped.
                    if(position != RecyclerView.NO_POSITION){
                        mListener.onItemClick(position);
                    }
                }
            });
        }

    }//end of ViewHolder
}
