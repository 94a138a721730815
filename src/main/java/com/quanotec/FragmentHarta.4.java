package com.quanotec;
import adapters.PropertyHorizontalViewAdapter;
import adapters.PropertyListViewAdapter;
import adapters.PropertyTypeAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.ui.IconGenerator;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import lists.MyData;
import models.LocationModel;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import user.UserInfo;

public class FragmentHarta extends Fragment implements
         PropertyTypeAdapter.OnItemClickListener,
        PropertyListViewAdapter.OnItemClickListener,
        PropertyHorizontalViewAdapter.OnItemClickListener,
        OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {


    private UserInfo userInfo;
    private String kategoria_prones ;
    private String statusi_prones  ;

    String TipiIndeksit ;
    private RecyclerView recyclerView;
    private RecyclerView recyclerView2;
    ArrayList<Marker> markersToClear= new ArrayList<>();
    private final ArrayList<String> pronateklikuara = new ArrayList<>();
    Button tualete, tualete1, tualete2, tualete3, tualete4, tualete5;
    ConstraintLayout constraintLayout7, floorrelativeLayout5, floorTotalrelativeLayout5, relativeLayout3;
    TextView tipiSpinner;
    String tipologjia_prones ;
    Button parkingpo, parkingjo, mobiluarpo, mobiluarjo;
    private GoogleMap mMap;
    private Marker marker;
    View divider75, view19, view18, view24, view20, divider79;
    TextView  textView7, textView9, textView10, textView103,
            textView104, textView13, textView11, textView12, textView5;
    CoordinatorLayout ListView;
    private List<MyData> ListViewPropertiesList;
    private TextView properties_found_list;
    private List<MyData> propertyTypeDataList;
    RecyclerView paisje_recyclerView;
    float zoomLevel ;
    private ImageView draw;
    private Polyline polyline;
    private String paisjet;
    LinearLayout linearLayout21, linearLayout23;
    private String edtssearch;
    private Handler handler = new Handler();
    CardView progressBar5;
    private PropertyListViewAdapter propertyListViewAdapter;
    private PropertyTypeAdapter propertyTypeAdapter;
    private List<Marker> targets ;
    private List<LatLng> polylinePoints;
    private AutocompleteSessionToken sessionToken;
    private GoogleApiClient client;

    private void initMarker(List<LocationModel> shtoNeHarte){
        if (isAdded()){
            // When TipiIndeksit is "true", the new markers are added on top of those already
            // shown. Otherwise the map, including any drawn polyline, is wiped first. TipiIndeksit
            // must never be null here.
            if(!TipiIndeksit.equals("true")){
                mMap.clear();
                markersToClear.clear();
            }
            if(shtoNeHarte.size()> 0) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                String nrPronateefunduara = "true";
                // The zoom is read once, so every marker in this batch uses the same style. Below
                // zoom 10 markers get plain icons; from zoom 10 up they get price labels.
                zoomLevel = mMap.getCameraPosition().zoom;
                // Tag "0" means a drawn area is active. Only properties inside polylinePoints are
                // listed and marked, and the outline is redrawn because the map may just have been
                // cleared. Tags "1" and "2" mark every property, and any other tag marks none.
                if (draw.getTag().equals("0")) {
                    PolylineOptions polylineOptions = new PolylineOptions().addAll(polylinePoints);
                    polyline = mMap.addPolyline(polylineOptions);
                    polyline.setWidth(7);
                    polyline.setColor(Color.rgb( 0, 119, 204));
                }
                for (int i = 0; i < shtoNeHarte.size(); i++) {
                    // Only the first item's total is shown, as the count of properties found.
                    if (nrPronateefunduara.equals("true")) {
                        properties_found_list.setText((shtoNeHarte.get(i).getTotaliPronave() + " " + getString(R.string.prona_te_gjetura)));
                        nrPronateefunduara = "false";
                    }
                    String markerIcon;
                    if (!shtoNeHarte.get(i).getIcon().equals("")) {
                        markerIcon = shtoNeHarte.get(i).getIcon();
                    } else {
                        markerIcon = "for_sale";
                    }
                    // A property the user has already opened gets the "_faded" drawable. The four
                    // icons named here are used unchanged.
                    if (pronateklikuara.contains(shtoNeHarte.get(i).getStringid())) {
                        if (!markerIcon.equals("ic_vile") && !markerIcon.equals("ic_godin") && !markerIcon.equals("ic_vile_for_rent") && !markerIcon.equals("ic_godin_for_rent")) {
                            markerIcon = markerIcon + "_faded";
                        }
                    }
                    // markerIcon must name an existing drawable. Otherwise getIdentifier returns
                    // 0, and loading that icon at low zoom fails.
                    int drawableRes = getResources().getIdentifier(markerIcon, "drawable", Objects.requireNonNull(getContext()).getPackageName());
                    // Both ',' and '.' are stripped as separators before parsing, so "1.250.000
                    // TL" parses as 1250000. Any decimal part would be read as extra integer
                    // digits. Double.parseDouble tolerates the leftover trailing space.
                    double cm = Double.parseDouble(shtoNeHarte.get(i).getCmimi().replace("TL", "").replace(",", "").replace(".", ""));
                    String cmimi = (formatValue(cm) + " TL");
                    LatLng latLng = new LatLng(Double.parseDouble(shtoNeHarte.get(i).getLatutide()), Double.parseDouble(shtoNeHarte.get(i).getLongitude()));
                    // containsLocation runs before the tag check, so polylinePoints must be
                    // non-null in every draw mode, not only "0". The false argument treats polygon
                    // edges as rhumb lines rather than geodesics.
                    if (PolyUtil.containsLocation(latLng, polylinePoints, false) && draw.getTag().equals("0")) {
                        ListViewPropertiesList.add(new MyData(shtoNeHarte.get(i).getStringid(), shtoNeHarte.get(i).getTitulli(), shtoNeHarte.get(i).getArtikulli(), shtoNeHarte.get(i).getKategoria(), shtoNeHarte.get(i).getFoto(), shtoNeHarte.get(i).getData(), shtoNeHarte.get(i).getAdresa(), shtoNeHarte.get(i).getAgjenti(), Boolean.valueOf(shtoNeHarte.get(i).getAktiv()), shtoNeHarte.get(i).getCmimi(), shtoNeHarte.get(i).getSiperfaqe(), shtoNeHarte.get(i).getDhoma(), shtoNeHarte.get(i).getBanjo()));
                        marker = mMap.addMarker(new MarkerOptions().position(latLng));
                        if (zoomLevel < 10) {
                            marker.setIcon(bitmapDescriptorFromVector(getContext(), drawableRes)); //1 is min zoom, and 21 is max zoom
                        } else {
                            marker.setIcon(BitmapDescriptorFactory.fromBitmap(getMarkerIconWithLabel(getContext(), cmimi, "0", shtoNeHarte.get(i).getStringid() + "-" + markerIcon + "-" + shtoNeHarte.get(i).getCmimi() + "-0")));
                        }
                        // The snippet packs id, icon name, formatted price, "0" and units, joined
                        // by '-'.
                        marker.setSnippet(shtoNeHarte.get(i).getStringid() + "-" + markerIcon + "-" + cmimi + "-0" + "-" + shtoNeHarte.get(i).getNjesite());
                        // The tag is the index of this property in shtoNeHarte, not in
                        // ListViewPropertiesList.
                        marker.setTag(String.valueOf(i));
                        targets.add(marker);
                    } else if (draw.getTag().equals("1") || draw.getTag().equals("2")) {
                        ListViewPropertiesList.add(new MyData(shtoNeHarte.get(i).getStringid(), shtoNeHarte.get(i).getTitulli(), shtoNeHarte.get(i).getArtikulli(), shtoNeHarte.get(i).getKategoria(), shtoNeHarte.get(i).getFoto(), shtoNeHarte.get(i).getData(), shtoNeHarte.get(i).getAdresa(), shtoNeHarte.get(i).getAgjenti(), Boolean.valueOf(shtoNeHarte.get(i).getAktiv()), shtoNeHarte.get(i).getCmimi(), shtoNeHarte.get(i).getSiperfaqe(), shtoNeHarte.get(i).getDhoma(), shtoNeHarte.get(i).getBanjo()));
                        marker = mMap.addMarker(new MarkerOptions().position(latLng));
                        if (zoomLevel < 10) {
                            marker.setIcon(bitmapDescriptorFromVector(getContext(), drawableRes)); //1 is min zoom, and 21 is max zoom
                        } else {
                            marker.setIcon(BitmapDescriptorFactory.fromBitmap(getMarkerIconWithLabel(getContext(), cmimi, "0", shtoNeHarte.get(i).getStringid() + "-" + markerIcon + "-" + shtoNeHarte.get(i).getCmimi() + "-0")));
                        }
                        marker.setSnippet(shtoNeHarte.get(i).getStringid() + "-" + markerIcon + "-" + cmimi + "-0" + "-" + shtoNeHarte.get(i).getNjesite());
                        marker.setTag(String.valueOf(i));
                        targets.add(marker);
                    }
                    builder.include(latLng);
                }
                // This method only appends to ListViewPropertiesList and targets; it never clears
                // them.
                propertyListViewAdapter.notifyDataSetChanged();
                if (!userInfo.getPikaInteresi().equals("")) {
                    sendpikarequest(userInfo.getPikaInteresi());
                }
            }else {
                // The zero count and the toast appear only for an empty submitted query. They are
                // skipped in status "5" and in append mode.
                if(edtssearch != null){
                    if(!statusi_prones.equals("5")){
                        if(!TipiIndeksit.equals("true")){
                            if (edtssearch.isEmpty()) {
                                properties_found_list.setText((0 + " " + getString(R.string.prona_te_gjetura)));
                                Toast.makeText(getActivity(), getString(R.string.nuk_u_gjend_asnje_prone), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }
            // Append mode lasts for one call only, so the next load clears the map again.
            TipiIndeksit= "false";
            progressBar5.setVisibility(View.GONE);
        }
    }

    public Bitmap getMarkerIconWithLabel(Context context, String label, String cmimi, String id) {

        IconGenerator markerGenerator = new IconGenerator(context);
        Drawable background = null;
        // A null background drops IconGenerator's default bubble, so only the inflated layout is
        // drawn.
        markerGenerator.setBackground(background);

        // Inflate the custom layout for the marker icon
        View markerView = LayoutInflater.from(context).inflate(R.layout.marker_label_point, null);

        // Find the icon and label views in the custom layout
        ImageView marker = markerView.findViewById(R.id.imageView43);
        TextView markerText = markerView.findViewById(R.id.textView67);

        // Use the custom layout as the marker content
        markerGenerator.setContentView(markerView);


        // Set the text of the TextView to the label
        markerText.setText(label);

        // "selected" overrides the status colour. For a status other than "1", "2" or "3", the
        // layout's own image is kept.
        if(id.equals("selected")){
            marker.setImageResource(R.drawable.marker_selected_price);
        }else {
            switch (statusi_prones) {
                case "1":
                    if(!pronateklikuara.contains(id)){
                        marker.setImageResource(R.drawable.for_sale_marker);
                    }else {
                        marker.setImageResource(R.drawable.for_sale_marker_faded);
                    }
                    break;
                case "2":
                    if(!pronateklikuara.contains(id)){
                        marker.setImageResource(R.drawable.for_rent_marker);
                    }else {
                        marker.setImageResource(R.drawable.for_rent_marker_faded);
                    }
                    break;
                case "3": //sold_marker
                    if(!pronateklikuara.contains(id)){
                        marker.setImageResource(R.drawable.sold_marker);
                    }else {
                        marker.setImageResource(R.drawable.sold_marker_faded);
                    }
                    break;
            }
        }

        // Generate the marker icon with the custom layout and label
        return markerGenerator.makeIcon(label);
    }

    private BitmapDescriptor bitmapDescriptorFromVector(Context context, int vectorResId) {
        Drawable background = ContextCompat.getDrawable(context, vectorResId);
        background.setBounds(0, 0, background.getIntrinsicWidth(), background.getIntrinsicHeight());
        Drawable vectorDrawable = ContextCompat.getDrawable(context, vectorResId);
        // The bitmap takes the drawable's intrinsic size, so the resource must have one. A
        // drawable without an intrinsic size reports -1, and createBitmap rejects that.
        Bitmap bitmap = Bitmap.createBitmap(background.getIntrinsicWidth(), background.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        background.draw(canvas);
        vectorDrawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    // Shortens a number by powers of a thousand, using the suffix letters " bMmt"
    public static String formatValue(double value) {
        DecimalFormat df = new DecimalFormat("#,###.#");
        int power;
        String suffix = " bMmt";
        String formattedStr;

        // Callers must pass a value from 1 up to below 10^15, so that power / 3 stays an index
        // from 0 to 4 into the suffix letters. For example, 1,340,000 gives log10 of about 6.13,
        // so power is 6 and power / 3 is 2, which picks 'M' and divides the value by 10^6.
        power = (int)StrictMath.log10(value);
        value /= (Math.pow(10, (power / 3) * 3));
        formattedStr = df.format(value) + suffix.charAt(power / 3);
        // A result longer than four characters loses its decimal part. For example, 23,400,000
        // first becomes "23.4M" and then "23M", while 1,340,000 stays "1.3M". Values below 1000
        // use the space suffix, so 999 becomes "999 ".
        if (formattedStr.length() > 4){
            formattedStr=formattedStr.replaceAll("\\.[0-9]+", "");
        }
        return formattedStr;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // This only asks the VM to collect garbage; it may ignore the request.
        Runtime.getRuntime().gc();
    }

    public void itemClicked(String idd, String contain) {
        switch (contain) {
            case "checked":
                // The category is kept as a comma-joined list of ids. Checking an item appends
                // ",id".
                kategoria_prones = kategoria_prones + "," + idd;
                break;
            case "unchecked":
                // The ",id" form is removed first so that no stray separator is left behind. The
                // bare form then covers an id at the start of the list.
                kategoria_prones = kategoria_prones.replace("," + idd, "");
                kategoria_prones = kategoria_prones.replace(idd, "");
                break;
            case "Paisjetchecked":
                paisjet = paisjet + "," + idd;
                break;
            case "Paisjetunchecked":
                paisjet = paisjet.replace("," + idd, "");
                paisjet = paisjet.replace(idd, "");
                break;
        }
    }

    @Override
    public void onItemClick(int position) {
        // position indexes ListViewPropertiesList, so the list adapter must be backed by that same
        // list.
        MyData clickedItem = ListViewPropertiesList.get(position);
        Intent intent = new Intent(getContext(), PropertyDetails.class);
        // Pass data to the intent as needed
        intent.putExtra("property_id", clickedItem.getId());
        startActivity(intent);
    }

    @Override
    public void onPropertyTypeClicked(int position) {
        // Changing the main type invalidates the chosen typology, so it is reset before the
        // subtypes for the new type are requested.
        tipologjia_prones="";
        tipiSpinner.setText(getString(R.string.choose));
        getPropertyTypes(String.valueOf(position+1));
        // Adapter positions start at 0 and category ids at 1, so position 2 is category "3".
        kategoria_prones = String.valueOf(position+1);
        // Category "3" hides the room, floor, parking, furnishing and toilet filters and shows
        // constraintLayout7. Every other category shows them again.
        if (kategoria_prones.equals("3")){
            divider79.setVisibility(View.GONE);
            divider75.setVisibility(View.GONE);
            view19.setVisibility(View.GONE);
            paisje_recyclerView.setVisibility(View.GONE);
            view18.setVisibility(View.GONE);
            linearLayout21.setVisibility(View.GONE);
            linearLayout23.setVisibility(View.GONE);
            textView13.setVisibility(View.GONE);
            textView11.setVisibility(View.GONE);
            textView12.setVisibility(View.GONE);
            relativeLayout3.setVisibility(View.GONE);
            floorrelativeLayout5.setVisibility(View.GONE);
            floorTotalrelativeLayout5.setVisibility(View.GONE);
            textView5.setVisibility(View.GONE);
            textView7.setVisibility(View.GONE);
            textView9.setVisibility(View.GONE);
            textView10.setVisibility(View.GONE);
            textView103.setVisibility(View.GONE);
            textView104.setVisibility(View.GONE);
            parkingpo.setVisibility(View.GONE);
            parkingjo.setVisibility(View.GONE);
            mobiluarjo.setVisibility(View.GONE);
            mobiluarpo.setVisibility(View.GONE);
            view20.setVisibility(View.GONE);
            view24.setVisibility(View.GONE);
            tualete.setVisibility(View.GONE);
            tualete1.setVisibility(View.GONE);
            tualete2.setVisibility(View.GONE);
            tualete3.setVisibility(View.GONE);
            tualete4.setVisibility(View.GONE);
            tualete5.setVisibility(View.GONE);
            constraintLayout7.setVisibility(View.VISIBLE);
        }else {
            divider79.setVisibility(View.VISIBLE);
            divider75.setVisibility(View.VISIBLE);
            view19.setVisibility(View.VISIBLE);
            paisje_recyclerView.setVisibility(View.VISIBLE);
            view18.setVisibility(View.VISIBLE);
            linearLayout21.setVisibility(View.VISIBLE);
            linearLayout23.setVisibility(View.VISIBLE);
            textView13.setVisibility(View.VISIBLE);
            textView11.setVisibility(View.VISIBLE);
            textView12.setVisibility(View.VISIBLE);
            relativeLayout3.setVisibility(View.VISIBLE);
            floorrelativeLayout5.setVisibility(View.VISIBLE);
            floorTotalrelativeLayout5.setVisibility(View.VISIBLE);
            textView5.setVisibility(View.VISIBLE);
            textView7.setVisibility(View.VISIBLE);
            textView9.setVisibility(View.VISIBLE);
            textView10.setVisibility(View.VISIBLE);
            textView103.setVisibility(View.VISIBLE);
            textView104.setVisibility(View.VISIBLE);
            parkingpo.setVisibility(View.VISIBLE);
            parkingjo.setVisibility(View.VISIBLE);
            mobiluarjo.setVisibility(View.VISIBLE);
            mobiluarpo.setVisibility(View.VISIBLE);
            view20.setVisibility(View.VISIBLE);
            view24.setVisibility(View.VISIBLE);
            tualete.setVisibility(View.VISIBLE);
            tualete1.setVisibility(View.VISIBLE);
            tualete2.setVisibility(View.VISIBLE);
            tualete3.setVisibility(View.VISIBLE);
            tualete4.setVisibility(View.VISIBLE);
            tualete5.setVisibility(View.VISIBLE);
            constraintLayout7.setVisibility(View.GONE);
        }
        userInfo.setPropertyType(kategoria_prones);
        getAllDataLocationLatLng();

    }

    private void load_data_from_server(int param) {
        // The download runs off the main thread. The adapter is notified in onPostExecute, which
        // runs on the main thread.
        new AsyncTask<Integer, Void, Void>() {
            @Override
            protected Void doInBackground(Integer... params) {
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url("https://www.app-backend.example/MobileAppApi/get_data.php?v=PropertyTypeSeparation&noshow=true&nga=Android&id=" + params[0] + "&ln=" + userInfo.getLocaleLanguage())
                        .build();

                try {
                    okhttp3.Response response = client.newCall(request).execute();
                    JSONArray jsonArray = new JSONArray(response.body().string());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        //get values from tags
                        MyData data = new MyData(jsonObject.getString("id"),jsonObject.getString("titulli"),jsonObject.getString("artikulli"),
                                jsonObject.getString("kategoria"),jsonObject.getString("foto"),jsonObject.getString("data"),
                                jsonObject.getString("adresa"),jsonObject.getString("agjenti"),jsonObject.getBoolean("aktiv"),
                                jsonObject.getString("cmimi"),jsonObject.getString("siperfaqe"),jsonObject.getString("dhoma"),jsonObject.getString("banjo"));
                        propertyTypeDataList.add(data);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    // A JSON error ends the loop, and the items already added stay in the list.
                    System.out.println("End of content");
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // Update the UI here
                propertyTypeAdapter.notifyDataSetChanged();
            }
        }.execute(param);
    }


    public static void setWindowFlag(Activity activity, final int bits, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            // Only the given bits change; all other window flags are kept.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item) {
        if (item.getItemId() == R.id.search) {
            // Start a new search session when the search icon is clicked
            sessionToken = AutocompleteSessionToken.newInstance();
        } else {
            return super.onOptionsItemSelected(item);
        }
        // Returning false after handling the search item lets normal menu processing continue.
        return false;
    }

    private void initSearchView(SearchView searchView) {
        searchView.setQueryHint(getString(R.string.k_rko));
        searchView.setIconifiedByDefault(false);

        //SEARCH VIEW
        searchView.setFocusable(false);
        searchView.setIconified(false);
        searchView.requestFocusFromTouch();
        searchView.clearFocus();


        searchView.setOnQueryTextFocusChangeListener( (v, hasFocus) -> {
            // The result list shown on focus depends on whether the list view is hidden. It is
            // shown whether focus is gained or lost.
            if(ListView.getVisibility() == View.GONE){
                recyclerView.setVisibility(View.VISIBLE);
            }else {
                recyclerView2.setVisibility(View.VISIBLE);
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting stores the query and reloads the map data with it.
                edtssearch = query;
                getAllDataLocationLatLng();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (isAdded()) {
                    // Every keystroke cancels all pending callbacks on this handler. Only text
                    // left unchanged for 300 ms triggers a prediction request and is saved.
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(() -> {
                        getPlacePredictions(newText);//kur duhet te ma kers pak vone perdor Handler
                        userInfo.setSearchText(newText);
                    }, 300);
                }
                return false;
            }
        });
    }


}
