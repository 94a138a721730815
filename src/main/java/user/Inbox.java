/*
 * Shows the logged-in user's message threads in a single-column list and opens a chat when one is
 * tapped. onCreate builds the toolbar and a RecyclerView whose adapter is backed by inboxList,
 * then GetMessages sends a Volley GET whose response appends parsed rows to that same list and
 * notifies the adapter. onItemClick reads the tapped row from inboxList and passes its fields as
 * extras to LiveChat. Because the adapter and the activity share one list object, rows must be
 * added to inboxList itself and followed by notifyDataSetChanged for the screen to update.
 */
package user;

import adapters.InboxAdapter;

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
import com.quanotec.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import lists.MyData;

import models.LocaleHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Inbox extends AppCompatActivity implements
        InboxAdapter.OnItemClickListener {
    private List<MyData> inboxList;
    Toolbar toolbar;
    private InboxAdapter inboxAdapter;
    TextView textView47;
    UserSession userSession;
    private UserInfo userInfo;
    // Volley:
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbox);
        userInfo = new UserInfo(this);
        userSession = new UserSession(this);
        // finish() does not return from onCreate, so the setup below still runs; this is why the
        // fetch further down checks the login state again.
        if (!userSession.isUserLoggedin()){finish();}
        toolbar = findViewById(R.id.toolbar5);
        toolbar.setTitle(getString(R.string.Mesazhe));
        setSupportActionBar(toolbar);
        // requireNonNull throws if no action bar was installed, so setSupportActionBar must run
        // first.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());
        RecyclerView recyclerView = findViewById(R.id.real_estate_agents_recycle_view);
        textView47 = findViewById(R.id.textView47);
        // A span count of 1 with vertical orientation gives a single-column list.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        inboxList = new ArrayList<>();
        // The cast succeeds only because inboxList was created as an ArrayList just above;
        // changing that type would make it throw.
        inboxAdapter = new InboxAdapter(Inbox.this, (ArrayList<MyData>) inboxList);
        recyclerView.setAdapter(inboxAdapter);
        inboxAdapter.setOnItemClickListener(Inbox.this);
        if (userSession.isUserLoggedin()) {
            GetMessages(userInfo.getKeyID());
        }
        // This only warns the user; the request above has already been queued and will fail
        // through the error listener.
        if (!isNetworkAvailable()){
            Toast.makeText(this, getString(R.string.internet_connection_lost_please_try_again), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Appends to inboxList without clearing it, so a second call would duplicate every thread. The
     * queue is created lazily on the first call and then reused.
     */
    public void GetMessages(String userID) {

        // Volley:
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }

        // We add every element to the inboxList:
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, getString(R.string.DefaultGetUrl) + "?v=" + "Messages" + "&nga=" + "Android" + "&nid=" + userID + "&dervice_id=" + userInfo.getKeyDERVICEID() + "&token=" + userInfo.getKeyToken()+ "&ln=" + userInfo.getLocaleLanguage(), null, response -> {
            try {
                // A missing "wisata" key, or any missing field in an item, throws JSONException;
                // rows added before the failing item stay in the list, but the adapter is never
                // notified.
                JSONArray array = response.getJSONArray("wisata");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);

                    // Every listed key must be present; getString throws on a missing key, and
                    // getBoolean throws if "aktiv" cannot be read as a boolean.
                    MyData myData = new MyData(object.getString("id"), object.getString("titulli"), object.getString("artikulli"),
                            object.getString("kategoria"), object.getString("foto"), object.getString("data"), object.getString("adresa"),
                            object.getString("agjenti"), object.getBoolean("aktiv"), object.getString("cmimi"), object.getString("siperfaqe"),
                            object.getString("dhoma"), object.getString("banjo"));

                    inboxList.add(myData);
                }
                // The empty-state text is only ever shown here and is never hidden again.
                if (array.length() == 0) {
                    textView47.setVisibility(View.VISIBLE);
                }
                inboxAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            // Failures are only logged, so the user sees an empty list with no message.
            Log.e("Volley", "Error");
        });
        requestQueue.add(request);
    }

    @Override
    public void onItemClick(int position) {
        // The position is an index into inboxList, which stays in step with the adapter because
        // both hold the same list.
        MyData clickedItem = inboxList.get(position);
        //User Click on a message
        // Send them to the Live chat activity:
        Intent intent = new Intent(Inbox.this,LiveChat.class);
        // The thread's "agjenti" value becomes the chat partner id, "titulli" the name, "foto" the
        // avatar, "adresa" the phone number and "id" the property id.
        intent.putExtra("agent_id", clickedItem.getAgjenti());
        intent.putExtra("agent_name", clickedItem.getTitulli());
        intent.putExtra("agent_avatar", clickedItem.getFoto());
        intent.putExtra("agent_phone", clickedItem.getAdresa());
        intent.putExtra("property_id", clickedItem.getId());
        // An empty start message leaves the chat input blank, since LiveChat copies this extra
        // into its text field.
        intent.putExtra("start_message", "");
        startActivity(intent);
    }


    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which this treats as
        // offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context through LocaleHelper before the activity attaches, so resources
        // load in the locale it returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
