/*
 * Lists insight entries for the property whose id arrives in the "property_id" extra. onCreate
 * sets up the toolbar and a one-column list backed by insightsList. Every onResume, including the
 * first, clears the list and calls getInsights, whose response refills it. Each row fills only the
 * first three MyData fields, from the keys "id", "tipi" and "nr"; the remaining fields are null.
 */
package user;

import adapters.InsightsAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quanotec.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import lists.MyData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Insights extends AppCompatActivity implements
        InsightsAdapter.OnItemClickListener  {
    private List<MyData> insightsList;
    Toolbar toolbar;
    private InsightsAdapter insightsAdapter;
    RequestQueue requestQueue;
    UserSession userSession;
    String property_id;
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies to the views inflated below.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insights);
        toolbar = findViewById(R.id.toolbar13);
        RecyclerView recyclerView = findViewById(R.id.recView);
        toolbar.setTitle(getString(R.string.Insights));
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());
        userInfo = new UserInfo(this);
        userSession = new UserSession(this);
        Intent intent = getIntent();
        // If the extra is absent this is null, and string concatenation puts the text "null" into
        // the request URL.
        property_id = intent.getStringExtra("property_id");
        insightsList = new ArrayList<>();
        // A grid with one span behaves as a plain vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        insightsAdapter = new InsightsAdapter(Insights.this, insightsList);
        recyclerView.setAdapter(insightsAdapter);
        insightsAdapter.setOnItemClickListener(Insights.this);
    }

    /**
     * Taps on insight rows are ignored.
     */
    @Override
    public void onItemClick(final int position) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing here and notifying at once stops a return to this screen from showing stale
        // rows or appending a second copy of the same data.
        insightsList.clear();
        insightsAdapter.notifyDataSetChanged();
        getInsights();
    }

    /**
     * The request queue is created on first use and reused by later resumes.
     */
    public void getInsights() {
        // Volley:
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }

        // We add every element to the insightsList:
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, getString(R.string.DefaultGetUrl) + "?v=" + "Insights" + "&nga=" + "Android" + "&nid=" + property_id + "&ln=" + userInfo.getLocaleLanguage(), null, response -> {
            try {
                // A missing "wisata" array or a missing "id", "tipi" or "nr" field throws
                // JSONException; rows parsed before the failure stay in the list without an
                // adapter refresh.
                JSONArray array = response.getJSONArray("wisata");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);

                    // Only the first three constructor slots are used, so the adapter must not
                    // read the null fields.
                    MyData myData = new MyData(object.getString("id"), object.getString("tipi"), object.getString("nr"), null, null, null,
                            null, null, null, null, null, null, null);

                    insightsList.add(myData);
                }
                insightsAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            // Errors are only logged; the list stays empty.
            Log.e("Volley", "Error");
        });
        requestQueue.add(request);
    }
}
