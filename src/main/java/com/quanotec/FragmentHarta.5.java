package com.quanotec;

import adapters.LatLngAdapter;
import adapters.PlacePredictionAdapter;
import adapters.PropertyHorizontalViewAdapter;
import adapters.PropertyListViewAdapter;
import adapters.PropertyTypeAdapter;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.abdeveloper.library.MultiSelectDialog;
import com.abdeveloper.library.MultiSelectModel;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import models.GeocodingResult;
import models.ListLocationModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import user.UserInfo;

/**
 * Shows listings on a map or in a list. It offers place autocomplete limited to Turkey, and
 * multi-select filter dialogs whose choices are stored in userInfo.
 */
public class FragmentHarta extends Fragment implements PropertyTypeAdapter.OnItemClickListener, PropertyListViewAdapter.OnItemClickListener, PropertyHorizontalViewAdapter.OnItemClickListener, OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    View view;
    MultiSelectDialog multiILCEDialog;
    CoordinatorLayout ListView;
    SearchView searchView;
    SearchView searchView2;

    private GoogleMap mMap;
    private UserInfo userInfo;
    private RecyclerView recyclerView;
    private RecyclerView recyclerView2;
    /**
     * One adapter serves both recycler views, so both always show the same predictions and share
     * one click listener.
     */
    private PlacePredictionAdapter adapter = new PlacePredictionAdapter();
    private PlacesClient placesClient;
    private AutocompleteSessionToken sessionToken;

    /**
     * LatLng values in parsed models are read through LatLngAdapter, not Gson's default
     * reflection.
     */
    private Gson gson = new GsonBuilder()
            .registerTypeAdapter(LatLng.class, new LatLngAdapter())
            .create();

    /**
     * Log lines from this fragment appear under MainActivity's simple class name.
     */
    private static final String TAG = MainActivity.class.getSimpleName();
    private RequestQueue queue;


    private void initRecyclerView(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView2.setLayoutManager(layoutManager2);
        recyclerView.setAdapter(adapter);
        recyclerView2.setAdapter(adapter);
        // requireNonNull throws if the fragment is detached, so this must run only while it is
        // attached.
        recyclerView.addItemDecoration(new DividerItemDecoration(Objects.requireNonNull(getContext()), layoutManager.getOrientation()));
        recyclerView2.addItemDecoration(new DividerItemDecoration(Objects.requireNonNull(getContext()), layoutManager2.getOrientation()));
        // The listener is set on the shared adapter, so a click in either list geocodes the place
        // and updates both search views.
        adapter.setPlaceClickListener(prediction -> {
            // This callback is triggered when a prediction is clicked
            geocodePlaceAndDisplay(prediction);
        });
    }

    private void getPlacePredictions(String query) {
        // RectangularBounds.newInstance takes southwest then northeast. The bounds only bias the
        // ranking. setCountries("TR") is what restricts results.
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
        // The call is asynchronous. On success the shared adapter's list is replaced. On failure
        // nothing changes, so the last predictions stay visible.
        placesClient.findAutocompletePredictions(request).addOnSuccessListener(response -> {
            List<AutocompletePrediction> predictions = response.getAutocompletePredictions();
            adapter.setPredictions(predictions);
        }).addOnFailureListener(exception -> {
            if (exception instanceof ApiException) {
                ApiException apiException = (ApiException) exception;


            }
        });
    }
    private String edtssearch;
    private void geocodePlaceAndDisplay(AutocompletePrediction prediction) {

        // getPrimaryText(null) returns the text without styling spans. Concatenating with "" turns
        // it into a plain String.
        edtssearch = "" + prediction.getPrimaryText(null);
        // Passing false sets the text without submitting, so no query-submit listener fires. Both
        // search views are kept showing the same text.
        searchView.setQuery(edtssearch, false);
        searchView2.setQuery(edtssearch, false);

        userInfo.setSearchText(edtssearch);

        searchView.clearFocus();
        searchView2.clearFocus();
        // Both prediction lists are hidden once a place is picked, since the choice is final until
        // the user types again.
        recyclerView.setVisibility(View.GONE);
        recyclerView2.setVisibility(View.GONE);

        // Construct the URL for the Geocoding API
        String placeId = prediction.getPlaceId();
        String apiKey = getString(R.string.google_maps_key);
        // Values are inserted without URL encoding. The Geocoding API is queried by place_id, and
        // its first result gives the viewport.
        String apiUrl = String.format("https://maps.googleapis.com/maps/api/geocode/json?place_id=%s&key=%s", placeId, apiKey);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, apiUrl, null,
                response -> {
                    try {
                        JSONArray results = response.getJSONArray("results");
                        // With an empty results array, nothing happens: the camera and the list
                        // stay as they were.
                        if (results.length() > 0) {
                            GeocodingResult geocodingResult = gson.fromJson(results.getString(0), GeocodingResult.class);
                            JSONObject geometry = results.getJSONObject(0).getJSONObject("geometry");
                            JSONObject viewportObject = geometry.getJSONObject("viewport");

                            JSONObject jsonObject = viewportObject.getJSONObject("northeast");
                            JSONObject jsonObject1 = viewportObject.getJSONObject("southwest");

                            // LatLngBounds takes southwest first and northeast second. Swapping
                            // them throws IllegalArgumentException when the southwest latitude is
                            // above the northeast latitude.
                            LatLngBounds s2 = new LatLngBounds(
                                    new LatLng(jsonObject1.getDouble("lat"), jsonObject1.getDouble("lng")),
                                    new LatLng(jsonObject.getDouble("lat"), jsonObject.getDouble("lng"))
                            );

                            // Which branch runs depends on ListView. In map mode (GONE) only the
                            // camera moves. In list mode (VISIBLE) the data is reloaded. When it
                            // is INVISIBLE, neither runs.
                            if(ListView.getVisibility() == View.GONE){
                                // The padding of 10 is in pixels around the viewport.
                                // newLatLngBounds needs the map to have finished layout, or
                                // animateCamera throws IllegalStateException.
                                mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(s2, 10));
                            }
                            if(ListView.getVisibility() == View.VISIBLE){
                                getAllDataLocationLatLng();
                            }


                        }
                    } catch (JSONException e) {
                        // Malformed or missing fields leave the map and list unchanged. Only the
                        // stack trace is printed.
                        e.printStackTrace();
                    }
                },
                error -> {
                    // Handle the error
                    Log.e(TAG, "Request failed");
                });
        // This uses queue, not the lazily created requestQueue used by the filter loaders, so
        // queue must be set before a prediction is clicked.
        queue.add(request);
    }

    private void sendpikarequest(String stringq){
        stringq.equals("");
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * The dialog cannot be dismissed by back or an outside tap. Only a button closes it. The
     * positive button opens the system location settings.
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

    private RequestQueue requestQueue;

    TextView semtSpinner, ilceSpinner, mahalleSpinner, tipiSpinner;
    MultiSelectDialog multiSEMTDialog, multiMAHALLEDialog;

    /**
     * Fetches ilce entries for q and rebuilds the multi-select dialog from them. A submit stores
     * the choice in userInfo, clears the lower levels and reloads.
     */
    public void getIlce(String q) {

        ArrayList<MultiSelectModel> multiSelectModelListActivity = new ArrayList<>();
        ArrayList<Integer> idar = new ArrayList<>();

        // The toast only warns. The request below is still queued, and a failure then reaches the
        // Volley error callback.
        if (!isNetworkAvailable()) {
            Toast.makeText(getActivity(), getString(R.string.internet_connection_lost_please_try_again), Toast.LENGTH_LONG).show();
        }

        // One Volley queue is created lazily and reused by all filter loaders. requireNonNull
        // throws if the fragment is not attached to an activity.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
        }


        // q and the userInfo values are appended as-is, so they must already be URL-safe. The
        // server returns the entries under the "wisata" key.
        String url = getString(R.string.DefaultGetUrl) + "?" + "v=Ilce" + "&nid=" + q + "&dervice_id=" + userInfo.getKeyDERVICEID() + "&token=" + userInfo.getKeyToken() + "&ln=" + userInfo.getLocaleLanguage();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> {

                    JSONArray jsonArray;
                    try {

                        jsonArray = response.getJSONArray("wisata");

                        for (int i = 0; i < jsonArray.length(); i++) {

                            String name;
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // The id arrives as a string. A non-numeric value throws
                            // NumberFormatException, which the JSONException handler does not
                            // catch.
                            int id = Integer.parseInt(jsonObject.getString("id"));
                            name = jsonObject.getString("titulli");


                            multiSelectModelListActivity.add(new MultiSelectModel(id, name));

                            // Entries whose type is "il" are pre-checked when the dialog opens.
                            // Every entry is still listed, whatever its type.
                            if (jsonObject.getString("type").equals("il")) {
                                idar.add(id);
                            }
                        }

                        // The listener reads multiILCEDialog when the view is clicked, not when it
                        // is set, so it opens the dialog assigned just below. Until a response
                        // arrives, the spinner keeps whatever listener an earlier call left, or
                        // none.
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
                                        .preSelectIDsList(idar) // List of ids that you need to be selected (Optional)
                                        .onSubmit(new MultiSelectDialog.SubmitCallbackListener() {
                                            // The selection lists are passed as ArrayLists, and
                                            // dataString joins the names with commas.
                                            @SuppressLint("SetTextI18n")
                                            @Override
                                            public void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString) {
                                                /* This is the result ArrayList with selected IDs and Strings with comma separated */
                                                if (selectedNames.size() == 1) {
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

                                                            // This appends to the spinner's current text, so the
                                                            // i == 0 branch must set the text first. Otherwise
                                                            // the names would be added after the previous label.
                                                            ilceSpinner.setText(
                                                                    ilceSpinner.getText() + ", " + selectedNames.get(i));
                                                        }
                                                    }
                                                } else {

                                                    ilceSpinner.setText(R.string.l_e);
                                                    userInfo.setSelectedIlce("");
                                                }

                                                // A new ilce choice clears the semt and mahalle
                                                // choices, so values picked under the previous ilce
                                                // are not sent with the reload.
                                                userInfo.setSelectedMahalle("");
                                                userInfo.setSelectedSemt("");

                                                // Clearing edtssearch drops the text taken from the
                                                // last place prediction, so the filter choice drives
                                                // the reload.
                                                edtssearch = "";

                                                // Paging restarts at 1 so the reload does not
                                                // continue from a page number set by the earlier
                                                // filter.
                                                userInfo.setPageInterface(1);

                                                // Every submit reloads the location data with the
                                                // updated userInfo selections.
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
     * This works like getIlce but for property types. idar is never filled here, so nothing is
     * pre-checked.
     */
    public void getPropertyTypes(String q) {

        ArrayList<MultiSelectModel> multiSelectModelListActivity = new ArrayList<>();
        ArrayList<Integer> idar = new ArrayList<>();

        if (!isNetworkAvailable()) {
            Toast.makeText(getActivity(), getString(R.string.internet_connection_lost_please_try_again), Toast.LENGTH_LONG).show();
        }

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
        }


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

                        // Clicking the type spinner opens whatever dialog multiILCEDialog holds at
                        // click time.
                        tipiSpinner.setOnClickListener(view -> multiILCEDialog.show(Objects.requireNonNull(getActivity()).getSupportFragmentManager(), "multiSelectDialog"));

                        multiILCEDialog =
                                new MultiSelectDialog()
                                        .title(getString(R.string.tipi_pron_s)) //setting title for dialog
                                        .titleSize(25)
                                        .positiveText(getString(R.string.select))
                                        .negativeText(getString(R.string.mbyll))
                                        .setMinSelectionLimit(0) //you can set minimum checkbox selection limit (Optional)
                                        .setMaxSelectionLimit(multiSelectModelListActivity.size()) //you can set maximum checkbox selection limit (Optional)
                                        .multiSelectList(multiSelectModelListActivity) // the multi select model list with ids and name
                                        .preSelectIDsList(idar) // List of ids that you need to be selected (Optional)
                                        .onSubmit(new MultiSelectDialog.SubmitCallbackListener() {
                                            @SuppressLint("SetTextI18n")
                                            @Override
                                            public void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString) {
                                                /* This is the result ArrayList with selected IDs and Strings with comma separated */
                                                if (selectedNames.size() == 1) {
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
     * Loads semt entries for q into a multi-select dialog. Entries of type "ilce" are pre-checked.
     * A submit clears only the mahalle choice, then reloads.
     */
    public void getSemt(String q) {

        ArrayList<MultiSelectModel> multiSelectModelListActivity = new ArrayList<>();
        ArrayList<Integer> idar = new ArrayList<>();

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

                            // Here the pre-checked entries are those whose type is "ilce".
                            if (jsonObject.getString("type").equals("ilce")) {
                                idar.add(id);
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
                                        .preSelectIDsList(idar) // List of ids that you need to be selected (Optional)
                                        .onSubmit(new MultiSelectDialog.SubmitCallbackListener() {
                                            @SuppressLint("SetTextI18n")
                                            @Override
                                            public void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString) {
                                                /* This is the result ArrayList with selected IDs and Strings with comma separated */
                                                if (selectedNames.size() == 1) {
                                                    // As in getIlce, only the first name is stored,
                                                    // while the spinner lists every selection.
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

                                                // Only mahalle is cleared on a semt change. The ilce
                                                // choice is kept.
                                                userInfo.setSelectedMahalle("");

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
     * Loads mahalle entries for q into a multi-select dialog. Entries of type "semt" are
     * pre-checked. A submit clears no other choice before reloading.
     */
    public void getMahalle(String q) {

        ArrayList<MultiSelectModel> multiSelectModelListActivity = new ArrayList<>();
        ArrayList<Integer> idar = new ArrayList<>();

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

                            // Here the pre-checked entries are those whose type is "semt".
                            if (jsonObject.getString("type").equals("semt")) {
                                idar.add(id);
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
                                        .preSelectIDsList(idar) // List of ids that you need to be selected (Optional)
                                        .onSubmit(new MultiSelectDialog.SubmitCallbackListener() {
                                            @SuppressLint("SetTextI18n")
                                            @Override
                                            public void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString) {
                                                /* This is the result ArrayList with selected IDs and Strings with comma separated */
                                                if (selectedNames.size() == 1) {
                                                    // As in getIlce, only the first name is stored,
                                                    // while the spinner lists every selection.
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
     * getIdentifier returns 0 when no string resource has this name, and getString(0) then throws
     * Resources.NotFoundException. The name must match a resource in this package exactly.
     */
    private String getStringResourceByName(String aString) {
        String packageName = Objects.requireNonNull(getActivity()).getPackageName();
        int resId = getResources()
                .getIdentifier(aString, "string", packageName);
        // getString throws rather than returning null when the id does not exist.
        return getString(resId);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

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
