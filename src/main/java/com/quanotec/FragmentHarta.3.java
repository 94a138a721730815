package com.quanotec;

import adapters.PropertyHorizontalViewAdapter;
import adapters.PropertyListViewAdapter;
import adapters.PropertyTypeAdapter;
import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.button.MaterialButton;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import lists.MyData;
import models.ListLocationModel;
import models.LocationModel;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import user.UserInfo;

public class FragmentHarta extends Fragment implements PropertyTypeAdapter.OnItemClickListener, PropertyListViewAdapter.OnItemClickListener,
        PropertyHorizontalViewAdapter.OnItemClickListener, OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private static Retrofit RETROFIT = null;
    private final ArrayList<String> pronateklikuara = new ArrayList<>();
    private String kategoria_prones;
    private Button tipologjia_prones_button, cmimi_button;
    private ConstraintLayout tipologjia_prones_view, property_status_view, cmimi_view;
    private ImageView draw;
    private RecyclerView recyclerView, recyclerView2, properties_horizontal_recycle_view, lRecyclerView;
    private TextView properties_found, textView14_on_map_text_view;
    private View draggableView;
    Animation animSlideUp, animSlideDown, animSlideUpFilter;
    String il, ilce, semt, mahalle, tipologjia_prones, dhomamin, dhomamax;
    CardView progressBar5;
    CoordinatorLayout ListView;
    ArrayList<Marker> markersToClear = new ArrayList<>();
    View view;
    private UserInfo userInfo;
    private List<LocationModel> mListMarker;
    private List<MyData> ListViewPropertiesList;
    private LocationManager locationManager;
    private String provider;
    private GoogleApiClient client;
    private Marker marker;
    private GoogleMap mMap;
    private String lat1, lat0, long1, long0;
    private String cmin, cmax, edtssearch;
    private String paisjet, mobiluar, dhoma, bathrooms, sipderi, sipnga, tm2from, tm2to, vndertimfrom, vndertimto, statusi_prones, parking, postedby;
    String indeksi, TipiIndeksit;
    private String floors, totalfloors, landType, tapuType, kaks, gabari, maxada, minada, maxparcel, minparcel;
    private LatLng centerLatLang;
    private String MapCreated, dontmovecamera;
    double latitude, longitude;
    private MaterialButton property_status_button;
    private Polyline polyline;
    private List<LatLng> polylinePoints;
    float zoomLevel;
    SearchView searchView;
    private boolean isNetworkAvailable() {
        // This throws if the fragment has no activity. getAllDataLocationLatLng checks isAdded()
        // before calling it.
        ConnectivityManager connectivityManager = (ConnectivityManager) Objects.requireNonNull(getActivity()).getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Only code 99 is handled, and only when the first result is a grant. A cancelled
            // request arrives with empty arrays and does nothing.
            case 99: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (ContextCompat.checkSelfPermission(Objects.requireNonNull(getActivity()),
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        locationManager.requestLocationUpdates(provider, 400L, 1.0F, (LocationListener) this);
                    }

                }
                return;
            }
        }
    }

    /**
     * The client connects at once with this fragment as its callbacks. It is called at the end of
     * onMapReady, so each call builds a new client.
     */
    protected synchronized void bulidGoogleApiClient() {
        client = new GoogleApiClient.Builder(getContext())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
        client.connect();
    }

    public Retrofit getClient() {
        // A single static Retrofit is shared by all instances of this fragment. The client and
        // base URL are fixed on first use.
        if (RETROFIT == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new LoggingInterceptor())
                    .build();
            RETROFIT = new Retrofit.Builder()
                    .baseUrl("https://www.realty-app.example/MobileAppApi/")
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return RETROFIT;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // The saved position is used only when it is non-empty and the list view is not showing.
        // Otherwise the camera starts at a fixed position at zoom 4.7.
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
            // Request code 99 must match the case handled in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    99);
        }

        MapStyleOptions style = MapStyleOptions.loadRawResourceStyle(getActivity(), R.raw.map_style_json);
        mMap.setMapStyle(style);

        // The initial centre and zoom are captured here because no idle event has fired yet.
        centerLatLang = mMap.getProjection().getVisibleRegion().latLngBounds.getCenter();
        zoomLevel = mMap.getCameraPosition().zoom;

        draggableView.setOnTouchListener((view1, event) -> {

            // Get the LatLng corresponding to the touch event
            LatLng latLng = mMap.getProjection().fromScreenLocation(new Point((int) event.getX(), (int) event.getY()));

            // A new touch-down discards the previous shape, so only one drawn outline exists at a
            // time.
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
                // MOVE relies on the polyline created by the preceding DOWN.
                polyline.setPoints(polylinePoints);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // End the polyline when the touch event ends
                getAllDataLocationLatLng();
                // Appending the first point again closes the outline into a loop.
                LatLng firstPoint = polylinePoints.get(0);
                polylinePoints.add(firstPoint);
                polyline.setPoints(polylinePoints);
                // Hiding the overlay ends drawing. Map gestures reach the map again until the
                // overlay is shown.
                draggableView.setVisibility(View.GONE);
                draw.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_close));
                draw.setTag("0");
                textView14_on_map_text_view.setText(getString(R.string.klikoni_x_per_te_fshire_vizatimin_tuaj));
            }

            // Set the width and color of the polyline
            polyline.setWidth(7);
            int color = Color.rgb(0, 119, 204);
            polyline.setColor(color);
            // Consuming every touch stops the map from panning while the user draws.
            return true;
        });

        // A tap on empty map clears search focus, hides both suggestion lists and open filter
        // panels, and resets the filter buttons to white.
        mMap.setOnMapClickListener((GoogleMap.OnMapClickListener) latLng -> {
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

        mMap.setOnCameraIdleListener(() -> {
            LatLngBounds bounds = mMap.getProjection().getVisibleRegion().latLngBounds;
            centerLatLang = mMap.getProjection().getVisibleRegion().latLngBounds.getCenter();
            hideKeyboard(getActivity());
            zoomLevel = mMap.getCameraPosition().zoom;

            LatLng northeast = bounds.northeast;
            LatLng southwest = bounds.southwest;
            // The southwest corner supplies the minimum latitude and longitude (lat0, long0), and
            // the northeast the maximum. When the view crosses the 180th meridian, long0 is
            // greater than long1.
            lat0 = southwest.latitude + "";
            lat1 = northeast.latitude + "";
            long0 = southwest.longitude + "";
            long1 = northeast.longitude + "";
            // Any value other than "0" skips the fetch for this one idle event and then resets to
            // "0". The next camera stop fetches as usual.
            if (dontmovecamera.equals("0")) {
                // Within this listener MapCreated becomes "true" only further down. If it is not
                // already "true" when the first idle event arrives, that event does not fetch.
                if (ListView.getVisibility() == View.GONE && MapCreated.equals("true")) {
                    getAllDataLocationLatLng();
                }
            } else {
                dontmovecamera = "0";
            }
            // The centre is saved as "lat,long", for example "41.01,28.97", and the zoom as a
            // float string. onMapReady splits and parses both formats when restoring the camera.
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
        mMap.setOnMarkerClickListener(marker -> {
            if (!Objects.equals(marker.getTag(), "pikainteresi")) {
                // Snippets are split on "-". Index 0 is the property id, 1 is the icon or status
                // name, 2 and 3 feed the label icon, and 4 is compared with "0". A snippet with
                // fewer than five parts throws here.
                String[] markerSnipped = marker.getSnippet().split("-");
                // restore the icons of the previously clicked markers
                if (markersToClear != null) {
                    for (Marker markerToClear : markersToClear) {
                        String curentMarkerString = markerToClear.getSnippet();
                        String[] curentMarkerSnipped = curentMarkerString.split("-");
                        String iconName = curentMarkerSnipped[1];
                        // An icon gets the "_faded" suffix only if its id was clicked before and
                        // it is not a villa or godin icon (sale or rent). The check for an
                        // existing "_faded" keeps the suffix from being added twice.
                        if (pronateklikuara.contains(curentMarkerSnipped[0]) && !iconName.equals("ic_vile") && !iconName.equals("ic_godin") && !iconName.equals("ic_vile_for_rent") && !iconName.equals("ic_godin_for_rent") && !iconName.contains("_faded")) {
                            iconName = iconName + "_faded";
                        }
                        int resourceId = getResources().getIdentifier(iconName, "drawable", Objects.requireNonNull(getContext()).getPackageName());
                        markerToClear.setIcon(bitmapDescriptorFromVector(getContext(), resourceId));
                    }
                    markersToClear.clear();
                }
                // Ids are recorded once, so repeated clicks do not add duplicates.
                if (!pronateklikuara.contains(markerSnipped[0])) {
                    pronateklikuara.add(markerSnipped[0]);
                }
                // Below zoom 10, with part 4 equal to "0", a fixed selected icon is used. A status
                // missing from the switch leaves the icon unchanged. Otherwise a labelled bitmap
                // is drawn from parts 2 and 3.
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
                if (properties_horizontal_recycle_view.getVisibility() == View.GONE) {
                    properties_horizontal_recycle_view.setVisibility(View.VISIBLE);
                    properties_horizontal_recycle_view.startAnimation(animSlideUp);
                }
                // The marker tag holds the item position in the horizontal list. Only the
                // "pikainteresi" tag skips this branch, so every other tag must parse as an int.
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
            // Returning true consumes the click, so the map neither centres on the marker nor
            // opens its default info window.
            return true;
        });
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        latitude = mMap.getCameraPosition().target.latitude;
        longitude = mMap.getCameraPosition().target.longitude;
        bulidGoogleApiClient();
    }

    public void getAllDataLocationLatLng() {
        progressBar5.setVisibility(View.VISIBLE);
        // With the list showing and TipiIndeksit not "true", the index restarts at "0". With the
        // list gone it is "off". With the list showing and TipiIndeksit "true", the previous value
        // is kept.
        if (!TipiIndeksit.equals("true") && ListView.getVisibility() == View.VISIBLE) {
            indeksi = "0";
        } else if (ListView.getVisibility() == View.GONE) {
            indeksi = "off";
        }
        if (!isAdded() || getActivity() == null) {
            return;
        }
        if (!isNetworkAvailable()) {
            Toast.makeText(getActivity(), getString(R.string.internet_connection_lost_please_try_again), Toast.LENGTH_LONG).show();
        }
        // Unless TipiIndeksit is "true", old markers and rows are dropped before the request, so
        // the response replaces them instead of adding to them.
        if (!TipiIndeksit.equals("true")) {
            mListMarker.clear();
            ListViewPropertiesList.clear();
            lRecyclerView.removeAllViewsInLayout();
            properties_horizontal_recycle_view.removeAllViewsInLayout();
        }

        ApiService clientRetro = getClient().create(ApiService.class);
        // Arguments are positional and must follow the parameter order of
        // ApiService.getAllLocation. The zoom is sent as text, for example 12.5 becomes "12.5".
        clientRetro.getAllLocation(statusi_prones, cmin, cmax, edtssearch, tipologjia_prones, kategoria_prones, dhoma, bathrooms, sipnga, sipderi, tm2from, tm2to, vndertimfrom, vndertimto, parking, mobiluar, postedby, paisjet, lat0, lat1, long0, long1, userInfo.getLocaleLanguage(), zoomLevel + "", il, ilce, semt, mahalle, floors, totalfloors, landType, tapuType, kaks, gabari, maxada, minada, maxparcel, minparcel, dhomamin, dhomamax, indeksi).enqueue(new Callback<ListLocationModel>() {
            @Override
            public void onResponse(Call<ListLocationModel> call, Response<ListLocationModel> response) {
                // A null body leaves the current markers as they are. A non-null body replaces the
                // whole list reference.
                if (response.body() != null) {
                    mListMarker = response.body().getmData();
                    initMarker(mListMarker);
                }
            }

            @Override
            public void onFailure(Call<ListLocationModel> call, Throwable t) {
            }
        });

    }
}
