/*
 * Shows the stored user's saved searches in a one-column list and turns a tapped entry into the
 * map's search state. onCreate sets up the toolbar and builds the adapter around
 * savedSearchesList, then calls GetSavedSearches. The Volley callback in GetSavedSearches fills
 * that same list and tells the adapter to redraw. onItemClick reads from the list by position, so
 * the adapter and the activity must keep sharing one list object. The user id, token, device id
 * and language for the request all come from UserInfo preferences.
 */
package user;

import adapters.SavedPropertiesAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quanotec.MainActivity;
import com.quanotec.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import lists.MyData;

import models.LocaleHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own item listener, so taps reach onItemClick only after the adapter registration
 * made near the end of onCreate.
 */
public class SavedSearch extends AppCompatActivity implements SavedPropertiesAdapter.OnItemClickListener  {

    /**
     * Created on the first GetSavedSearches call and reused by any later call.
     */
    private RequestQueue requestQueue;
    private UserInfo userInfo;
    /**
     * Filled only by the response callback and passed to the adapter as the same object, which is
     * why the ArrayList cast succeeds and why notifyDataSetChanged is enough to show new rows.
     */
    private List<MyData> savedSearchesList;
    private SavedPropertiesAdapter savedSearchesAdapter;

    Toolbar toolbar;
    /**
     * Empty-state label, made visible when the server returns no rows, and also handed to the
     * adapter.
     */
    TextView textView47;
    UserSession userSession;
    String tipi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_search);

        userInfo = new UserInfo(this);
        userSession = new UserSession(this);

        Intent intent = getIntent();
        // getStringExtra yields null when the launching intent carries no such extra, and that
        // null is passed on to the adapter unchanged.
        tipi = intent.getStringExtra("tipi");

        toolbar = findViewById(R.id.toolbar5);
        toolbar.setTitle(getString(R.string.kerkime_te_ruajtura));
        setSupportActionBar(toolbar);

        // requireNonNull throws if no action bar exists, so setSupportActionBar must run first to
        // install the toolbar as the action bar.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The up arrow just finishes this screen, returning to whatever opened it rather than to a
        // declared parent.
        toolbar.setNavigationOnClickListener(v -> finish());

        RecyclerView savedSearchesRecyclerView = findViewById(R.id.real_estate_agents_recycle_view);
        textView47 = findViewById(R.id.textView47);
        // A staggered grid with a span count of 1 lays the items out as a single vertical column.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager (1,StaggeredGridLayoutManager.VERTICAL);
        savedSearchesRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        savedSearchesList = new ArrayList<>();
        savedSearchesAdapter = new SavedPropertiesAdapter(SavedSearch.this, (ArrayList<MyData>) savedSearchesList,textView47,tipi);
        savedSearchesRecyclerView.setAdapter(savedSearchesAdapter);
        savedSearchesAdapter.setOnItemClickListener(this);

        // The request is queued before the connectivity check, so it is sent even when offline;
        // the toast below only informs the user.
        GetSavedSearches(userInfo.getKeyID(), "SavedSearches");
        if (!isNetworkAvailable())
        {
            Toast.makeText(SavedSearch.this, getString(R.string.internet_connection_lost_please_try_again), Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onItemClick(int position) {
        // Opens the saved search on the map: its status, its centre, its zoom and its search text
        // become the map's settings.
        MyData kerkimi = savedSearchesList.get(position);
        // These values are written with apply, so MainActivity, reading through its own UserInfo,
        // sees them as soon as it starts.
        userInfo.setKeyKategoriaPrones(kerkimi.getKategoria());
        userInfo.setKeyLastLatLong(kerkimi.getFoto());
        userInfo.setKeyMapZoom(kerkimi.getDhoma());
        userInfo.setSearchText(kerkimi.getBanjo());
        Intent intent = new Intent(this, MainActivity.class);
        // If a MainActivity is already in the task, the activities above it, this one included,
        // are finished, so the back stack does not grow.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Fetches saved searches for userId and appends one row per entry of the response's "wisata"
     * array; onCreate passes "SavedSearches" as keyType, which goes out as the v parameter. Rows
     * are added to whatever the list already holds.
     */
    public void GetSavedSearches(String userId, String keyType) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }

        String url = getString(R.string.DefaultGetUrl) + "?v=" + keyType + "&nga=Android&nid=" + userId + "&dervice_id=" + userInfo.getKeyDERVICEID() + "&token=" + userInfo.getKeyToken() + "&ln=" + userInfo.getLocaleLanguage();

        // The error listener only logs, so after a failed request the list stays as it was and no
        // message or empty label is shown.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> {
                    try {
                        // getJSONArray throws JSONException if "wisata" is missing, which skips
                        // both the loop and the redraw.
                        JSONArray jsonArray = response.getJSONArray("wisata");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // All thirteen keys must be present, or getString and getBoolean
                            // throw; if row k fails, rows 0 to k-1 stay in the list but
                            // notifyDataSetChanged is skipped.
                            MyData savedSearch = new MyData(
                                    jsonObject.getString("id"),
                                    jsonObject.getString("titulli"),
                                    jsonObject.getString("artikulli"),
                                    jsonObject.getString("kategoria"),
                                    jsonObject.getString("foto"),
                                    jsonObject.getString("data"),
                                    jsonObject.getString("adresa"),
                                    jsonObject.getString("agjenti"),
                                    jsonObject.getBoolean("aktiv"),
                                    jsonObject.getString("cmimi"),
                                    jsonObject.getString("siperfaqe"),
                                    jsonObject.getString("dhoma"),
                                    jsonObject.getString("banjo")
                            );
                            savedSearchesList.add(savedSearch);
                        }

                        // The label is only ever turned on here; a non-empty response leaves it as
                        // the layout set it.
                        if (jsonArray.length() == 0){
                            textView47.setVisibility(View.VISIBLE);
                        }

                        // Volley delivers responses on the main thread, so updating the adapter
                        // here is allowed.
                        savedSearchesAdapter.notifyDataSetChanged();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> Log.e("Volley", "Error"));

        // Volley runs the request on its own threads; the listeners above run later, after
        // onCreate has returned.
        requestQueue.add(request);
    }

    /**
     * True only when an active network exists and reports itself connected; getActiveNetworkInfo
     * returns null when there is none.
     */
    @SuppressLint("MissingPermission")
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) SavedSearch.this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Runs before onCreate; the context from LocaleHelper.onAttach becomes the base, so every
     * getString call in this activity resolves through it.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }
}
