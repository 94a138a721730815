/*
 * Shows the signed-in user's message inbox as a one-column list filled from the server with
 * Volley. onCreateView builds the list, a notice for empty or logged-out states, a delayed search
 * box and swipe-left removal. onResume and each search edit call GetMessages, which empties
 * inboxList, cancels any earlier search request and refills the list from the JSON reply. A left
 * swipe posts a DeleteMessages action through dergokerkese and drops the row locally without
 * waiting for the reply, and tapping a row opens LiveChat with that row's fields as extras.
 */
package com.quanotec;

import adapters.InboxAdapter;

import android.content.Intent;
import android.graphics.Canvas;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import it.xabaras.android.recyclerview.swipedecorator.RecyclerViewSwipeDecorator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import lists.MyData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import user.LiveChat;
import user.UserInfo;
import user.UserSession;

public class FragmentMessages extends Fragment implements InboxAdapter.OnItemClickListener{
    TextView textView47;
    Toolbar toolbar;
    View view;
    private InboxAdapter inboxAdapter;
    private UserInfo userInfo;
    UserSession userSession;
    /**
     * Created on first use by GetMessages or dergokerkese and then reused, so cancelAll by tag
     * only reaches requests that went through this one queue.
     */
    private RequestQueue requestQueue;
    /**
     * Every change to this list is followed by notifyDataSetChanged on inboxAdapter so the rows on
     * screen follow it.
     */
    private List<MyData> inboxList;
    LinearLayout linearLayout15;
    ImageView imageView79;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because the error listener in GetMessages takes its toast context from
        // view.
        view = inflater.inflate(R.layout.fragment_messages, container, false);
        // requireNonNull throws NullPointerException if the fragment has no activity at this
        // point.
        userInfo = new UserInfo(Objects.requireNonNull(getActivity()));
        userSession = new UserSession(getActivity());

        toolbar = view.findViewById(R.id.toolbar5);
        toolbar.setTitle(" ");

        RecyclerView rv = view.findViewById(R.id.real_estate_agents_recycle_view);
        EditText kerko          = view.findViewById(R.id.editTextTextPersonName);
        textView47          = view.findViewById(R.id.textView47);
        linearLayout15          = view.findViewById(R.id.linearLayout15);
        imageView79          = view.findViewById(R.id.imageView79);

        // For a logged-out user the notice is shown at once, and no load ever starts because
        // onResume and the search watcher both check login first.
        if(!userSession.isUserLoggedin())
        {
            linearLayout15.setVisibility(View.VISIBLE);
            imageView79.setVisibility(View.VISIBLE);
            textView47.setVisibility(View.VISIBLE);
            textView47.setText(getString(R.string.logohuperteperdorurmesazhet));
        }

        // One span in vertical orientation lays the rows out as a plain vertical list.
        StaggeredGridLayoutManager SGLManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        rv.setLayoutManager(SGLManager);

        inboxList    = new ArrayList<MyData>();
        // The cast holds because inboxList was created as an ArrayList on the line above.
        inboxAdapter   = new InboxAdapter(getActivity(), (ArrayList<MyData>) inboxList);
        rv.setAdapter(inboxAdapter);
        inboxAdapter.setOnItemClickListener(this);

        kerko.addTextChangedListener(new TextWatcher() {
            final Handler handler = new Handler(Looper.getMainLooper());
            Runnable workRunnable;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){

            }
            @Override
            public void afterTextChanged(Editable s){

                // Logged-out users can type, but no search is sent.
                if(userSession.isUserLoggedin())
                {
                    // Each edit drops the pending search and schedules a new one 500 ms out, so
                    // typing "abc" quickly sends a single GetMessages once 500 ms pass with no
                    // further edit. The lambda reads kerko's text when it runs, not when it is
                    // scheduled.
                    handler.removeCallbacks(workRunnable);
                    workRunnable = () -> GetMessages(userInfo.getKeyID(),kerko.getText().toString());
                    handler.postDelayed(workRunnable, 500 /*delay*/);
                }

            }
        });

        // Drag flags 0 turn dragging off, so only left swipes are handled.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                int position = viewHolder.getAdapterPosition();
                MyData data = inboxList.get(position);
                // The row's getAgjenti value is sent as the id. The row is then removed locally
                // straight away, whatever the server later replies.
                dergokerkese("DeleteMessages",data.getAgjenti());
                inboxList.remove(position);
                inboxAdapter.notifyDataSetChanged();
            }

            @Override
            public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

                // Paints the for_sale colour and a white delete icon behind the row as it slides
                // left. The super call afterwards applies the default movement of the row by dX.
                new RecyclerViewSwipeDecorator.Builder(getActivity(), c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
                        .addSwipeLeftBackgroundColor(ContextCompat.getColor(getActivity(), R.color.for_sale))
                        .addSwipeLeftActionIcon(R.drawable.delete)
                        .setActionIconTint(ContextCompat.getColor(recyclerView.getContext(), android.R.color.white))
                        .create()
                        .decorate();
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(rv);

        return view;
    }

    /**
     * NID is sent as the nid parameter and kerkimi as search. Uri.encode keeps spaces or '&' in
     * the search text from splitting the query string.
     */
    public void GetMessages(String NID,String kerkimi) {

        // The list stays empty while the reply is pending. Rows from the reply are appended to it,
        // not merged.
        if(inboxList!=null)
        {
            inboxList.clear();
            inboxAdapter.notifyDataSetChanged();
        }
        if(requestQueue==null)
        {
            requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
        }
        // A search still in flight would add its rows to the list cleared above
        requestQueue.cancelAll("GetMessages");

        // A GET with a null body, so every value travels in the query string built on
        // R.string.DefaultGetUrl.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, getString(R.string.DefaultGetUrl) + "?v=Messages&nga=Android&nid="+NID+"&search="+Uri.encode(kerkimi)+"&dervice_id="+userInfo.getKeyDERVICEID()+"&token="+userInfo.getKeyToken()+"&ln="+userInfo.getLocaleLanguage(),null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Each item of the "wisata" array must carry every key read below. A
                            // missing key throws JSONException into the catch, so rows already
                            // added stay in the list, but the visibility updates and
                            // notifyDataSetChanged are skipped.
                            JSONArray array = response.getJSONArray("wisata");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject currentObject = array.getJSONObject(i);
                                MyData wisata = new MyData(
                                        currentObject.getString("id"),
                                        currentObject.getString("titulli"),
                                        currentObject.getString("artikulli"),
                                        currentObject.getString("kategoria"),
                                        currentObject.getString("foto"),
                                        currentObject.getString("data"),
                                        currentObject.getString("adresa"),
                                        currentObject.getString("agjenti"),
                                        currentObject.getBoolean("aktiv"),
                                        currentObject.getString("cmimi"),
                                        currentObject.getString("siperfaqe"),
                                        currentObject.getString("dhoma"),
                                        currentObject.getString("banjo")
                                );
                                inboxList.add(wisata);
                            }

                            // With an empty result the text and image are shown, and the sign-in
                            // panel only for a logged-out user. With any rows, all three are
                            // hidden.
                            if(array.length()==0)
                            {
                                textView47.setVisibility(View.VISIBLE);
                                imageView79.setVisibility(View.VISIBLE);
                                if(!userSession.isUserLoggedin())
                                {
                                    linearLayout15.setVisibility(View.VISIBLE);
                                }

                            }
                            else
                            {
                                textView47.setVisibility(View.GONE);
                                linearLayout15.setVisibility(View.GONE);
                                imageView79.setVisibility(View.GONE);
                            }

                            inboxAdapter.notifyDataSetChanged();

                        } catch (JSONException e) {
                            // Malformed JSON is only printed, and the user sees no message.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or HTTP failures log a fixed message and show a generic toast.
                        // The list stays as cleared.
                        Log.e("Volley","Error");
                        Toast.makeText(view.getContext(), "Unknown Error occurred", Toast.LENGTH_LONG).show();
                    }
                }
        );
        // This tag is what lets the next GetMessages call cancel this request.
        jsonObjectRequest.setTag("GetMessages");
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the whole inbox each time the fragment resumes, for example on return from
        // LiveChat. It passes an empty search, so text left in the search box is not applied to
        // this load.
        if(userSession.isUserLoggedin())
        {
            textView47.setVisibility(View.GONE);
            linearLayout15.setVisibility(View.GONE);
            GetMessages(userInfo.getKeyID(),"");
        }
    }

    /**
     * Posts an action name and an id as form fields. veprimi goes under the key "nid" and id under
     * "id". The reply and any error are only logged, so the caller never learns whether the action
     * worked.
     */
    public void dergokerkese(final String veprimi,final String id)
    {
        if(requestQueue==null)
        {
            requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
        }
        StringRequest postRequest = new StringRequest(Request.Method.POST, getString(R.string.DefaultPostUrl),
                response -> {
                    // response
                    Log.d("Response",response);
                },

                error -> {
                    // error
                    Log.d("Error.Response", String.valueOf(error));
                }

        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("nid", veprimi);
                params.put("id", id);
                params.put("nga", "Android");
                params.put("user_id", userInfo.getKeyID());
                params.put("dervice_id", userInfo.getKeyDERVICEID());
                params.put("token", userInfo.getKeyToken());

                return params;
            }
        };
        requestQueue.add(postRequest);
    }

    @Override
    public void onItemClick(int position) {
        // position indexes inboxList directly, so it must match the order the adapter shows. The
        // extras map getTitulli to agent_name, getAdresa to agent_phone and getId to property_id,
        // with an empty start_message.
        MyData data = inboxList.get(position);
        Intent intent = new Intent(getActivity(), LiveChat.class);
        intent.putExtra("agent_id", data.getAgjenti());
        intent.putExtra("agent_name", data.getTitulli());
        intent.putExtra("agent_avatar", data.getFoto());
        intent.putExtra("agent_phone", data.getAdresa());
        intent.putExtra("property_id", data.getId());
        intent.putExtra("start_message", "");
        startActivity(intent);

    }

}
