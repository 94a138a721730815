/*
 * Shows the signed-in user's property list in a single-column grid and refetches it from the
 * server whenever the filters change. Signed-in users whose category is not "Profesionist" get the
 * "MyProperties" list, with a debounced search box, a category spinner and a property-type
 * spinner. Everyone else gets the "Favorite" list, and onResume hides the filter, add and message
 * controls for them. onCreateView builds the views and adapters and requests the property types.
 * onResume triggers the first load, and GetSavedProperties replaces the contents of savedList,
 * which is the same list the adapter draws from. Tapping a row opens PropertyDetails with that
 * row's id.
 */
package com.quanotec;

import adapters.SavedPropertiesAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import lists.MyData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import user.UserInfo;
import user.UserSession;

public class FragmentSaved extends Fragment implements SavedPropertiesAdapter.OnItemClickListener {
    View view;
    EditText kerko;
    RecyclerView saved_recycle_view;
    TextView textView47,textView34,messages;
    private SavedPropertiesAdapter savedPropertiesAdapter;
    /**
     * Created in onCreateView and handed to the adapter, so clearing or filling it here changes
     * what the RecyclerView shows once the adapter is notified; onItemClick also indexes into it
     * by adapter position.
     */
    private List<MyData> savedList;
    /**
     * Created lazily at most once per fragment; GetSavedProperties and the property-type request
     * share it, and onDestroy stops it.
     */
    private RequestQueue requestQueue;
    ImageView add_property,mesazhet;
    private UserInfo userInfo;
    Button filter;
    UserSession userSession;
    LinearLayout LinearFilter;
    CardView messag;

    @SuppressLint({"NotifyDataSetChanged", "SuspiciousIndentation"})
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_saved, container,
                false);

        // Only shows a toast; the setup and requests below still run when there is no connection.
        if(!isNetworkAvailable()) {
            Toast.makeText(getActivity(), getString(R.string.internet_connection_lost_please_try_again), Toast.LENGTH_LONG).show();
        }

        // Parallel lists: entry i of tipiProneList is the label shown in the type spinner and
        // entry i of tipiProneVlera is the id sent to the server. Both get the placeholder at
        // index 0 further down and server rows appended after it, so positions stay aligned.
        List<String> tipiProneList = new ArrayList<>();
        List<String> tipiProneVlera = new ArrayList<>();

        userInfo = new UserInfo(Objects.requireNonNull(getActivity()));
        userSession = new UserSession(getActivity());

        Spinner kategoria = view.findViewById(R.id.kategoria);
        Spinner tipiprones = view.findViewById(R.id.tipiprones);
        kerko = view.findViewById(R.id.kerko);
        messages = view.findViewById(R.id.messages);
        messag = view.findViewById(R.id.messag);

        // Clears the translucent status bar flag and asks the decor view to re-dispatch window
        // insets so the layout is measured against the new bar state.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getActivity().getWindow().getDecorView().requestApplyInsets();

        // The search watcher and both spinner listeners are attached only for signed-in users
        // outside the "Profesionist" category, matching the list type chosen for the adapter
        // below.
        if (userSession.isUserLoggedin()) {

        if(!userInfo.getCategory().equals("Profesionist")){
        kerko.addTextChangedListener(new TextWatcher() {

            // The handler and pending runnable live on the watcher, so every keystroke in this
            // EditText shares one pending search.
            Handler handler = new Handler(Looper.getMainLooper());
            Runnable workRunnable;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable s) {

                // Drops the search scheduled by the previous keystroke, so only the last edit
                // within the delay window reaches the server.
                handler.removeCallbacks(workRunnable);

                // The watcher reads tipiProneVlera at typing time. By then index 0 already holds
                // the placeholder added after this listener was registered, so the lookup at the
                // default position 0 resolves to the placeholder.
                String TipiProneVleraSpinner = String.valueOf(tipiProneVlera.get(tipiprones.getSelectedItemPosition()));
                String tipiProneFinale;
                if (TipiProneVleraSpinner.equals(getString(R.string.Tipi_Prones)) || TipiProneVleraSpinner.equals("0") ) {
                    tipiProneFinale = "";
                } else {
                    tipiProneFinale = TipiProneVleraSpinner;
                }

                // The category filter sent is the spinner position as text, for example "2" for
                // the third entry. Position 0 (the placeholder) becomes an empty string, meaning
                // no category filter.
                String kategoriaa = String.valueOf(kategoria.getSelectedItemPosition());
                String kategoriaFinale;

                if (kategoriaa.equals(getString(R.string.Kategoria)) || kategoriaa.equals("0")) {
                    kategoriaFinale = "";
                } else {
                    kategoriaFinale = kategoriaa;
                }

                // Kërkimi nis një sekondë pasi përdoruesi ndalon së shkruari
                workRunnable = () -> GetSavedProperties(userInfo.getKeyID(), "MyProperties", kerko.getText().toString(), kategoriaFinale, tipiProneFinale);
                // Example: typing "a" then "b" within one second posts the "a" search, removes it
                // on the "b" keystroke and posts again, so one request goes out with search "ab"
                // about a second after the last key.
                handler.postDelayed(workRunnable, 1000l);


            }
        });}
        }

        LinearFilter = view.findViewById(R.id.linearLayout14saved);
        mesazhet = view.findViewById(R.id.imageView38);

        add_property = view.findViewById(R.id.imageView37);

        filter = view.findViewById(R.id.button10);
        // Toggles the filter panel: GONE becomes VISIBLE, and any other visibility, INVISIBLE
        // included, becomes GONE.
        filter.setOnClickListener(view ->  {
            if (LinearFilter.getVisibility() == View.GONE){
                LinearFilter.setVisibility(View.VISIBLE);
            }else {
                LinearFilter.setVisibility(View.GONE);
            }
        });

        saved_recycle_view = view.findViewById(R.id.real_estate_agents_recycle_view);

        textView47 = view.findViewById(R.id.textView47);
        textView34 = view.findViewById(R.id.textView34);

        // One span with vertical orientation makes this staggered grid a plain vertical list.
        saved_recycle_view.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));

        savedList = new ArrayList<>();
        // The adapter's mode string follows the same rule as onResume, so the rows drawn match the
        // list type requested from the server.
        if(userSession.isUserLoggedin()) {
            if (!userInfo.getCategory().equals("Profesionist")) {
                savedPropertiesAdapter = new SavedPropertiesAdapter(getContext(), (ArrayList<MyData>) savedList, textView47,"MyProperties");
            } else {
                savedPropertiesAdapter = new SavedPropertiesAdapter(getContext(), (ArrayList<MyData>) savedList, textView47,"Favorite");
            }
            }else {
            savedPropertiesAdapter = new SavedPropertiesAdapter(getContext(), (ArrayList<MyData>) savedList, textView47,"Favorite");
        }
        // The cast to ArrayList holds because savedList is created as an ArrayList just above.
        saved_recycle_view.setAdapter(savedPropertiesAdapter);
        savedPropertiesAdapter.setOnItemClickListener(this);
        if (userSession.isUserLoggedin()) {

        if(!userInfo.getCategory().equals("Profesionist")){
        // Entry order fixes the positions sent to the server: 0 is the placeholder (no filter) and
        // 1 to 4 follow in the order added here.
        List<String> kategorialist = new ArrayList<>();
        kategorialist.add(getString(R.string.Kategoria));
        kategorialist.add(getString(R.string.neshitje));
        kategorialist.add(getString(R.string.meqera));
        kategorialist.add(getString(R.string.qeraditore));
        kategorialist.add(getString(R.string.t_shitura));

        // Vendos të gjitha vlerat
        ArrayAdapter<String> spinnerArrayAdapterk = new ArrayAdapter<String>(getActivity(),
                R.layout.support_simple_spinner_dropdown_item, kategorialist) {
            // Text in the closed spinner is drawn at 11sp, while the open dropdown rows in
            // getDropDownView use 14sp.
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                TextView tv = (TextView) v;
                tv.setTextSize(11);
                return tv;
            }

            @NonNull
            @Override
            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) v;
                tv.setTextSize(14);
                return tv;
            }
        };
        spinnerArrayAdapterk.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


        // Vendos adapterin e spinnerit
        kategoria.setAdapter(spinnerArrayAdapterk);
        kategoria.setSelection(0, false); // Vendos fillimisht të parën duke false kështu qe mos ti jape kliko
                // Pastaj mund ta lidhësh listener-n
        kategoria.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Same rule as the search watcher: the position as text, with 0 mapped to an empty
                // category. The other filters are re-read from their widgets so one request
                // carries all three.
                String kategoriaa = String.valueOf(position);
                String kategoriaFinale;

                if (kategoriaa.equals(getString(R.string.Kategoria)) || kategoriaa.equals("0")) {
                    kategoriaFinale = "";
                } else {
                    kategoriaFinale = kategoriaa;
                }

                String TipiProneVleraSpinner = String.valueOf(tipiProneVlera.get(tipiprones.getSelectedItemPosition()));
                String tipiProneFinale;

                if (TipiProneVleraSpinner.equals(getString(R.string.Tipi_Prones)) || TipiProneVleraSpinner.equals("0")) {
                    tipiProneFinale = "";
                } else {
                    tipiProneFinale = TipiProneVleraSpinner;
                }

                GetSavedProperties(userInfo.getKeyID(),"MyProperties", kerko.getText().toString(),kategoriaFinale,tipiProneFinale);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        textView34.setText(getString(R.string.Prona_Ime));
        }
        }

        // The placeholder goes in at index 0 of both lists before the type request is queued, so
        // server rows always start at index 1.
        tipiProneList.add(getString(R.string.Tipi_Prones));
        tipiProneVlera.add(getString(R.string.Tipi_Prones));

        // The queue is created here if needed because the property-type request is sent before any
        // call to GetSavedProperties.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
        }

        String desiredLanguage = userInfo.getLocaleLanguage();
        String derviceid = userInfo.getKeyDERVICEID();
        String kodi = userInfo.getKeyToken();
        // Fetches the property types with the device id, token and locale as query parameters.
        // Every element of the "wisata" array must have "titulli" and "id" strings.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, getString(R.string.DefaultGetUrl) + "?v=PropertyType&dervice_id=" + derviceid + "&token=" + kodi  + "&ln=" + desiredLanguage, null,
                response -> {
                    try {
                        // Përdorni response për të parë të dhënat JSON
                        JSONArray wisata = response.getJSONArray("wisata");
                        // Iterimi përmes të dhënave dhe mbushja e listave të Spinnerit
                        for (int i = 0; i < wisata.length(); i++) {
                            JSONObject propertyObject = wisata.getJSONObject(i);
                            // A label and its id are appended together so the two lists stay the
                            // same length; a JSONException part way leaves only the pairs added
                            // before it.
                            tipiProneList.add(propertyObject.getString("titulli"));
                            tipiProneVlera.add((propertyObject.getString("id")));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    Log.e("Volley", "Error");
                });

// Shtimi i kërkesës së re në RequestQueue
        requestQueue.add(jsonObjectRequest);

        if (userSession.isUserLoggedin()) {
            if(!userInfo.getCategory().equals("Profesionist")){
        // The type spinner's adapter is built over tipiProneList, the same list the type response
        // appends to.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(),
                R.layout.support_simple_spinner_dropdown_item, tipiProneList) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                TextView tv = (TextView) v;
                tv.setTextSize(11);
                return tv;
            }

            @NonNull
            @Override
            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) v;
                tv.setTextSize(14);
                return tv;
            }
        };
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Set the adapter to the spinner
        tipiprones.setAdapter(spinnerArrayAdapter);
        tipiprones.setSelection(0, false); // Set the first item initially without triggering listener

        // Now set up the listener
        tipiprones.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                // Position maps straight to an id, for example position 3 gives the id of the
                // third server row, because index 0 is the placeholder.
                String TipiProneVleraSpinner = tipiProneVlera.get(position);
                String tipiProneFinale;

                // Selecting the placeholder, or a row with an empty id, sends an empty type,
                // meaning no type filter.
                if (TipiProneVleraSpinner.equals(getString(R.string.Tipi_Prones)) || TipiProneVleraSpinner.equals("")) {
                    tipiProneFinale = "";
                } else {
                    tipiProneFinale = TipiProneVleraSpinner;
                }

                String selectedItem = String.valueOf(kategoria.getSelectedItemPosition());
                String kategoriaFinale;

                if (selectedItem.equals(getString(R.string.Kategoria)) || selectedItem.equals("0")) {
                    kategoriaFinale = "";
                } else {
                    kategoriaFinale = selectedItem;
                }

                // Action to be taken when an item is selected
                GetSavedProperties(userInfo.getKeyID(),"MyProperties", kerko.getText().toString(), kategoriaFinale, tipiProneFinale);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });}

        }
        return view;
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onResume() {
        super.onResume();

        // onResume can run when the fragment is not attached; getString and the calls below need a
        // host activity, so they are skipped then.
        if (isAdded()) { // Kontrollo nëse fragmenti është shtuar
            if (userSession.isUserLoggedin()) {
                // The initial load always sends empty search, category and type, whatever the
                // widgets currently hold.
                if (!userInfo.getCategory().equals("Profesionist")) {
                    GetSavedProperties(userInfo.getKeyID(), "MyProperties", "", "", "");
                    textView34.setText(getString(R.string.Prona_Ime));
                } else {
                    GetSavedProperties(userInfo.getKeyID(), "Favorite", "", "", "");
                    mesazhet.setVisibility(View.GONE);
                    add_property.setVisibility(View.GONE);
                    filter.setVisibility(View.GONE);
                    LinearFilter.setVisibility(View.GONE);
                    textView34.setText(getString(R.string.t_ruajtura));
                }
            } else {
                // Guests get the "Favorite" list and the reduced controls; the request still sends
                // userInfo's key id, whatever it returns for a guest.
                GetSavedProperties(userInfo.getKeyID(), "Favorite", "", "", "");
                mesazhet.setVisibility(View.GONE);
                add_property.setVisibility(View.GONE);
                filter.setVisibility(View.GONE);
                LinearFilter.setVisibility(View.GONE);
                textView34.setText(getString(R.string.t_ruajtura));
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void GetSavedProperties(String keyid, String vendndodhja, String kerkom, String kategoria, String tipiprones) {
        // savedList is null only before onCreateView runs. The removal is announced with the old
        // size before clearing; an empty list gives a zero-length range.
        if (savedList != null) {
            savedPropertiesAdapter.notifyItemRangeRemoved(0, savedList.size());
            savedList.clear();
        }

        // Krijimi i RequestQueue nëse është null
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
        }
        // A load still in flight would add its rows to the list cleared above
        requestQueue.cancelAll("GetSavedProperties");
        String desiredLanguage = userInfo.getLocaleLanguage();
        String derviceid = userInfo.getKeyDERVICEID();
        String kodi = userInfo.getKeyToken();
        // Only the search text is URI-encoded. The category, type, key id, device id, token and
        // language are appended as they are, and an empty filter is sent as an empty parameter.
        String jsonUrl = getString(R.string.DefaultGetUrl) + "?v=" + vendndodhja +
                "&nga=Android&nid=" + keyid + "&kategoria=" + kategoria + "&search=" + Uri.encode(kerkom) +
                "&tipi=" + tipiprones + "&dervice_id=" + derviceid + "&token=" + kodi  + "&ln=" + desiredLanguage;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, jsonUrl, null,
                response -> {
                    try {
                        // Each element must carry every field read below, with "aktiv" as a
                        // boolean; a JSONException stops the loop, keeps the rows added before it
                        // and skips the notify call at the end.
                        JSONArray wisata = response.getJSONArray("wisata");
                        for (int i = 0; i < wisata.length(); i++) {
                            JSONObject propertyObject = wisata.getJSONObject(i);
                            MyData item = new MyData(propertyObject.getString("id"),
                                    propertyObject.getString("titulli"),
                                    propertyObject.getString("artikulli"),
                                    propertyObject.getString("kategoria"),
                                    propertyObject.getString("foto"),
                                    propertyObject.getString("data"),
                                    propertyObject.getString("adresa"),
                                    propertyObject.getString("agjenti"),
                                    propertyObject.getBoolean("aktiv"),
                                    propertyObject.getString("cmimi"),
                                    propertyObject.getString("siperfaqe"),
                                    propertyObject.getString("dhoma"),
                                    propertyObject.getString("banjo"));
                            // Overwritten once per row, so the message text ends up as the value
                            // from the last element; an empty array leaves the previous text
                            // unchanged.
                            messages.setText(propertyObject.getString("messages"));

                            savedList.add(item);
                        }

                        // textView47 is shown only when the server returns zero rows, and hidden
                        // again on any non-empty result.
                        if(wisata.length() == 0){
                            textView47.setVisibility(View.VISIBLE);
                        }else {
                            textView47.setVisibility(View.GONE);
                        }



                        // The messages card is only ever made visible here, and only for signed-in
                        // users outside the "Profesionist" category.
                        if(userSession.isUserLoggedin()){
                        if(!userInfo.getCategory().equals("Profesionist")){
                            messag.setVisibility(View.VISIBLE);

                        }}
                        // A full refresh is needed because rows were appended one by one without
                        // per-item notifications.
                        savedPropertiesAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                },
                error -> {
                    // Handle network errors or other errors here
                    Log.e("Volley", "Error");
                });

        // The tag is what cancelAll uses at the start of the next call to drop this request if it
        // has not finished.
        jsonObjectRequest.setTag("GetSavedProperties");
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each instance has a queue of its own, with its own threads
        if (requestQueue != null) {
            // Stopping the queue keeps queued or in-flight responses from being delivered to this
            // fragment after it is destroyed.
            requestQueue.stop();
        }
    }

    @SuppressLint("ServiceCast")
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) Objects.requireNonNull(getActivity()).getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Returns false when no network is active, or when the active one reports it is not
        // connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void onItemClick(int position) {
        // The position comes from the adapter, which draws from savedList, so it indexes the same
        // row the user tapped.
        MyData clickedItem = savedList.get(position);
        Intent intent = new Intent(getContext(), PropertyDetails.class);
                intent.putExtra("property_id", clickedItem.getId());
                startActivity(intent);
    }
}
