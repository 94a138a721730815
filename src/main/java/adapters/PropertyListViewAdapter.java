/*
 * Binds a list of property records to cards inflated from property_list_view2, one MyData per row,
 * and reports taps back as row indices. Binding turns the record's category code into a localized
 * label and a status-icon tint, orders label and title by the saved locale language, loads the
 * photo with Glide, and switches the card between a land layout and a full one. Each visibility or
 * tint change has a matching reset in the other branch, since holders are reused across rows.
 */
package adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quanotec.R;

import java.util.ArrayList;

import lists.MyData;

import user.UserInfo;

public class PropertyListViewAdapter extends RecyclerView.Adapter<PropertyListViewAdapter.ExampleViewHolder> {

private Context mContext;
/**
 * The caller's list, kept by reference; its size sets the row count and each index maps to one
 * row.
 */
private ArrayList<MyData> ListViewPropertiesList;
private OnItemClickListener mListener;
	/**
	 * Assigned when a holder is built and read during binding for the locale language; a holder is
	 * always built before it is bound, so it is set by then.
	 */
	private UserInfo userInfo;

	/**
	 * Only one listener is kept: a later call replaces it, and null turns tap reporting off.
	 */
	public void setOnItemClickListener(OnItemClickListener mListener) {
		this.mListener = mListener;
	}

	public interface OnItemClickListener {
		void onItemClick(int position);
	}

public class ExampleViewHolder extends RecyclerView.ViewHolder {
	public ImageView mImageView;
	public ImageView verified;
	public TextView cmimi;
	public TextView adresa;
	public View divider;
	public View divider2;
	public TextView textView18;
	public ImageView tipologjiaikon;
	public ImageView banjoikon;
	public TextView dhoma;
	public TextView banjo;
	public TextView siperfaqe;
	public TextView statusi;
	public TextView data;
	public ImageView status_img;
	public TextView textView84;
	public TextView textView83;

	public ExampleViewHolder(View itemView) {
		super(itemView);
			// Each new holder replaces the adapter-wide userInfo with a fresh one built from
			// mContext.
			userInfo = new UserInfo(mContext);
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

		itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						if (mListener != null) {
								int position = getAdapterPosition();
								// getAdapterPosition gives NO_POSITION while the row is being
								// removed or the data is changing, so such a tap is dropped rather
								// than passed on as -1.
								if (position != RecyclerView.NO_POSITION) {
										mListener.onItemClick(position);
								}
						}
				}
		});
	}
}

public PropertyListViewAdapter(Context context, ArrayList<MyData> My_data_temp) {
		this.mContext = context;
		this.ListViewPropertiesList = My_data_temp;
}

@Override
public PropertyListViewAdapter.ExampleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	// attachToRoot is false because RecyclerView attaches the row itself; passing parent still
	// lets the root's layout params apply.
	View view = LayoutInflater.from(mContext).inflate(R.layout.property_list_view2, parent, false);
	return new PropertyListViewAdapter.ExampleViewHolder(view);
}
	
public void onBindViewHolder(PropertyListViewAdapter.ExampleViewHolder viewHolder, int position) {
	final MyData data = ListViewPropertiesList.get(position);
	viewHolder.cmimi.setText(data.getCmimi());
	viewHolder.adresa.setText(data.getAdresa());
	viewHolder.dhoma.setText(data.getDhoma());
	viewHolder.banjo.setText(data.getBanjo());

			//show the localized category title instead of the category code
	int categoryIndex = 0;
    // Codes map as "2"→0, "1"→1, "3"→2, "4"→3; any other code gives -1 and reaches the default
    // case below, and a null code makes the string switch throw NullPointerException.
    switch (data.getKategoria()) {
            case "2":
        categoryIndex = 0;
        break;
            case "1":
        categoryIndex = 1;
        break;
            case "3":
        categoryIndex = 2;
        break;
        case "4":
                categoryIndex = 3;
                break;
        default:
                categoryIndex = -1;
    }
		String category = "";
		switch(categoryIndex) {
		case 0:
			category = mContext.getString(R.string.meqera);
			// SRC_IN keeps the icon's shape and paints it fully in the category color, e.g. code
			// "2" gives the meqera label and the for_rent tint.
			viewHolder.status_img.setColorFilter(ContextCompat.getColor(mContext, R.color.for_rent), PorterDuff.Mode.SRC_IN);
				break;
		case 1:
			category = mContext.getString(R.string.neshitje);
			viewHolder.status_img.setColorFilter(ContextCompat.getColor(mContext, R.color.for_sale), PorterDuff.Mode.SRC_IN);
				break;
		case 2:
			category = mContext.getString(R.string.qeraditore);
			viewHolder.status_img.setColorFilter(ContextCompat.getColor(mContext, R.color.dailyrent), PorterDuff.Mode.SRC_IN);
				break;
			case 3:
				category = mContext.getString(R.string.t_shitura);
				viewHolder.status_img.setColorFilter(ContextCompat.getColor(mContext, R.color.sold), PorterDuff.Mode.SRC_IN);
					break;
		// With an unknown code the category stays empty, and the status icon loses the color
		// filter a recycled row gave it.
		default:
				viewHolder.status_img.clearColorFilter();
				break;
		}

	// For "tr" the title leads; otherwise the category leads, so code "1" with title T shows the
	// neshitje text, a space, then T, and an unknown code leaves just a space before T.
	if (userInfo.getLocaleLanguage().equals("tr")){
		viewHolder.statusi.setText(data.getTitulli()+" "+category);
	}else{
		viewHolder.statusi.setText(category+" "+data.getTitulli());
	}

	viewHolder.siperfaqe.setText(data.getSiperfaqe());
	viewHolder.data.setText(data.getData());
	// Glide cancels any earlier request on a recycled ImageView before starting this one, so a
	// slow old photo cannot land in the new row.
	Glide.with(mContext).load(data.getFoto()).into(viewHolder.mImageView);

	// Rows whose title equals the localized Toka string get the land layout: rooms, baths,
	// dividers and the usual area field are hidden, and the area is shown in textView83 next to
	// textView84 instead.
	if (data.getTitulli().equals(mContext.getString(R.string.Toka))) {
		viewHolder.tipologjiaikon.setVisibility(View.GONE);
		viewHolder.banjoikon.setVisibility(View.GONE);
		viewHolder.dhoma.setVisibility(View.GONE);
		viewHolder.banjo.setVisibility(View.GONE);
		viewHolder.divider.setVisibility(View.GONE);
		viewHolder.divider2.setVisibility(View.GONE);
		viewHolder.siperfaqe.setVisibility(View.GONE);
		viewHolder.textView18.setVisibility(View.GONE);
		viewHolder.textView84.setVisibility(View.VISIBLE);
		viewHolder.textView83.setVisibility(View.VISIBLE);
		viewHolder.textView83.setText(data.getSiperfaqe());
	} else {
		// a recycled holder may come from a land row, which changed these
		viewHolder.tipologjiaikon.setVisibility(View.VISIBLE);
		viewHolder.banjoikon.setVisibility(View.VISIBLE);
		viewHolder.dhoma.setVisibility(View.VISIBLE);
		viewHolder.banjo.setVisibility(View.VISIBLE);
		viewHolder.divider.setVisibility(View.VISIBLE);
		viewHolder.divider2.setVisibility(View.VISIBLE);
		viewHolder.siperfaqe.setVisibility(View.VISIBLE);
		viewHolder.textView18.setVisibility(View.VISIBLE);
		viewHolder.textView84.setVisibility(View.GONE);
		viewHolder.textView83.setVisibility(View.GONE);
	}

	// Only the exact string "1" shows the verified badge; any other value hides it.
	if (data.getAgjenti().equals("1")){
		viewHolder.verified.setVisibility(View.VISIBLE);
	}else{
		viewHolder.verified.setVisibility(View.GONE);
	}
}

@Override
public int getItemCount() {
	return ListViewPropertiesList.size();
}
	
}
