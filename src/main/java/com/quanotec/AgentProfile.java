/*
 * Shows one agent's public profile: the agent's details and rating, reviews, active and sold
 * listings, and the members of the agent's agency. Each part is fetched as JSON over one shared
 * Volley queue and rendered into RecyclerViews. onCreate resolves the agent ID from an extra or
 * from a view link's path, wires four list adapters to their backing lists, and fires the profile,
 * listings and reviews requests. The profile response then triggers the agency members request,
 * using the agjensi_id it returns. onResume chooses, from the login state, whether the review form
 * replaces the block other viewers see, and posting a review reloads the profile and the review
 * list.
 */
package com.quanotec;

import adapters.ListimeAktiveAdapter;
import adapters.OurMembersAdapter;
import adapters.ReviewsAdapter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import lists.MyData;

import models.LocaleHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import user.LiveChat;
import user.Login;
import user.Register;
import user.UserInfo;
import user.UserSession;

/**
 * Implements the reviews adapter's click callback; onItemClick below handles taps on review rows.
 */
public class AgentProfile extends AppCompatActivity implements ReviewsAdapter.OnItemClickListener {

    UserSession userSession;
    UserInfo userInfo;
    /**
     * Created by whichever request method runs first and then reused by all of them, so every
     * request goes through one queue.
     */
    RequestQueue requestQueue;

    /**
     * Each backing list is handed to its adapter by reference, so responses add to these lists and
     * then notify the adapter instead of building new lists.
     */
    private List<MyData> anetaretList;
    private OurMembersAdapter anetaretAdapter;

    private List<MyData> listimeAktiveList;
    private ListimeAktiveAdapter listimeAktiveAdapter;

    /**
     * Sold listings reuse the active-listings adapter class, backed by their own list.
     */
    private List<MyData> listimeShitjeList;
    private ListimeAktiveAdapter listimeShitjeAdapter;

    /**
     * Started on every resume and stopped and hidden only after the profile response parses.
     */
    private ShimmerFrameLayout mShimmerViewContainer;

    private List<MyData> vleresimeList;
    private ReviewsAdapter vleresimeAdapter;

    Toolbar toolbar;
    TextView agentname, vleresimijuaj, vleresime, vleresimi, anetaretText, textView110, anetar, nipt, totalivleresimeve, agentphone, textView89, shitje, zonasherbimit, textView45, agent_type;
    View divider71, divider15, anetaretDivider, divider14;
    /**
     * Captured from the rating bar before the POST is queued, because getParams reads it later,
     * when Volley builds the request body.
     */
    float getrating;
    RatingBar agentRatingBar, reviewRatingBar;
    /**
     * avatar, agjensi_id and WhatsAppNo stay null until the profile response sets them, and
     * StartChat and whatsappCall pass whatever value they hold at tap time.
     */
    String agent_id, avatar, agjensi_id, WhatsAppNo;
    RecyclerView vleresime_recycle_view, listime_aktive_recyclerView, listime_shitje_recyclerView, anetaret_recycle;
    Button button20, CallButton, send_review;
    ImageView agentavatar, share;
    TextView agent_about_text;
    private EditText reviewTitle, reviewArticle;
    private LinearLayout linearLayout13;
    /**
     * Holds whichever web view LoadWebView selected most recently.
     */
    android.webkit.WebView myWebView;


    /**
     * Wraps the base context with LocaleHelper.onAttach before the activity uses it, so strings
     * and resources resolve against the returned context.
     */
    @Override
    protected void attachBaseContext(final Context base) {super.attachBaseContext(LocaleHelper.onAttach(base));}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the inflated views pick
        // it up.
        setTheme(R.style.AppTheme);
        // Set the Content View
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_profile);

        toolbar = findViewById(R.id.toolbar2);
        toolbar.setTitle(getString(R.string.app_name));
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar has just installed the
        // toolbar; requireNonNull only makes that explicit.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The navigation arrow finishes this activity, returning to whatever screen is below it.
        toolbar.setNavigationOnClickListener(v -> finish());

        userInfo = new UserInfo(this);
        userSession = new UserSession(this);
        agentname = findViewById(R.id.textView22);
        button20 = findViewById(R.id.button20);
        CallButton = findViewById(R.id.button);
        share = findViewById(R.id.imageView9);
        vleresimijuaj = findViewById(R.id.textView46);
        vleresime = findViewById(R.id.vleresime);
        vleresimi = findViewById(R.id.textView25);
        anetaretText = findViewById(R.id.textView75);
        divider71 = findViewById(R.id.divider71);
        divider15 = findViewById(R.id.divider15);
        textView110 = findViewById(R.id.textView110);
        anetaretDivider = findViewById(R.id.divider5);
        anetar = findViewById(R.id.textView31);
        nipt = findViewById(R.id.textView38);
        totalivleresimeve = findViewById(R.id.textView26);
        agentphone = findViewById(R.id.button6);
        textView89 = findViewById(R.id.textView89);
        send_review = findViewById(R.id.send_review);
        agentavatar = findViewById(R.id.imageView8);
        shitje = findViewById(R.id.textView42);
        zonasherbimit = findViewById(R.id.textView44);
        anetaret_recycle = findViewById(R.id.anetaret_recycle);
        agent_about_text = findViewById(R.id.agent_about_text);
        textView45 = findViewById(R.id.textView45);
        divider14 = findViewById(R.id.divider14);
        agent_type = findViewById(R.id.textView2);
        reviewTitle = findViewById(R.id.vleresimititulli);
        reviewArticle = findViewById(R.id.vleresimipershkrimi);
        mShimmerViewContainer = findViewById(R.id.shimmer_view_container);
        agentRatingBar  = findViewById(R.id.ratingBar);
        reviewRatingBar = findViewById(R.id.vleresimiratingbar);

        vleresime_recycle_view = findViewById(R.id.vleresime_recycle_view);
        listime_aktive_recyclerView = findViewById(R.id.galeria_recyclerView);
        listime_shitje_recyclerView = findViewById(R.id.galeria_recyclerView2);
        linearLayout13 = findViewById(R.id.linearLayout13);

        //Agent ID
        Intent mIntent = getIntent();

        //Agent_id
        agent_id = mIntent.getStringExtra("agent_id");
        // A view link overrides the agent_id extra, but only when the intent carries both an
        // action and data.
        String action = mIntent.getAction();
        Uri data = mIntent.getData();

        if (action != null && data != null) {
            String[] urlParts = (data + "").split("/");
            String[] slugParts = urlParts[4].split("-");
            agent_id = slugParts[0];
        }

        // Sets the starting layout. Any viewer other than this agent sees linearLayout13 with the
        // review form hidden; a null agent_id makes equals return false, so it lands here too. The
        // agent viewing their own profile sees neither, and vleresimijuaj is hidden as well.
        // onResume runs afterwards and may switch the form on.
        if(!userInfo.getKeyID().equals(agent_id)){
            linearLayout13.setVisibility(View.VISIBLE);
            reviewTitle.setVisibility(View.GONE);
            reviewArticle.setVisibility(View.GONE);
            reviewRatingBar.setVisibility(View.GONE);
            send_review.setVisibility(View.GONE);
        }else {
            linearLayout13.setVisibility(View.GONE);
            reviewTitle.setVisibility(View.GONE);
            reviewArticle.setVisibility(View.GONE);
            reviewRatingBar.setVisibility(View.GONE);
            send_review.setVisibility(View.GONE);
            vleresimijuaj.setVisibility(View.GONE);
        }

        // Shares a plain-text message: the shikonicfargjeta text, a space, then the DefaultUrl
        // resource followed by profile/ and the agent ID, so agent 12 yields the base URL plus
        // profile/12.
        share.setOnClickListener(v->{
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareBody = getString(R.string.shikonicfargjeta) +  " " + getString(R.string.DefaultUrl) +"profile/"+agent_id;
            String shareSub = "Home Listings";
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, getString(R.string.Share_via)));
        });

        vleresimeList = new ArrayList<>();
        // A one-span vertical grid lays reviews out as a single column. The cast to ArrayList
        // holds because the list was just created as one.
        GridLayoutManager vleresimiGridLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL,false);
        vleresime_recycle_view.setLayoutManager(vleresimiGridLayoutManager);
        vleresimeAdapter = new ReviewsAdapter(this,(ArrayList<MyData>) vleresimeList);
        vleresime_recycle_view.setAdapter(vleresimeAdapter);
        vleresimeAdapter.setOnItemClickListener(this);

        //Listimet Aktive
        listimeAktiveList = new ArrayList<>();
        GridLayoutManager listimeAktiveGridLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL,false);
        listime_aktive_recyclerView.setLayoutManager(listimeAktiveGridLayoutManager);
        listimeAktiveAdapter = new ListimeAktiveAdapter(this,(ArrayList<MyData>) listimeAktiveList);
        listime_aktive_recyclerView.setAdapter(listimeAktiveAdapter);
        // Tapping a listing opens PropertyDetails with that listing's id. The position indexes the
        // same list the adapter displays.
        listimeAktiveAdapter.setOnItemClickListener(position -> {
            MyData cData = listimeAktiveList.get(position);
            Intent intent = new Intent(this, PropertyDetails.class);
            intent.putExtra("property_id", cData.getId());
            startActivity(intent);
        });

        //Listimet Shitje
        listimeShitjeList = new ArrayList<>();
        GridLayoutManager listimeShitjeGridLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL,false);
        listime_shitje_recyclerView.setLayoutManager(listimeShitjeGridLayoutManager);
        listimeShitjeAdapter = new ListimeAktiveAdapter(this,(ArrayList<MyData>) listimeShitjeList);
        listime_shitje_recyclerView.setAdapter(listimeShitjeAdapter);
        listimeShitjeAdapter.setOnItemClickListener(position -> {
            MyData cData = listimeShitjeList.get(position);
            Intent intent = new Intent(this, PropertyDetails.class);
            intent.putExtra("property_id", cData.getId());
            startActivity(intent);
        });

        //Anetaret
        anetaretList = new ArrayList<>();
        // A one-span horizontal grid makes agency members scroll as a single row; tapping a member
        // opens another AgentProfile for that member's ID.
        GridLayoutManager anetaretHorizontalLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL,false);
        anetaret_recycle.setLayoutManager(anetaretHorizontalLayoutManager);
        anetaretAdapter = new OurMembersAdapter(this,(ArrayList<MyData>) anetaretList);
        anetaret_recycle.setAdapter(anetaretAdapter);
        anetaretAdapter.setOnItemClickListener(position -> {
            MyData cData = anetaretList.get(position);
            Intent intent = new Intent(this, AgentProfile.class);
            intent.putExtra("agent_id", cData.getId());
            startActivity(intent);
        });

        // CallInfo fetches the header details and, on success, chains getAnetaret. The two listing
        // calls and the review call run alongside it on the same queue. Their responses may arrive
        // in any order, because each one writes only its own list and views.
        CallInfo(agent_id, userInfo.getKeyID());

        ListimeAktive(agent_id, "Aktive");
        ListimeAktive(agent_id, "Shitje");
        GetVleresime(agent_id);
    }

    @Override
    public void onResume() {
        super.onResume();
        // start shimmer
        mShimmerViewContainer.startShimmer();

        // Only logged-in users get the review form, and only on another agent's profile. Because
        // this runs after onCreate and again on every resume, it overrides the starting layout:
        // linearLayout13 is hidden and the title, text, rating bar and send button are shown. When
        // the user is logged out nothing changes here, so onCreate's layout stays.
        if(userSession.isUserLoggedin()){
            if(!userInfo.getKeyID().equals(agent_id)){
                linearLayout13.setVisibility(View.GONE);
                reviewTitle.setVisibility(View.VISIBLE);
                reviewArticle.setVisibility(View.VISIBLE);
                reviewRatingBar.setVisibility(View.VISIBLE);
                send_review.setVisibility(View.VISIBLE);
            }else {
                linearLayout13.setVisibility(View.GONE);
                reviewTitle.setVisibility(View.GONE);
                reviewArticle.setVisibility(View.GONE);
                reviewRatingBar.setVisibility(View.GONE);
                send_review.setVisibility(View.GONE);
                vleresimijuaj.setVisibility(View.GONE);
            }
        }
    }

    //Start Chat
    public void StartChat (View view) {
        // Hands LiveChat the agent's name and phone as read from the displayed views, so they are
        // whatever CallInfo last wrote, plus the stored avatar. property_id is sent as "0" and
        // start_message as empty.
        Intent intent = new Intent(this, LiveChat.class);
        intent.putExtra("agent_id", agent_id);
        intent.putExtra("agent_name", agentname.getText().toString());
        intent.putExtra("agent_avatar", avatar);
        intent.putExtra("agent_phone", agentphone.getText().toString());
        intent.putExtra("property_id", "0");
        intent.putExtra("start_message", "");
        startActivity(intent);

    }

    //Load Vleresime
    public void GetVleresime(String agent_id){

        // Each request method creates the shared queue on first use, so any of them can run first.
        if(requestQueue == null){
            requestQueue = Volley.newRequestQueue(this);
        }

        //this is the Json result we need to parse
        String url = getString(R.string.DefaultGetUrl) + "?v=Reviews&nga="+"Android"+"&nid=" + agent_id + "&ln=" + userInfo.getLocaleLanguage();
        // Turns each element of the wisata array into a MyData with thirteen fields and appends it
        // to vleresimeList. A missing key throws JSONException: items added before it stay in the
        // list, but the visibility update and the adapter notify are skipped.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> {
                    JSONArray array = null;
                    try {
                        array = response.getJSONArray("wisata");

                        for (int i = 0; i < array.length(); i++) {

                            JSONObject wisata = array.getJSONObject(i);

                            MyData data = new MyData(
                                    wisata.getString("id"),
                                    wisata.getString("titulli"),
                                    wisata.getString("artikulli"),
                                    wisata.getString("kategoria"),
                                    wisata.getString("foto"),
                                    wisata.getString("data"),
                                    wisata.getString("adresa"),
                                    wisata.getString("agjenti"),
                                    wisata.getBoolean("aktiv"),wisata.getString("cmimi"),
                                    wisata.getString("siperfaqe"),
                                    wisata.getString("dhoma"),
                                    wisata.getString("banjo")
                            );
                            vleresimeList.add(data);

                        }

                        // The reviews heading shows only when at least one review came back.
                        if(array.length() == 0){
                            vleresime.setVisibility(View.GONE);
                        } else {
                            vleresime.setVisibility(View.VISIBLE);
                        }

                        vleresimeAdapter.notifyDataSetChanged();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                },
                error -> Log.e("Volley", "Error"));

        requestQueue.add(request);
    }

    //Load Listime Aktive
    public void ListimeAktive(String agent_id, String tipi){

        if(requestQueue == null){
            requestQueue = Volley.newRequestQueue(this);
        }

        //this is the Json result we need to parse
        String url = getString(R.string.DefaultGetUrl) + "?v=ListimeAktive&nga="+"Android"+"&nid=" + agent_id + "&ln=" + userInfo.getLocaleLanguage()+ "&tipi=" + tipi;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> {
                    JSONArray array = null;
                    try {
                        array = response.getJSONArray("wisata");

                        for (int i = 0; i < array.length(); i++) {

                            JSONObject wisata = array.getJSONObject(i);

                            MyData data = new MyData(
                                    wisata.getString("id"),
                                    wisata.getString("titulli"),
                                    wisata.getString("artikulli"),
                                    wisata.getString("kategoria"),
                                    wisata.getString("foto"),
                                    wisata.getString("data"),
                                    wisata.getString("adresa"),
                                    wisata.getString("agjenti"),
                                    wisata.getBoolean("aktiv"),wisata.getString("cmimi"),
                                    wisata.getString("siperfaqe"),
                                    wisata.getString("dhoma"),
                                    wisata.getString("banjo")
                            );
                            if(tipi.equals("Aktive")){
                                listimeAktiveList.add(data);
                            } else {
                                listimeShitjeList.add(data);
                            }

                        }

                        // An empty result hides that section's heading and divider. For a tipi
                        // other than Aktive or Shitje nothing is hidden.
                        if(tipi.equals("Aktive") && array.length() == 0){
                            textView89.setVisibility(View.GONE);
                            divider71.setVisibility(View.GONE);
                        } else if(tipi.equals("Shitje") && array.length() == 0){
                            textView110.setVisibility(View.GONE);
                            divider15.setVisibility(View.GONE);
                        }

                        // Only the adapter of the list that changed is notified.
                        if(tipi.equals("Aktive")){
                            listimeAktiveAdapter.notifyDataSetChanged();
                        } else {
                            listimeShitjeAdapter.notifyDataSetChanged();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                },
                error -> Log.e("Volley", "Error"));

        requestQueue.add(request);
    }

    // Loading Anetaret
    public void getAnetaret(String agjensi_id ) {

        // Clears the old members before fetching and notifies the removed range so the adapter
        // drops those rows. With 3 old members, positions 0 to 2 are removed. This keeps a re-run
        // after a posted review from duplicating members.
        if(anetaretList != null){
            int removedCount = anetaretList.size();
            anetaretList.clear();
            anetaretAdapter.notifyItemRangeRemoved(0, removedCount);
        }

        if(requestQueue == null){
            requestQueue = Volley.newRequestQueue(this);
        }

        //this is the Json result we need to parse
        String url = getString(R.string.DefaultGetUrl) + "?v=Anetaret&nga="+"Android"+"&nid=" + agjensi_id + "&ln=" + userInfo.getLocaleLanguage();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> {
                    JSONArray array = null;
                    try {
                        array = response.getJSONArray("wisata");

                        for (int i = 0; i < array.length(); i++) {

                            JSONObject wisata = array.getJSONObject(i);

                            MyData data = new MyData(
                                    wisata.getString("id"),
                                    wisata.getString("titulli"),
                                    wisata.getString("artikulli"),
                                    wisata.getString("kategoria"),
                                    wisata.getString("foto"),
                                    wisata.getString("data"),
                                    wisata.getString("adresa"),
                                    wisata.getString("agjenti"),
                                    wisata.getBoolean("aktiv"),wisata.getString("cmimi"),
                                    wisata.getString("siperfaqe"),
                                    wisata.getString("dhoma"),
                                    wisata.getString("banjo")
                            );
                            anetaretList.add(data);

                        }
                        // An empty result hides the members row, its heading and its divider. A
                        // later non-empty result does not show them again.
                        if(array.length() == 0){
                            anetaret_recycle.setVisibility(View.GONE);
                            anetaretText.setVisibility(View.GONE);
                            anetaretDivider.setVisibility(View.GONE);
                        }

                        anetaretAdapter.notifyDataSetChanged();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                },
                error -> Log.e("Volley", "Error"));

        requestQueue.add(request);


    }

    public void openLogin(View view) {
        Intent intent = new Intent(this, Login.class);
        // Passes tipi "AgentProfile" to Login as an extra; openRegister does the same for
        // Register.
        intent.putExtra("tipi", "AgentProfile");
        startActivity(intent);
    }

    public void openRegister(View view) {
        Intent intent = new Intent(this, Register.class);
        intent.putExtra("tipi", "AgentProfile");
        startActivity(intent);
    }

    public void CallInfo(String agent_id, final String user_id){
        if(requestQueue == null){
            requestQueue = Volley.newRequestQueue(this);
        }

        //this is the Json result we need to parse
        String url = getString(R.string.DefaultGetUrl) + "?v=AgentProfile&nid="+agent_id+"&user_id=" + user_id + "&ln=" + userInfo.getLocaleLanguage();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> {
                    JSONArray array;
                    try {
                        array = response.getJSONArray("wisata");
                        JSONObject agent_call = array.getJSONObject(0);
                        agentname.setText(agent_call.getString("name"));
                        vleresimi.setText(agent_call.getString("vleresime"));
                        totalivleresimeve.setText(agent_call.getString("vlersimetotal") + " " + getString(R.string.vler_sime));
                        vleresime.setText(getString(R.string.vler_sime) + " (" + agent_call.getString("vlersimetotal") + ")");
                        agentphone.setText(agent_call.getString("cel"));
                        anetar.setText(getString(R.string.Anëtar_që_prej) + " " + agent_call.getString("anetarqeprej"));
                        nipt.setText(agent_call.getString("nipt"));
                        shitje.setText(agent_call.getString("shitje"));
                        zonasherbimit.setText(agent_call.getString("zonasherbimit"));
                        agent_about_text.setText(agent_call.getString("pershkrimi"));
                        // The about heading, text and divider show only when pershkrimi is neither
                        // empty nor the string "null". The "null" case matters because org.json's
                        // getString returns that string for a JSON null.
                        if(agent_call.getString("pershkrimi").equals("") || agent_call.getString("pershkrimi").equals("null"))
                        {
                            textView45.setVisibility(View.GONE);
                            agent_about_text.setVisibility(View.GONE);
                            divider14.setVisibility(View.GONE);
                        }
                        else
                        {
                            textView45.setVisibility(View.VISIBLE);
                            agent_about_text.setVisibility(View.VISIBLE);
                            divider14.setVisibility(View.VISIBLE);
                        }
                        agent_type.setText(agent_call.getString("kategoria"));
                        // The star rating is parsed from the same vleresime string shown as text
                        // in vleresimi.
                        agentRatingBar.setRating(Float.parseFloat(agent_call.getString("vleresime")));
                        avatar = agent_call.getString("avatar");
                        WhatsAppNo = agent_call.getString("whatsapp");

                        // An empty value, "0" or "null" counts as no number and hides the button.
                        // The same test on cel hides both the call button and the phone text;
                        // nothing here shows them again.
                        if(WhatsAppNo.equals("") || WhatsAppNo.equals("0")|| WhatsAppNo.equals("null")){
                            button20.setVisibility(View.GONE);
                        }

                        if(agent_call.getString("cel").equals("") || agent_call.getString("cel").equals("0")|| agent_call.getString("cel").equals("null")){
                            CallButton.setVisibility(View.GONE);
                            agentphone.setVisibility(View.GONE);
                        }
                        agjensi_id = agent_call.getString("agjensi_id");
                        // Glide.with throws on a destroyed activity, and this response can arrive
                        // after the user has left, so the image load is skipped in that case.
                        if (!isDestroyed()) {
                            Glide.with(this).load(agent_call.getString("avatar")).into(agentavatar);
                        }
                        // Members are loaded only after the profile supplies agjensi_id, so a
                        // failed or unparsable profile response also leaves the members section
                        // empty.
                        getAnetaret(agjensi_id);

                        // stop shimmer
                        mShimmerViewContainer.stopShimmer();
                        // hide the shimmer container
                        mShimmerViewContainer.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                },
                error -> Log.e("Volley", "Error"));

        requestQueue.add(request);
    }

    /**
     * Selects the web view by myType, "Graphic" or "Map"; any other type leaves myWebView as it
     * was. It then enables JavaScript and DOM storage, fits the page to the view width with
     * overview mode and a wide viewport, and allows pinch zoom without on-screen zoom buttons.
     */
    public void LoadWebView(String myURL, String myType) {

        if(myType.equals("Graphic")){
            myWebView = findViewById(R.id.PriceGraphicWebView);
        }else if(myType.equals("Map")){
            myWebView = findViewById(R.id.mabWebViewAgent);
        }

        myWebView.setWebViewClient(new WebViewClient());
        WebSettings s = myWebView.getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        s.setLoadWithOverviewMode(true);
        s.setUseWideViewPort(true);
        s.setBuiltInZoomControls(true);
        s.setDisplayZoomControls(false);
        s.setSupportZoom(true);
        s.setDefaultTextEncodingName("utf-8");
        s.setJavaScriptCanOpenWindowsAutomatically(true);

        myWebView.setWebViewClient(new WebViewClient());
        myWebView.setWebChromeClient(new WebChromeClient());
        myWebView.loadUrl(myURL);
    }

    public void makePhoneCall(View view) {
        // Without CALL_PHONE this only requests the permission, with request code 1, and places no
        // call, so the user has to tap again once it is granted. ACTION_CALL dials directly
        // instead of opening the dialer, which is why the permission is needed.
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
        } else {
            // The number is the phone text CallInfo wrote, prefixed with the tel: scheme.
            String number = "tel:" + agentphone.getText();
            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(number));
            startActivity(callIntent);
        }
    }

    public void SendReview(View view) {
        getrating = reviewRatingBar.getRating();

        if(requestQueue == null){
            requestQueue = Volley.newRequestQueue(this);
        }
        //this is the Json result we need to parse
        String url = getString(R.string.DefaultPostUrl);

        StringRequest reviewRequest = new StringRequest(Request.Method.POST, url,
                response -> {
                    Log.d("Response", response);
                    // This reloads the profile, once the server has stored the review, so the
                    // rating and review count pick up the new review.
                    CallInfo(agent_id, userInfo.getKeyID());
                    // Old review rows are dropped and the list is cleared before the reload,
                    // because GetVleresime only appends.
                    vleresime_recycle_view.removeAllViewsInLayout();
                    vleresimeList.clear();
                    GetVleresime(agent_id);
                },
                error -> Log.d("Error.Response", String.valueOf(error))) {

            // Sent as form fields. nid names the action here, whereas the GET requests use nid for
            // an ID. user_id is sent as the literal "20" followed by the key ID. dervice_id and
            // token come from UserInfo.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("nid", "AddReview");
                params.put("nga", "Android");
                params.put("agent_id", agent_id);
                params.put("user_id", "20"+userInfo.getKeyID());
                params.put("rate", String.valueOf(getrating));
                params.put("titulli", reviewTitle.getText().toString());
                params.put("artikulli", reviewArticle.getText().toString());
                params.put("dervice_id", userInfo.getKeyDERVICEID());
                params.put("token", userInfo.getKeyToken());
                params.put("ln", userInfo.getLocaleLanguage());
                return params;
            }
        };

        requestQueue.add(reviewRequest);

        Toast.makeText(this, getString(R.string.Vleresimi_juaj_u_krye_me_sukses), Toast.LENGTH_SHORT).show();
        send_review.setText(getString(R.string.Ruaj_Ndryshimet));

    }

    @Override
    public void onItemClick(int position) {
        // Opens another AgentProfile for the tapped item's id, read from the same list the reviews
        // adapter shows.
        MyData cData = vleresimeList.get(position);
        Intent intent = new Intent(this, AgentProfile.class);
        intent.putExtra("agent_id", cData.getId());
        startActivity(intent);
    }

    public void whatsappCall(View view) {
        // Uses the WhatsAppNo that CallInfo stored; its button is hidden when the profile gave no
        // number.
        whatsapp_fun(this,WhatsAppNo);
    }

    public void whatsapp_fun(Activity context, String no){
                try
                {
                    Intent sendIntent = new Intent(Intent.ACTION_MAIN);
                    sendIntent.setComponent(new ComponentName("com.whatsapp","com.whatsapp.Conversation"));
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "");
                    sendIntent.putExtra("jid", no + "@s.whatsapp.net");
                    sendIntent.setPackage("com.whatsapp");
                    context.startActivity(sendIntent);
                }
                catch(Exception e)
                {
                    Toast.makeText(context, "Error/n" + e.toString(), Toast.LENGTH_SHORT).show();
                }
    }

    public void AddAsYourAgent(View view) {
        // Asks for confirmation; confirming shows a success toast, and the negative button just
        // dismisses the dialog.
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.jeni_i_sigurt_qe_deshironi_ta_kryeni_kete_veprim))
                .setPositiveButton(getString(R.string.po), (dialogInterface, i) -> Toast.makeText(this, getString(R.string.Veprimi_u_krye_me_sukses), Toast.LENGTH_SHORT).show())
                .setNegativeButton(getString(R.string.jo), null).show();
    }
}
