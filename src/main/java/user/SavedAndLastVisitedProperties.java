/*
 * Shows one list of properties for the current user, either recently visited ones or favorites,
 * picked by the tipi extra of the launching intent. onCreate sets the title, builds the adapter
 * over savedList and calls GetSavedProperties, which fetches rows from the server and appends them
 * to that same list before notifying the adapter. Tapping a row opens PropertyDetails with that
 * row's id.
 */
package user;

import adapters.SavedPropertiesAdapter;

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
import com.quanotec.PropertyDetails;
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
 * Acts as the adapter's click listener, so taps arrive in onItemClick with the row position.
 */
public class SavedAndLastVisitedProperties extends AppCompatActivity implements SavedPropertiesAdapter.OnItemClickListener {

    private List<MyData> savedList;
    private SavedPropertiesAdapter savedPropertiesAdapter;
    private RequestQueue requestQueue;
    private UserInfo userInfo;
    String tipi;
    UserSession userSession;
    Toolbar toolbar;
    TextView textView47;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saved__and__last_visited__properties);
        userInfo = new UserInfo(this);
        userSession = new UserSession(this);

        // The intent must carry a tipi extra; calling equals on a missing, null value would throw.
        tipi = getIntent().getStringExtra("tipi");
        toolbar = findViewById(R.id.toolbar5);
        if (tipi.equals("LastVisited")) {
            toolbar.setTitle(getString(R.string.Vizituar_së_fundmi));
        } else {
            toolbar.setTitle(getString(R.string.t_ruajtura));
        }
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());

        RecyclerView rv_savedProperties = findViewById(R.id.real_estate_agents_recycle_view);
        textView47 = findViewById(R.id.textView47);

        rv_savedProperties.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        savedList = new ArrayList<>();
        // savedList is created as an ArrayList, so the cast holds, and the adapter receives this
        // same list object plus textView47 and tipi.
        savedPropertiesAdapter = new SavedPropertiesAdapter(SavedAndLastVisitedProperties.this, (ArrayList<MyData>) savedList, textView47, tipi);
        rv_savedProperties.setAdapter(savedPropertiesAdapter);
        savedPropertiesAdapter.setOnItemClickListener(this);
        // Only the exact value LastVisited loads recent visits; any other value loads favorites,
        // matching the title chosen above.
        if (tipi.equals("LastVisited")) {
            GetSavedProperties(userInfo.getKeyID(), "LastVisited");
        } else {
            GetSavedProperties(userInfo.getKeyID(), "Favorite");
        }
        // Checked after the request is queued, so it only adds a warning.
        if (!isNetworkAvailable()) {
            Toast.makeText(this, getString(R.string.internet_connection_lost_please_try_again), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The queue is created on first use and reused by later calls.
     */
    public void GetSavedProperties(final String userId, final String param) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }

        // For param Favorite and userId 12 this builds the GET url followed by
        // ?v=Favorite&nga=Android&nid=12&dervice_id=… with the token and language appended.
        String URL_DATA_SAVED = getString(R.string.DefaultGetUrl) + "?" + "v=" + param + "&nga=Android" + "&nid=" + userId +
                "&dervice_id=" + userInfo.getKeyDERVICEID() + "&token=" + userInfo.getKeyToken() + "&ln=" + userInfo.getLocaleLanguage();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URL_DATA_SAVED, null, response -> {
            try {
                // Each element of the wisata array must hold every key read below; a missing one
                // throws and ends the loop.
                JSONArray jsonArray = response.getJSONArray("wisata");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    MyData Saved = new MyData(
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
                    // Rows are appended without clearing, so each call adds to what is already
                    // listed.
                    savedList.add(Saved);
                }
                // An empty reply makes textView47 visible; it is not hidden again here when rows
                // arrive.
                if (jsonArray.length() == 0) {
                    textView47.setVisibility(View.VISIBLE);
                }
                savedPropertiesAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                // A parse error is only printed, and the adapter is then not notified.
                e.printStackTrace();
            }
        }, error -> Log.e("Volley", "Error"));
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    public void onItemClick(int position) {
        // The position indexes savedList directly, since the adapter shows that same list in the
        // same order.
        MyData clickedItem = savedList.get(position);
        Intent intent = new Intent(this, PropertyDetails.class);
        intent.putExtra("property_id", clickedItem.getId());
        startActivity(intent);

    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when there is no active network, which counts as offline
        // here.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Hands the base context through LocaleHelper.onAttach before attaching, so this screen's
        // resources resolve through the context it returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
