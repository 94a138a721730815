/*
 * Binds MyData listings into property cards showing price, address, dhoma and banjo counts, area,
 * date, a photo and a status line. The category code "1" to "4" picks a status label and a tint
 * for the status icon. The saved locale language decides whether that label comes before or after
 * the title. Rows whose title equals the Toka string switch to a reduced layout that shows the
 * area in a separate field. Row taps go to an optional listener as the adapter position.
 */
package adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quanotec.R;

import java.util.ArrayList;
import java.util.Objects;

import lists.MyData;

import user.UserInfo;

public class ListimeAktiveAdapter extends RecyclerView.Adapter<ListimeAktiveAdapter.ExampleViewHolder> {
    private Context mContext;
    private ArrayList<MyData> ListimeAktiveList;
    private OnItemClickListener mListener;
    /**
     * Assigned in the ExampleViewHolder constructor. RecyclerView creates a holder before binding
     * it, so this is set by the time onBindViewHolder reads it.
     */
    private UserInfo userInfo;
    /**
     * Rewritten by every bind before use; it holds the status label of the row being bound.
     */
    private String stipi;


    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public ListimeAktiveAdapter(Context context, ArrayList<MyData> exampleList) {
        mContext = context;
        ListimeAktiveList = exampleList;
    }

    @NonNull
    @Override
    public ListimeAktiveAdapter.ExampleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.property_list_view2, parent, false);
        return new ListimeAktiveAdapter.ExampleViewHolder(v);

    }

    @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
    @Override
    public void onBindViewHolder(@NonNull ListimeAktiveAdapter.ExampleViewHolder holder, int position) {

        MyData currentItem = ListimeAktiveList.get(position);

        holder.cmimi.setText(currentItem.getCmimi());
        holder.adresa.setText(currentItem.getAdresa());
        holder.dhoma.setText(currentItem.getDhoma());
        holder.banjo.setText(currentItem.getBanjo());
        // Every case sets both the label and the icon tint, and the default clears both, so
        // nothing from an earlier bind or a recycled holder survives.
        switch (currentItem.getKategoria()) {
            //------------------------------------------------------MEQERA
            case "2":
                stipi = mContext.getString(R.string.meqera);
                // SRC_IN keeps the icon's shape and replaces its colour with the status colour.
                holder.status_img.setColorFilter(ContextCompat.getColor(mContext, R.color.for_rent), PorterDuff.Mode.SRC_IN);
                break;
            //------------------------------------------------------NESHITJE
            case "1":
                stipi = mContext.getString(R.string.neshitje);
                holder.status_img.setColorFilter(ContextCompat.getColor(mContext, R.color.for_sale), PorterDuff.Mode.SRC_IN);
                break;
            //----------------------------------------------------QERADITORE
            case "3":
                stipi = mContext.getString(R.string.qeraditore);
                holder.status_img.setColorFilter(ContextCompat.getColor(mContext, R.color.dailyrent), PorterDuff.Mode.SRC_IN);
                break;
            //----------------------------------------------------T_SHITURA
            case "4":
                stipi = mContext.getString(R.string.t_shitura);
                holder.status_img.setColorFilter(ContextCompat.getColor(mContext, R.color.sold), PorterDuff.Mode.SRC_IN);
                break;
            default:
                stipi = "";
                holder.status_img.clearColorFilter();
                break;

        }
        // For "tr" the title comes first. For example, with title "X" and code "1", the line reads
        // "X" followed by the neshitje string; in any other language it reads the neshitje string
        // followed by "X".
        if (userInfo.getLocaleLanguage().equals("tr")) {
            holder.statusi.setText(currentItem.getTitulli() + " " + stipi);
        } else {
            holder.statusi.setText(stipi + " " + currentItem.getTitulli());
        }
        holder.siperfaqe.setText(currentItem.getSiperfaqe());
        holder.data.setText(currentItem.getData());
        Glide.with(mContext)
                .load(currentItem.getFoto())
                .into(holder.mImageView);
        // Compares the title with the Toka string in the current resource language. A land row
        // hides the dhoma and banjo fields, their icons, both dividers and the usual area field,
        // and shows the area in textView83 next to textView84.
        if (currentItem.getTitulli().equals(mContext.getString(R.string.Toka))) {
            holder.tipologjiaikon.setVisibility(View.GONE);
            holder.banjoikon.setVisibility(View.GONE);
            holder.dhoma.setVisibility(View.GONE);
            holder.banjo.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
            holder.divider2.setVisibility(View.GONE);
            holder.siperfaqe.setVisibility(View.GONE);
            holder.textView18.setVisibility(View.GONE);
            holder.textView84.setVisibility(View.VISIBLE);
            holder.textView83.setVisibility(View.VISIBLE);
            holder.textView83.setText(currentItem.getSiperfaqe());
        } else {
            // a recycled holder may come from a land row, which changed these
            holder.tipologjiaikon.setVisibility(View.VISIBLE);
            holder.banjoikon.setVisibility(View.VISIBLE);
            holder.dhoma.setVisibility(View.VISIBLE);
            holder.banjo.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
            holder.divider2.setVisibility(View.VISIBLE);
            holder.siperfaqe.setVisibility(View.VISIBLE);
            holder.textView18.setVisibility(View.VISIBLE);
            holder.textView84.setVisibility(View.GONE);
            holder.textView83.setVisibility(View.GONE);
        }
        // Only the exact value "1" shows the verified badge; any other value hides it.
        if (currentItem.getAgjenti().equals("1")) {
            holder.verified.setVisibility(View.VISIBLE);
        } else {
            holder.verified.setVisibility(View.GONE);

        }

    }

    @Override
    public int getItemCount() {
        return ListimeAktiveList.size();

    }

    /**
     * Holds the card's views. Its constructor also replaces the adapter-wide userInfo with a new
     * instance built from the same context.
     */
    public class ExampleViewHolder extends RecyclerView.ViewHolder {
        public ImageView mImageView;
        public ImageView verified;
        public ImageView tipologjiaikon;
        public ImageView banjoikon;
        public ImageView status_img;
        public TextView dhoma;
        public TextView banjo;
        public TextView siperfaqe;
        public TextView cmimi;
        public TextView adresa;
        public TextView statusi;
        public TextView data;
        public View divider;
        public View divider2;
        public TextView textView18;
        public TextView textView84;
        public TextView textView83;

        public ExampleViewHolder(@NonNull View itemView) {
            super(itemView);
            // requireNonNull throws NullPointerException here if the adapter was built with a null
            // context.
            userInfo = new UserInfo(Objects.requireNonNull(mContext));

            mImageView = itemView.findViewById(R.id.imageView);
            verified = itemView.findViewById(R.id.verified);

            cmimi = itemView.findViewById(R.id.textView14);
            adresa = itemView.findViewById(R.id.textView19);
            divider = itemView.findViewById(R.id.divider);
            divider2 = itemView.findViewById(R.id.divider2);
            textView18 = itemView.findViewById(R.id.textView18);
            tipologjiaikon = itemView.findViewById(R.id.imageView53);
            banjoikon = itemView.findViewById(R.id.imageView54);
            dhoma = itemView.findViewById(R.id.textView15);
            banjo = itemView.findViewById(R.id.textView16);
            siperfaqe = itemView.findViewById(R.id.textView17);
            statusi = itemView.findViewById(R.id.textView20);
            data = itemView.findViewById(R.id.textView21);
            status_img = itemView.findViewById(R.id.property_status_img);
            textView84 = itemView.findViewById(R.id.textView84);
            textView83 = itemView.findViewById(R.id.textView83);


            // Reads the position at tap time and drops taps that get NO_POSITION, which occurs
            // while the row is being removed or before layout catches up.
            itemView.setOnClickListener(view -> {
                if (mListener != null) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        mListener.onItemClick(position);

                    }
                }

            });

        }
    }
}
