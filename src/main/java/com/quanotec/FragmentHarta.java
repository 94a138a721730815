/*
 * Runs a property search screen that shows results both as map markers and as a scrolling list,
 * driven by many filter values kept in string fields. Switches, multi-select dialogs, buttons,
 * text watchers and focus listeners each write one or more of those fields, and most of them then
 * call getAllDataLocationLatLng, which sends every field together with the visible map bounds and
 * zoom through the Retrofit ApiService. Its answer goes to initMarker, which either clears or
 * keeps the map and list depending on the paging flag, then builds markers whose snippet and tag
 * link them to rows of ListViewPropertiesList, optionally restricted to a hand-drawn shape. Marker
 * clicks, the horizontal card strip and the vertical list all read that one list. Location filters
 * are loaded level by level, each dialog's choice fetching the next level's options through
 * Volley.
 */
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

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.SnapHelper;
import com.abdeveloper.library.MultiSelectModel;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.libraries.places.api.Places;
import com.google.android.material.appbar.AppBarLayout;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.Locale;
import models.OnSwipeTouchListener;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import user.UserSession;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import models.ListLocationModel;
import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.converter.gson.GsonConverterFactory;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.ui.IconGenerator;
import java.text.DecimalFormat;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.provider.Settings;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import models.GeocodingResult;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Receives the click callbacks of three adapters, the map-ready callback and the GoogleApiClient
 * connection callbacks; onCreateView hands this instance to the adapters and to the map fragment
 * as their listener. The connection callbacks at the end of the class have empty bodies, so the
 * client started in bulidGoogleApiClient changes nothing on this screen when it connects or fails.
 */
public class FragmentHarta extends Fragment implements
        PropertyTypeAdapter.OnItemClickListener,
        PropertyListViewAdapter.OnItemClickListener,
        PropertyHorizontalViewAdapter.OnItemClickListener,
        OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener{

    /**
     * Markers whose icon a click switched to a selected look. The next property marker click
     * restores each of them and empties this list, and initMarker empties it whenever it clears
     * the map, because those markers no longer exist then.
     */
    ArrayList<Marker> markersToClear = new ArrayList<Marker>();
    /**
     * Ids of properties whose marker has been clicked, taken from the first part of the marker
     * snippet. initMarker, the marker click handler and getMarkerIconWithLabel check it to choose
     * faded icon variants. Nothing in this class removes entries, so a clicked property keeps its
     * faded icon across reloads for as long as this fragment lives.
     */
    private final ArrayList<String> pronateklikuara = new ArrayList<>();

    /**
     * The log tag is MainActivity's simple name, so this fragment's log lines appear under that
     * activity's tag.
     */
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Static, so one Retrofit instance is shared by every instance of this fragment; getClient
     * builds it on first use, with the base URL read from the resources of whichever instance
     * calls first.
     */
    private static Retrofit RETROFIT = null;
    /**
     * Request code used by onMapReady when it asks for fine location, and the only code
     * onRequestPermissionsResult acts on. The two locate-me buttons ask with request code 1, which
     * that method does not match.
     */
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    private LocationManager locationManager;

    View view, view20, view18, view24, popup_background, view19;
    private View pikaInteresiBackground, map, draggableView;
    CardView progressBar5;
    /**
     * Filter values sent as query parameters by getAllDataLocationLatLng. In a Java declaration
     * list an initializer belongs only to its own variable, so only MapCreated,
     * search_file_name_to_save_kml and dontmovecamera start with a value; every other field here
     * starts null until a listener writes it, and Retrofit leaves a query parameter out of the URL
     * entirely when its value is null.
     */
    private String provider, MapCreated = "false", kaks, paisjet, search_file_name_to_save_kml = "0", kategoria_prones, statusi_prones, tapuType, postedby, totalfloors, landType, floors, parking, mobiluar, dhoma, minada, maxada, minparcel, maxparcel, edtssearch, cmin, cmax, tm2from, tm2to, sipderi, sipnga, vndertimfrom, vndertimto, bathrooms, gabari,dontmovecamera = "0";
    double latitude;
    double longitude;
    /**
     * Center and zoom of the visible map, refreshed on every camera idle. zoomLevel is also sent
     * as the zoom parameter, and a value below 10 makes initMarker and the marker click handler
     * use plain drawable icons instead of price labels.
     */
    private LatLng centerLatLang;
    float zoomLevel;

    /**
     * Main-thread handler shared by the search-text debounce in initSearchView and the delayed
     * hide of the filter panel. The debounce calls removeCallbacksAndMessages(null), which drops
     * every pending task posted on this handler, not only the previous prediction request.
     */
    private Handler handler = new Handler();
    /**
     * One prediction adapter is set on both autocomplete lists, so the map's list and the list
     * view's list always show the same predictions.
     */
    private PlacePredictionAdapter adapter = new PlacePredictionAdapter();
    private AutocompleteSessionToken sessionToken;
    private PlacesClient placesClient;
    /**
     * ListViewPropertiesList is handed to both the vertical list adapter and the horizontal card
     * adapter, and marker tags hold indexes into it, so a tag, a card position and a row position
     * name the same property. propertyTypeDataList is filled by load_data_from_server and shown by
     * propertyTypeAdapter.
     */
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
     * A fade from full to 80% opacity, played on the two reset buttons as press feedback.
     */
    private AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.8F);
    /**
     * Gson with a LatLng type adapter registered, used to read the first geocoding result in
     * geocodePlaceAndDisplay.
     */
    private Gson gson = new GsonBuilder().registerTypeAdapter(LatLng.class, new LatLngAdapter()).create();
    private TextView properties_found_list, properties_found, show_list, properties_found_propery_style, properties_found_cmimi, textView14_on_map_text_view;
    private TextView CmimiTextView;
    private List<PaisjetList> paisjetLists = new ArrayList<>();
    private final String URL = "https://api.property-portal.example/MobileAppApi/";
    private Switch sold, forrent, forsale;
    private EditText fjalekyce, minada_text, maxada_text, parcelderi_text, parcelnga_text, dhomamax_text, dhomamin_text, vndertimfrom_text,vndertimto_text, sipnga_text, sipderi_text, sipLandderi_text, sipLandnga_text;
    Window window;
    private RequestQueue requestQueue;
    ImageView BanneriKryesor;
    Button tualete, tualete1, tualete2, tualete3, tualete4, tualete5, parkingjo, parkingpo, mobiluarjo, mobiluarpo;
    ImageView showMap;
    private PropertyTypeAdapter propertyTypeAdapter;
    private PropertyListViewAdapter propertyListViewAdapter;
    private float x1, x2, y1, y2;
    CoordinatorLayout ListView;
    private String buttonResourceName;
    int PROXIMITY_RADIUS = 40000;
    private GoogleMap mMap;
    /**
     * Every marker initMarker adds to the map is also appended here.
     */
    private List<Marker> targets;
    private GoogleApiClient client;
    CrystalRangeSeekbar rangeSeekbar;
    Double user_lat, user_long;
    private RelativeLayout radioGroupRelative;
    private RequestQueue queue;
    ConstraintLayout floorrelativeLayout5, floorTotalrelativeLayout5, relativeLayout3, constraintLayout7;
    LinearLayout linearLayout299, linearLayout21, linearLayout23;
    private Polyline polyline;
    /**
     * mListMarker is replaced by each successful response's list. polylinePoints holds the
     * hand-drawn shape; the touch handler closes it by repeating its first point when the finger
     * lifts, and initMarker uses it as the polygon that filters results.
     */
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
    MultiSelectDialog multiTipiDialog;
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
    /**
     * Visible map bounds as text, written on every camera idle and emptied by the second search
     * close button; they are sent as lat0, lat1, long0 and long1.
     */
    private String southLat,northLat;
    private String westLong, eastLong;
    /**
     * indeksi is the list page offset sent to the server: "0" for a first page, raised by 20 for
     * each page loaded at the bottom of the list, and "off" while the map is shown. TipiIndeksit
     * is "true" only while such a next-page request is in flight, and it tells the response
     * handling to append to the shown results instead of replacing them.
     */
    String indeksi = "0",TipiIndeksit="false";

    /**
     * Copies an edit field's text into its filter field only when that field loses focus, so a
     * value still being typed is not part of a search until focus moves away. Each case ties one
     * view id to one field; a view id without a case is ignored, and gaining focus does nothing.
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
     * Makes the six bathroom buttons behave as one choice that can also be turned off. A button's
     * tag holds "1" while it is chosen and "0" otherwise, and bathrooms receives the chosen
     * button's id entry name, or an empty string when none is chosen.
     */
    private final View.OnClickListener tualeteListener = new View.OnClickListener() {
        public void onClick(View view) {
            // Every button is first drawn as unchosen; tags are reset to "0" for all but the
            // clicked one, so the clicked button's tag still tells whether it was chosen before
            // this click.
            tualete.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.buttoncolor));
            tualete.setBackgroundColor(Color.WHITE);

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
            buttonResourceName = FragmentHarta.this.getResources().getResourceName(view.getId());

            // For example, a resource name of "com.quanotec:id/tualete3" yields "tualete3". The
            // text after the last '/' is the entry name.
            bathrooms= buttonResourceName.substring(buttonResourceName.lastIndexOf('/') + 1).trim();

            // findViewById on a view checks the view itself first, so looking up the clicked
            // button's own id through it returns the clicked button.
            Button mBtn = view.findViewById(getResources().getIdentifier(bathrooms, "id", Objects.requireNonNull(getContext()).getPackageName()));
            // Toggle: a button that was not chosen becomes chosen, a chosen one is turned off. For
            // example, tapping an unchosen tualete3 leaves bathrooms "tualete3" and its tag "1";
            // tapping it again sets bathrooms to "" and its tag to "0", and it stays white from
            // the reset above.
            if(view.getTag().toString().equals("0")){

                mBtn.setTextColor(Color.WHITE);
                (view.findViewById(view.getId())).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                view.setTag("1");
            }else{

                bathrooms="";
                view.setTag("0");
            }

            // Only warns when offline; the bathroom choice does not start a search by itself and
            // is sent with the next one.
            if (!isNetworkAvailable()) {
                Toast.makeText(getActivity(), getString(R.string.internet_connection_lost_please_try_again), Toast.LENGTH_LONG).show();
            }

        }

    };

    /**
     * Handles the two yes/no pairs for parking and furniture, and the apply button of the full
     * filter panel.
     */
    private final View.OnClickListener ParkingMobilimButtonsListener = new View.OnClickListener() {
        public void onClick(View view) {

            // Only the pair that contains the clicked button is redrawn as unchosen, so choosing a
            // parking value leaves the furniture pair as it was.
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
                case R.id.filtro:

                    // Clearing the focus first makes the focus listener copy a value still being edited.
                    if (getActivity().getCurrentFocus() != null) getActivity().getCurrentFocus().clearFocus();
                    // Runs the search with all collected filters, then closes the keyboard, takes
                    // focus from each text field and hides the panel.
                    getAllDataLocationLatLng();
                    hideKeyboard(Objects.requireNonNull(getActivity()));

                    // setFocusable(false) takes the focus away from the field, which also makes
                    // FocusChangeListener store its text; setFocusableInTouchMode(true) then makes
                    // it focusable again, so the next tap can still edit it. The same pair is
                    // applied to each text field below.
                    sipnga_text.setSelected(false);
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

                    // Closes the filter panel without animation and brings back the bottom
                    // navigation that opening the panel hid.
                    more_filters_view.setVisibility(View.GONE);
                    more_filters_view.setClickable(false);
                    bottomNav.setVisibility(View.VISIBLE);
                    more_filters_button.setTextColor(ContextCompat.getColor(getActivity(), R.color.grayFontColor));
                    more_filters_button.setBackgroundColor(Color.WHITE);

                    break;
                case R.id.parkingpo:
                    // parkingpo sends "1" and parkingjo sends "0"; the same holds for the mobiluar
                    // pair. Once set, a pair has no unset state except through the filter reset,
                    // which empties parking and mobiluar.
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
            if (!isNetworkAvailable()) {
                Toast.makeText(getActivity(), getString(R.string.internet_connection_lost_please_try_again), Toast.LENGTH_LONG).show();
            }
        }

    };



    /**
     * Click handler of the point-of-interest radio buttons; it only reloads the results with the
     * current filters.
     */
    private final View.OnClickListener ShowPikaInteresi = new View.OnClickListener() {
        public void onClick(View view) {
            getAllDataLocationLatLng();
        }
    };

    /**
     * Builds the screen: reads saved preferences, inflates the layout, sets up the multi-select
     * dialogs, adapters, search views, filter panels and their listeners, starts several server
     * requests and asks for the map. Listeners written here refer to fields assigned further down,
     * which works because they run only later. The saved status switch is checked near the end,
     * after all three status switches and the range seekbar exist, because their listeners touch
     * each other and the seekbar.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        window = Objects.requireNonNull(getActivity()).getWindow();

        view = inflater.inflate(R.layout.fragment_harta, container, false);

        // The stored status and category become the first search's statusi_prones and
        // kategoria_prones.
        userInfo = new UserInfo(Objects.requireNonNull(getActivity()));
        new UserSession(getActivity());

        statusi_prones = userInfo.getKeyKategoriaPrones();

        kategoria_prones = userInfo.getPropertyType();

        // Requests the sub-types of the stored category and builds the type dialog from the
        // answer.
        getPropertyTypes(kategoria_prones);

        animSlideUpFilter = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up_filter);
        animSlideUp = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);
        animSlideDown = AnimationUtils.loadAnimation(getContext(), R.anim.slide_down);
        animSlideDownFilter = AnimationUtils.loadAnimation(getContext(), R.anim.slide_down_filter);
        animSlideDownFilterEmlakTipi = AnimationUtils.loadAnimation(getContext(), R.anim.slide_down_filter_emlak_tipi);
        animSlideUpFilterEmlakTipi = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up_filter_emlak_tipi);
        animLeftToRight = AnimationUtils.loadAnimation(getContext(), R.anim.left_to_right);
        animRightToLeft = AnimationUtils.loadAnimation(getContext(), R.anim.right_to_left);
        BanneriKryesor = view.findViewById(R.id.imageView82);
        progressBar5 = view.findViewById(R.id.progress_barcard);
        dhomamin_text = view.findViewById(R.id.dhomamin);
        dhomamax_text = view.findViewById(R.id.dhomamax);
        linearLayout299 = view.findViewById(R.id.linearLayout299);
        parcelnga_text = view.findViewById(R.id.parcelnga);
        parcelderi_text = view.findViewById(R.id.parcelderi);
        properties_found_list = view.findViewById(R.id.textView82);
        maxada_text = view.findViewById(R.id.adaderi);
        minada_text = view.findViewById(R.id.adanga);
        draw = view.findViewById(R.id.draw);
        view19 = view.findViewById(R.id.view19);
        map = view.findViewById(R.id.map);
        textView13 = view.findViewById(R.id.textView13);
        textView11 = view.findViewById(R.id.textView11);
        ListView = view.findViewById(R.id.ListView);
        showMap = view.findViewById(R.id.imageView81);
        ListView.bringToFront();
        ListView.setClickable(true);
        textView12 = view.findViewById(R.id.textView12);
        linearLayout20 = view.findViewById(R.id.linearLayout20);
        linearLayout21 = view.findViewById(R.id.linearLayout21);
        linearLayout23 = view.findViewById(R.id.linearLayout23);
        popup_background = view.findViewById(R.id.popup_background);
        constraintLayout7 = view.findViewById(R.id.constraintLayout7);
        view20 = view.findViewById(R.id.view20);
        view24 = view.findViewById(R.id.view24);
        view18 = view.findViewById(R.id.view18);
        divider75 = view.findViewById(R.id.divider75);
        divider79 = view.findViewById(R.id.divider79);
        relativeLayout3 = view.findViewById(R.id.relativeLayout3);
        floorrelativeLayout5 = view.findViewById(R.id.floorrelativeLayout5);
        floorTotalrelativeLayout5 = view.findViewById(R.id.floorTotalrelativeLayout5);
        textView5 = view.findViewById(R.id.textView5);
        textView7 = view.findViewById(R.id.textView7);
        textView9 = view.findViewById(R.id.textView9);
        textView10 = view.findViewById(R.id.textView10);
        textView103 = view.findViewById(R.id.textView103);
        textView104 = view.findViewById(R.id.textView104);
        draw_card_view = view.findViewById(R.id.draw_card_view);
        radioGroupRelative = view.findViewById(R.id.relativeradiogroup);
        RadioGroup radioGroup = view.findViewById(R.id.radioGroup);
        RadioButton restorante = view.findViewById(R.id.restorante);
        RadioButton spitale = view.findViewById(R.id.spitale);
        RadioButton furrabuke = view.findViewById(R.id.furrabuke);
        RadioButton supermarkete = view.findViewById(R.id.supermarkete);
        RadioButton shkolla = view.findViewById(R.id.shkolla);
        RadioButton farmaci = view.findViewById(R.id.farmaci);
        RadioButton parqe = view.findViewById(R.id.parqe);
        RadioButton stacione = view.findViewById(R.id.stacione);
        RadioButton banka = view.findViewById(R.id.banka);

        // The saved point-of-interest choice is emptied each time the view is built, so it starts
        // unset until a radio button is chosen again.
        userInfo.setPikaInteresi("");

        pikaInteresiBackground = view.findViewById(R.id.pika_interesi_background);

        // Tapping the dim background closes the point-of-interest popup and sets the status bar
        // back to white, undoing the colour set when the popup opened.
        pikaInteresiBackground.setOnClickListener(view -> {

            //Hide popup
                Window w = Objects.requireNonNull(getActivity()).getWindow();
                w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                w.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.white));
                pikaInteresiBackground.setVisibility(View.GONE);
                radioGroupRelative.setVisibility(View.GONE);
             });

        TextView mbyll_pika_interesi = view.findViewById(R.id.mbyll_pika_interesi);

        mbyll_pika_interesi.setOnClickListener(view -> {

                //Hide popup
                Window w = Objects.requireNonNull(getActivity()).getWindow();
                w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                w.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.white));
                pikaInteresiBackground.setVisibility(View.GONE);
                radioGroupRelative.setVisibility(View.GONE);
        });

        TextView pastro_pika_interesi = view.findViewById(R.id.pastro_pika_interesi);

        // Clears the radio choice and its saved value, reloads the results with the other filters,
        // then closes the popup.
        pastro_pika_interesi.setOnClickListener(view -> {
                {

                    radioGroup.clearCheck();

                    userInfo.setPikaInteresi("");

                    getAllDataLocationLatLng();

                    //Hide popup
                    Window w = Objects.requireNonNull(getActivity()).getWindow();
                    w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    w.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.white));
                    pikaInteresiBackground.setVisibility(View.GONE);
                    radioGroupRelative.setVisibility(View.GONE);
                }

            });

        change_map_type_img = view.findViewById(R.id.imageView33332);

        njoftime_card_view = view.findViewById(R.id.njoftime_card_view);

        // Opens SaveSearchAlert with the current status and category as extras; the button4
        // handler below does the same.
        njoftime_card_view.setOnClickListener(view -> {
            Intent i = new Intent(getActivity(), SaveSearchAlert.class);
            i.putExtra("tipi_prones", statusi_prones);
            i.putExtra("tipologjia", kategoria_prones);
            startActivity(i);
        });

        map_type_card_view = view.findViewById(R.id.map_type_card_view);

        // The card's tag names the map type the next tap switches to: "satelit" switches to
        // satellite and stores "Hart", any other tag switches to the normal map and stores
        // "satelit". The first tag comes from the layout. This needs onMapReady to have stored
        // mMap.
        map_type_card_view.setOnClickListener(view -> {
            if (view.getTag().toString().equals("satelit")) {
                mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                view.setTag("Hart");
                change_map_type_img.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.map_icon));
            } else {
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                view.setTag("satelit");
                change_map_type_img.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.ic_globe));
            }
        });

        Button ruaj_cilsimet = view.findViewById(R.id.button4);
        ruaj_cilsimet.setOnClickListener(view -> {
            Intent i = new Intent(getActivity(), SaveSearchAlert.class);
            i.putExtra("tipi_prones", statusi_prones);
            i.putExtra("tipologjia", kategoria_prones);
            startActivity(i);
        });

        pika_interesi_card_view = view.findViewById(R.id.pika_interesi_card_view);

        pika_interesi_card_view.setOnClickListener(view -> {
            {
                //show popup
                pikaInteresiBackground.setVisibility(View.VISIBLE);

                radioGroupRelative.setVisibility(View.VISIBLE);

                Window w = Objects.requireNonNull(getActivity()).getWindow();
                w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                w.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.pika_interesi_background));
            }

        });

        recyclerView = view.findViewById(R.id.recycler_view_autocomplete_google);
        recyclerView2 = view.findViewById(R.id.recycler_view_autocomplete_google2);
        TextView iltextView = view.findViewById(R.id.iltextView);
        ilceSpinner = view.findViewById(R.id.ilcetextView);
        tipiSpinner = view.findViewById(R.id.tipitextView);
        semtSpinner = view.findViewById(R.id.semttextView);
        mahalleSpinner = view.findViewById(R.id.mahalletextView);
        TextView spinnerFloors = view.findViewById(R.id.spinnerFloors);
        spinnerFloors.setOnClickListener(view -> {
            multiFloorDialog.show(Objects.requireNonNull(getActivity()).getSupportFragmentManager(), "multiSelectDialog");
        });
        // Floor options: twelve named floors with ids 9999 down to 9988, then floors 1 to 30 whose
        // id equals their number. The chosen ids, not the names, are what the server receives as
        // floors.
        ArrayList<MultiSelectModel> floorsArrayList = new ArrayList<>();
        floorsArrayList.add(new MultiSelectModel(9999, getString(R.string.YüksekGiriş)));
        floorsArrayList.add(new MultiSelectModel(9998, getString(R.string.AraKat)));
        floorsArrayList.add(new MultiSelectModel(9997, getString(R.string.ÇatıKatı)));
        floorsArrayList.add(new MultiSelectModel(9996, getString(R.string.Bodrum)));
        floorsArrayList.add(new MultiSelectModel(9995, getString(R.string.ZeminKatı)));
        floorsArrayList.add(new MultiSelectModel(9994, getString(R.string.BahçeKatı)));
        floorsArrayList.add(new MultiSelectModel(9993, getString(R.string.GirişKatı)));
        floorsArrayList.add(new MultiSelectModel(9992, getString(R.string.VillaKatı)));
        floorsArrayList.add(new MultiSelectModel(9991, getString(R.string.Kot1)));
        floorsArrayList.add(new MultiSelectModel(9990, getString(R.string.Kot2)));
        floorsArrayList.add(new MultiSelectModel(9989, getString(R.string.Kot3)));
        floorsArrayList.add(new MultiSelectModel(9988, getString(R.string.Kot4)));

        for (int i = 1; i <= 30; i++)
        {
            floorsArrayList.add(new MultiSelectModel(i, i + ""));
        }

        // The dialog allows anything from no choice to every option; it is built once here and
        // shown again each time its label is tapped.
        multiFloorDialog =
                new MultiSelectDialog()
                        .title(getString(R.string.floor)) //setting title for dialog
                        .titleSize(25)
                        .positiveText(getString(R.string.select))
                        .negativeText(getString(R.string.mbyll))
                        .setMinSelectionLimit(0)
                        .setMaxSelectionLimit(floorsArrayList.size())
                        .multiSelectList(floorsArrayList) // the multi select model list with ids and name
                        .onSubmit(new MultiSelectDialog.SubmitCallbackListener() {
                            @Override
                            public void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString) {

                                // Joins the chosen ids with ", " by putting the separator in front
                                // of each one and then dropping the first two characters. For
                                // example ids 3 and 9999 build ", 3, 9999", which becomes "3,
                                // 9999". With nothing chosen, floors stays "" and the label shows
                                // R.string.ruaj.
                                floors = "";
                                String allSelectedFloors = "";

                                for (int i = 0; i < selectedIds.size(); i++) {
                                    floors = floors + ", " + selectedIds.get(i);
                                    allSelectedFloors = allSelectedFloors + ", " + selectedNames.get(i);
                                }

                                if (!floors.equals("")) {
                                    floors = floors.substring(2);
                                }

                                if (!allSelectedFloors.equals("")) {
                                    spinnerFloors.setText(allSelectedFloors.substring(2));
                                } else {
                                    spinnerFloors.setText(getString(R.string.ruaj));
                                }

                            }

                            @Override
                            public void onCancel() {

                            }
                        });
        TextView spinnerTotalfloors = view.findViewById(R.id.spinnerTotalFloors);
        spinnerTotalfloors.setOnClickListener(view -> {
            multiTotalFloorsDialog.show(Objects.requireNonNull(getActivity()).getSupportFragmentManager(), "multiSelectDialog");
        });
        ArrayList<MultiSelectModel> totalFloorsArrayList = new ArrayList<>();
        for (int i = 1; i <= 30; i++)
        {
            totalFloorsArrayList.add(new MultiSelectModel(i, i + ""));
        }

        multiTotalFloorsDialog =
                new MultiSelectDialog()
                        .title(getString(R.string.total_floors)) //setting title for dialog
                        .titleSize(25)
                        .positiveText(getString(R.string.select))
                        .negativeText(getString(R.string.mbyll))
                        .setMinSelectionLimit(0)
                        .setMaxSelectionLimit(totalFloorsArrayList.size())
                        .multiSelectList(totalFloorsArrayList) // the multi select model list with ids and name
                        .onSubmit(new MultiSelectDialog.SubmitCallbackListener() {
                            @Override
                            public void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString) {

                                // Same join as for floors, over ids 1 to 30 that equal the floor
                                // counts, so choosing 2 and 5 sends "2, 5".
                                totalfloors = "";
                                String allSelectedFloors = "";

                                for (int i = 0; i < selectedIds.size(); i++) {
                                    totalfloors = totalfloors + ", " + selectedIds.get(i);
                                    allSelectedFloors = allSelectedFloors + ", " + selectedNames.get(i);
                                }

                                if (!totalfloors.equals("")) {
                                    totalfloors = totalfloors.substring(2);
                                }

                                if (!allSelectedFloors.equals("")) {
                                    spinnerTotalfloors.setText(allSelectedFloors.substring(2));
                                } else {
                                    spinnerTotalfloors.setText(getString(R.string.ruaj));
                                }

                            }

                            @Override
                            public void onCancel() {

                            }
                        });
        TextView spinnerLandType = view.findViewById(R.id.spinnerLandType);
        spinnerLandType.setOnClickListener(view -> {
            multiLandTypeDialog.show(Objects.requireNonNull(getActivity()).getSupportFragmentManager(), "multiSelectDialog");
        });
        // Land types are sent as their ids 1 to 12, not their shown names.
        ArrayList<MultiSelectModel> landTypeArrayList = new ArrayList<>();
        landTypeArrayList.add(new MultiSelectModel(1, getString(R.string.Tarla)));
        landTypeArrayList.add(new MultiSelectModel(2, getString(R.string.Bahçe)));
        landTypeArrayList.add(new MultiSelectModel(3, getString(R.string.İmarlıKonut)));
        landTypeArrayList.add(new MultiSelectModel(4, getString(R.string.Bağ)));
        landTypeArrayList.add(new MultiSelectModel(5, getString(R.string.Zeytinlik)));
        landTypeArrayList.add(new MultiSelectModel(6, getString(R.string.Villa)));
        landTypeArrayList.add(new MultiSelectModel(7, getString(R.string.Konut)));
        landTypeArrayList.add(new MultiSelectModel(8, getString(R.string.KonutTicaret)));
        landTypeArrayList.add(new MultiSelectModel(9, getString(R.string.Muhtelif)));
        landTypeArrayList.add(new MultiSelectModel(10, getString(R.string.Turizm)));
        landTypeArrayList.add(new MultiSelectModel(11, getString(R.string.TurizmKonut)));
        landTypeArrayList.add(new MultiSelectModel(12, getString(R.string.Eğitim)));

        multiLandTypeDialog =
                new MultiSelectDialog()
                        .title(getString(R.string.land_type)) //setting title for dialog
                        .titleSize(25)
                        .positiveText(getString(R.string.select))
                        .negativeText(getString(R.string.mbyll))
                        .setMinSelectionLimit(0)
                        .setMaxSelectionLimit(landTypeArrayList.size())
                        .multiSelectList(landTypeArrayList) // the multi select model list with ids and name
                        .onSubmit(new MultiSelectDialog.SubmitCallbackListener() {
                            @Override
                            public void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString) {

                                landType = "";
                                String allSelectedLandTypes = "";

                                for (int i = 0; i < selectedIds.size(); i++) {
                                    landType = landType + ", " + selectedIds.get(i);
                                    allSelectedLandTypes = allSelectedLandTypes + ", " + selectedNames.get(i);
                                }

                                if (!landType.equals("")) {
                                    landType = landType.substring(2);
                                }

                                if (!allSelectedLandTypes.equals("")) {
                                    spinnerLandType.setText(allSelectedLandTypes.substring(2));
                                } else {
                                    spinnerLandType.setText(getString(R.string.ruaj));
                                }

                            }

                            @Override
                            public void onCancel() {

                            }
                        });
        TextView spinnerTapuType = view.findViewById(R.id.spinnerTapuType);
        spinnerTapuType.setOnClickListener(view -> {
            multiTapuTypeDialog.show(Objects.requireNonNull(getActivity()).getSupportFragmentManager(), "multiSelectDialog");
        });
        // Title deed types are sent as their ids 1 to 6, joined like the floor ids.
        ArrayList<MultiSelectModel> tapuTypeArrayList = new ArrayList<>();
        tapuTypeArrayList.add(new MultiSelectModel(1, getString(R.string.HisseliTapu)));
        tapuTypeArrayList.add(new MultiSelectModel(2, getString(R.string.MüstakilParsel)));
        tapuTypeArrayList.add(new MultiSelectModel(3, getString(R.string.İmarlıKonut)));
        tapuTypeArrayList.add(new MultiSelectModel(4, getString(R.string.Tahsis)));
        tapuTypeArrayList.add(new MultiSelectModel(5, getString(R.string.Zilliyet)));
        tapuTypeArrayList.add(new MultiSelectModel(6, getString(R.string.Bilinmiyor)));

        multiTapuTypeDialog =
                new MultiSelectDialog()
                        .title(getString(R.string.title_deed_status)) //setting title for dialog
                        .titleSize(25)
                        .positiveText(getString(R.string.select))
                        .negativeText(getString(R.string.mbyll))
                        .setMinSelectionLimit(0)
                        .setMaxSelectionLimit(tapuTypeArrayList.size())
                        .multiSelectList(tapuTypeArrayList) // the multi select model list with ids and name
                        .onSubmit(new MultiSelectDialog.SubmitCallbackListener() {
                            @Override
                            public void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString) {

                                tapuType = "";
                                String allSelectedTapuTypes = "";

                                for (int i = 0; i < selectedIds.size(); i++) {
                                    tapuType = tapuType + ", " + selectedIds.get(i);
                                    allSelectedTapuTypes = allSelectedTapuTypes + ", " + selectedNames.get(i);
                                }

                                if (!tapuType.equals("")) {
                                    tapuType = tapuType.substring(2);
                                }

                                if (!allSelectedTapuTypes.equals("")) {
                                    spinnerTapuType.setText(allSelectedTapuTypes.substring(2));
                                } else {
                                    spinnerTapuType.setText(getString(R.string.ruaj));
                                }

                            }

                            @Override
                            public void onCancel() {

                            }
                        });
        TextView spinnerKaks = view.findViewById(R.id.spinnerKaks);
        spinnerKaks.setOnClickListener(view -> {
            multiKaksDialog.show(Objects.requireNonNull(getActivity()).getSupportFragmentManager(), "multiSelectDialog");
        });
        // Five fixed values with ids 1 to 5; the loop below continues from id 6.
        ArrayList<MultiSelectModel> kaksArrayList = new ArrayList<>();
        kaksArrayList.add(new MultiSelectModel(1, "0.2"));
        kaksArrayList.add(new MultiSelectModel(2, "0.3"));
        kaksArrayList.add(new MultiSelectModel(3, "0.4"));
        kaksArrayList.add(new MultiSelectModel(4, "0.5"));
        kaksArrayList.add(new MultiSelectModel(5, "0.7"));

        // Starts at 0.10 and adds 0.05 while the value is at most 3, giving each option the next
        // id. Labels are formatted with Locale.ROOT and two decimals, so they always use a dot, as
        // in "0.10" and "0.15", whatever the device language.
        double kaksCount = 0.10;
        int kaksCountInt = 6;

        while (kaksCount <= 3)
        {
            kaksArrayList.add(new MultiSelectModel(kaksCountInt, String.format(Locale.ROOT, "%.2f", kaksCount)+""));
            kaksCount = kaksCount + 0.05;
            kaksCountInt = kaksCountInt + 1;
        }

        multiKaksDialog =
                new MultiSelectDialog()
                        .title(getString(R.string.kaks)) //setting title for dialog
                        .titleSize(25)
                        .positiveText(getString(R.string.select))
                        .negativeText(getString(R.string.mbyll))
                        .setMinSelectionLimit(0)
                        .setMaxSelectionLimit(kaksArrayList.size())
                        .multiSelectList(kaksArrayList) // the multi select model list with ids and name
                        .onSubmit(new MultiSelectDialog.SubmitCallbackListener() {
                            @Override
                            public void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString) {

                                // Unlike the floor dialogs, this one sends the chosen labels
                                // rather than the ids, for example "0.2, 1.05".
                                kaks = "";

                                for (int i = 0; i < selectedIds.size(); i++) {
                                    kaks = kaks + ", " + selectedNames.get(i);
                                }

                                if (!kaks.equals("")) {
                                    kaks = kaks.substring(2);
                                }

                                if (!kaks.equals("")) {
                                    spinnerKaks.setText(kaks);
                                } else {
                                    spinnerKaks.setText(getString(R.string.ruaj));
                                }

                            }

                            @Override
                            public void onCancel() {

                            }
                        });
        TextView spinnerGabari = view.findViewById(R.id.spinnerGabari);
        spinnerGabari.setOnClickListener(view -> {
            multiGabariDialog.show(Objects.requireNonNull(getActivity()).getSupportFragmentManager(), "multiSelectDialog");
        });
        // Gabari options are sent as their shown labels, for example "6.50, 9.50" for two choices.
        ArrayList<MultiSelectModel> gabariArrayList = new ArrayList<>();
        gabariArrayList.add(new MultiSelectModel(1, "3.50"));
        gabariArrayList.add(new MultiSelectModel(2, "6.50"));
        gabariArrayList.add(new MultiSelectModel(3, "8.50"));
        gabariArrayList.add(new MultiSelectModel(4, "9.50"));
        gabariArrayList.add(new MultiSelectModel(5, "11.50"));
        gabariArrayList.add(new MultiSelectModel(6, "12.50"));
        gabariArrayList.add(new MultiSelectModel(7, "14.50"));
        gabariArrayList.add(new MultiSelectModel(8, "15.50"));
        gabariArrayList.add(new MultiSelectModel(9, "18.50"));
        gabariArrayList.add(new MultiSelectModel(10, "21.50"));
        gabariArrayList.add(new MultiSelectModel(11, "24.50"));
        gabariArrayList.add(new MultiSelectModel(12, "27.50"));
        gabariArrayList.add(new MultiSelectModel(13, "30.50"));
        gabariArrayList.add(new MultiSelectModel(14, "36.50"));

        multiGabariDialog =
                new MultiSelectDialog()
                        .title(getString(R.string.gabari)) //setting title for dialog
                        .titleSize(25)
                        .positiveText(getString(R.string.select))
                        .negativeText(getString(R.string.mbyll))
                        .setMinSelectionLimit(0)
                        .setMaxSelectionLimit(gabariArrayList.size())
                        .multiSelectList(gabariArrayList) // the multi select model list with ids and name
                        .onSubmit(new MultiSelectDialog.SubmitCallbackListener() {
                            @Override
                            public void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString) {

                                gabari = "";

                                for (int i = 0; i < selectedIds.size(); i++) {
                                    gabari = gabari + ", " + selectedNames.get(i);
                                }

                                if (!gabari.equals("")) {
                                    gabari = gabari.substring(2);
                                }

                                if (!gabari.equals("")) {
                                    spinnerGabari.setText(gabari);
                                } else {
                                    spinnerGabari.setText(getString(R.string.ruaj));
                                }

                            }

                            @Override
                            public void onCancel() {

                            }
                        });
        TextView spinnerRooms = view.findViewById(R.id.spinnerRooms);
        spinnerRooms.setOnClickListener(view -> {
            multiRoomsDialog.show(Objects.requireNonNull(getActivity()).getSupportFragmentManager(), "multiSelectDialog");
        });
        // Room layouts are sent as their labels joined with ", ", such as "2+1, 3+1".
        ArrayList<MultiSelectModel> roomsArrayList = new ArrayList<>();
        roomsArrayList.add(new MultiSelectModel(1, "1+0"));
        roomsArrayList.add(new MultiSelectModel(2, "1+1"));
        roomsArrayList.add(new MultiSelectModel(3, "2+1"));
        roomsArrayList.add(new MultiSelectModel(4, "2+2"));
        roomsArrayList.add(new MultiSelectModel(5, "3+1"));
        roomsArrayList.add(new MultiSelectModel(6, "3+2"));
        roomsArrayList.add(new MultiSelectModel(7, "4+1"));
        roomsArrayList.add(new MultiSelectModel(8, "4+2"));
        roomsArrayList.add(new MultiSelectModel(9, "4+3"));
        roomsArrayList.add(new MultiSelectModel(10, "4+4"));
        roomsArrayList.add(new MultiSelectModel(11, "5+1"));
        roomsArrayList.add(new MultiSelectModel(12, "5+2"));
        roomsArrayList.add(new MultiSelectModel(13, "5+3"));
        roomsArrayList.add(new MultiSelectModel(14, "5+4"));
        roomsArrayList.add(new MultiSelectModel(15, "6+1"));
        roomsArrayList.add(new MultiSelectModel(16, "6+2"));
        roomsArrayList.add(new MultiSelectModel(17, "6+3"));
        roomsArrayList.add(new MultiSelectModel(18, "6+4"));
        roomsArrayList.add(new MultiSelectModel(19, "7+1"));
        roomsArrayList.add(new MultiSelectModel(20, "7+2"));
        roomsArrayList.add(new MultiSelectModel(21, "7+3"));
        roomsArrayList.add(new MultiSelectModel(22, "7+4"));
        roomsArrayList.add(new MultiSelectModel(23, "8+1"));
        roomsArrayList.add(new MultiSelectModel(24, "8+2"));
        roomsArrayList.add(new MultiSelectModel(25, "8+3"));
        roomsArrayList.add(new MultiSelectModel(26, "8+4"));
        roomsArrayList.add(new MultiSelectModel(27, "9+1"));
        roomsArrayList.add(new MultiSelectModel(28, "9+2"));
        roomsArrayList.add(new MultiSelectModel(29, "9+3"));
        roomsArrayList.add(new MultiSelectModel(30, "9+4"));
        roomsArrayList.add(new MultiSelectModel(31, "9+5"));
        roomsArrayList.add(new MultiSelectModel(32, "10+1"));
        roomsArrayList.add(new MultiSelectModel(33, "10+2"));
        roomsArrayList.add(new MultiSelectModel(34, "10+3"));
        roomsArrayList.add(new MultiSelectModel(35, "10+4"));
        roomsArrayList.add(new MultiSelectModel(36, "10+5"));

        multiRoomsDialog =
                new MultiSelectDialog()
                        .title(getString(R.string.dhoma)) //setting title for dialog
                        .titleSize(25)
                        .positiveText(getString(R.string.select))
                        .negativeText(getString(R.string.mbyll))
                        .setMinSelectionLimit(0)
                        .setMaxSelectionLimit(roomsArrayList.size())
                        .multiSelectList(roomsArrayList) // the multi select model list with ids and name
                        .onSubmit(new MultiSelectDialog.SubmitCallbackListener() {
                            @Override
                            public void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString) {

                                dhoma = "";

                                for (int i = 0; i < selectedIds.size(); i++) {
                                    dhoma = dhoma + ", " + selectedNames.get(i);
                                }

                                if (!dhoma.equals("")) {
                                    dhoma = dhoma.substring(2);
                                }

                                if (!dhoma.equals("")) {
                                    spinnerRooms.setText(dhoma);
                                } else {
                                    spinnerRooms.setText(getString(R.string.ruaj));
                                }

                            }

                            @Override
                            public void onCancel() {

                            }
                        });
        // City options come from the server; this list is filled inside the response handler, and
        // the dialog is built only there.
        ArrayList<MultiSelectModel> ILArrayList = new ArrayList<>();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
        }
        // GET request whose query carries the stored device id, token and language. Each row of
        // the answer gives a city's "id", parsed as an int for the dialog, and "titulli", its
        // shown name.
        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET,
              getString(R.string.DefaultGetUrl) + "?v=Qytete&dervice_id=" + userInfo.getKeyDERVICEID() + "&token=" + userInfo.getKeyToken() + "&ln=" + userInfo.getLocaleLanguage(), null,
                response -> {
                    try {

                        // The rows sit in a "wisata" array; a missing key throws JSONException,
                        // which is caught and printed, and then no dialog is built.
                        JSONArray wisata = response.getJSONArray("wisata");

                        for (int i = 0; i < wisata.length(); i++) {
                            JSONObject Qytetet = wisata.getJSONObject(i);

                            int ID = Integer.parseInt(Qytetet.getString("id"));

                            ILArrayList.add(new MultiSelectModel(ID, Qytetet.getString("titulli")));
                        }

                        // The dialog is built only while the fragment is still attached, since
                        // getString and getActivity need that; until this answer arrives the city
                        // label has no click listener at all.
                        if (getActivity() != null && isAdded()) {
                            iltextView.setOnClickListener(view -> {
                                multiILDialog.show(Objects.requireNonNull(getActivity()).getSupportFragmentManager(), "multiSelectDialog");
                            });

                            multiILDialog =
                                    new MultiSelectDialog()
                                            .title(getString(R.string.l)) //setting title for dialog
                                            .titleSize(25)
                                            .positiveText(getString(R.string.select))
                                            .negativeText(getString(R.string.mbyll))
                                            .setMinSelectionLimit(0)
                                            .setMaxSelectionLimit(ILArrayList.size())
                                            .multiSelectList(ILArrayList) // the multi select model list with ids and name
                                            .onSubmit(new MultiSelectDialog.SubmitCallbackListener() {

                                                // il is built from the city titles, not
                                                // their ids, using the same ", " join and strip.
                                                @Override
                                                public void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString) {

                                                    il = "";

                                                    for (int i = 0; i < selectedIds.size(); i++) {

                                                        il = il + ", " + selectedNames.get(i);

                                                    }

                                                    if (!il.equals("")) {
                                                        il = il.substring(2);
                                                    }

                                                    if (!il.equals("")) {
                                                        iltextView.setText(il);
                                                    } else {
                                                        iltextView.setText(getString(R.string.ruaj));
                                                    }
                                                    // The next level's request receives the ids joined
                                                    // with "," and no space, for example "6,34", while
                                                    // il keeps the names.
                                                    getIlce(TextUtils.join(",", selectedIds));
                                                }

                                                @Override
                                                public void onCancel() {

                                                }
                                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> Log.e("Volley", "Error")
        );
        requestQueue.add(getRequest);

        // Places is initialized once per process with the maps key from resources; later views
        // find it initialized and skip this.
        String apiKey = getString(R.string.google_maps_key);

        if (!Places.isInitialized()) {
            Places.initialize(Objects.requireNonNull(getContext()), apiKey);
        }

        lRecyclerView = view.findViewById(R.id.list_view_recycle);

        // A one-column vertical grid, which lays the properties out as a plain list.
        GridLayoutManager glm = new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false);
        lRecyclerView.setLayoutManager(glm);
        ListViewPropertiesList = new ArrayList<>();

        // The cast holds because the list was just created as an ArrayList. This adapter and the
        // horizontal one below are given the same list object, so rows added by initMarker belong
        // to both.
        propertyListViewAdapter = new PropertyListViewAdapter(getContext(), (ArrayList<MyData>) ListViewPropertiesList);
        lRecyclerView.setAdapter(propertyListViewAdapter);
        propertyListViewAdapter.setOnItemClickListener(FragmentHarta.this);

        properties_horizontal_recycle_view = view.findViewById(R.id.properties_horizontal_recycle_view);

        final PropertyHorizontalViewAdapter propertyHorizontalViewAdapter = new PropertyHorizontalViewAdapter(getContext(), (ArrayList<MyData>) ListViewPropertiesList, "Large");
        // Drag direction UP and swipe direction DOWN: a downward swipe on a card hides the whole
        // strip. onChildDraw has an empty body, so the card is not drawn moving during the
        // gesture, and onMove accepts a drag without reordering anything.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP, ItemTouchHelper.DOWN) {

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                properties_horizontal_recycle_view.startAnimation(animSlideDown);
                properties_horizontal_recycle_view.setVisibility(View.GONE);
                propertyHorizontalViewAdapter.notifyDataSetChanged();
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(properties_horizontal_recycle_view);
        LinearLayoutManager layoutManagerHorizontal = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        // PagerSnapHelper makes the strip stop on one whole card at a time.
        SnapHelper rvSnapHelper = new PagerSnapHelper();

        properties_horizontal_recycle_view.setLayoutManager(layoutManagerHorizontal);
        rvSnapHelper.attachToRecyclerView(properties_horizontal_recycle_view);

        properties_horizontal_recycle_view.setAdapter(propertyHorizontalViewAdapter);
        propertyHorizontalViewAdapter.setOnItemClickListener(FragmentHarta.this);

        placesClient = Places.createClient(Objects.requireNonNull(getContext()));

        // A second Volley queue, used only for the geocoding request in geocodePlaceAndDisplay.
        queue = Volley.newRequestQueue(getContext());

        initRecyclerView();

        searchView = view.findViewById(R.id.search);
        searchView2 = view.findViewById(R.id.search2);

        // The search view's close button has a framework id, looked up by name; setting a click
        // listener replaces the view's own clearing, so this one clears both search views and the
        // stored text, then reloads.
        int searchCloseButtonId = searchView.getContext().getResources()
                .getIdentifier("android:id/search_close_btn", null, null);
        ImageView closeButton = searchView.findViewById(searchCloseButtonId);
        closeButton.setOnClickListener(view -> {
            searchView.setQuery("", false);
            searchView2.setQuery("", false);
            userInfo.setSearchText("");
            edtssearch = "";
            getAllDataLocationLatLng();
        });

        int searchCloseButtonId2 = searchView2.getContext().getResources()
                .getIdentifier("android:id/search_close_btn", null, null);
        ImageView closeButton2 = searchView2.findViewById(searchCloseButtonId2);
        // The second clear button also drops the four map bounds. It stores the
        // default camera as strings: "39.035598,35.564874" with zoom "4.7f".
        closeButton2.setOnClickListener(view -> {
            searchView.setQuery("", false);
            searchView2.setQuery("", false);
            userInfo.setSearchText("");
            edtssearch = "";
            southLat = "";
            northLat = "";
            westLong = "";
            eastLong = "";
            userInfo.setKeyLastLatLong("39.035598,35.564874");
            userInfo.setKeyMapZoom("4.7f");
            getAllDataLocationLatLng();
        });

        // Restores the last search text into both search views; setQuery with false shows it
        // without submitting.
        if ((userInfo.getSearchText()).equals("")) {
            edtssearch = "";
        } else {
            edtssearch = userInfo.getSearchText();
            searchView.setQuery(userInfo.getSearchText(), false);
            searchView2.setQuery(userInfo.getSearchText(), false);
        }

        initSearchView(searchView);
        initSearchView(searchView2);

        // postedby starts empty rather than null, because the poster checkboxes call isEmpty and
        // replace on it.
        postedby = "";

        // The bottom navigation belongs to the activity's layout, not to this fragment's.
        bottomNav = getActivity().findViewById(R.id.bottom_navigation);

        tipologjia_prones_view = view.findViewById(R.id.tipologjia_prones_view);
        ConstraintLayout constraint_layout_inside_scroll_view_more_filters = view.findViewById(R.id.constraint_layout_inside_scroll_view_more_filters);
        minPrice =  view.findViewById(R.id.minPrice);
        maxPrice = view.findViewById(R.id.maxPrice);
        more_filters_view = view.findViewById(R.id.more_filters);
        more_filters_button = view.findViewById(R.id.more_filters_button);
        more_filters_button2 = view.findViewById(R.id.more_filters_button2);
        property_status_view = view.findViewById(R.id.property_status_view);
        property_status_button = view.findViewById(R.id.property_status_button);
        property_status_button2 = view.findViewById(R.id.property_status_button2);
        tipologjia_prones_button = view.findViewById(R.id.tipologjia_prones_button);
        tipologjia_prones_button2 = view.findViewById(R.id.tipologjia_prones_button2);
        cmimi_view = view.findViewById(R.id.cmimi_view);
        cmimi_button = view.findViewById(R.id.cmimi_button);
        cmimi_button2 = view.findViewById(R.id.cmimi_button2);
        restorante = view.findViewById(R.id.restorante);
        restorante.setOnClickListener(ShowPikaInteresi);
        spitale = view.findViewById(R.id.spitale);
        spitale.setOnClickListener(ShowPikaInteresi);
        supermarkete = view.findViewById(R.id.supermarkete);
        shkolla = view.findViewById(R.id.shkolla);
        supermarkete.setOnClickListener(ShowPikaInteresi);
        shkolla.setOnClickListener(ShowPikaInteresi);
        parqe = view.findViewById(R.id.parqe);
        parqe.setOnClickListener(ShowPikaInteresi);
        banka = view.findViewById(R.id.banka);
        banka.setOnClickListener(ShowPikaInteresi);
        farmaci = view.findViewById(R.id.farmaci);
        farmaci.setOnClickListener(ShowPikaInteresi);
        furrabuke = view.findViewById(R.id.furrabuke);
        furrabuke.setOnClickListener(ShowPikaInteresi);
        stacione = view.findViewById(R.id.stacione);
        stacione.setOnClickListener(ShowPikaInteresi);

        tualete = view.findViewById(R.id.tualete);
        tualete1 = view.findViewById(R.id.tualete1);
        tualete2 = view.findViewById(R.id.tualete2);
        tualete3 = view.findViewById(R.id.tualete3);
        tualete4 = view.findViewById(R.id.tualete4);
        tualete5 = view.findViewById(R.id.tualete5);

        tualete.setOnClickListener(tualeteListener);
        tualete1.setOnClickListener(tualeteListener);
        tualete2.setOnClickListener(tualeteListener);
        tualete3.setOnClickListener(tualeteListener);
        tualete4.setOnClickListener(tualeteListener);
        tualete5.setOnClickListener(tualeteListener);

        Button reset = view.findViewById(R.id.reset);
        // Clears every filter of the full panel and its fields, then reloads. Unchecking the
        // poster boxes runs their listeners, which find postedby already empty.
        reset.setOnClickListener(view -> {

            dhoma = "";
            bathrooms = "";
            sipnga = "";
            sipderi = "";
            tm2from = "";
            tm2to = "";
            vndertimfrom = "";
            vndertimto = "";
            postedby = "";
            paisjet = "";
            parking = "";
            mobiluar = "";
            edtssearch = "";
            floors = "";
            totalfloors = "";
            landType = "";
            tapuType = "";
            kaks = "";
            gabari = "";
            minada = "";
            maxada = "";
            dhomamin = "";
            dhomamax = "";
            minparcel = "";
            maxparcel = "";

            hideKeyboard(getActivity());

            sipnga_text.setText("");
            sipderi_text.setText("");
            parcelnga_text.setText("");
            maxada_text.setText("");
            dhomamax_text.setText("");
            dhomamin_text.setText("");
            parcelderi_text.setText("");
            minada_text.setText("");
            sipLandnga_text.setText("");
            sipLandderi_text.setText("");
            vndertimfrom_text.setText("");
            vndertimto_text.setText("");
            fjalekyce.setText("");

            nga_pronari_checkbox.setChecked(false);
            nga_ndertuesi_checkbox.setChecked(false);
            nga_agjensia_checkbox.setChecked(false);
            nga_banka_checkbox.setChecked(false);

            parkingpo.setTextColor(ContextCompat.getColor(getActivity(), R.color.buttoncolor));
            parkingpo.setBackgroundColor(Color.WHITE);
            parkingjo.setTextColor(ContextCompat.getColor(getActivity(), R.color.buttoncolor));
            parkingjo.setBackgroundColor(Color.WHITE);
            mobiluarpo.setTextColor(ContextCompat.getColor(getActivity(), R.color.buttoncolor));
            mobiluarpo.setBackgroundColor(Color.WHITE);
            mobiluarjo.setTextColor(ContextCompat.getColor(getActivity(), R.color.buttoncolor));
            mobiluarjo.setBackgroundColor(Color.WHITE);
            paisjetAdapter.notifyDataSetChanged();
            // After a reset the first bathroom button is drawn as chosen with tag "1" while
            // bathrooms is empty; tapping it then takes the turn-off path of tualeteListener.
            tualete.setTextColor(Color.WHITE);
            tualete.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
            tualete.setTag("1");
            tualete1.setTextColor(ContextCompat.getColor(getActivity(), R.color.buttoncolor));
            tualete1.setBackgroundColor(Color.WHITE);
            tualete1.setTag("0");
            tualete2.setTextColor(ContextCompat.getColor(getActivity(), R.color.buttoncolor));
            tualete2.setBackgroundColor(Color.WHITE);
            tualete2.setTag("0");
            tualete3.setTextColor(ContextCompat.getColor(getActivity(), R.color.buttoncolor));
            tualete3.setBackgroundColor(Color.WHITE);
            tualete3.setTag("0");
            tualete4.setTextColor(ContextCompat.getColor(getActivity(), R.color.buttoncolor));
            tualete4.setBackgroundColor(Color.WHITE);
            tualete4.setTag("0");
            tualete5.setTextColor(ContextCompat.getColor(getActivity(), R.color.buttoncolor));
            tualete5.setBackgroundColor(Color.WHITE);
            tualete5.setTag("0");

            dhoma = "";
            spinnerGabari.setText(getString(R.string.choose));
            spinnerKaks.setText(getString(R.string.choose));
            spinnerLandType.setText(getString(R.string.choose));
            spinnerTapuType.setText(getString(R.string.choose));
            spinnerRooms.setText(getString(R.string.choose));

            getAllDataLocationLatLng();
        });

         // The pair buttons are looked up here, after the reset handler above that uses them; that
         // handler only runs on a click, by which time they are set.
         mobiluarpo = view.findViewById(R.id.mobiluarpo);
        mobiluarpo.setOnClickListener(ParkingMobilimButtonsListener);
         mobiluarjo = view.findViewById(R.id.mobiluarjo);
        mobiluarjo.setOnClickListener(ParkingMobilimButtonsListener);
         parkingpo = view.findViewById(R.id.parkingpo);
        parkingpo.setOnClickListener(ParkingMobilimButtonsListener);
         parkingjo = view.findViewById(R.id.parkingjo);
        parkingjo.setOnClickListener(ParkingMobilimButtonsListener);
        filtro = view.findViewById(R.id.filtro);
        filtro.setOnClickListener(ParkingMobilimButtonsListener);
        sipnga_text = view.findViewById(R.id.sipmin);
        textView14_on_map_text_view = view.findViewById(R.id.textView14_on_map_text_view);
        // Each range field stores its value in its filter field when it loses focus, through
        // FocusChangeListener.
        sipnga_text.setOnFocusChangeListener(FocusChangeListener);
        sipderi_text = view.findViewById(R.id.sipmax);
        sipderi_text.setOnFocusChangeListener(FocusChangeListener);
        sipLandnga_text = view.findViewById(R.id.sipLandnga);
        sipLandnga_text.setOnFocusChangeListener(FocusChangeListener);
        sipLandderi_text = view.findViewById(R.id.sipLandderi);
        sipLandderi_text.setOnFocusChangeListener(FocusChangeListener);
        vndertimfrom_text = view.findViewById(R.id.vitindertimitnga);
        vndertimfrom_text.setOnFocusChangeListener(FocusChangeListener);
        vndertimto_text = view.findViewById(R.id.vitindertimitderi);
        vndertimto_text.setOnFocusChangeListener(FocusChangeListener);
        fjalekyce = view.findViewById(R.id.fjalekyce);
        fjalekyce.setOnFocusChangeListener(FocusChangeListener);
        maxada_text.setOnFocusChangeListener(FocusChangeListener);
        dhomamax_text.setOnFocusChangeListener(FocusChangeListener);
        dhomamin_text.setOnFocusChangeListener(FocusChangeListener);
        minada_text.setOnFocusChangeListener(FocusChangeListener);
        parcelderi_text.setOnFocusChangeListener(FocusChangeListener);
        parcelnga_text.setOnFocusChangeListener(FocusChangeListener);

        properties_found_propery_style = view.findViewById(R.id.properties_found_propery_style);

        // A tap on the panel's background hides the keyboard and takes focus from every text
        // field, which makes FocusChangeListener store the text of the one that had focus.
        more_filters_view.setOnClickListener(view -> {
            hideKeyboard(getActivity());
            sipnga_text.setSelected(false);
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
        });

        // Same as the panel background tap, for taps that land on the inner layout of the scroll
        // view.
        constraint_layout_inside_scroll_view_more_filters.setOnClickListener(view -> {
            hideKeyboard(getActivity());
            sipnga_text.setSelected(false);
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
        });

        RecyclerView property_type_recycle_view = view.findViewById(R.id.property_type_recycle_view);
        paisje_recyclerView = view.findViewById(R.id.paisje_recyclerView);
        GridLayoutManager paisjeLayoutManager = new GridLayoutManager(getContext(), 2);

        paisje_recyclerView.setLayoutManager(paisjeLayoutManager);

        // The adapter receives this fragment and the list filled by the amenity request below.
        paisjetAdapter = new PaisjetAdapter(FragmentHarta.this, paisjetLists);
        // The recycled view pool keeps no views of type 0, so rows of that type are never taken
        // from the pool for reuse.
        paisje_recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 0);
        paisje_recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        paisje_recyclerView.setAdapter(paisjetAdapter);
        paisjetLists.clear();

        if ((isAdded()) && (getActivity() != null)) {
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
            }

            // Loads the amenity list; the first row's "banneri" image URL is loaded into the
            // banner with Glide, and every row's "titulli" and "id" becomes a PaisjetList entry
            // before the adapter is told to redraw.
            JsonObjectRequest paisjeRequest = new JsonObjectRequest(Request.Method.GET,
               getString(R.string.DefaultGetUrl) + "?v=Paisje&nga=Android&nid=" + userInfo.getKeyID() + "&dervice_id=" + userInfo.getKeyDERVICEID() + "&token=" + userInfo.getKeyToken() + "&ln=" + userInfo.getLocaleLanguage(), null,
                    response -> {
                        try {

                            JSONArray wisata = response.getJSONArray("wisata");

                            for (int i = 0; i < wisata.length(); i++) {
                                JSONObject paisje = wisata.getJSONObject(i);

                                // Only the first row's banner is shown, and only while the
                                // fragment still has an activity.
                                if (i == 0) {
                                    if (getActivity() != null) {
                                        Glide.with(getActivity())
                                                .load(paisje.getString("banneri"))
                                                .centerCrop()
                                                .into(BanneriKryesor);
                                    }
                                }

                                PaisjetList paisjetList = new PaisjetList(paisje.getString("titulli"), paisje.getString("id"));
                                paisjetLists.add(paisjetList);

                            }

                            paisjetAdapter.notifyDataSetChanged();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }, error -> Log.e("Volley", "Error")
            );
            requestQueue.add(paisjeRequest);
        }

        propertyTypeDataList = new ArrayList<>();

        // Starts the background load of propertyTypeDataList with this number as the id query
        // value; propertyTypeAdapter is created just below and notified when that load ends.
        load_data_from_server(999999999);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        property_type_recycle_view.setLayoutManager(gridLayoutManager);
        propertyTypeAdapter = new PropertyTypeAdapter(getContext()  , kategoria_prones, propertyTypeDataList);
        property_type_recycle_view.getRecycledViewPool().setMaxRecycledViews(0, 0);
        property_type_recycle_view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        property_type_recycle_view.setAdapter(propertyTypeAdapter);
        propertyTypeAdapter.setOnItemClickListener(FragmentHarta.this);

        nga_agjensia_checkbox = view.findViewById(R.id.nga_agjensi_imobilare);

        // The four poster checkboxes keep postedby as a comma-separated list of codes: this box
        // uses "2", nga_ndertuesi_checkbox "3", nga_pronari_checkbox "1" and nga_banka_checkbox
        // "4". Checking removes the code first and then appends ",code"; for example postedby "2"
        // and a check of nga_ndertuesi_checkbox give "2,3".
        nga_agjensia_checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                if (postedby.isEmpty()) {
                    postedby = "2";
                } else {
                    postedby = postedby.replace(",2", "");
                    postedby = postedby.replace("2,", "");
                    postedby = postedby.replace("2", "");
                    postedby = postedby + ",2";
                }
            } else {
                postedby = postedby.replace(",2", "");
                postedby = postedby.replace("2", "");
            }
        });

        show_list = view.findViewById(R.id.show_list);

        // Restores the saved view type: "List" shows the list over the map with a translucent
        // status bar and hides the map tools; any other value keeps the map and sets indeksi to
        // "off" for its requests.
        if (userInfo.getViewType().equals("List")){
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().requestApplyInsets();
                ListView.setVisibility(View.VISIBLE);
                show_list.setText(getString(R.string.harta));
                draw.setVisibility(View.GONE);
                draw_card_view.setVisibility(View.GONE);
            pika_interesi_card_view.setVisibility(View.GONE);

            njoftime_card_view.setVisibility(View.GONE);
            map_type_card_view.setVisibility(View.GONE);

        } else {

            ListView.setVisibility(View.GONE);
            show_list.setText(getString(R.string.list));
            indeksi = "off";
        }

        // Switches to the list and saves that choice without reloading; indeksi becomes "0" so a
        // following request asks from the start.
        show_list.setOnClickListener(v -> {

            indeksi = "0";
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().requestApplyInsets();
            ListView.setVisibility(View.VISIBLE);
            show_list.setText(getString(R.string.harta));
            userInfo.setViewType("List");

            // Unless a finished shape exists (tag "0"), the drawing overlay and hint are hidden
            // and drawing goes back to idle with tag "1"; a finished shape stays and keeps
            // filtering.
            if (!draw.getTag().equals("0")){
                textView14_on_map_text_view.setVisibility(View.GONE);
                draggableView.setVisibility(View.GONE);
                draw.setTag("1");
                draw.setVisibility(View.GONE);
                draw_card_view.setVisibility(View.GONE);
                pika_interesi_card_view.setVisibility(View.GONE);
                njoftime_card_view.setVisibility(View.GONE);
                map_type_card_view.setVisibility(View.GONE);
                draw.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.rretho));
            }

            if (properties_horizontal_recycle_view.getVisibility() == View.VISIBLE) {
                properties_horizontal_recycle_view.startAnimation(animSlideDown);
                properties_horizontal_recycle_view.setVisibility(View.GONE);
            }
        });

        // Back to the map: saves the choice and shows the map tools, again without reloading.
        showMap.setOnClickListener(v -> {
            indeksi = "off";
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.WHITE);
            window.getDecorView().requestApplyInsets();
            map_type_card_view.setVisibility(View.VISIBLE);
            draw.setVisibility(View.VISIBLE);
            draw_card_view.setVisibility(View.VISIBLE);
            njoftime_card_view.setVisibility(View.VISIBLE);
            show_list.setText(getString(R.string.list));
            userInfo.setViewType("Map");
            ListView.setVisibility(View.GONE);
        });

        nga_ndertuesi_checkbox = view.findViewById(R.id.nga_ndertuesi);

        nga_ndertuesi_checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                if (postedby.isEmpty()){
                    postedby = "3";
                } else {
                    postedby = postedby.replace(",3", "");
                    postedby = postedby.replace("3,", "");
                    postedby = postedby.replace("3", "");
                    postedby = postedby + ",3";
                }
            } else {
                postedby = postedby.replace(",3", "");
                postedby = postedby.replace("3","");
            }

        });

        nga_pronari_checkbox = view.findViewById(R.id.nga_pronari);

        nga_pronari_checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                if (postedby.isEmpty()){
                    postedby = "1";
                } else {
                    postedby = postedby.replace(",1", "");
                    postedby = postedby.replace("1,", "");
                    postedby = postedby.replace("1", "");
                    postedby = postedby + ",1";
                }
            } else {
                postedby = postedby.replace(",1", "");
                postedby = postedby.replace("1","");
            }
        });

        nga_banka_checkbox = view.findViewById(R.id.nga_banka);

        nga_banka_checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                if (postedby.isEmpty()){
                    postedby = "4";
                } else {
                    postedby = postedby.replace(",4", "");
                    postedby = postedby.replace("4,", "");
                    postedby = postedby.replace("4", "");
                    postedby = postedby + ",4";
                }
            } else {
                postedby = postedby.replace(",4", "");
                postedby = postedby.replace("4","");
            }
        });

        forsale = view.findViewById(R.id.forsale);

        // The three status switches act as one radio group that always keeps one on. Checking one
        // unchecks the others, whose listeners then do nothing because a switch is still on;
        // unchecking the only one that is on turns it back on, which runs the checked branch again
        // and reloads. For example, with forrent on, checking forsale turns forrent off, sets
        // status "1" and schedules a reload.
        forsale.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                if (forrent.isChecked()){
                    forrent.setChecked(false);
                }
                if (sold.isChecked()){
                    sold.setChecked(false);
                }
                property_status_button.setText(getString(R.string.neshitje));
                property_status_button2.setText(getString(R.string.neshitje));
                statusi_prones = "1";
                Drawable img = ContextCompat.getDrawable( getActivity(), R.drawable.for_sale_icon_button);
                property_status_button.setIcon(img);
                property_status_button2.setIcon(img);
                // Sale prices use a range up to 100,000,000 in steps of 5,000.
                rangeSeekbar.setMaxValue(100000000);
                rangeSeekbar.setSteps(5000);
                rangeSeekbar.setMinStartValue(0).setMaxStartValue(100000000).apply();
                // The reload is posted 200 ms later on a new main-thread handler instead of
                // running inside the listener.
                new Handler().postDelayed(FragmentHarta.this::getAllDataLocationLatLng, 200);
            } else if (!forrent.isChecked()){
                if (!sold.isChecked()) {
                    forsale.setChecked(true);
                }
            }
            userInfo.setKeyKategoriaPrones(statusi_prones);
        });

        forrent = view.findViewById(R.id.forent);

        forrent.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                if (sold.isChecked()){
                    sold.setChecked(false);
                }
                if (forsale.isChecked()){
                    forsale.setChecked(false);
                }
                property_status_button.setText(getString(R.string.meqera));
                property_status_button2.setText(getString(R.string.meqera));
                statusi_prones = "2";
                Drawable img = ContextCompat.getDrawable( getActivity(), R.drawable.for_rent_button_icon);
                property_status_button.setIcon(img);
                property_status_button2.setIcon(img);
                // Rent prices use a smaller range, up to 100,000 in steps of 100.
                rangeSeekbar.setMaxValue(100000);
                rangeSeekbar.setSteps(100);
                rangeSeekbar.setMinStartValue(0).setMaxStartValue(100000).apply();
                new Handler().postDelayed(FragmentHarta.this::getAllDataLocationLatLng, 200);
            } else if (!forsale.isChecked()){
                if (!sold.isChecked()) {
                    forrent.setChecked(true);
                }
            }
            userInfo.setKeyKategoriaPrones(statusi_prones);
        });

        NestedScrollView scrollView = view.findViewById(R.id.myScroll);

        // Loads the next list page once the scroll view reaches its very bottom; scrolling up only
        // logs.
        if (scrollView != null) {
            scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                if (scrollY < oldScrollY) {
                    Log.i(TAG, "Scroll UP");
                }

                // Reached the bottom: load the next page
                if ((v.getChildAt(v.getChildCount() - 1).getBottom() - (v.getHeight() + v.getScrollY())) == 0) {
                    // For example, at indeksi "20" this sends indeksi "40" with TipiIndeksit
                    // "true", and the answer is appended to the rows already shown.
                    TipiIndeksit = "true";
                    indeksi = String.valueOf(Integer.parseInt(indeksi) + 20);
                    getAllDataLocationLatLng();
                }
            });
        }

        AppBarLayout app = view.findViewById(R.id.appbar);

        app.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            // The offset equals minus the total scroll range only when the app bar is fully
            // collapsed; then the status bar stops being translucent.
            if (Math.abs(verticalOffset) - appBarLayout.getTotalScrollRange() == 0) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().requestApplyInsets();
                //  Collapsed
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().requestApplyInsets();
            }
        });



        ImageView find_my_location = view.findViewById(R.id.find_my_location);
        // Centers the map on the last GPS fix and writes its address into both search views
        // without searching. Without either location permission it asks for fine location with
        // request code 1; with GPS off it offers the settings dialog; with no cached fix it does
        // nothing.
        find_my_location.setOnClickListener(view -> {

            LocationManager locationService = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);

            } else {

                if (!locationService.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    buildAlertMessageNoGps();
                } else {

                    // Only the GPS provider's cached fix is read; nothing here waits for a new
                    // fix.
                    Location location = locationService.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                    if (location != null) {
                        user_lat = location.getLatitude();
                        user_long = location.getLongitude();

                    }

                    // Every method of this listener has an empty body, so the single update
                    // requested below reaches nothing on this screen.
                    LocationListener locationListener = new LocationListener() {

                        @Override
                        public void onLocationChanged(Location location) {
                        }

                        @Override
                        public void onStatusChanged(String provider, int status, android.os.Bundle extras) {
                        }

                        @Override
                        public void onProviderEnabled(String provider) {
                        }

                        @Override
                        public void onProviderDisabled(String provider) {
                        }
                    };


                    if (location != null){

                        Geocoder gcd = new Geocoder(getContext(), Locale.getDefault());
                        List<Address> addresses = null;
                        try {
                            addresses = gcd.getFromLocation(user_lat, user_long, 1);

                            String addressLine = addresses.get(0).getAddressLine(0);
                            String addressLine1 = addresses.get(0).getAddressLine(1);
                            String addressLine2 = addresses.get(0).getAddressLine(2);

                            String text = addressLine.split(",")[0]+ "\n";

                            if (addressLine1 != null && !addressLine1.isEmpty()) {
                                text = text + addressLine1.split(",")[0];
                            }

                            searchView.setQuery(text, false);
                            searchView2.setQuery(text, false);

                        } catch (IOException | IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }

                        // Shows the location dot, then moves the camera to zoom 13 at the fix; the
                        // camera stop that follows reaches the idle listener, which reloads when
                        // the map is showing.
                        mMap.setMyLocationEnabled(true);
                        locationService.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, locationListener, null);
                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(user_lat, user_long), 13.0f));
                    }
                }
            }
        });

        ImageView find_my_location2 = view.findViewById(R.id.find_my_location2);

        // Same lookup as find_my_location, but it also searches with the address text, and it
        // neither moves the camera nor shows the location dot.
        find_my_location2.setOnClickListener(view -> {

            LocationManager locationService = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);

            } else {

                if (!locationService.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    buildAlertMessageNoGps();
                } else {

                    Location location = locationService.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                    if (location != null) {
                        user_lat = location.getLatitude();
                        user_long = location.getLongitude();

                    }

                    LocationListener locationListener = new LocationListener() {

                        @Override
                        public void onLocationChanged(Location location) {
                        }

                        @Override
                        public void onStatusChanged(String provider, int status, android.os.Bundle extras) {
                        }

                        @Override
                        public void onProviderEnabled(String provider) {
                        }

                        @Override
                        public void onProviderDisabled(String provider) {
                        }
                    };


                    if (location != null){

                        Geocoder gcd = new Geocoder(getContext(), Locale.getDefault());
                        List<Address> addresses = null;
                        try {
                            addresses = gcd.getFromLocation(user_lat, user_long, 1);

                            String addressLine = addresses.get(0).getAddressLine(0);
                            String addressLine1 = addresses.get(0).getAddressLine(1);
                            String addressLine2 = addresses.get(0).getAddressLine(2);

                            String text = addressLine.split(",")[0]+ "\n";

                            if (addressLine1 != null && !addressLine1.isEmpty()) {
                                text = text + addressLine1.split(",")[0];
                            }

                            searchView.setQuery(text, false);
                            searchView2.setQuery(text, false);

                            // The address text, newline included, becomes the search filter before
                            // the reload.
                            edtssearch = text;
                            getAllDataLocationLatLng();
                        } catch (IOException | IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        });

        sold = view.findViewById(R.id.qera_ditore);

        // Third status, "3", with the same radio behaviour as forsale and forrent and the sale
        // price range.
        sold.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                if (forrent.isChecked()){
                    forrent.setChecked(false);
                }
                if (forsale.isChecked()){
                    forsale.setChecked(false);
                }

                property_status_button.setText(getString(R.string.qeraditore));
                property_status_button2.setText(getString(R.string.qeraditore));
                statusi_prones = "3";
                Drawable img = ContextCompat.getDrawable( getActivity(), R.drawable.sold_button_icon);
                property_status_button.setIcon(img);
                property_status_button2.setIcon(img);
                rangeSeekbar.setMaxValue(100000000);
                rangeSeekbar.setSteps(5000);
                rangeSeekbar.setMinStartValue(0).setMaxStartValue(100000000).apply();
                new Handler().postDelayed(FragmentHarta.this::getAllDataLocationLatLng, 200);
            } else if (!forsale.isChecked()){
                if (!forrent.isChecked()) {
                    sold.setChecked(true);
                }
            }
            userInfo.setKeyKategoriaPrones(statusi_prones);
        });
        // An upward swipe closes the price panel only when popup_background is gone, that is when
        // cmimi_button opened it, since cmimi_button2 shows that background.
        cmimi_view.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
            @Override
            public void onSwipeUp() {
                super.onSwipeUp();
                if (popup_background.getVisibility() == View.GONE) {
                    cmimi_view.startAnimation(animSlideUpFilter);
                    cmimi_view.setVisibility(View.GONE);
                    cmimi_button.setTextColor(ContextCompat.getColor(getActivity(), R.color.grayFontColor));
                    cmimi_button.setBackgroundColor(Color.WHITE);
                    cmimi_button2.setTextColor(ContextCompat.getColor(getActivity(), R.color.grayFontColor));
                    cmimi_button2.setBackgroundColor(Color.WHITE);
                    popup_background.setClickable(false);

                    // Reloads now and once more 150 ms later, when the background is hidden.
                    new Handler().postDelayed(() -> {
                        popup_background.setVisibility(View.GONE);
                        getAllDataLocationLatLng();
                    }, 150);

                    getAllDataLocationLatLng();
                }
            }

        });

        // Same swipe-to-close for the status panel; here the only reload is the delayed one.
        property_status_view.setOnTouchListener(new OnSwipeTouchListener (getActivity()){
            @Override
            public void onSwipeUp() {
                super.onSwipeUp();
                if (popup_background.getVisibility() == View.GONE) {
                    property_status_view.startAnimation(animSlideUpFilter);
                    property_status_view.setVisibility(View.GONE);
                    property_status_button.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.grayFontColor));
                    property_status_button.setBackgroundColor(Color.WHITE);
                    property_status_button2.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.grayFontColor));
                    property_status_button2.setBackgroundColor(Color.WHITE);
                    popup_background.setClickable(false);

                    new Handler().postDelayed(() -> {
                        popup_background.setVisibility(View.GONE);
                        getAllDataLocationLatLng();
                    }, 150);
                }
            }

        });

                // Tapping the dim background closes all three panels that the second set of
                // buttons opens, resets those buttons' colours and reloads.
                popup_background.setOnClickListener(v -> {

                    tipologjia_prones_view.setVisibility(View.GONE);
                    tipologjia_prones_button2.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.grayFontColor));
                    tipologjia_prones_button2.setBackgroundColor(Color.WHITE);
                    popup_background.setClickable(false);
                    property_status_view.setVisibility(View.GONE);
                    property_status_button2.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.grayFontColor));
                    property_status_button2.setBackgroundColor(Color.WHITE);
                    cmimi_view.setVisibility(View.GONE);
                    cmimi_button2.setTextColor(ContextCompat.getColor(getActivity(), R.color.grayFontColor));
                    cmimi_button2.setBackgroundColor(Color.WHITE);
                    popup_background.setVisibility(View.GONE);
                    getAllDataLocationLatLng();
                });

        // Each small panel has two opening buttons. This one shows the panel in place at elevation
        // 5 with no margins and toggles it; its twin ending in 2 shows it at elevation 90 with a
        // top margin over popup_background and does not toggle. The apply buttons choose their
        // closing animation by whether popup_background is visible.
        property_status_button.setOnClickListener(view -> {
            property_status_view.setZ(5);
            property_status_view.setElevation(5);
            property_status_view.setTranslationZ(5);
            property_status_view.bringToFront();
            // Margins go back to 0 because the twin button sets a top margin on the same layout
            // params.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) property_status_view.getLayoutParams();
            params.topMargin = 0;
            params.leftMargin = 0;
            params.rightMargin = 0;
            params.bottomMargin = 0;
            property_status_view.setLayoutParams(params);
            cmimi_view.setVisibility(View.GONE);
            tipologjia_prones_view.setVisibility(View.GONE);
            tipologjia_prones_button.setBackgroundColor(Color.WHITE);
            cmimi_button.setBackgroundColor(Color.WHITE);
            cmimi_button.setTextColor(ContextCompat.getColor(getActivity(), R.color.grayFontColor));
            tipologjia_prones_button.setTextColor(ContextCompat.getColor(getActivity(), R.color.grayFontColor));

            if (property_status_view.getVisibility() == View.VISIBLE) {
                property_status_button.setTextColor(ContextCompat.getColor(getActivity(), R.color.grayFontColor));
                property_status_button.setBackgroundColor(Color.WHITE);
                property_status_view.setVisibility(View.GONE);
                property_status_view.setClickable(false);
                property_status_view.startAnimation(animSlideUpFilter);
                properties_found.setVisibility(View.GONE);
            } else {
                property_status_button.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                property_status_button.setTextColor(Color.WHITE);
                property_status_view.bringToFront();
                properties_found.setVisibility(View.GONE);
                property_status_view.setClickable(true);
                property_status_view.startAnimation(animSlideDownFilter);
                property_status_view.setVisibility(View.VISIBLE);
            }

            if (properties_horizontal_recycle_view.getVisibility() == View.VISIBLE) {
                properties_horizontal_recycle_view.startAnimation(animSlideDown);
                properties_horizontal_recycle_view.setVisibility(View.GONE);
            }
        });

        // Opens the same status panel over the dim background; the 550 px top margin sets where it
        // appears.
        property_status_button2.setOnClickListener(view -> {
            property_status_view.setZ(90);
            property_status_view.setElevation(90);
            property_status_view.setTranslationZ(90);
            property_status_view.bringToFront();
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) property_status_view.getLayoutParams();
            params.topMargin = 550;
            params.leftMargin = 0;
            params.rightMargin = 0;
            params.bottomMargin = 0;
            property_status_view.setLayoutParams(params);
            cmimi_view.setVisibility(View.GONE);
            tipologjia_prones_view.setVisibility(View.GONE);
            // The clickable background catches taps outside the panel and closes it through its
            // own listener.
            popup_background.setClickable(true);
            popup_background.setVisibility(View.VISIBLE);
            property_status_button2.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
            property_status_button2.setTextColor(Color.WHITE);
            property_status_view.setClickable(true);
            property_status_view.setVisibility(View.VISIBLE);
        });

        // Opens the full-screen filter panel, closes the three small panels and hides the bottom
        // navigation, which the back arrow and the apply button show again.
        more_filters_button.setOnClickListener(view -> {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.WHITE);
            window.getDecorView().requestApplyInsets();
            cmimi_view.setVisibility(View.GONE);
            tipologjia_prones_view.setVisibility(View.GONE);
            property_status_view.setVisibility(View.GONE);
            tipologjia_prones_button.setBackgroundColor(Color.WHITE);
            cmimi_button.setBackgroundColor(Color.WHITE);
            property_status_button.setBackgroundColor(Color.WHITE);
            cmimi_button.setTextColor(ContextCompat.getColor(getActivity(), R.color.grayFontColor));
            property_status_button.setTextColor(ContextCompat.getColor(getActivity(), R.color.grayFontColor));
            tipologjia_prones_button.setTextColor(ContextCompat.getColor(getActivity(), R.color.grayFontColor));
            bottomNav.setVisibility(View.GONE);
            more_filters_button.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
            more_filters_button.setTextColor(Color.WHITE);
            more_filters_view.bringToFront();
            properties_found.setVisibility(View.GONE);
            more_filters_view.setClickable(true);
            more_filters_view.startAnimation(animRightToLeft);
            more_filters_view.setVisibility(View.VISIBLE);
            cmimi_view.setVisibility(View.GONE);
            property_status_view.setVisibility(View.GONE);
            tipologjia_prones_view.setVisibility(View.GONE);

            if (properties_horizontal_recycle_view.getVisibility() == View.VISIBLE) {
                properties_horizontal_recycle_view.startAnimation(animSlideDown);
                properties_horizontal_recycle_view.setVisibility(View.GONE);
            }
        });

        // Same as more_filters_button but first raises the panel to elevation 90; both recolour
        // more_filters_button as active.
        more_filters_button2.setOnClickListener(view -> {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.WHITE);
            window.getDecorView().requestApplyInsets();
            more_filters_view.setZ(90);
            more_filters_view.setElevation(90);
            more_filters_view.setTranslationZ(90);
            more_filters_view.bringToFront();
            cmimi_view.setVisibility(View.GONE);
            tipologjia_prones_view.setVisibility(View.GONE);
            property_status_view.setVisibility(View.GONE);
            tipologjia_prones_button.setBackgroundColor(Color.WHITE);
            cmimi_button2.setBackgroundColor(Color.WHITE);
            property_status_button.setBackgroundColor(Color.WHITE);
            cmimi_button2.setTextColor(ContextCompat.getColor(getActivity(), R.color.grayFontColor));
            property_status_button.setTextColor(ContextCompat.getColor(getActivity(), R.color.grayFontColor));
            tipologjia_prones_button.setTextColor(ContextCompat.getColor(getActivity(), R.color.grayFontColor));
            bottomNav.setVisibility(View.GONE);
            more_filters_button.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
            more_filters_button.setTextColor(Color.WHITE);
            more_filters_view.bringToFront();
            properties_found.setVisibility(View.GONE);
            more_filters_view.setClickable(true);
            more_filters_view.startAnimation(animRightToLeft);
            more_filters_view.setVisibility(View.VISIBLE);
            cmimi_view.setVisibility(View.GONE);
            property_status_view.setVisibility(View.GONE);
            tipologjia_prones_view.setVisibility(View.GONE);
        });

        // Type panel, with the same toggle pattern as the status panel but its own slide
        // animations.
        tipologjia_prones_button.setOnClickListener(view -> {
            tipologjia_prones_view.setZ(5);
            tipologjia_prones_view.setElevation(5);
            tipologjia_prones_view.setTranslationZ(5);
            tipologjia_prones_view.bringToFront();
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) tipologjia_prones_view.getLayoutParams();
            params.topMargin = 0;
            params.leftMargin = 0;
            params.rightMargin = 0;
            params.bottomMargin = 0;
            tipologjia_prones_view.setLayoutParams(params);
            property_status_view.setVisibility(View.GONE);
            cmimi_view.setVisibility(View.GONE);
            property_status_button.setBackgroundColor(Color.WHITE);
            cmimi_button.setBackgroundColor(Color.WHITE);
            property_status_button.setTextColor(ContextCompat.getColor(getActivity(), R.color.grayFontColor));
            cmimi_button.setTextColor(ContextCompat.getColor(getActivity(), R.color.grayFontColor));

            if (tipologjia_prones_view.getVisibility() == View.VISIBLE) {
                tipologjia_prones_button.setTextColor(ContextCompat.getColor(getActivity(), R.color.grayFontColor));
                tipologjia_prones_button.setBackgroundColor(Color.WHITE);
                tipologjia_prones_view.setClickable(false);
                tipologjia_prones_view.startAnimation(animSlideUpFilterEmlakTipi);
                tipologjia_prones_view.setVisibility(View.GONE);
                properties_found.setVisibility(View.GONE);
            } else {
                tipologjia_prones_button.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                tipologjia_prones_button.setTextColor(Color.WHITE);
                tipologjia_prones_view.bringToFront();
                properties_found.setVisibility(View.GONE);
                tipologjia_prones_view.setClickable(true);
                tipologjia_prones_view.startAnimation(animSlideDownFilterEmlakTipi);
                tipologjia_prones_view.setVisibility(View.VISIBLE);
            }

            if (properties_horizontal_recycle_view.getVisibility() == View.VISIBLE) {
                properties_horizontal_recycle_view.startAnimation(animSlideDown);
                properties_horizontal_recycle_view.setVisibility(View.GONE);
            }
        });

        // Opens the type panel over the dim background with a 100 px top margin.
        tipologjia_prones_button2.setOnClickListener(view -> {
            property_status_view.setVisibility(View.GONE);
            cmimi_view.setVisibility(View.GONE);
            tipologjia_prones_view.setZ(90);
            tipologjia_prones_view.setElevation(90);
            tipologjia_prones_view.setTranslationZ(90);
            tipologjia_prones_view.bringToFront();
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) tipologjia_prones_view.getLayoutParams();
            params.topMargin = 100;
            params.leftMargin = 0;
            params.rightMargin = 0;
            params.bottomMargin = 0;
            tipologjia_prones_view.setLayoutParams(params);
            popup_background.setClickable(true);
            popup_background.setVisibility(View.VISIBLE);
            tipologjia_prones_button2.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            tipologjia_prones_button2.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
            tipologjia_prones_view.setClickable(false);
            tipologjia_prones_view.setVisibility(View.VISIBLE);
            properties_found.setVisibility(View.GONE);
        });

        // Price panel, toggled in place like the status panel.
        cmimi_button.setOnClickListener(view -> {
            cmimi_view.setZ(5);
            cmimi_view.setElevation(5);
            cmimi_view.setTranslationZ(5);
            cmimi_view.bringToFront();
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) cmimi_view.getLayoutParams();
            params.topMargin = 0;
            params.leftMargin = 0;
            params.rightMargin = 0;
            params.bottomMargin = 0;
            cmimi_view.setLayoutParams(params);
            tipologjia_prones_view.setVisibility(View.GONE);
            property_status_view.setVisibility(View.GONE);
            tipologjia_prones_button.setBackgroundColor(Color.WHITE);
            property_status_button.setBackgroundColor(Color.WHITE);
            property_status_button.setTextColor(ContextCompat.getColor(getActivity(), R.color.grayFontColor));
            tipologjia_prones_button.setTextColor(ContextCompat.getColor(getActivity(), R.color.grayFontColor));

            if (cmimi_view.getVisibility() == View.VISIBLE) {
                cmimi_button.setTextColor(ContextCompat.getColor(getActivity(), R.color.grayFontColor));
                cmimi_button.setBackgroundColor(Color.WHITE);
                cmimi_view.setClickable(false);
                cmimi_view.startAnimation(animSlideUpFilter);
                cmimi_view.setVisibility(View.GONE);
                properties_found.setVisibility(View.GONE);
            } else {
                cmimi_button.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                cmimi_button.setTextColor(Color.WHITE);
                cmimi_view.bringToFront();
                properties_found.setVisibility(View.GONE);
                cmimi_view.setClickable(true);
                cmimi_view.startAnimation(animSlideDownFilter);
                cmimi_view.setVisibility(View.VISIBLE);
            }

            if (properties_horizontal_recycle_view.getVisibility() == View.VISIBLE) {
                properties_horizontal_recycle_view.startAnimation(animSlideDown);
                properties_horizontal_recycle_view.setVisibility(View.GONE);
            }
        });

        // Opens the price panel over the dim background with a 550 px top margin.
        cmimi_button2.setOnClickListener(view -> {
            tipologjia_prones_view.setVisibility(View.GONE);
            property_status_view.setVisibility(View.GONE);
            cmimi_view.setZ(90);
            cmimi_view.setElevation(90);
            cmimi_view.setTranslationZ(90);
            cmimi_view.bringToFront();
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) cmimi_view.getLayoutParams();
            params.topMargin = 550;
            params.leftMargin = 0;
            params.rightMargin = 0;
            params.bottomMargin = 0;
            cmimi_view.setLayoutParams(params);
            popup_background.setClickable(true);
            popup_background.setVisibility(View.VISIBLE);
            cmimi_button2.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            cmimi_button2.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
            cmimi_view.setClickable(false);
            cmimi_view.setVisibility(View.VISIBLE);
            properties_found.setVisibility(View.GONE);
        });

        targets = new ArrayList<>();

        // Picks the best provider for empty criteria, not requiring it to be enabled;
        // onRequestPermissionsResult later requests updates from it.
        locationManager = (LocationManager) Objects.requireNonNull(getActivity()).getSystemService(Context.LOCATION_SERVICE);

        Criteria criteria = new Criteria();
        provider = locationManager.getBestProvider(criteria, false);

        // Asks the child map fragment for its map; onMapReady runs later, and until then mMap is
        // null.
        SupportMapFragment supportMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        supportMapFragment.getMapAsync(this);

        ImageView more_filters_back = view.findViewById(R.id.more_filters_back);

        properties_found = view.findViewById(R.id.properties_found);

        // Gives the result count bubble a white background with a corner radius of 15 px.
        GradientDrawable shape =  new GradientDrawable();
        shape.setCornerRadius(15);
        shape.setColor(Color.parseColor("#ffffff"));
        properties_found.setBackground(shape);

        // Closes the filter panel with a slide to the right and shows the bottom navigation again;
        // it also restores a translucent status bar when the list is showing.
        more_filters_back.setOnClickListener(view -> {

            bottomNav.setVisibility(View.VISIBLE);
            more_filters_button.setTextColor(ContextCompat.getColor(getActivity(), R.color.grayFontColor));
            more_filters_button.setBackgroundColor(Color.WHITE);
            more_filters_view.startAnimation(animLeftToRight);

            // The panel is hidden now and again after 300 ms, the second time through the shared
            // handler.
            handler.postDelayed(() -> more_filters_view.setVisibility(View.GONE), 300);
            more_filters_view.setVisibility(View.GONE);
            more_filters_view.setClickable(false);

            if (ListView.getVisibility() == View.VISIBLE) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Color.WHITE);
                window.getDecorView().requestApplyInsets();
            }
        });

        isNetworkAvailable();

        draggableView = view.findViewById(R.id.draggable);

        // Drawing mode lives in the image's tag: "1" idle, "2" overlay shown and waiting for a
        // finger, "0" a finished shape that filters results, set by the touch handler in
        // onMapReady. A tap moves 1 to 2 and 2 back to 1, and in 0 it erases the shape and
        // reloads.
        draw.setOnClickListener(view -> {
            if (draw.getTag().equals("1")) {
                textView14_on_map_text_view.setVisibility(View.VISIBLE);
                properties_found.setVisibility(View.GONE);
                draggableView.setVisibility(View.VISIBLE);
                draggableView.bringToFront();
                draw.setTag("2");
                draw.bringToFront();

                textView14_on_map_text_view.setText(getString(R.string.vizato_n_hart_p_r_t_k_rkuar_prona_n_zon_n_q_ju_deshironi));
            } else if (draw.getTag().equals("2")) {
                textView14_on_map_text_view.setVisibility(View.GONE);
                properties_found.setVisibility(View.GONE);
                draggableView.setVisibility(View.GONE);
                draw.setTag("1");
                draw.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.rretho));
            } else if (draw.getTag().equals("0")) {
                textView14_on_map_text_view.setVisibility(View.GONE);
                properties_found.setVisibility(View.GONE);
                polyline.remove();
                polyline = null;
                polylinePoints.clear();
                draw.setTag("1");
                getAllDataLocationLatLng();
                draw.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.rretho));
            }

            if (properties_horizontal_recycle_view.getVisibility() == View.VISIBLE) {
                properties_horizontal_recycle_view.startAnimation(animSlideDown);
                properties_horizontal_recycle_view.setVisibility(View.GONE);
            }

            // In list view the drawing button and its card stay hidden.
            if (ListView.getVisibility() == View.VISIBLE) {
                draw.setVisibility(View.GONE);
                draw_card_view.setVisibility(View.GONE);
            }
        });


        rangeSeekbar = view.findViewById(R.id.seekBar);
        CmimiTextView = view.findViewById(R.id.CmimiTextView);
        properties_found_cmimi = view.findViewById(R.id.properties_found_cmimi);

        // Shows the live range in the price fields with US grouping and commas turned into dots,
        // so 1500000 shows as "1.500.000". The watchers below reformat only while their own field
        // has focus.
        rangeSeekbar.setOnRangeSeekbarChangeListener((minValue, maxValue) -> {
            NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
            minPrice.setText(numberFormat.format(minValue).replace(",", "."));
            maxPrice.setText(numberFormat.format(maxValue).replace(",", "."));
        });
        // When the drag ends, the raw numbers without grouping become cmin and cmax.
        rangeSeekbar.setOnRangeSeekbarFinalValueListener((minValue, maxValue) -> {
            cmin = String.valueOf(minValue);
            cmax = String.valueOf(maxValue);
        });

        minPrice.setText("");
        maxPrice.setText("");

        // Reformats the typed minimum as dot-grouped digits: all dots are removed, the number
        // parsed and formatted again, so typing 12345 shows "12.345". The watcher is removed while
        // the text is replaced, because setText would otherwise call it again.
        minPrice.addTextChangedListener(new TextWatcher() {
            Runnable workRunnable;
            Handler handler = new Handler(Looper.getMainLooper());
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (minPrice.hasFocus()) {
                    String newString = s.toString();
                    if (!newString.isEmpty()) {
                        final String onlyVal = newString.replace(".", "");
                        double price = Double.valueOf(onlyVal);
                        NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
                        String formatted = numberFormat.format(price);
                        minPrice.removeTextChangedListener(this);
                        minPrice.setText(formatted.replace(",", "."));
                        // Puts the cursor at the end; the formatted text has the same length as
                        // the dotted text shown.
                        minPrice.setSelection(formatted.length());
                        minPrice.addTextChangedListener(this);
                    }
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                if (minPrice.hasFocus()) {
                    handler.removeCallbacks(workRunnable);

                    // cmin receives the shown text, dots included, for example "12.345"; an empty
                    // field sends "0".
                    cmin = minPrice.getText().toString();
                    if (cmin.equals("")) {
                        cmin = "0";
                    }

                }
            }
        });

        // Same formatting for the maximum; an empty field sends "500000000".
        maxPrice.addTextChangedListener(new TextWatcher() {
            Runnable workRunnable;
            Handler handler = new Handler(Looper.getMainLooper());
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (maxPrice.hasFocus()) {
                    String newString = s.toString();
                    if (!newString.isEmpty()) {
                        final String onlyVal = newString.replace(".", "");
                        double price = Double.valueOf(onlyVal);
                        NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
                        String formatted = numberFormat.format(price);
                        maxPrice.removeTextChangedListener(this);
                        maxPrice.setText(formatted.replace(",", "."));
                        maxPrice.setSelection(formatted.length());
                        maxPrice.addTextChangedListener(this);
                    }
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                if (maxPrice.hasFocus()) {
                    handler.removeCallbacks(workRunnable);

                    cmax = maxPrice.getText().toString();
                    if (cmax.equals("")) {
                        cmax = "500000000";
                    }

                }
            }
        });

        // Checking the saved status switch runs its listener, which sets the price range and
        // schedules the first reload; a value other than "1", "2" or "3" checks none of them.
        String keyKategoriaPrones = userInfo.getKeyKategoriaPrones();

        switch (keyKategoriaPrones) {
            case "1":
                forsale.setChecked(true);
                break;
            case "2":
                forrent.setChecked(true);
                break;
            case "3":
                sold.setChecked(true);
                break;
        }

        // Closes the status panel without reloading; choosing a status already scheduled a reload.
        Button applyButton = view.findViewById(R.id.button11);
        applyButton.setOnClickListener(v -> {
            property_status_button.setBackgroundColor(Color.WHITE);
            property_status_button.setTextColor(ContextCompat.getColor(getActivity(), R.color.grayFontColor));
            property_status_button2.setBackgroundColor(Color.WHITE);
            property_status_button2.setTextColor(ContextCompat.getColor(getActivity(), R.color.grayFontColor));

            // The slide-up animation plays only for the in-place panel; with the dim background
            // shown the panel just disappears.
            if (popup_background.getVisibility() == View.GONE){
                property_status_view.startAnimation(animSlideUpFilter);
            }

            popup_background.setClickable(false);
            popup_background.setVisibility(View.GONE);
            property_status_view.setVisibility(View.GONE);
        });

        // Closes the price panel and reloads with the current cmin and cmax.
        applyButton = view.findViewById(R.id.button12);
        applyButton.setOnClickListener(v -> {
            cmimi_button.setBackgroundColor(Color.WHITE);
            cmimi_button.setTextColor(ContextCompat.getColor(getActivity(), R.color.grayFontColor));
            cmimi_button2.setBackgroundColor(Color.WHITE);
            cmimi_button2.setTextColor(ContextCompat.getColor(getActivity(), R.color.grayFontColor));

            if (popup_background.getVisibility() == View.GONE){
                cmimi_view.startAnimation(animSlideUpFilter);
            }

            popup_background.setClickable(false);
            popup_background.setVisibility(View.GONE);
            cmimi_view.setVisibility(View.GONE);
            getAllDataLocationLatLng();
        });

        // Resets the seekbar to the current status's range, empties both price fields and clears
        // cmin and cmax; it does not reload.
        Button resetButton = view.findViewById(R.id.button13);
        resetButton.setOnClickListener(v -> {
            resetButton.startAnimation(buttonClick);

            rangeSeekbar.setMinValue(0);

            // Rent is the one status with neither forsale nor sold on, so it gets up to 100,000 in
            // steps of 100; the others get up to 100,000,000 in steps of 5,000.
            if ((!forsale.isChecked()) && (!sold.isChecked())) {
                rangeSeekbar.setMaxValue(100000);
                rangeSeekbar.setSteps(100);
                rangeSeekbar.setMinStartValue(0)
                        .setMaxStartValue(100000)
                        .apply();
            } else {
                rangeSeekbar.setMaxValue(100000000);
                rangeSeekbar.setSteps(5000);
                rangeSeekbar.setMinStartValue(0)
                        .setMaxStartValue(100000000)
                        .apply();
            }

            minPrice.setText("");
            maxPrice.setText("");
            cmax = "";
            cmin = "";

        });

        applyButton = view.findViewById(R.id.button14);
        applyButton.setOnClickListener(v -> {
            tipologjia_prones_button.setBackgroundColor(Color.WHITE);
            tipologjia_prones_button.setTextColor(ContextCompat.getColor(getActivity(), R.color.grayFontColor));
            tipologjia_prones_button2.setBackgroundColor(Color.WHITE);
            tipologjia_prones_button2.setTextColor(ContextCompat.getColor(getActivity(), R.color.grayFontColor));

            if (popup_background.getVisibility() == View.GONE){
                tipologjia_prones_view.startAnimation(animSlideUpFilterEmlakTipi);
            }

            popup_background.setClickable(false);
            popup_background.setVisibility(View.GONE);
            tipologjia_prones_view.setVisibility(View.GONE);
        });

        // Clears the saved and current category and sub-types, drops the grid's selection by
        // setting mSelectedItem to -1, then reloads without a category.
        Button resetTypeButton = view.findViewById(R.id.button15);
        resetTypeButton.setOnClickListener(v -> {
            resetTypeButton.startAnimation(buttonClick);

            userInfo.setPropertyType("");

            tipologjia_prones = "";
            kategoria_prones = "";

            propertyTypeAdapter.mSelectedItem = -1;
            propertyTypeAdapter.notifyDataSetChanged();

            getAllDataLocationLatLng();
        });

        // Category "3" hides the residential-only filters and shows constraintLayout7 instead, the
        // same switch onPropertyTypeClicked makes.
        if (userInfo.getPropertyType().equals("3")) {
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
        }

        // Only categories "2", "3" and "5" keep textView9, linearLayout21 and view19 visible.
        if (!userInfo.getPropertyType().equals("2")) {
            if (!userInfo.getPropertyType().equals("3")) {
                if (!userInfo.getPropertyType().equals("5")) {
                    textView9.setVisibility(View.GONE);
                    linearLayout21.setVisibility(View.GONE);
                    view19.setVisibility(View.GONE);
                }
            }
        }

        return view;
    }

    /**
     * True only when an active network exists and reports itself connected; callers use it to show
     * a warning and still send their request.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) Objects.requireNonNull(getActivity()).getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Acts only on request code 99. A grant starts location updates from the chosen provider every
     * 400 ms or 1 m of movement, into a listener with an empty body; a cancelled request arrives
     * with empty arrays and is skipped.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (ContextCompat.checkSelfPermission(Objects.requireNonNull(getActivity()),
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        locationManager.requestLocationUpdates(provider, 400L, 1.0F, location -> { });
                    }

                }
                return;
            }
        }
    }

    /**
     * Builds and connects a client for the location services API with this fragment as its
     * callbacks; it runs at the end of onMapReady.
     */
    protected synchronized void bulidGoogleApiClient() {
        client = new GoogleApiClient.Builder(getContext())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
        client.connect();
    }

    /**
     * Builds the shared Retrofit client on the first call: an OkHttp client with a logging
     * interceptor, the base URL from resources and a Gson converter. Later calls return that same
     * instance, even from another instance of this fragment.
     */
    public Retrofit getClient() {
        if (RETROFIT == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new LoggingInterceptor())
                    .build();
            RETROFIT = new Retrofit.Builder()
                    .baseUrl(getString(R.string.DefaultUrl))
                    .client(client)
                    // answers on the main thread, as Retrofit does on a device
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return RETROFIT;
    }

    /**
     * Stores the map, restores the last camera unless the list is showing, asks for location
     * permission, styles the map and installs the drawing, click, camera and marker listeners.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // The saved camera is "lat,long" plus a zoom string; Float.parseFloat accepts a trailing
        // f, so the default "4.7f" written by the second search close button reads back as 4.7.
        if (!userInfo.getLastLatLong().equals("") && ListView.getVisibility() != View.VISIBLE) {
            String latLangString = userInfo.getLastLatLong();
            String latitude = latLangString.split(",")[0];
            String longitude = latLangString.split(",")[1];
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude)), Float.parseFloat(userInfo.getMapZoom())));
        } else {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble("39.035598"), Double.parseDouble("35.564874")), 4.7f));
        }

        if (ContextCompat.checkSelfPermission(Objects.requireNonNull(getActivity()),
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) { // هل وصل إذن من المستخدم؟
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    MY_PERMISSIONS_REQUEST_LOCATION);
        }

        // The map style comes from a raw JSON resource.
        MapStyleOptions style = MapStyleOptions.loadRawResourceStyle(getActivity(), R.raw.map_style_json);
        mMap.setMapStyle(style);

        centerLatLang = mMap.getProjection().getVisibleRegion().latLngBounds.getCenter();
        zoomLevel = mMap.getCameraPosition().zoom;

        // While drawing mode shows draggableView over the map, its touches draw the shape; each
        // touch point is converted from screen pixels to a map position with the current
        // projection.
        draggableView.setOnTouchListener((view1, event) -> {

            // Get the LatLng corresponding to the touch event
            LatLng latLng = mMap.getProjection().fromScreenLocation(new Point((int) event.getX(), (int) event.getY()));

            // A new stroke replaces any earlier shape and starts from this point alone.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Start a new polyline when the touch event starts
                if (polyline != null) {
                    polyline.remove();
                    polyline = null;
                    polylinePoints.clear();
                }
                polylinePoints.add(latLng);
                polyline = mMap.addPolyline(new PolylineOptions().addAll(polylinePoints));
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Add the LatLng to the list of polyline points and update the polyline on the map
                polylinePoints.add(latLng);
                polyline.setPoints(polylinePoints);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // End the polyline when the touch event ends
                getAllDataLocationLatLng();
                // The reload is sent before the shape is closed, but its answer is handled later
                // on the main thread, so initMarker sees the closed shape and tag "0".
                LatLng firstPoint = polylinePoints.get(0);
                polylinePoints.add(firstPoint);
                polyline.setPoints(polylinePoints);
                draggableView.setVisibility(View.GONE);
                draw.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_close));
                draw.setTag("0");
                textView14_on_map_text_view.setText(getString(R.string.klikoni_x_per_te_fshire_vizatimin_tuaj));
            }

            // Set the width and color of the polyline
            polyline.setWidth(7);
            polyline.setColor(Color.rgb(0, 119, 204));
            return true;
        });

        // A map tap hides the keyboard, both prediction lists, the three small panels and the card
        // strip.
        mMap.setOnMapClickListener(latLng -> {
            searchView.setFocusable(false);
            searchView.clearFocus();
            hideKeyboard(getActivity());
            recyclerView.setVisibility(View.GONE);
            recyclerView2.setVisibility(View.GONE);
            if (tipologjia_prones_view.getVisibility() == View.VISIBLE) {
                tipologjia_prones_view.startAnimation(animSlideUpFilter);
                tipologjia_prones_view.setVisibility(View.GONE);
            }
            if (property_status_view.getVisibility() == View.VISIBLE) {
                property_status_view.startAnimation(animSlideUpFilter);
                property_status_view.setVisibility(View.GONE);

            }
            if (cmimi_view.getVisibility() == View.VISIBLE) {
                cmimi_view.startAnimation(animSlideUpFilter);
                cmimi_view.setVisibility(View.GONE);
            }
            tipologjia_prones_button.setBackgroundColor(Color.WHITE);
            cmimi_button.setBackgroundColor(Color.WHITE);
            property_status_button.setBackgroundColor(Color.WHITE);
            property_status_button.setTextColor(ContextCompat.getColor(getActivity(), R.color.grayFontColor));
            cmimi_button.setTextColor(ContextCompat.getColor(getActivity(), R.color.grayFontColor));
            tipologjia_prones_button.setTextColor(ContextCompat.getColor(getActivity(), R.color.grayFontColor));
            properties_found.setVisibility(View.GONE);
            if (properties_horizontal_recycle_view.getVisibility() == View.VISIBLE) {
                properties_horizontal_recycle_view.startAnimation(animSlideDown);
                properties_horizontal_recycle_view.setVisibility(View.GONE);
            }

        });

        // On each camera stop it records and saves the bounds, center and zoom, closes panels and
        // the card strip, and reloads in map view. MapCreated becomes "true" only at the end of
        // this handler, so the first stop after the map appears does not reload by itself.
        mMap.setOnCameraIdleListener(() -> {
            LatLngBounds bounds = mMap.getProjection().getVisibleRegion().latLngBounds;
            centerLatLang = mMap.getProjection().getVisibleRegion().latLngBounds.getCenter();
            hideKeyboard(getActivity());
            zoomLevel = mMap.getCameraPosition().zoom;

            LatLng northeast = bounds.northeast;
            LatLng southwest = bounds.southwest;
            // The southwest corner supplies the minimum latitude and longitude, and
            // the northeast the maximum. When the view crosses the 180th meridian, westLong is
            // greater than eastLong.
            southLat = southwest.latitude + "";
            northLat = northeast.latitude + "";
            westLong = southwest.longitude + "";
            eastLong = northeast.longitude + "";
            // dontmovecamera "0" allows the reload; any other value skips one reload and is set
            // back to "0".
            if (dontmovecamera.equals("0")) {
                if (ListView.getVisibility() == View.GONE && MapCreated.equals("true")) {
                    getAllDataLocationLatLng();
                }
            } else {
                dontmovecamera = "0";
            }
            // Saves the center as "lat,long" and the zoom as the float's text, for example "12.5",
            // which onMapReady reads back on the next view.
            userInfo.setKeyLastLatLong(centerLatLang.latitude + "," + centerLatLang.longitude);
            userInfo.setKeyMapZoom(zoomLevel + "");

            if (tipologjia_prones_view.getVisibility() == View.VISIBLE) {
                tipologjia_prones_view.startAnimation(animSlideUpFilter);
                tipologjia_prones_view.setVisibility(View.GONE);

            }
            if (property_status_view.getVisibility() == View.VISIBLE) {
                property_status_view.startAnimation(animSlideUpFilter);
                property_status_view.setVisibility(View.GONE);
            }
            if (cmimi_view.getVisibility() == View.VISIBLE) {
                cmimi_view.startAnimation(animSlideUpFilter);
                cmimi_view.setVisibility(View.GONE);

            }
            if (properties_horizontal_recycle_view.getVisibility() == View.VISIBLE) {
                properties_horizontal_recycle_view.startAnimation(animSlideDown);
                properties_horizontal_recycle_view.setVisibility(View.GONE);
            }
            MapCreated = "true";
            tipologjia_prones_button.setBackgroundColor(Color.WHITE);
            cmimi_button.setBackgroundColor(Color.WHITE);
            property_status_button.setBackgroundColor(Color.WHITE);
            property_status_button.setTextColor(ContextCompat.getColor(getActivity(), R.color.grayFontColor));
            cmimi_button.setTextColor(ContextCompat.getColor(getActivity(), R.color.grayFontColor));
            tipologjia_prones_button.setTextColor(ContextCompat.getColor(getActivity(), R.color.grayFontColor));

        });
        // Property markers carry a snippet "id-icon-price-0-njesite" and a numeric tag; other
        // markers, tagged "pikainteresi", only open their info window. Both kinds also close the
        // small panels.
        mMap.setOnMarkerClickListener(marker -> {
            if (!Objects.equals(marker.getTag(), "pikainteresi")) {
                String[] markerSnipped = marker.getSnippet().split("-");
                // restore the icons of the previously clicked markers
                if (markersToClear != null) {
                    for (Marker markerToClear : markersToClear) {
                        String curentMarkerString = markerToClear.getSnippet();
                        String[] curentMarkerSnipped = curentMarkerString.split("-");
                        String iconName = curentMarkerSnipped[1];
                        // A restored marker takes its snippet icon, with "_faded" added when its
                        // property was clicked, except for the four ic_vile and ic_godin icons and
                        // names that already contain "_faded".
                        if (pronateklikuara.contains(curentMarkerSnipped[0]) && !iconName.equals("ic_vile") && !iconName.equals("ic_godin") && !iconName.equals("ic_vile_for_rent") && !iconName.equals("ic_godin_for_rent") && !iconName.contains("_faded")) {
                            iconName = iconName + "_faded";
                        }
                        // The icon name is turned into a drawable id by name and drawn through
                        // bitmapDescriptorFromVector.
                        int resourceId = getResources().getIdentifier(iconName, "drawable", Objects.requireNonNull(getContext()).getPackageName());
                        markerToClear.setIcon(bitmapDescriptorFromVector(getContext(), resourceId));
                    }
                    markersToClear.clear();
                }
                // Records the click so later reloads draw this property faded.
                if (!pronateklikuara.contains(markerSnipped[0])) {
                    pronateklikuara.add(markerSnipped[0]);
                }
                // At zoom below 10, a marker whose fifth snippet part is "0" gets a selected
                // drawable chosen by its icon name, and icon names outside the switch keep their
                // icon; otherwise it is redrawn as a price label with the selected background. For
                // example, a "for_rent" marker at zoom 8 becomes marker_selected.
                if (zoomLevel < 10 && markerSnipped[4].equals("0")) {
                    switch (markerSnipped[1]) {
                        case "for_sale":
                        case "for_rent":
                        case "for_rent_pulsuese":
                        case "for_sale_pulsuese":
                        case "sold":
                            marker.setIcon(bitmapDescriptorFromVector(getContext(), R.drawable.marker_selected));
                            break;
                        case "ic_godin":
                        case "ic_godin_for_rent":
                            marker.setIcon(bitmapDescriptorFromVector(getContext(), R.drawable.ic_godin_gray));
                            break;
                        case "ic_vile":
                        case "ic_vile_for_rent":
                            marker.setIcon(bitmapDescriptorFromVector(getContext(), R.drawable.ic_vile_gray));
                            break;
                    }
                } else {
                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(getMarkerIconWithLabel(getContext(), markerSnipped[2], markerSnipped[3], "selected")));
                }
                // The card strip slides up if it was hidden, and both the view and its layout
                // manager scroll to the index in the marker's tag, so the strip shows this
                // property's card.
                if (properties_horizontal_recycle_view.getVisibility() == View.GONE) {
                    properties_horizontal_recycle_view.setVisibility(View.VISIBLE);
                    properties_horizontal_recycle_view.startAnimation(animSlideUp);
                }
                properties_horizontal_recycle_view.scrollToPosition(Integer.parseInt(String.valueOf(marker.getTag())));
                Objects.requireNonNull(properties_horizontal_recycle_view.getLayoutManager()).scrollToPosition(Integer.parseInt(String.valueOf(marker.getTag())));
                // Add the clicked marker to the list of markers to clear
                markersToClear.add(marker);
            } else {
                marker.showInfoWindow();
            }
            if (tipologjia_prones_view.getVisibility() == View.VISIBLE) {
                tipologjia_prones_view.startAnimation(animSlideUpFilter);
                tipologjia_prones_view.setVisibility(View.GONE);
            }
            if (property_status_view.getVisibility() == View.VISIBLE) {
                property_status_view.startAnimation(animSlideUpFilter);
                property_status_view.setVisibility(View.GONE);
            }

            if (cmimi_view.getVisibility() == View.VISIBLE) {
                cmimi_view.startAnimation(animSlideUpFilter);
                cmimi_view.setVisibility(View.GONE);
            }
            tipologjia_prones_button.setBackgroundColor(Color.WHITE);
            cmimi_button.setBackgroundColor(Color.WHITE);
            property_status_button.setBackgroundColor(Color.WHITE);
            property_status_button.setTextColor(ContextCompat.getColor(getActivity(), R.color.grayFontColor));
            cmimi_button.setTextColor(ContextCompat.getColor(getActivity(), R.color.grayFontColor));
            tipologjia_prones_button.setTextColor(ContextCompat.getColor(getActivity(), R.color.grayFontColor));
            return true;
        });
        // The map's own locate button is hidden; the layout's two locate buttons are used instead.
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        latitude = mMap.getCameraPosition().target.latitude;
        longitude = mMap.getCameraPosition().target.longitude;
        bulidGoogleApiClient();
    }

    /**
     * Sends one search with every filter field and the visible bounds, then hands the answer to
     * initMarker. The page offset is settled first: a list request that is not a next page starts
     * at "0", a map request sends "off", and a next-page request keeps its raised offset.
     */
    public void getAllDataLocationLatLng() {
        // The progress card is shown before the attachment check; initMarker or onFailure hides it
        // again.
        progressBar5.setVisibility(View.VISIBLE);
        if (!TipiIndeksit.equals("true") && ListView.getVisibility() == View.VISIBLE) {
            indeksi = "0";
        } else if (ListView.getVisibility() == View.GONE) {
            indeksi = "off";
        }
        // A detached fragment sends no request.
        if (!isAdded() || getActivity() == null) {
            return;
        }
        // Being offline only adds a warning; the request is still sent and its failure reaches
        // onFailure.
        if (!isNetworkAvailable()) {
            Toast.makeText(getActivity(), getString(R.string.internet_connection_lost_please_try_again), Toast.LENGTH_LONG).show();
        }

        // The ApiService implementation is created from the shared Retrofit on every call.
        ApiService clientRetro = getClient().create(ApiService.class);
        // The arguments are matched by position and follow the parameter order of
        // ApiService.getAllLocation, where maxada comes before minada and maxparcel before
        // minparcel; null ones are left out of the URL.
        clientRetro.getAllLocation(statusi_prones, cmin, cmax, edtssearch, tipologjia_prones, kategoria_prones, dhoma, bathrooms, sipnga, sipderi, tm2from, tm2to, vndertimfrom, vndertimto, parking, mobiluar, postedby, paisjet, southLat, northLat, westLong, eastLong, userInfo.getLocaleLanguage(), zoomLevel + "", il, ilce, semt, mahalle, floors, totalfloors, landType, tapuType, kaks, gabari, maxada, minada, maxparcel, minparcel, dhomamin, dhomamax, indeksi).enqueue(new Callback<ListLocationModel>() {
            @Override
            public void onResponse(Call<ListLocationModel> call, Response<ListLocationModel> response) {
                // A null body (a server error) is a failure, and the current markers and rows stay.
                // A non-null body replaces the whole list reference.
                if (response.body() != null) {
                    // Unless TipiIndeksit is "true", old markers and rows are dropped once the
                    // answer is here, so the response replaces them instead of adding to them.
                    if (!TipiIndeksit.equals("true")) {
                        mListMarker.clear();
                        ListViewPropertiesList.clear();
                        lRecyclerView.removeAllViewsInLayout();
                        properties_horizontal_recycle_view.removeAllViewsInLayout();
                    }
                    // On a next page the previous list object is not cleared but replaced by the
                    // new page, while ListViewPropertiesList and the map keep the earlier rows and
                    // markers.
                    mListMarker = response.body().getmData();
                    initMarker(mListMarker);
                } else {
                    // A missing body is routed through onFailure, so it also undoes a next-page
                    // offset.
                    onFailure(call, new IOException(response.message()));
                }
            }

            @Override
            public void onFailure(Call<ListLocationModel> call, Throwable t) {
                // The markers and rows shown stay. A failed next page is asked for again at the
                // next scroll, and the next load is not appended.
                if (TipiIndeksit.equals("true")) {
                    indeksi = String.valueOf(Integer.parseInt(indeksi) - 20);
                }
                TipiIndeksit = "false";
                progressBar5.setVisibility(View.GONE);
                if (isAdded()) {
                    Toast.makeText(getActivity(), getString(R.string.internet_connection_lost_please_try_again), Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Draws one answer: unless it is a next page, it clears the map first, then adds a marker and
     * a list row for each property, filtered by a finished drawn shape when there is one. Once the
     * fragment is detached it does nothing.
     */
    private void initMarker(List<LocationModel> shtoNeHarte){
        if (isAdded()){
            if(!TipiIndeksit.equals("true")){
                // mMap.clear removes every marker and shape, which is why the drawn outline is
                // added back below when a shape is finished.
                mMap.clear();
                markersToClear.clear();
            }
            if(shtoNeHarte.size()> 0) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                // The count text is taken from the first property's getTotaliPronave only; the
                // flag stops later items from changing it.
                String nrPronateefunduara = "true";
                zoomLevel = mMap.getCameraPosition().zoom;
                if (draw.getTag().equals("0")) {
                    PolylineOptions polylineOptions = new PolylineOptions().addAll(polylinePoints);
                    polyline = mMap.addPolyline(polylineOptions);
                    polyline.setWidth(7);
                    polyline.setColor(Color.rgb( 0, 119, 204));
                }
                for (int i = 0; i < shtoNeHarte.size(); i++) {
                    if (nrPronateefunduara.equals("true")) {
                        properties_found_list.setText((shtoNeHarte.get(i).getTotaliPronave() + " " + getString(R.string.prona_te_gjetura)));
                        nrPronateefunduara = "false";
                    }
                    String markerIcon;
                    // An empty icon name falls back to "for_sale".
                    if (!shtoNeHarte.get(i).getIcon().equals("")) {
                        markerIcon = shtoNeHarte.get(i).getIcon();
                    } else {
                        markerIcon = "for_sale";
                    }
                    // A clicked property, found by id, gets the faded variant of its icon name,
                    // except the four ic_vile and ic_godin icons.
                    if (pronateklikuara.contains(shtoNeHarte.get(i).getStringid())) {
                        if (!markerIcon.equals("ic_vile") && !markerIcon.equals("ic_godin") && !markerIcon.equals("ic_vile_for_rent") && !markerIcon.equals("ic_godin_for_rent")) {
                            markerIcon = markerIcon + "_faded";
                        }
                    }
                    // Looks up the drawable by icon name; a name without a drawable yields id 0.
                    int drawableRes = getResources().getIdentifier(markerIcon, "drawable", Objects.requireNonNull(getContext()).getPackageName());
                    // Strips "TL", commas and dots from the price and parses the rest, so
                    // "1.250.000 TL" becomes 1250000; parseDouble ignores the trailing space that
                    // is left. The label is formatValue's short form followed by " TL".
                    double cm = Double.parseDouble(shtoNeHarte.get(i).getCmimi().replace("TL", "").replace(",", "").replace(".", ""));
                    String cmimi = (formatValue(cm) + " TL");
                    LatLng latLng = new LatLng(Double.parseDouble(shtoNeHarte.get(i).getLatutide()), Double.parseDouble(shtoNeHarte.get(i).getLongitude()));
                    // With a finished shape (tag "0") only properties inside the drawn polygon get
                    // a row and a marker; containsLocation with geodesic false treats the edges as
                    // rhumb lines. In tags "1" and "2" every property is added, and both branches
                    // build the same row and marker.
                    if (PolyUtil.containsLocation(latLng, polylinePoints, false) && draw.getTag().equals("0")) {
                        ListViewPropertiesList.add(new MyData(shtoNeHarte.get(i).getStringid(), shtoNeHarte.get(i).getTitulli(), shtoNeHarte.get(i).getArtikulli(), shtoNeHarte.get(i).getKategoria(), shtoNeHarte.get(i).getFoto(), shtoNeHarte.get(i).getData(), shtoNeHarte.get(i).getAdresa(), shtoNeHarte.get(i).getAgjenti(), Boolean.valueOf(shtoNeHarte.get(i).getAktiv()), shtoNeHarte.get(i).getCmimi(), shtoNeHarte.get(i).getSiperfaqe(), shtoNeHarte.get(i).getDhoma(), shtoNeHarte.get(i).getBanjo()));
                        marker = mMap.addMarker(new MarkerOptions().position(latLng));
                        // Below zoom 10 the marker is the plain drawable; from 10 on it is a price
                        // label.
                        if (zoomLevel < 10) {
                            marker.setIcon(bitmapDescriptorFromVector(getContext(), drawableRes)); //1 is min zoom, and 21 is max zoom
                        } else {
                            marker.setIcon(BitmapDescriptorFactory.fromBitmap(getMarkerIconWithLabel(getContext(), cmimi, "0", shtoNeHarte.get(i).getStringid())));
                        }
                        // The snippet parts are joined with "-" and split again by the marker
                        // click handler; the fourth part is always "0".
                        marker.setSnippet(shtoNeHarte.get(i).getStringid() + "-" + markerIcon + "-" + cmimi + "-0" + "-" + shtoNeHarte.get(i).getNjesite());
                        // The tag is the index of this property in ListViewPropertiesList, whose
                        // cards the horizontal strip shows.
                        marker.setTag(String.valueOf(ListViewPropertiesList.size() - 1));
                        targets.add(marker);
                    } else if (draw.getTag().equals("1") || draw.getTag().equals("2")) {
                        ListViewPropertiesList.add(new MyData(shtoNeHarte.get(i).getStringid(), shtoNeHarte.get(i).getTitulli(), shtoNeHarte.get(i).getArtikulli(), shtoNeHarte.get(i).getKategoria(), shtoNeHarte.get(i).getFoto(), shtoNeHarte.get(i).getData(), shtoNeHarte.get(i).getAdresa(), shtoNeHarte.get(i).getAgjenti(), Boolean.valueOf(shtoNeHarte.get(i).getAktiv()), shtoNeHarte.get(i).getCmimi(), shtoNeHarte.get(i).getSiperfaqe(), shtoNeHarte.get(i).getDhoma(), shtoNeHarte.get(i).getBanjo()));
                        marker = mMap.addMarker(new MarkerOptions().position(latLng));
                        if (zoomLevel < 10) {
                            marker.setIcon(bitmapDescriptorFromVector(getContext(), drawableRes)); //1 is min zoom, and 21 is max zoom
                        } else {
                            marker.setIcon(BitmapDescriptorFactory.fromBitmap(getMarkerIconWithLabel(getContext(), cmimi, "0", shtoNeHarte.get(i).getStringid())));
                        }
                        marker.setSnippet(shtoNeHarte.get(i).getStringid() + "-" + markerIcon + "-" + cmimi + "-0" + "-" + shtoNeHarte.get(i).getNjesite());
                        marker.setTag(String.valueOf(ListViewPropertiesList.size() - 1));
                        targets.add(marker);
                    }
                    builder.include(latLng);
                }
                propertyListViewAdapter.notifyDataSetChanged();
                if (!userInfo.getPikaInteresi().equals("")) {
                    sendpikarequest(userInfo.getPikaInteresi());
                }
            }else {
                // An empty answer leaves the map cleared and, for a first page with no search text
                // and a status other than "5", shows a zero count and a toast.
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
            // The paging flag is reset and the progress card hidden only here, while the fragment
            // is attached.
            TipiIndeksit= "false";
            progressBar5.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a price label bitmap from the marker_label_point layout through IconGenerator, with
     * no bubble background. An id of "selected" gives the selected background; otherwise
     * statusi_prones and the clicked-ids list choose a normal or faded background.
     */
    public Bitmap getMarkerIconWithLabel(Context context, String label, String cmimi, String id) {

        IconGenerator markerGenerator = new IconGenerator(context);
        markerGenerator.setBackground(null);

        // Inflate the custom layout for the marker icon
        View markerView = LayoutInflater.from(context).inflate(R.layout.marker_label_point, null);

        // Find the icon and label views in the custom layout
        ImageView markerImage = markerView.findViewById(R.id.imageView43);
        TextView markerText = markerView.findViewById(R.id.textView67);

        // Use the custom layout as the marker content
        markerGenerator.setContentView(markerView);


        // Set the text of the TextView to the label
        markerText.setText(label);

        if(id.equals("selected")){
            markerImage.setImageResource(R.drawable.marker_selected_price);
        }else {
            // A status other than "1", "2" or "3" leaves the image set in the layout.
            switch (statusi_prones) {
                case "1":
                    if(!pronateklikuara.contains(id)){
                        markerImage.setImageResource(R.drawable.for_sale_marker);
                    }else {
                        markerImage.setImageResource(R.drawable.for_sale_marker_faded);
                    }
                    break;
                case "2":
                    if(!pronateklikuara.contains(id)){
                        markerImage.setImageResource(R.drawable.for_rent_marker);
                    }else {
                        markerImage.setImageResource(R.drawable.for_rent_marker_faded);
                    }
                    break;
                case "3": //sold_marker
                    if(!pronateklikuara.contains(id)){
                        markerImage.setImageResource(R.drawable.sold_marker);
                    }else {
                        markerImage.setImageResource(R.drawable.sold_marker_faded);
                    }
                    break;
            }
        }

        // Generate the marker icon with the custom layout and label
        return markerGenerator.makeIcon(label);
    }

    /**
     * Draws the drawable into an ARGB_8888 bitmap of its intrinsic size and wraps that bitmap as a
     * marker icon.
     */
    private BitmapDescriptor bitmapDescriptorFromVector(Context context, int vectorResId) {
        Drawable background = ContextCompat.getDrawable(context, vectorResId);
        background.setBounds(0, 0, background.getIntrinsicWidth(), background.getIntrinsicHeight());
        Drawable vectorDrawable = ContextCompat.getDrawable(context, vectorResId);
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

        // Callers must pass a value below 10^15, so that power / 3 stays an index from 0 to 4
        // into the suffix letters; a value below 1, such as a price of 0, counts as power 0. For
        // example, 1,340,000 gives log10 of about 6.13, so power is 6 and power / 3 is 2, which
        // picks 'M' and divides the value by 10^6.
        power = (int)StrictMath.log10(Math.max(value, 1));
        value /= (Math.pow(10, (power / 3) * 3));
        formattedStr = df.format(value) + suffix.charAt(power / 3);
        // Labels longer than four characters lose their fraction: in a locale with a dot as
        // decimal separator, 12,500,000 gives power 7, 12.5 and "12.5M", five characters, which
        // becomes "12M"; 350,000 gives "350b", which stays as it is.
        if (formattedStr.length() > 4){
            formattedStr=formattedStr.replaceAll("\\.[0-9]+", "");
        }
        return formattedStr;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    /**
     * The action name picks which comma-separated list changes: "checked" and "unchecked" edit
     * kategoria_prones, "Paisjetchecked" and "Paisjetunchecked" edit paisjet. None of them
     * reloads; the values go out with the next search.
     */
    public void itemClicked(String id, String action) {
        switch (action) {
            case "checked":
                // Appends ",id", so "1" becomes "1,7"; an empty list gives ",7".
                kategoria_prones = kategoria_prones + "," + id;
                break;
            case "unchecked":
                // Only the whole element is removed, so an id that holds the digits of another is
                // kept; the list keeps its own leading comma, if any.
                kategoria_prones = ("," + kategoria_prones + ",").replace("," + id + ",", ",").replaceAll("^,|,$", "");
                break;
            case "Paisjetchecked":
                // The first amenity id becomes the whole list and later ones are appended: null,
                // then 4, then 9 gives "4,9".
                paisjet = (paisjet == null || paisjet.isEmpty()) ? id : paisjet + "," + id;
                break;
            case "Paisjetunchecked":
                paisjet = ("," + paisjet + ",").replace("," + id + ",", ",").replaceAll("^,|,$", "");
                break;
        }
    }

    /**
     * Opens the detail screen for the tapped row or card; position indexes ListViewPropertiesList,
     * which both adapters show.
     */
    @Override
    public void onItemClick(int position) {
        MyData clickedItem = ListViewPropertiesList.get(position);
        Intent intent = new Intent(getContext(), PropertyDetails.class);
        // Pass data to the intent as needed
        intent.putExtra("property_id", clickedItem.getId());
        startActivity(intent);
    }

    /**
     * A tap on the category grid: the category is the position plus one, so the first tile is "1".
     * It clears the sub-type choice and label, reloads the sub-type dialog for the new category,
     * shows or hides the residential filters, saves the category and reloads.
     */
    @Override
    public void onPropertyTypeClicked(int position) {
        tipologjia_prones="";
        tipiSpinner.setText(getString(R.string.choose));
        // The sub-type dialog is rebuilt for the new category when its request answers.
        getPropertyTypes(String.valueOf(position+1));
        kategoria_prones = String.valueOf(position+1);
        // Category "3" hides the same set as the startup check in onCreateView; any other category
        // shows all of them again and hides constraintLayout7.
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
        // Saved so the next build of the screen starts with this category.
        userInfo.setPropertyType(kategoria_prones);
        getAllDataLocationLatLng();

    }

    /**
     * Fetches property type rows on a background thread with a blocking OkHttp call, parses the
     * answer into MyData items appended to propertyTypeDataList, then notifies propertyTypeAdapter
     * on the main thread. An IOException or a missing key ends parsing early, and rows already
     * added stay.
     */
    private void load_data_from_server(int param) {
        new AsyncTask<Integer, Void, Void>() {
            @Override
            protected Void doInBackground(Integer... params) {
                OkHttpClient client = new OkHttpClient();
                okhttp3.Request request = new okhttp3.Request.Builder()
                        .url(getString(R.string.DefaultGetUrl) + "?v=PropertyTypeSeparation&noshow=true&nga=Android&id=" + params[0] + "&ln=" + userInfo.getLocaleLanguage())
                        .build();

                try {
                    okhttp3.Response response = client.newCall(request).execute();
                    // The body must be a top-level JSON array of objects carrying all thirteen
                    // keys below, with "aktiv" read as a boolean.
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


    /**
     * Sets or clears the given flag bits on the activity's window; for example, on false with
     * FLAG_TRANSLUCENT_STATUS removes only that bit and keeps the others.
     */
    public static void setWindowFlag(Activity activity, final int bits, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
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
        // Returns false after starting the session, so the item is not reported as handled; other
        // items go to the default handling above.
        return false;
    }

    /**
     * Sets up each of the two search views the same way: hint, always expanded, focus taken away,
     * and listeners.
     */
    private void initSearchView(SearchView searchView) {
        searchView.setQueryHint(getString(R.string.k_rko));
        searchView.setIconifiedByDefault(false);

        //SEARCH VIEW
        searchView.setFocusable(false);
        // setIconified(false) keeps the field expanded, and the focus request followed by
        // clearFocus leaves it unfocused.
        searchView.setIconified(false);
        searchView.requestFocusFromTouch();
        searchView.clearFocus();


        // A focus change in either direction shows the prediction list of the current view: the
        // map's while the list is gone, otherwise the list's.
        searchView.setOnQueryTextFocusChangeListener( (v, hasFocus) -> {
            if(ListView.getVisibility() == View.GONE){
                recyclerView.setVisibility(View.VISIBLE);
            }else {
                recyclerView2.setVisibility(View.VISIBLE);
            }
        });

        // Submitting searches with the typed text; typing asks for place predictions 300 ms after
        // the last keystroke and stores the text.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // edtssearch is set directly, so a submitted query is searched without waiting for
                // a focus change; returning false lets the view run its default submit handling
                // too.
                edtssearch = query;
                getAllDataLocationLatLng();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (isAdded()) {
                    // Cancels every pending task on the shared handler, so only the last
                    // keystroke's prediction request runs.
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


    /**
     * Both prediction lists share one adapter; tapping a prediction in either geocodes it.
     */
    private void initRecyclerView(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView2.setLayoutManager(layoutManager2);
        recyclerView.setAdapter(adapter);
        recyclerView2.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(Objects.requireNonNull(getContext()), layoutManager.getOrientation()));
        recyclerView2.addItemDecoration(new DividerItemDecoration(Objects.requireNonNull(getContext()), layoutManager2.getOrientation()));
        adapter.setPlaceClickListener(prediction -> {
            // This callback is triggered when a prediction is clicked
            geocodePlaceAndDisplay(prediction);
        });
    }

    /**
     * Asks Places for predictions biased toward a fixed rectangle and limited to one country. Each
     * setTypeFilter call replaces the one before, so only TypeFilter.GEOCODE reaches the request.
     * On success both prediction lists show the results; failures change nothing.
     */
    private void getPlacePredictions(String query) {
        RectangularBounds bounds = RectangularBounds.newInstance(new LatLng(38.8404775, 43.4471395), new LatLng(41.3007120, 46.6333087));

        // Use the builder to create a FindAutocompletePredictionsRequest.
        FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
                .setSessionToken(sessionToken)
                .setLocationBias(bounds)
                .setTypeFilter(TypeFilter.REGIONS)
                .setTypeFilter(TypeFilter.CITIES)
                .setTypeFilter(TypeFilter.ESTABLISHMENT)
                .setTypeFilter(TypeFilter.ADDRESS)
                .setTypeFilter(TypeFilter.GEOCODE)
                .setQuery(query)
                .setCountries("TR")
                .build();
        placesClient.findAutocompletePredictions(request).addOnSuccessListener(response -> {
            List<AutocompletePrediction> predictions = response.getAutocompletePredictions();
            adapter.setPredictions(predictions);
        }).addOnFailureListener(exception -> {
            if (exception instanceof ApiException) {
                ApiException apiException = (ApiException) exception;


            }
        });
    }
    /**
     * Uses the prediction's main text as the search, saves it, closes the prediction lists, then
     * fetches the place's viewport from the geocoding URL. In map view the camera moves to fit it
     * with 10 px padding, and the idle listener then reloads; in list view it reloads directly.
     */
    private void geocodePlaceAndDisplay(AutocompletePrediction prediction) {

        // getPrimaryText(null) returns the main text without styling, and the leading "" turns it
        // into a String.
        edtssearch = "" + prediction.getPrimaryText(null);
        searchView.setQuery(edtssearch, false);
        searchView2.setQuery(edtssearch, false);

        userInfo.setSearchText(edtssearch);

        searchView.clearFocus();
        searchView2.clearFocus();
        recyclerView.setVisibility(View.GONE);
        recyclerView2.setVisibility(View.GONE);

        // Construct the URL for the Geocoding API
        String placeId = prediction.getPlaceId();
        String apiKey = getString(R.string.google_maps_key);
        // The geocode_url resource is a format string that takes the place id first and the key
        // second.
        String apiUrl = String.format(getString(R.string.geocode_url), placeId, apiKey);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, apiUrl, null,
                response -> {
                    try {
                        // An empty results array leaves the camera and the results as they are.
                        JSONArray results = response.getJSONArray("results");
                        if (results.length() > 0) {
                            GeocodingResult geocodingResult = gson.fromJson(results.getString(0), GeocodingResult.class);
                            JSONObject geometry = results.getJSONObject(0).getJSONObject("geometry");
                            JSONObject viewportObject = geometry.getJSONObject("viewport");

                            JSONObject northeast = viewportObject.getJSONObject("northeast");
                            JSONObject southwest = viewportObject.getJSONObject("southwest");

                            // The viewport's southwest and northeast corners give the bounds the
                            // camera fits.
                            LatLngBounds bounds = new LatLngBounds(
                                    new LatLng(southwest.getDouble("lat"), southwest.getDouble("lng")),
                                    new LatLng(northeast.getDouble("lat"), northeast.getDouble("lng"))
                            );

                            if(ListView.getVisibility() == View.GONE){
                                mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
                            }
                            if(ListView.getVisibility() == View.VISIBLE){
                                getAllDataLocationLatLng();
                            }


                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    // Handle the error
                    Log.e(TAG, "Request failed");
                });
        queue.add(request);
    }

    private void sendpikarequest(String stringq){
        stringq.equals("");
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Offers to open the system location settings; the dialog cannot be cancelled with back or an
     * outside tap, only by its buttons.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.gps_juaj_eshte_i_caktivizuar))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.po), (dialog, id) -> startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                .setNegativeButton(getString(R.string.jo), (dialog, id) -> dialog.cancel());
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Loads the districts of the chosen cities and builds their dialog. q holds city ids joined by
     * commas, and entries whose "type" is "il" start pre-checked. The label has no click listener
     * until this answer arrives.
     */
    public void getIlce(String q) {

        ArrayList<MultiSelectModel> multiSelectModelListActivity = new ArrayList<>();
        ArrayList<Integer> preSelectedIds = new ArrayList<>();

        if (!isNetworkAvailable()) {
            Toast.makeText(getActivity(), getString(R.string.internet_connection_lost_please_try_again), Toast.LENGTH_LONG).show();
        }

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
        }


        // The chosen ids go out as nid together with the stored device id, token and language.
        String url = getString(R.string.DefaultGetUrl) + "?" + "v=Ilce" + "&nid=" + q + "&dervice_id=" + userInfo.getKeyDERVICEID() + "&token=" + userInfo.getKeyToken() + "&ln=" + userInfo.getLocaleLanguage();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> {

                    JSONArray jsonArray;
                    try {

                        jsonArray = response.getJSONArray("wisata");

                        for (int i = 0; i < jsonArray.length(); i++) {

                            String name;
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            int id = Integer.parseInt(jsonObject.getString("id"));
                            name = jsonObject.getString("titulli");


                            multiSelectModelListActivity.add(new MultiSelectModel(id, name));

                            if (jsonObject.getString("type").equals("il")) {
                                preSelectedIds.add(id);
                            }
                        }

                        // The label's listener shows whatever dialog multiILCEDialog holds when
                        // tapped, so after a new city choice it opens the newer list once that
                        // list arrives.
                        ilceSpinner.setOnClickListener(view -> multiILCEDialog.show(Objects.requireNonNull(getActivity()).getSupportFragmentManager(), "multiSelectDialog"));

                        multiILCEDialog =
                                new MultiSelectDialog()
                                        .title(getString(R.string.l_e)) //setting title for dialog
                                        .titleSize(25)
                                        .positiveText(getString(R.string.select))
                                        .negativeText(getString(R.string.mbyll))
                                        .setMinSelectionLimit(0) //you can set minimum checkbox selection limit (Optional)
                                        .setMaxSelectionLimit(multiSelectModelListActivity.size()) //you can set maximum checkbox selection limit (Optional)
                                        .multiSelectList(multiSelectModelListActivity) // the multi select model list with ids and name
                                        .preSelectIDsList(preSelectedIds) // List of ids that you need to be selected (Optional)
                                        .onSubmit(new MultiSelectDialog.SubmitCallbackListener() {
                                            @SuppressLint("SetTextI18n")
                                            @Override
                                            public void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString) {
                                                /* This is the result ArrayList with selected IDs and Strings with comma separated */
                                                if (selectedNames.size() == 1) {
                                                    // One name fills the label; several are joined with
                                                    // ", " and the first one is saved as the selected
                                                    // district; none restores the default label and
                                                    // empties the saved value.
                                                    userInfo.setSelectedIlce(selectedNames.get(0));
                                                    ilceSpinner.setText(
                                                            selectedNames.get(0));
                                                } else if (selectedNames.size() > 1) {
                                                    for (int i = 0; i < selectedNames.size(); i++) {
                                                        if (i == 0) {
                                                            userInfo.setSelectedIlce(selectedNames.get(i));
                                                            ilceSpinner.setText(
                                                                    selectedNames.get(i));
                                                        } else {

                                                            ilceSpinner.setText(
                                                                    ilceSpinner.getText() + ", " + selectedNames.get(i));
                                                        }
                                                    }
                                                } else {

                                                    ilceSpinner.setText(R.string.l_e);
                                                    userInfo.setSelectedIlce("");
                                                }
                                                // ilce holds the chosen ids joined with ", "; the
                                                // next level is loaded with the same ids joined by
                                                // ",", for example "12,15".
                                                ilce = TextUtils.join(", ", selectedIds);
                                                getSemt(TextUtils.join(",", selectedIds));

                                                // A new district choice empties the saved and
                                                // current lower levels and the search text before
                                                // the reload.
                                                userInfo.setSelectedMahalle("");
                                                userInfo.setSelectedSemt("");
                                                semt = "";
                                                mahalle = "";

                                                edtssearch = "";

                                                // The saved page number goes back to 1 on every
                                                // district choice.
                                                userInfo.setPageInterface(1);

                                                getAllDataLocationLatLng();
                                            }

                                            @Override
                                            public void onCancel() {
                                            }
                                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> Log.e("Volley", "Error"));

        requestQueue.add(request);
    }
    /**
     * This works like getIlce but for property types. preSelectedIds is never filled here, so nothing is
     * pre-checked.
     */
    public void getPropertyTypes(String q) {

        ArrayList<MultiSelectModel> multiSelectModelListActivity = new ArrayList<>();
        ArrayList<Integer> preSelectedIds = new ArrayList<>();

        if (!isNetworkAvailable()) {
            Toast.makeText(getActivity(), getString(R.string.internet_connection_lost_please_try_again), Toast.LENGTH_LONG).show();
        }

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
        }


        // Same request shape as getIlce with v=PropertyType; q is the category.
        String url = getString(R.string.DefaultGetUrl) + "?" + "v=PropertyType" + "&nid=" + q + "&dervice_id=" + userInfo.getKeyDERVICEID() + "&token=" + userInfo.getKeyToken() + "&ln=" + userInfo.getLocaleLanguage();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> {

                    JSONArray jsonArray;
                    try {

                        jsonArray = response.getJSONArray("wisata");

                        for (int i = 0; i < jsonArray.length(); i++) {

                            String name;
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            int id = Integer.parseInt(jsonObject.getString("id"));
                            name = jsonObject.getString("titulli");


                            multiSelectModelListActivity.add(new MultiSelectModel(id, name));

                        }

                        // Clicking the type spinner opens whatever dialog multiTipiDialog holds at
                        // click time.
                        tipiSpinner.setOnClickListener(view -> multiTipiDialog.show(Objects.requireNonNull(getActivity()).getSupportFragmentManager(), "multiSelectDialog"));

                        multiTipiDialog =
                                new MultiSelectDialog()
                                        .title(getString(R.string.tipi_pron_s)) //setting title for dialog
                                        .titleSize(25)
                                        .positiveText(getString(R.string.select))
                                        .negativeText(getString(R.string.mbyll))
                                        .setMinSelectionLimit(0) //you can set minimum checkbox selection limit (Optional)
                                        .setMaxSelectionLimit(multiSelectModelListActivity.size()) //you can set maximum checkbox selection limit (Optional)
                                        .multiSelectList(multiSelectModelListActivity) // the multi select model list with ids and name
                                        .preSelectIDsList(preSelectedIds) // List of ids that you need to be selected (Optional)
                                        .onSubmit(new MultiSelectDialog.SubmitCallbackListener() {
                                            @SuppressLint("SetTextI18n")
                                            @Override
                                            public void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString) {
                                                /* This is the result ArrayList with selected IDs and Strings with comma separated */
                                                if (selectedNames.size() == 1) {
                                                    // Like the district dialog, this saves the first
                                                    // chosen name through setSelectedIlce.
                                                    userInfo.setSelectedIlce(selectedNames.get(0));
                                                    tipiSpinner.setText(
                                                            selectedNames.get(0));
                                                } else if (selectedNames.size() > 1) {
                                                    for (int i = 0; i < selectedNames.size(); i++) {
                                                        if (i == 0) {
                                                            userInfo.setSelectedIlce(selectedNames.get(i));
                                                            tipiSpinner.setText(
                                                                    selectedNames.get(i));
                                                        } else {

                                                            tipiSpinner.setText(
                                                                    tipiSpinner.getText() + ", " + selectedNames.get(i));
                                                        }
                                                    }
                                                } else {

                                                    tipiSpinner.setText(R.string.tipi_pron_s);
                                                    userInfo.setSelectedIlce("");
                                                }
                                                // tipologjia_prones holds the chosen type ids joined
                                                // with ", ", for example "4, 7".
                                                tipologjia_prones = TextUtils.join(", ", selectedIds);

                                                userInfo.setSelectedMahalle("");
                                                userInfo.setSelectedSemt("");

                                                edtssearch = "";

                                                userInfo.setPageInterface(1);

                                                getAllDataLocationLatLng();
                                            }

                                            @Override
                                            public void onCancel() {
                                            }
                                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> Log.e("Volley", "Error"));

        requestQueue.add(request);
    }
    /**
     * Third level: q holds district ids, and entries whose "type" is "ilce" start pre-checked.
     */
    public void getSemt(String q) {

        ArrayList<MultiSelectModel> multiSelectModelListActivity = new ArrayList<>();
        ArrayList<Integer> preSelectedIds = new ArrayList<>();

        if (!isNetworkAvailable()) {
            Toast.makeText(getActivity(), getString(R.string.internet_connection_lost_please_try_again), Toast.LENGTH_LONG).show();
        }

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
        }


        String url = getString(R.string.DefaultGetUrl) + "?" + "v=Semt" + "&nid=" + q + "&dervice_id=" + userInfo.getKeyDERVICEID() + "&token=" + userInfo.getKeyToken() + "&ln=" + userInfo.getLocaleLanguage();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> {

                    JSONArray jsonArray;
                    try {

                        jsonArray = response.getJSONArray("wisata");

                        for (int i = 0; i < jsonArray.length(); i++) {

                            String name;
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            int id = Integer.parseInt(jsonObject.getString("id"));
                            name = jsonObject.getString("titulli");


                            multiSelectModelListActivity.add(new MultiSelectModel(id, name));

                            if (jsonObject.getString("type").equals("ilce")) {
                                preSelectedIds.add(id);
                            }
                        }

                        semtSpinner.setOnClickListener(view -> multiSEMTDialog.show(Objects.requireNonNull(getActivity()).getSupportFragmentManager(), "multiSelectDialog"));

                        multiSEMTDialog =
                                new MultiSelectDialog()
                                        .title(getString(R.string.semt)) //setting title for dialog
                                        .titleSize(25)
                                        .positiveText(getString(R.string.select))
                                        .negativeText(getString(R.string.mbyll))
                                        .setMinSelectionLimit(0) //you can set minimum checkbox selection limit (Optional)
                                        .setMaxSelectionLimit(multiSelectModelListActivity.size()) //you can set maximum checkbox selection limit (Optional)
                                        .multiSelectList(multiSelectModelListActivity) // the multi select model list with ids and name
                                        .preSelectIDsList(preSelectedIds) // List of ids that you need to be selected (Optional)
                                        .onSubmit(new MultiSelectDialog.SubmitCallbackListener() {
                                            @SuppressLint("SetTextI18n")
                                            @Override
                                            public void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString) {
                                                /* This is the result ArrayList with selected IDs and Strings with comma separated */
                                                if (selectedNames.size() == 1) {
                                                    userInfo.setSelectedSemt(selectedNames.get(0));
                                                    semtSpinner.setText(
                                                            selectedNames.get(0));
                                                } else if (selectedNames.size() > 1) {
                                                    for (int i = 0; i < selectedNames.size(); i++) {
                                                        if (i == 0) {
                                                            userInfo.setSelectedSemt(selectedNames.get(i));
                                                            semtSpinner.setText(
                                                                    selectedNames.get(i));
                                                        } else {

                                                            semtSpinner.setText(
                                                                    semtSpinner.getText() + ", " + selectedNames.get(i));
                                                        }
                                                    }
                                                } else {

                                                    semtSpinner.setText(R.string.semt);
                                                    userInfo.setSelectedSemt("");
                                                }
                                                // semt holds the ids joined with ", "; the mahalle
                                                // level is then loaded and mahalle emptied before
                                                // the reload.
                                                semt = TextUtils.join(", ", selectedIds);
                                                getMahalle(TextUtils.join(",", selectedIds));

                                                userInfo.setSelectedMahalle("");
                                                mahalle = "";

                                                edtssearch = "";

                                                userInfo.setPageInterface(1);

                                                getAllDataLocationLatLng();
                                            }

                                            @Override
                                            public void onCancel() {
                                            }
                                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> Log.e("Volley", "Error"));

        requestQueue.add(request);
    }
    /**
     * Last level: q holds semt ids, entries whose "type" is "semt" start pre-checked, and the
     * choice is stored in mahalle without loading another level.
     */
    public void getMahalle(String q) {

        ArrayList<MultiSelectModel> multiSelectModelListActivity = new ArrayList<>();
        ArrayList<Integer> preSelectedIds = new ArrayList<>();

        if (!isNetworkAvailable()) {
            Toast.makeText(getActivity(), getString(R.string.internet_connection_lost_please_try_again), Toast.LENGTH_LONG).show();
        }

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
        }


        String url = getString(R.string.DefaultGetUrl) + "?" + "v=Mahalle" + "&nid=" + q + "&dervice_id=" + userInfo.getKeyDERVICEID() + "&token=" + userInfo.getKeyToken() + "&ln=" + userInfo.getLocaleLanguage();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> {

                    JSONArray jsonArray;
                    try {

                        jsonArray = response.getJSONArray("wisata");

                        for (int i = 0; i < jsonArray.length(); i++) {

                            String name;
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            int id = Integer.parseInt(jsonObject.getString("id"));
                            name = jsonObject.getString("titulli");


                            multiSelectModelListActivity.add(new MultiSelectModel(id, name));

                            if (jsonObject.getString("type").equals("semt")) {
                                preSelectedIds.add(id);
                            }
                        }

                        mahalleSpinner.setOnClickListener(view -> multiMAHALLEDialog.show(Objects.requireNonNull(getActivity()).getSupportFragmentManager(), "multiSelectDialog"));

                        multiMAHALLEDialog =
                                new MultiSelectDialog()
                                        .title(getString(R.string.mahalle)) //setting title for dialog
                                        .titleSize(25)
                                        .positiveText(getString(R.string.select))
                                        .negativeText(getString(R.string.mbyll))
                                        .setMinSelectionLimit(0) //you can set minimum checkbox selection limit (Optional)
                                        .setMaxSelectionLimit(multiSelectModelListActivity.size()) //you can set maximum checkbox selection limit (Optional)
                                        .multiSelectList(multiSelectModelListActivity) // the multi select model list with ids and name
                                        .preSelectIDsList(preSelectedIds) // List of ids that you need to be selected (Optional)
                                        .onSubmit(new MultiSelectDialog.SubmitCallbackListener() {
                                            @SuppressLint("SetTextI18n")
                                            @Override
                                            public void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString) {
                                                /* This is the result ArrayList with selected IDs and Strings with comma separated */
                                                if (selectedNames.size() == 1) {
                                                    userInfo.setSelectedMahalle(selectedNames.get(0));
                                                    mahalleSpinner.setText(
                                                            selectedNames.get(0));
                                                } else if (selectedNames.size() > 1) {
                                                    for (int i = 0; i < selectedNames.size(); i++) {
                                                        if (i == 0) {
                                                            userInfo.setSelectedMahalle(selectedNames.get(i));
                                                            mahalleSpinner.setText(
                                                                    selectedNames.get(i));
                                                        } else {

                                                            mahalleSpinner.setText(
                                                                    mahalleSpinner.getText() + ", " + selectedNames.get(i));
                                                        }
                                                    }
                                                } else {

                                                    mahalleSpinner.setText(R.string.mahalle);
                                                    userInfo.setSelectedMahalle("");
                                                }
                                                mahalle = TextUtils.join(", ", selectedIds);


                                                edtssearch = "";

                                                userInfo.setPageInterface(1);

                                                getAllDataLocationLatLng();
                                            }

                                            @Override
                                            public void onCancel() {
                                            }
                                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> Log.e("Volley", "Error"));

        requestQueue.add(request);
    }
    /**
     * Looks up a string resource by name; a name with no resource gives id 0, and getString then
     * throws Resources.NotFoundException.
     */
    private String getStringResourceByName(String aString) {
        String packageName = Objects.requireNonNull(getActivity()).getPackageName();
        int resId = getResources()
                .getIdentifier(aString, "string", packageName);
        return getString(resId);
    }

    /**
     * Connection callbacks of the client built in bulidGoogleApiClient; all three have empty
     * bodies.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Retrofit description of the map search request: a GET on get_data.php with v=Map already in
     * the path, resolved against the base URL, plus one query parameter per argument. Arguments
     * are matched by position, and a null one is left out of the URL.
     */
    public interface ApiService {
        @GET("get_data.php?v=Map")
        Call<ListLocationModel> getAllLocation(
                @Query("statusi_prones") String Statusprones,
                @Query("cmin") String cmin,
                @Query("cmax") String cmax,
                @Query("search") String searchText,
                @Query("tipologjia_prones") String TipologjiaPrones,
                @Query("kategoria_prones") String qellimiPrones,
                @Query("dhoma") String dhoma,
                @Query("bathrooms") String bathrooms,
                @Query("sipnga") String sipnga,
                @Query("sipderi") String sipderi,
                @Query("tm2from") String tm2from,
                @Query("tm2to") String tm2to,
                @Query("vndertimfrom") String vndertimfrom,
                @Query("vndertimto") String vndertimto,
                @Query("parking") String Parking,
                @Query("mobiluar") String Mobiluar,
                @Query("postedby") String postedby,

                @Query("paisjet") String paisjet,

                @Query("lat0") String lat0,
                @Query("lat1") String lat1,

                @Query("long0") String long0,
                @Query("long1") String long1,
                @Query("ln") String ln,
                @Query("zoom") String zoom,
                @Query("il") String il,
                @Query("ilce") String ilce,
                @Query("semt") String semt,
                @Query("mahalle") String mahalle,
                @Query("floors") String floors,
                @Query("totalfloors") String totalfloors,
                @Query("landType") String landType,
                @Query("tapuType") String tapuType,
                @Query("kaks") String kaks,
                @Query("gabari") String gabari,
                @Query("maxada") String maxada,
                @Query("minada") String minada,
                @Query("maxparcel") String maxparcel,
                @Query("minparcel") String minparcel,

                @Query("dhomamin") String dhomamin,
        @Query("dhomamax") String dhomamax,
        @Query("indeksi") String indeksi
                );
    }
}
