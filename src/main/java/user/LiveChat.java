/*
 * Chat screen between the logged-in user and one agent, opened with extras that carry the agent
 * id, name, avatar, phone, property id and an optional starting message. The conversation loads
 * through the static GetAllChatTexts into the static chatList and adapter. SendMsg posts a new
 * message and appends a local copy at once, without waiting for the server. A "live_chat_activity"
 * flag is written to the "Settings" preferences and to UserInfo: "true" in onCreate and onResume,
 * and "false" in onPause and onDestroy. GetAllChatTexts is static but depends on onCreate having
 * set userInfo, requestQueue, chat_recycle_view, chatList and liveChatAdapter.
 */
package user;

import adapters.LiveChatAdapter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.quanotec.AgentProfile;
import com.quanotec.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import lists.MyData;

import models.LocaleHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveChat extends AppCompatActivity implements LiveChatAdapter.OnItemClickListener {
    /**
     * Each of these comes from an intent extra read in onCreate.
     */
    String agent_id, property_id, agent_avatar, agent_name, agent_phone, start_message;
    TextView agentphone;
    EditText message;
    ImageView phonecall, agentavatar;
    SharedPreferences.Editor editor;
    Toolbar toolbar; TextView agentname; Intent intent;
    UserSession userSession;
    /**
     * Being static, the queue is created by the first instance and reused by every later one.
     */
    static RequestQueue requestQueue;
    Date currentTime;
    private static UserInfo userInfo;
    /**
     * These statics let GetAllChatTexts run without an instance; each onCreate replaces them with
     * the newest screen's list, view and adapter.
     */
    public static List<MyData> chatList; public static RecyclerView chat_recycle_view; public static LiveChatAdapter liveChatAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_chat);
        userInfo = new UserInfo(this);
        userSession = new UserSession(this);
        // finish() does not stop onCreate, so the rest of the setup and the fetch still run.
        if (! userSession.isUserLoggedin()){finish();}
        intent = getIntent();
        // Volley:
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        property_id = intent.getStringExtra("property_id");
        agent_id = intent.getStringExtra("agent_id");
        agent_avatar = intent.getStringExtra("agent_avatar");
        agent_name = intent.getStringExtra("agent_name");
        agent_phone = intent.getStringExtra("agent_phone");
        start_message = intent.getStringExtra("start_message");
        message = findViewById(R.id.message);
        agentname = findViewById(R.id.agent_name);
        agentavatar = findViewById(R.id.agent_avatar);
        agentphone = findViewById(R.id.textView66);
        toolbar = findViewById(R.id.toolbar6);
        phonecall = findViewById(R.id.phonecall);
        toolbar.setTitle(" ");
        // marks whether the user is on this activity
        SharedPreferences pref = getSharedPreferences("Settings", Context.MODE_PRIVATE);
        // The editor is kept in a field so that the lifecycle methods below can rewrite the flag.
        editor = pref.edit();
        editor.putString("live_chat_activity", "true");
        editor.apply();
        // marks whether the user is on this activity
        userInfo.setKeyLiveChatActivity("true");
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());
        // Set data:
        Glide.with(this).load(agent_avatar).into(agentavatar);
        agentname.setText(agent_name);
        // show phone call icon if has phone number:
        if (agent_phone.equals("null") || agent_phone.equals("")){
            // Only the call icon is hidden; the phone text view keeps its layout default.
            phonecall.setVisibility(View.GONE);
        }else{
            agentphone.setText(agent_phone);
        }
        chatList = new ArrayList<>();
        chat_recycle_view = findViewById(R.id.LiveChatRecycleView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Without reversal the oldest message sits at the top, so newer messages appear at the
        // bottom, which is why loads and sends scroll to the last index.
        linearLayoutManager.setReverseLayout(false);
        chat_recycle_view.setLayoutManager(linearLayoutManager);
        // The cast depends on chatList having just been created as an ArrayList.
        liveChatAdapter = new LiveChatAdapter(LiveChat.this, (ArrayList<MyData>) chatList, userInfo.getKeyID());
        chat_recycle_view.setAdapter(liveChatAdapter);
        liveChatAdapter.setOnItemClickListener(LiveChat.this);
        // The user's id is sent as reciver_id and the agent's id as sender_id.
        GetAllChatTexts(userInfo.getKeyID(), agent_id);
        // Prefills the input with the start message; Inbox passes an empty string.
        message.setText(start_message);
        if (!isNetworkAvailable()){
            Toast.makeText(this, getString(R.string.internet_connection_lost_please_try_again), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Clears the list before requesting, so a reload replaces the conversation instead of
     * appending to it. The null check protects only the clear; the response handler still uses
     * chatList, the adapter and the view directly.
     */
    public static void GetAllChatTexts(String userId, String agent_id){
        if (chatList != null) {
            chatList.clear();
        }
        // Volley:
        // We add every element to the chatList:
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, chat_recycle_view.getContext().getString(R.string.DefaultGetUrl) + "?v=" + "GetLiveChat" + "&nga=" + "Android" + "&reciver_id=" + userId + "&sender_id=" + agent_id + "&ln=" + userInfo.getLocaleLanguage(), null, response -> {
            try {
                // Any missing key throws JSONException; items parsed before the failure stay in
                // the list, but the adapter is not refreshed.
                JSONArray array = response.getJSONArray("wisata");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    MyData myData = new MyData(object.getString("id"), object.getString("titulli"), object.getString("artikulli"),
                            object.getString("kategoria"), object.getString("foto"), object.getString("data"), object.getString("adresa"),
                            object.getString("agjenti"), object.getBoolean("aktiv"), object.getString("cmimi"), object.getString("siperfaqe"),
                            object.getString("dhoma"), object.getString("banjo"));
                    chatList.add(myData);
                }
                liveChatAdapter.notifyDataSetChanged();
                // Scrolls to the newest message, which is the last index because the layout is not
                // reversed.
                chat_recycle_view.scrollToPosition(chatList.size()-1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            Log.e("Volley", "Error");
        });
        requestQueue.add(request);
    }

    /**
     * The View parameter matches the signature that a layout click attribute requires.
     */
    public void SendMsg(View v){
        final String MsgContent = message.getText().toString();
        // Send message only if there is text in the edittext view and the receiver id is not empty:
        if (!MsgContent.equals("") && !agent_id.equals("")){
            String URL = getString(R.string.DefaultPostUrl);
            // Volley:
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(this);
            }
            // The server's reply and any error are only logged; the local copy below is added
            // whatever the outcome.
            StringRequest request = new StringRequest(Request.Method.POST, URL, response ->
                    Log.d("Response", response), error ->
                    Log.d("Error.Response", String.valueOf(error))) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("nid", "AddToChat");
                    params.put("nga", "Android");
                    params.put("message", MsgContent);
                    params.put("reciver_id", agent_id);
                    params.put("property_id", property_id);
                    params.put("user_id", userInfo.getKeyID());
                    params.put("dervice_id", userInfo.getKeyDERVICEID());
                    params.put("token", userInfo.getKeyToken());
                    params.put("ln", userInfo.getLocaleLanguage());
                    return params;
                }
            };
            requestQueue.add(request);
            message.setText("");
            currentTime = Calendar.getInstance().getTime();
            // The local copy uses id "0", puts the text in the second slot, Date.toString() in the
            // sixth slot and the user's id in the seventh slot.
            chatList.add(new MyData("0", MsgContent, "", "", "", currentTime+"", userInfo.getKeyID(),
                    "", true, "", "", "", ""));
            liveChatAdapter.notifyDataSetChanged();
            chat_recycle_view.scrollToPosition(chatList.size()-1);
        }
    }

    /**
     * Without the CALL_PHONE permission this only requests it (request code 1), so the user must
     * tap again after granting it before the call is placed.
     */
    public void makePhoneCall(View view){
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CALL_PHONE}, 1);
        } else {
            String dial = "tel:" + agent_phone;
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(dial)));
        }
    }

    /**
     * Opens the agent's profile, passing the same agent_id that this chat uses.
     */
    public void OpenListingAgentProfile(View v){
        Intent intent = new Intent(LiveChat.this, AgentProfile.class);
        intent.putExtra("agent_id", agent_id);
        startActivity(intent);
    }

    @Override
    public void onItemClick(int position) {
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void onPause() {
        super.onPause();
        // marks whether the user is on this activity
        editor.putString("live_chat_activity", "false");
        editor.apply();
        // marks whether the user is on this activity
        userInfo.setKeyLiveChatActivity("false");
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // marks whether the user is on this activity
        editor.putString("live_chat_activity", "false");
        editor.apply();
        // marks whether the user is on this activity
        userInfo.setKeyLiveChatActivity("false");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Turns the flag back on each time the screen returns, because onPause set it to "false".
        editor.putString("live_chat_activity", "true");
        editor.apply();
        userInfo.setKeyLiveChatActivity("true");

        if (!isNetworkAvailable()){
            Toast.makeText(this, getString(R.string.internet_connection_lost_please_try_again), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Applies the LocaleHelper context before attachment, so strings load in the locale it
        // returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
