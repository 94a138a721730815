/*
 * Shows one professional's profile, whose id arrives in the "profesionist_id" extra. onCreate
 * sends two Volley GET requests through one queue that is created lazily and then shared. CallInfo
 * fills the text fields and keeps the phone number and avatar for the chat and call actions.
 * GetGaleri fills a two-column grid and builds the URL array behind a full-screen pager. Tapping a
 * grid item opens that pager at the same index. Chat needs a login, so LiveChatClicked marks a
 * chat request across the trip to Login, and onResume then acts on it.
 */
package com.quanotec;

import adapters.ProfesionistGaleriaAdapter;
import adapters.SlidingImage_Adapter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import lists.MyData;

import models.LocaleHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import user.LiveChat;
import user.Login;
import user.UserInfo;
import user.UserSession;

public class ProfesionistProfile extends AppCompatActivity  implements ProfesionistGaleriaAdapter.OnItemClickListener{
    TextView agentname;
    TextView nipt;
    TextView zonasherbimit;
    TextView agent_about_text;
    TextView agent_type;
    /**
     * Set only when the CallInfo response arrives, so a call or chat started before then passes
     * null.
     */
    private String agentphone;
    ImageView agentavatar;
    String agjensi_id;
    RequestQueue requestQueue;
    String agent_id;
    Toolbar toolbar;
    private UserInfo userInfo;
    UserSession userSession;
    String avatar;
    /**
     * String flag ("true" or "false") that survives the trip to Login, so onResume can open the
     * chat the user asked for.
     */
    String LiveChatClicked="false";
    RecyclerView galeria_recyclerView;
    private ProfesionistGaleriaAdapter galeriaAdapter;
    private List<MyData> galeriaList;
    private RelativeLayout relativeLayoutFull;
    private ViewPager viewPager;
    /**
     * Static fields, so these values are shared by every instance of the activity.
     * initFullScreenGallery sets the page count, and the page listener records the selected page.
     */
    private static int currentPage = 0;
    private static int NUM_PAGES = 1;
    /**
     * URLs for the full-screen pager, split from fullScreenString, which GetGaleri builds up as ",
     * url" pieces.
     */
    private String[] fullScreenStringURL;
    String fullScreenString = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profesionist_profile);
        toolbar = findViewById(R.id.toolbar2);
        toolbar.setTitle(getString(R.string.app_name));
        setSupportActionBar(toolbar);
        // The action bar exists because setSupportActionBar was just called, so requireNonNull
        // passes.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());
        userInfo = new UserInfo(this);
        userSession = new UserSession(this);
        agentname = findViewById(R.id.textView22);
        nipt = findViewById(R.id.textView38);
        agentavatar = findViewById(R.id.imageView8);
        zonasherbimit = findViewById(R.id.textView44);
        agent_about_text = findViewById(R.id.agent_about_text);
        relativeLayoutFull = findViewById(R.id.relativeLayoutFull);
        viewPager = findViewById(R.id.pagerFull);
        agent_type = findViewById(R.id.textView2);

        galeria_recyclerView = findViewById(R.id.galeria_recyclerView);
        galeriaList = new ArrayList<>();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        galeria_recyclerView.setLayoutManager(gridLayoutManager);
        // The adapter holds the same list object, so GetGaleri only needs to add items and call
        // notifyDataSetChanged.
        galeriaAdapter = new ProfesionistGaleriaAdapter(ProfesionistProfile.this, (ArrayList<MyData>) galeriaList);
        galeria_recyclerView.setAdapter(galeriaAdapter);
        galeriaAdapter.setOnItemClickListener(this);

        agent_id = getIntent().getStringExtra("profesionist_id");

        // Both requests run at once, and their responses can arrive in either order.
        CallInfo(agent_id,userInfo.getKeyID());
        GetGaleri(agent_id);
    }
    public void StartChat(View view) {
        // A logged-in user goes straight to chat. Otherwise the flag is set and Login opens with
        // "tipi" "LiveChat".
        if (userSession.isUserLoggedin()) {
            Intent intent = new Intent(ProfesionistProfile.this, LiveChat.class);
            intent.putExtra("agent_id", agent_id);
            intent.putExtra("agent_name", agentname.getText().toString());
            intent.putExtra("agent_avatar", avatar);
            intent.putExtra("agent_phone", agentphone);
            intent.putExtra("property_id", "0");
            intent.putExtra("start_message", "");
            startActivity(intent);
        } else {
            LiveChatClicked="true";
            Intent intent = new Intent(ProfesionistProfile.this, Login.class);
            intent.putExtra("tipi", "LiveChat");
            startActivity(intent);
        }
    }

    /**
     * Runs when the activity resumes, including on return from Login.
     */
    @Override
    public void onResume() {  // After a pause OR at startup
        super.onResume();
        // Open the chat that was requested before logging in; coming back without a login drops it
        if(!userSession.isUserLoggedin()){
            // Returning from Login without logging in drops the pending request, so Login is not
            // reopened later.
            LiveChatClicked="false";
        }
        if(LiveChatClicked.equals("true")){
            // The flag is cleared before startActivity, so coming back from the chat does not open
            // it again.
            LiveChatClicked="false";
            Intent intent = new Intent(ProfesionistProfile.this, LiveChat.class);
            intent.putExtra("agent_id", agent_id);
            intent.putExtra("agent_name", agentname.getText().toString());
            intent.putExtra("agent_avatar", avatar);
            intent.putExtra("agent_phone", agentphone);
            intent.putExtra("property_id", "0");
            intent.putExtra("start_message", "");
            startActivity(intent);
        }
    }

    /**
     * Reads the "wisata" array from the response and maps each object to a MyData with every field
     * required. A missing key throws JSONException, which is caught and stops the loop before the
     * adapter refresh and pager setup. An empty array changes nothing.
     */
    public void GetGaleri(String user_id) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, getString(R.string.DefaultGetUrl) + "?v=ProfesionistGaleria&nga=Android" + "&nid=" + user_id + "&ln=" +userInfo.getLocaleLanguage(), null, response -> {
            try {
                JSONArray jsonArray = response.getJSONArray("wisata");

                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jO = jsonArray.getJSONObject(i);
                        MyData data = new MyData(jO.getString("id"), jO.getString("titulli"), jO.getString("artikulli"), jO.getString("kategoria"), jO.getString("foto"), jO.getString("data"), jO.getString("adresa"), jO.getString("agjenti"), jO.getBoolean("aktiv"),jO.getString("cmimi"),jO.getString("siperfaqe"),jO.getString("dhoma"),jO.getString("banjo"));
                        galeriaList.add(data);
                        fullScreenString = fullScreenString + ", " + jO.getString("foto");
                    }
                    // Example: photos a.jpg and b.jpg give ", a.jpg, b.jpg". Cutting two
                    // characters gives "a.jpg, b.jpg", and splitting on runs of commas and spaces
                    // gives {a.jpg, b.jpg}. The length check above keeps substring from running on
                    // an empty string.
                    fullScreenString = fullScreenString.substring(2);
                    fullScreenStringURL = fullScreenString.split("[, ]+");
                    galeriaAdapter.notifyDataSetChanged();
                    initFullScreenGallery();
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

        }, error -> Log.e("Volley", "Error"));
        requestQueue.add(request);
    }


    /**
     * Only the first element of "wisata" is used. An empty array throws JSONException, which is
     * caught and leaves the fields blank.
     */
    public void CallInfo(String agent_id,String user_id) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,  getString(R.string.DefaultGetUrl) + "?v=AgentProfile"  + "&nid=" + agent_id + "&user_id=" + user_id + "&ln=" +userInfo.getLocaleLanguage(), null, response -> {
            try {
                JSONArray jsonArray = response.getJSONArray("wisata");
                JSONObject jsonObject = jsonArray.getJSONObject(0);

                agentname.setText(jsonObject.getString("name"));
                // Kept in fields for StartChat, onResume and makePhoneCall.
                agentphone = jsonObject.getString("cel");
                nipt.setText(jsonObject.getString("nipt"));
                zonasherbimit.setText(jsonObject.getString("zonasherbimit"));
                agent_about_text.setText(jsonObject.getString("pershkrimi"));
                agent_type.setText(jsonObject.getString("kategoria"));
                avatar = jsonObject.getString("avatar");
                agjensi_id= jsonObject.getString("agjensi_id");

                // The response can arrive after the activity has been destroyed, and Glide rejects
                // a destroyed activity, so the image load is skipped in that case.
                if (!isDestroyed()) {
                    Glide.with(this)
                            .load(jsonObject.getString("avatar"))
                            .into(agentavatar);
                }

            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }, error -> Log.e("Volley", "Error"));
        requestQueue.add(request);
    }

    /**
     * Asks for the call permission first, and only dials agentphone on a tap made after the
     * permission has been granted.
     */
    public void makePhoneCall(View view) {
        if (ContextCompat.checkSelfPermission(ProfesionistProfile.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(ProfesionistProfile.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
        } else {
            String dial = "tel:" + agentphone;
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(dial)));
        }
    }

    @Override
    public void onItemClick(int position) {
        // Grid positions match pager pages because both are built in the same response order.
        // Passing false jumps straight to the page without animating.
        viewPager.setCurrentItem(position, false);
        relativeLayoutFull.setVisibility(View.VISIBLE);
    }

    public void HideFullViewPager(View view) {
        relativeLayoutFull.setVisibility(View.GONE);
    }

    /**
     * The pager gets the URL array, the overlay layout and the "full" mode. The indicator is bound
     * to the pager, and the change listener is set on the indicator, which passes page changes on,
     * so that currentPage follows the visible page.
     */
    private void initFullScreenGallery() {
        NUM_PAGES = fullScreenStringURL.length;
        viewPager.setAdapter(new SlidingImage_Adapter(ProfesionistProfile.this, fullScreenStringURL, relativeLayoutFull, "full"));
        CirclePageIndicator indicator = findViewById(R.id.prondicator);
        indicator.setViewPager(viewPager);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Applies the stored language through LocaleHelper before onCreate, the same way
        // MainActivity does.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
