package com.quanotec;

import adapters.LatLngAdapter;
import adapters.PaisjetAdapter;
import adapters.PlacePredictionAdapter;
import adapters.PropertyHorizontalViewAdapter;
import adapters.PropertyListViewAdapter;
import adapters.PropertyTypeAdapter;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.abdeveloper.library.MultiSelectDialog;
import com.android.volley.RequestQueue;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import lists.MyData;
import lists.PaisjetList;
import models.LocationModel;
import retrofit2.Retrofit;

import user.UserInfo;

public class FragmentHarta extends Fragment implements
        PropertyTypeAdapter.OnItemClickListener,
        PropertyListViewAdapter.OnItemClickListener,
        PropertyHorizontalViewAdapter.OnItemClickListener,
        OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener{

    ArrayList<Marker> markersToClear = new ArrayList<Marker>();
    private final ArrayList<String> pronateklikuara = new ArrayList<>();

    /**
     * The tag is taken from MainActivity, so log lines from this fragment show MainActivity's
     * simple name.
     */
    private static final String TAG = MainActivity.class.getSimpleName();
    private static Retrofit RETROFIT = null;
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    private LocationManager locationManager;

    View view, view20, view18, view24, popup_background, view19;
    private View pikaInteresiBackground, map, draggableView;
    CardView progressBar5;
    /**
     * Only MapCreated, search_file_name_to_save_kml and dontmovecamera start with a value. Every
     * other filter string here is null until a listener assigns it. Flags are kept as the strings
     * "0" or "false", not as booleans.
     */
    private String provider, MapCreated = "false", kaks, paisjet, search_file_name_to_save_kml = "0", kategoria_prones, statusi_prones, tapuType, postedby, totalfloors, landType, floors, parking, mobiluar, dhoma, minada, maxada, minparcel, maxparcel, edtssearch, cmin, cmax, tm2from, tm2to, sipderi, sipnga, vndertimfrom, vndertimto, bathrooms, gabari,dontmovecamera = "0";
    double latitude;
    double longitude;
    private LatLng centerLatLang;
    float zoomLevel;

    private Handler handler = new Handler();
    private PlacePredictionAdapter adapter = new PlacePredictionAdapter();
    private AutocompleteSessionToken sessionToken;
    private PlacesClient placesClient;
    private List<MyData> ListViewPropertiesList, propertyTypeDataList;
    private CardView map_type_card_view, draw_card_view;
    private ImageView change_map_type_img, draw;
    private RecyclerView recyclerView, recyclerView2, properties_horizontal_recycle_view;
    private LinearLayout  linearLayout20;
    private MaterialButton property_status_button, property_status_button2;
    private Button more_filters_button,more_filters_button2, tipologjia_prones_button, tipologjia_prones_button2, filtro,  cmimi_button, cmimi_button2;
    private CardView njoftime_card_view, pika_interesi_card_view ;
    private ConstraintLayout more_filters_view, property_status_view, tipologjia_prones_view, cmimi_view;
    /**
     * Fades from full opacity to 80% opacity.
     */
    private AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.8F);
    /**
     * LatLng values are serialized through LatLngAdapter and not by Gson's default field
     * reflection.
     */
    private Gson gson = new GsonBuilder().registerTypeAdapter(LatLng.class, new LatLngAdapter()).create();
    private TextView properties_found_list, properties_found, show_list, properties_found_propery_style, properties_found_cmimi, textView14_on_map_text_view;
    private TextView CmimiTextView;
    private List<PaisjetList> paisjetLists = new ArrayList<>();
    private final String URL = "https://api.property-portal.example/MobileAppApi/";
    private Switch sold, forrent, forsale;
    private EditText fjalekyce, minada_text, maxada_text, parcelderi_text, parcelnga_text, dhomamax_text, dhomamin_text, vndertimfrom_text,vndertimto_text, sipnga_text, sipderi_text, sipLandderi_text, sipLandnga_text;
    Window w;
    private RequestQueue requestQueue;
    ImageView BanneriKryesor;
    Button tualete, tualete1, tualete2, tualete3, tualete4, tualete5, parkingjo, parkingpo, mobiluarjo, mobiluarpo;
    ImageView showMap;
    private PropertyTypeAdapter propertyTypeAdapter;
    private PropertyListViewAdapter propertyListViewAdapter;
    private float x1, x2, y1, y2;
    CoordinatorLayout ListView;
    private String button_id;
    int PROXIMITY_RADIUS = 40000;
    private GoogleMap mMap;
    private List<Marker> targets;
    private GoogleApiClient client;
    CrystalRangeSeekbar rangeSeekbar;
    Double user_lat, user_long;
    private RelativeLayout radioGroupRelative;
    private RequestQueue queue;
    ConstraintLayout floorrelativeLayout5, floorTotalrelativeLayout5, relativeLayout3, constraintLayout7;
    LinearLayout linearLayout299, linearLayout21, linearLayout23;
    private Polyline polyline;
    private List<LocationModel> mListMarker = new ArrayList<>();
    private List<LatLng> polylinePoints = new ArrayList<>();
    private RecyclerView lRecyclerView;
    private Marker marker;
    String il, mahalle, ilce, semt;
    String tipologjia_prones;
    TextView mahalleSpinner, ilceSpinner, semtSpinner, tipiSpinner, textView104, textView103;
    SearchView searchView, searchView2;
    TextView textView9, textView5, textView13, textView7, textView12, textView11, textView10;
    View divider75, divider79;
    MultiSelectDialog multiILDialog;
    MultiSelectDialog multiRoomsDialog;
    MultiSelectDialog multiFloorDialog,multiLandTypeDialog;
    MultiSelectDialog multiILCEDialog;
    MultiSelectDialog multiTotalFloorsDialog;
    MultiSelectDialog multiMAHALLEDialog;
    MultiSelectDialog multiGabariDialog;
    MultiSelectDialog multiKaksDialog;
    MultiSelectDialog multiTapuTypeDialog;
    MultiSelectDialog multiSEMTDialog;
    Animation animLeftToRight,animRightToLeft;
    Animation animSlideUpFilter, animSlideDownFilter,animSlideUp, animSlideDown,animSlideUpFilterEmlakTipi, animSlideDownFilterEmlakTipi;
    RecyclerView paisje_recyclerView;
    private PaisjetAdapter paisjetAdapter;
    private CheckBox nga_pronari_checkbox, nga_ndertuesi_checkbox, nga_agjensia_checkbox, nga_banka_checkbox;
    String dhomamin, dhomamax;
    private EditText minPrice, maxPrice;
    private AutocompleteSupportFragment search;
    private BottomNavigationView bottomNav;
    private UserInfo userInfo;
    private String lat0,lat1;
    private String long0, long1;
    /**
     * Like the flags above, these are strings, so they must be compared as text with equals.
     */
    String indeksi = "0",TipiIndeksit="false";

    /**
     * Filter values reach their fields only when an input loses focus. Text still being typed in a
     * focused field is not copied until focus moves away or is cleared.
     */
    private final View.OnFocusChangeListener FocusChangeListener = (view1, hasFocus) -> {
        if (!hasFocus){
            switch (view1.getId()) {
                case R.id.fjalekyce:
                    edtssearch = fjalekyce.getText().toString();
                    break;
                case R.id.adanga:
                    minada = minada_text.getText().toString();
                    break;
                case R.id.adaderi:
                    maxada = maxada_text.getText().toString();
                    break;
                case R.id.parcelnga:
                    minparcel = parcelnga_text.getText().toString();
                    break;
                case R.id.parcelderi:
                    maxparcel = parcelderi_text.getText().toString();
                    break;
                case R.id.dhomamin:
                    dhomamin = dhomamin_text.getText().toString();
                    break;
                case R.id.dhomamax:
                    dhomamax = dhomamax_text.getText().toString();
                    break;
                case R.id.vitindertimitnga:
                    vndertimfrom = vndertimfrom_text.getText().toString();
                    break;
                case R.id.vitindertimitderi:
                    vndertimto = vndertimto_text.getText().toString();
                    break;
                case R.id.sipmin:
                    sipnga = sipnga_text.getText().toString();
                    break;
                case R.id.sipmax:
                    sipderi = sipderi_text.getText().toString();
                    break;
                case R.id.sipLandnga:
                    tm2from = sipLandnga_text.getText().toString();
                    break;
                case R.id.sipLandderi:
                    tm2to = sipLandderi_text.getText().toString();
                    break;
            }

        }

    };
    /**
     * Makes the six bathroom buttons behave as a single choice that can be switched off. Every
     * button is first drawn as unselected. Only the clicked button keeps its tag, so its earlier
     * state decides the toggle below.
     */
    private final View.OnClickListener tualeteListener = new View.OnClickListener() {
        public void onClick(View view) {
            // Throws if the fragment is no longer attached. The later getActivity() calls in this
            // listener depend on this check having passed.
            tualete.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.buttoncolor));
            tualete.setBackgroundColor(Color.WHITE);

            // The clicked button's tag is left alone here, because the check further down needs
            // its earlier value.
            if(view.getId() !=R.id.tualete) tualete.setTag("0");

            tualete1.setTextColor(ContextCompat.getColor(getActivity(), R.color.buttoncolor));
            tualete1.setBackgroundColor(Color.WHITE);

            if(view.getId() !=R.id.tualete1) tualete1.setTag("0");

            tualete2.setTextColor(ContextCompat.getColor(getActivity(), R.color.buttoncolor));
            tualete2.setBackgroundColor(Color.WHITE);

            if(view.getId() !=R.id.tualete2) tualete2.setTag("0");

            tualete3.setTextColor(ContextCompat.getColor(getActivity(), R.color.buttoncolor));
            tualete3.setBackgroundColor(Color.WHITE);

            if(view.getId() !=R.id.tualete3) tualete3.setTag("0");

            tualete4.setTextColor(ContextCompat.getColor(getActivity(), R.color.buttoncolor));
            tualete4.setBackgroundColor(Color.WHITE);

            if(view.getId() !=R.id.tualete4) tualete4.setTag("0");

            tualete5.setTextColor(ContextCompat.getColor(getActivity(), R.color.buttoncolor));
            tualete5.setBackgroundColor(Color.WHITE);

            if(view.getId() !=R.id.tualete5) tualete5.setTag("0");

            // the bathroom count is the entry name of the clicked button's resource id
            button_id = FragmentHarta.this.getResources().getResourceName(view.getId());

            // For example, a resource name of "com.quanotec:id/tualete3" yields "tualete3". The
            // text after the last '/' is the entry name.
            bathrooms= button_id.substring(button_id.lastIndexOf('/') + 1).trim();

            // findViewById on a view returns that same view when the id matches. The lookup uses
            // the clicked view's own entry name, so mBtn is the clicked button.
            Button mBtn = view.findViewById(getResources().getIdentifier(bathrooms, "id", Objects.requireNonNull(getContext()).getPackageName()));
            // Every bathroom button must already carry a tag before its first click. A null tag
            // throws here.
            if(view.getTag().toString().equals("0")){

                // -1 is 0xFFFFFFFF, the same value as Color.WHITE.
                mBtn.setTextColor(-1);
                (view.findViewById(view.getId())).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                view.setTag("1");
            }else{

                // A second click on the selected button clears the choice. Its colours were
                // already reset above, so only the value and the tag change here.
                bathrooms="";
                view.setTag("0");
            }

            // This only shows a warning. The selection is kept whether or not a network is
            // available.
            if (!isNetworkAvailable()) {
                Toast.makeText(getActivity(), getString(R.string.internet_connection_lost_please_try_again), Toast.LENGTH_LONG).show();
            }

        }

    };

    /**
     * Parking and furnished are two separate yes/no pairs. A pair is reset only when one of its
     * own buttons is clicked, so a choice in one pair leaves the other pair's highlight alone.
     * Unlike the bathroom buttons, clicking the selected button again keeps it selected.
     */
    private final View.OnClickListener ParkingMobilimButtonsListener = new View.OnClickListener() {
        public void onClick(View view) {

            if (view.getId() == R.id.parkingpo || view.getId() == R.id.parkingjo) {
                parkingpo.setTextColor(Objects.requireNonNull(ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.buttoncolor)));
                parkingpo.setBackgroundColor(Color.WHITE);
                parkingjo.setTextColor(ContextCompat.getColor(getActivity(), R.color.buttoncolor));
                parkingjo.setBackgroundColor(Color.WHITE);
            }
            if (view.getId() == R.id.mobiluarpo || view.getId() == R.id.mobiluarjo) {
                mobiluarpo.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.buttoncolor));
                mobiluarpo.setBackgroundColor(Color.WHITE);
                mobiluarjo.setTextColor(ContextCompat.getColor(getActivity(), R.color.buttoncolor));
                mobiluarjo.setBackgroundColor(Color.WHITE);
            }
            switch (view.getId()) {
                // Applies the filters and closes the filter panel.
                case R.id.filtro:

                    // This runs before the inputs below lose focus. A value still being edited is
                    // copied only after this call.
                    getAllDataLocationLatLng();
                    hideKeyboard(Objects.requireNonNull(getActivity()));

                    sipnga_text.setSelected(false);
                    // setFocusable(false) clears focus from a focused field, which makes the focus
                    // listener copy its text. setFocusableInTouchMode(true) then makes the field
                    // focusable again, so the next tap can edit it.
                    sipnga_text.setFocusable(false);
                    sipnga_text.setFocusableInTouchMode(true);

                    sipderi_text.setSelected(false);
                    sipderi_text.setFocusable(false);
                    sipderi_text.setFocusableInTouchMode(true);

                    sipLandnga_text.setSelected(false);
                    sipLandnga_text.setFocusable(false);
                    sipLandnga_text.setFocusableInTouchMode(true);

                    sipLandderi_text.setSelected(false);
                    sipLandderi_text.setFocusable(false);
                    sipLandderi_text.setFocusableInTouchMode(true);

                    vndertimfrom_text.setSelected(false);
                    vndertimfrom_text.setFocusable(false);
                    vndertimfrom_text.setFocusableInTouchMode(true);


                    vndertimto_text.setSelected(false);
                    vndertimto_text.setFocusable(false);
                    vndertimto_text.setFocusableInTouchMode(true);

                    fjalekyce.setSelected(false);
                    fjalekyce.setFocusable(false);
                    fjalekyce.setFocusableInTouchMode(true);

                    // The panel is hidden, stops taking clicks, and the bottom navigation comes
                    // back.
                    more_filters_view.setVisibility(View.GONE);
                    more_filters_view.setClickable(false);
                    bottomNav.setVisibility(View.VISIBLE);
                    more_filters_button.setTextColor(ContextCompat.getColor(getActivity(), R.color.grayFontColor));
                    more_filters_button.setBackgroundColor(Color.WHITE);

                    break;
                case R.id.parkingpo:
                    // Parking and furnished are stored as the strings "1" for yes and "0" for no.
                    // They stay null until one of their buttons is clicked.
                    parking = "1";
                    parkingpo.setTextColor(Color.WHITE);
                    parkingpo.setBackgroundColor(ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.colorAccent));
                    break;
                case R.id.parkingjo:
                    parking = "0";
                    parkingjo.setTextColor(Color.WHITE);
                    parkingjo.setBackgroundColor(ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.colorAccent));
                    break;
                case R.id.mobiluarpo:
                    mobiluar = "1";
                    mobiluarpo.setTextColor(Color.WHITE);
                    mobiluarpo.setBackgroundColor(ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.colorAccent));
                    break;
                case R.id.mobiluarjo:
                    mobiluar = "0";
                    mobiluarjo.setTextColor(Color.WHITE);
                    mobiluarjo.setBackgroundColor(ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.colorAccent));
                    break;
            }
            // This only shows a warning. Any choice made above is kept without a network.
            if (!isNetworkAvailable()) {
                Toast.makeText(getActivity(), getString(R.string.internet_connection_lost_please_try_again), Toast.LENGTH_LONG).show();
            }
        }

    };



    private final View.OnClickListener ShowPikaInteresi = new View.OnClickListener() {
        public void onClick(View view) {
            getAllDataLocationLatLng();
        }
    };

}
