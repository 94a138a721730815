/*
 * Shows one property listing and its related sections, filled by JSON requests that all share a
 * single Volley queue created on first use. onCreate takes the property id from the intent extra
 * or from a link's path, binds the views, and sends the options, profile, professionals, project,
 * story and slideshow requests. CallInfo's response fills the main fields, hides empty rows and
 * tabs, and builds the photo pagers through init. It then chains the similar, suggested and
 * zone-specialist requests. Stories and the slideshow advance on ValueAnimator timers, and the
 * contact, share, map and favorite handlers post an insight record through AddInsights.
 */
package com.quanotec;

import adapters.ExpandableRecyclerViewAdapter;
import adapters.PropertyHorizontalViewAdapter;
import adapters.PropertyOptionsAdapter;
import adapters.SlideShowAdapter;
import adapters.SlidingImage_Adapter;
import adapters.SpecialistTeZonesAdapter;
import adapters.StoryAdapter;
import adapters.StoryFullScreenAdapter;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.ToxicBakery.viewpager.transforms.RotateDownTransformer;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.devs.readmoreoption.ReadMoreOption;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lists.MyData;

import models.LocaleHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import user.LiveChat;
import user.Login;
import user.UserInfo;
import user.UserSession;

/**
 * Acts as the click listener for the similar-properties grid, the only adapter handed this
 * activity itself; the single onItemClick(int) further down handles those taps. The suggested,
 * zone-specialist, professional and story lists get their own separate listeners in onCreate.
 */
public class PropertyDetails extends AppCompatActivity implements SpecialistTeZonesAdapter.OnItemClickListener, PropertyHorizontalViewAdapter.OnItemClickListener, PropertyOptionsAdapter.OnItemClickListener {
    /**
     * Shared by every request in the class. Each request method creates it if it is still null, so
     * whichever request runs first in onCreate builds it, and every later request is queued on
     * that same instance.
     */
    private RequestQueue requestQueue;
    private PropertyHorizontalViewAdapter propertyListViewAdapter;
    private PropertyOptionsAdapter propertyOptionsAdapter;
    private PropertyHorizontalViewAdapter suggestedListViewAdapter;
    /**
     * Backing lists for the adapters. Each is created once in onCreate and handed to its adapter.
     * Responses only append to it and then call notifyDataSetChanged, so the list object an
     * adapter holds stays the same for the whole life of the activity.
     */
    private List<MyData> suggestedPropertiesList;
    private List<MyData> similarPropertiesList;
    private List<MyData> propertyOptionsList;
    private RecyclerView property_type_recycle_view;
    private RecyclerView similar_properties_recycle_view;
    private RecyclerView prona_te_sugjeruara;
    /**
     * Holds two different managers over time: first a two-column vertical grid for the property
     * options, then a two-row horizontal grid for the zone specialists, assigned further down in
     * onCreate.
     */
    private GridLayoutManager gridLayoutManager;
    private RecyclerView specialist_te_zones_recycle_view;
    private SpecialistTeZonesAdapter specialistTeZonesAdapter;
    private List<MyData> specialistTeZonesList;
    private ViewPager mPager;
    private ViewPager mPagerfull;
    /**
     * Static, so its value is shared by every PropertyDetails instance, including the ones
     * openProperty stacks on top of this one. Both photo pager listeners in init write it.
     */
    private static int currentPage = 0;
    /**
     * Photo count, set from urls.length in init and used as the second number of the "n/N" photo
     * counters.
     */
    private int NUM_PAGES = 0;
    /**
     * Photo URLs parsed in CallInfo from the profile's foto value. init builds both photo pagers
     * from this same array, so it has to be set before init runs.
     */
    private String[] urls;
    CirclePageIndicator indicator;
    CirclePageIndicator indicatorFull;
    ConstraintLayout StoryFullScreenConstraintLayout;
    RelativeLayout relativeLayoutFull;
    NestedScrollView nestedScrollView;
    ConstraintLayout relativeLayout;
    /**
     * Used for both the X and the Y translation of the three secondary buttons, as their closed
     * position in initFabMenu and closeMenu; openMenu animates both axes back to zero.
     */
    float fabOffset = 100f;
    OvershootInterpolator interpolator = new OvershootInterpolator();
    /**
     * Flipped inside openMenu and closeMenu; MainFabOpenCloseMenu reads it to pick which of the
     * two to run.
     */
    boolean isMenuOpen = false;
    /**
     * Built by initiateExpander. parentList holds one title per project row, and childListHolder
     * holds that row's child list at the same index. childList is replaced by a new list for each
     * row, so the lists stored in childListHolder are separate objects.
     */
    ArrayList<String> parentList = new ArrayList<>();
    ArrayList<ArrayList> childListHolder = new ArrayList<>();
    ArrayList<String> childList = new ArrayList<>();
    private List<MyData> slideshowList;
    private List<MyData> storyList;

    /**
     * Index the slideshow timer moves to when it ends. onPageSelected sets it to the shown page
     * plus one, and the end handler wraps it to 0 when it equals the slide count.
     */
    private int nextSlide = 0;

    /**
     * Written by both initSlideShow and initStoryFullScreen, so it holds the count from whichever
     * of the two responses was handled last. The slideshow timer and the story timer both compare
     * against it.
     */
    private int NUM_PAGES2 = 0;
    private List<MyData> storyFullScreenList;
    LinearLayout ilannolinear,adalinear,arsatipilinear,parsellinear,tapudurumulinear,krediuujgunlinear,yapininlinear,kakslinear,gabarilinear;
    TextView ilannovalue,adavalue,arsatipivalue,parselvalue,tapudurumuvalue,kredieujgunvalue,yapininvalue,kaksvalue,gabarivalue;
    TabLayout tabLayoutPropertyDetails;
    ImageView tipologjiaikon,banjoikon;
    View divider2,divider,profesionistdivider,divider9;
    FloatingActionButton fabMain,fabOne,fabTwo,fabThree;
    TextView text_indicator_main;
    AppBarLayout appbar;
    ProgressDialog progressDialog;
    /**
     * tipiID and kategoriaID start empty and are filled by CallInfo. The share and chat links end
     * in details/ followed by the id, kategoriaID and tipiID joined by dashes. For property 123
     * with kategoria 1 and tipiVlera 5 that gives details/123-1-5, and before the response it
     * gives details/123--.
     */
    String fileUri,mobiluar_string,tipiID="",kategoriaID="";
    TextView profesionistText,listing_type;
    private List<MyData> profesionistList;
    private RecyclerView profesionist_recycle;
    private SpecialistTeZonesAdapter profesionistAdapter;
    RecyclerView expanderRecyclerView;
    /**
     * One-based number of the shown photo, the pager index plus one.
     */
    private int pageNumber;
    /**
     * lat and lng stay empty until CallInfo answers, and GetDirection does nothing while either is
     * still empty. adresaCopa is read only by shareImage.
     */
    String lat = "",lng = "",adresaCopa;
    TextView projekti;
    LinearLayout TokelinearLayout12,
            CmimiM2linearLayout13,
            NgrohjelinearLayout11,
            FtohjelinearLayout122,
            SiperfaqelinearLayout9,
            VitiNdertimitlinearLayout8,
            ParkinglinearLayout7;
    String WhatsAppNo;
    LinearLayout netoLinearLeout;
    ImageView verified;
    String agentEmail;
    TextView textView122, textView123, textView18, textView74, textView81, textView61;
    Button send, button19;
    EditText name, yourQuestion, EMail, mobilePhone;
    CardView telefonatngabutoniblu;
    Button MakeAphoneCall;
    Button LiveChatButton, whatsAppButton2, PhoneCallButton;
    String photoUrls = "";
    /**
     * Kept as the text "true" or "false", not as a boolean. StartChat sets it to "true" before
     * sending a logged-out user to Login, and onResume reads it and clears it.
     */
    String LiveChatClicked = "false";
    View emailDivider, divider58, divider62;
    TextView katitextView32,katitext,katettextView32,katettext;
    LinearLayout linearkati, linearkatet;
    UserSession userSession;
    /**
     * Written with the full package name because OpenMap starts this package's own WebView
     * activity class, whose simple name would otherwise clash with the platform view type.
     */
    android.webkit.WebView myWebView;

    TextView administrator,toke,cmimisqm,price,rooms,bathrooms,sqm,address,type;
    ImageView property_status_img,agentavatar,addremovefavorite,agentbusinesslogo,ImageViewBanner;
    TextView pronatengjashme,timeago,timeago2,shikime,shikime2,vitindertimit,parking,karakteristika_tipi,favorite,grafikucmimeve,karakteristika_te_tjera,specialisttezones,text_idicator,karakteristika,ngrohje,ftohje,agentname,agentphone,agentreview,property_description, kontaktoagjentin;
    android.webkit.WebView mapView;
    private StoryAdapter storyAdapter;
    private RecyclerView story_recycle_view;
    BottomNavigationView bottomNav;
    Window window;
    /**
     * Request code for the storage permission request in checkPermission;
     * onRequestPermissionsResult compares against it.
     */
    public static final int PERMISSION_WRITE = 0;
    FloatingActionButton floatingActionButton;
    private ViewPager StoryViewPager;
    /**
     * Story timer, created in onCreate with the range 0 to storyProgressBar's max so its animated
     * values map straight onto the bar. initStoryFullScreen adds its duration and listeners, the
     * story click starts it, and the story pager restarts it on each page.
     */
    ValueAnimator storyAnimator;
    static AsyncTask<Integer, Void, Void> task;
    String agentavatarurl,agent_phone,agent_name,agent_id;
    String property_id;
    ProgressBar storyProgressBar;
    /**
     * Id sent with the favorite add and remove requests. CallInfo sets it from pronefavoriteid,
     * AddRemoveFavorite replaces it with property_id when adding, and dergokerkese overwrites it
     * with the server's response body.
     */
    String prone_favorite_id;
    /**
     * Index of the shown full-screen story, static like currentPage. initStoryFullScreen resets it
     * to 0 and the story pager's onPageSelected updates it. The timer's end handler reads it to
     * decide whether to advance.
     */
    private static int currentStory = 1;
    UserInfo userInfo;
    ShimmerFrameLayout mShimmerViewContainer;
    ImageView agentPhoneIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme has to run before super.onCreate and setContentView, because the theme must
        // already be in place when the layout is inflated.
        setTheme(R.style.AppTheme);  //Here change theme on runtime
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_details);

        // UserInfo supplies the id, token, dervice_id and language that go into request URLs and
        // params. UserSession answers whether a user is logged in, which the favorite and chat
        // handlers check.
        userInfo = new UserInfo(this);
        userSession = new UserSession(this);

        window = this.getWindow();
        // FLAG_LAYOUT_NO_LIMITS lets the window lay out beyond the screen decorations, so the
        // content can draw under the status bar.
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        Intent intent = getIntent();
        // For an in-app launch the id comes from this extra, which openProperty fills. When the
        // activity is opened from a link, the block below replaces it.
        property_id = intent.getStringExtra("property_id");
        String action = intent.getAction();
        Uri data = intent.getData();
        // A link launch carries the id in the data URI's fifth slash-separated piece, before its
        // first dash. With pieces "https:", "", the host, "details" and "123-1-5", index 4 is
        // "123-1-5" and the id becomes "123". This matches the details link form that
        // ShareProperty and StartChat build. A URI with fewer than five pieces makes the index
        // throw.
        if (action != null && data != null) {
            String PostDetail = data + "";
            String[] PostDetailArray = PostDetail.split("/");

            String DetailID = PostDetailArray[4];
            DetailID = DetailID.split("-")[0];
            property_id = DetailID;
        }
        // Loads the small map for this property into mapView at once. The page needs only the id
        // and the language, so it does not wait for CallInfo.
        LoadWebView(getString(R.string.DefaultUrl) + "help_center_1235908989/class.map.php?smallmap=true&pid=" + property_id + "&ln=" + userInfo.getLocaleLanguage(), "Map");
        // Sent before propertyOptionsList and its adapter are created a few lines down. This works
        // because Volley delivers responses on the main thread, which stays busy in onCreate until
        // it returns, so the response cannot reach these fields before they exist.
        GetPropertyOptions(property_id);
        propertyOptionsList = new ArrayList<>();
        gridLayoutManager = new GridLayoutManager(PropertyDetails.this, 2);
        property_type_recycle_view = findViewById(R.id.property_options);
        property_type_recycle_view.setLayoutManager(gridLayoutManager);

        textView74 = findViewById(R.id.textView74);
        ParkinglinearLayout7 = findViewById(R.id.linearLayout7);
        netoLinearLeout = findViewById(R.id.linearLayout6);
        VitiNdertimitlinearLayout8 = findViewById(R.id.linearLayout8);
        SiperfaqelinearLayout9 = findViewById(R.id.linearLayout9);
        FtohjelinearLayout122 = findViewById(R.id.linearLayout122);
        NgrohjelinearLayout11 = findViewById(R.id.linearLayout11);
        TokelinearLayout12 = findViewById(R.id.linearLayout12);
        CmimiM2linearLayout13 = findViewById(R.id.linearLayout13);
        MakeAphoneCall = findViewById(R.id.MakeAphoneCall);
        mShimmerViewContainer =  findViewById(R.id.shimmer_view_container);

        LiveChatButton = findViewById(R.id.button);
        whatsAppButton2 = findViewById(R.id.button8);
        PhoneCallButton = findViewById(R.id.button9);
        emailDivider = findViewById(R.id.divider11);
        name = findViewById(R.id.editText);
        textView18 = findViewById(R.id.textView18);
        textView81 = findViewById(R.id.textView81);
        textView61 = findViewById(R.id.textView61);
        divider62 = findViewById(R.id.divider62);
        mobilePhone = findViewById(R.id.editText2);
        EMail = findViewById(R.id.editText3);
        yourQuestion = findViewById(R.id.editText4);
        send = findViewById(R.id.button3);
        button19 = findViewById(R.id.button19);
        floatingActionButton = findViewById(R.id.floatingActionButton);
        textView122 = findViewById(R.id.textView122);
        textView123 = findViewById(R.id.textView123);
        listing_type = findViewById(R.id.textView35);
        profesionistText = findViewById(R.id.textView80);
        agentPhoneIcon = findViewById(R.id.imageView75);
        divider9 = findViewById(R.id.divider9);
        divider = findViewById(R.id.divider);
        profesionistdivider = findViewById(R.id.divider56);
        storyProgressBar = findViewById(R.id.progressBar);
        verified = findViewById(R.id.verified2);
        // Built here and not in initStoryFullScreen because the story click listener below and the
        // story adapter both need this same animator object. initStoryFullScreen only adds the
        // duration and the listeners later.
        storyAnimator = ValueAnimator.ofInt(0, storyProgressBar.getMax());
        StoryViewPager =  findViewById(R.id.StoryViewPager);
        StoryFullScreenConstraintLayout = findViewById(R.id.StoryFullScreenConstraintLayout);
        propertyOptionsAdapter = new PropertyOptionsAdapter(PropertyDetails.this, propertyOptionsList);
        property_type_recycle_view.setAdapter(propertyOptionsAdapter);

        similarPropertiesList = new ArrayList<>();
        similar_properties_recycle_view = findViewById(R.id.similar_properties_recycle_view);
        similar_properties_recycle_view.setLayoutManager(new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL));
        // The adapter gets the very list object stored in similarPropertiesList, cast to the raw
        // ArrayList type it takes. Appending in GetSimilarProperties and then calling
        // notifyDataSetChanged is therefore enough to show new items.
        propertyListViewAdapter = new PropertyHorizontalViewAdapter(PropertyDetails.this, (ArrayList) similarPropertiesList, "Small");
        similar_properties_recycle_view.setAdapter(propertyListViewAdapter);
        propertyListViewAdapter.setOnItemClickListener(PropertyDetails.this);

        suggestedPropertiesList = new ArrayList<>();
        prona_te_sugjeruara = findViewById(R.id.prona_te_sugjeruara);
        prona_te_sugjeruara.setLayoutManager(new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL));
        suggestedListViewAdapter = new PropertyHorizontalViewAdapter(PropertyDetails.this, (ArrayList) suggestedPropertiesList, "Small");
        prona_te_sugjeruara.setAdapter(suggestedListViewAdapter);
        // Suggested items open through openProperty using their own list. Only the similar grid
        // uses this activity as its listener.
        suggestedListViewAdapter.setOnItemClickListener(position -> openProperty(suggestedPropertiesList.get(position)));


        // Only warns the user. The requests below are still sent, and each one logs its own error
        // if it fails.
        if (isNetworkAvailable()) {
        } else {
            Toast.makeText(PropertyDetails.this, getString(R.string.internet_connection_lost_please_try_again), Toast.LENGTH_LONG).show();
        }
        initFabMenu();

        mPager = findViewById(R.id.pager);
        specialistTeZonesList = new ArrayList<>();
        specialist_te_zones_recycle_view = findViewById(R.id.specialist_te_zones_recycle_view);
        // A LayoutManager can serve only one RecyclerView, so a new instance is made here. The
        // options view keeps the earlier two-column one, and the zone specialists get this two-row
        // horizontal grid.
        gridLayoutManager = new GridLayoutManager(this, 2, RecyclerView.HORIZONTAL, false);
        specialist_te_zones_recycle_view.setLayoutManager(gridLayoutManager);
        specialistTeZonesAdapter = new SpecialistTeZonesAdapter(PropertyDetails.this, (ArrayList) specialistTeZonesList);
        specialist_te_zones_recycle_view.setAdapter(specialistTeZonesAdapter);
        // SpecialistTeZones is a field initializer declared further down. Field initializers run
        // when the object is constructed, before onCreate, so it is already set here.
        specialistTeZonesAdapter.setOnItemClickListener(SpecialistTeZones);

        slideshowList = new ArrayList<>();
        storyList = new ArrayList<>();
        storyFullScreenList = new ArrayList<>();
        story_recycle_view = findViewById(R.id.story_recycle_view);
        // One row that scrolls horizontally, which makes the story strip.
        story_recycle_view.setLayoutManager(new GridLayoutManager(this, 1, RecyclerView.HORIZONTAL, false));
        storyAdapter = new StoryAdapter(PropertyDetails.this, (ArrayList) storyList, "PropertyDetails");
        story_recycle_view.setAdapter(storyAdapter);

        // On a move event, asks the parents of the story strip not to intercept, so a horizontal
        // drag scrolls the stories instead of being taken by the enclosing scroll view. Returning
        // false leaves every event to the RecyclerView's own handling.
        story_recycle_view.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                switch (e.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                }
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });

        // GetStory adds the same items in the same order to storyList and storyFullScreenList, so
        // a tapped thumbnail's position is also the matching page of the full-screen pager. The
        // overlay is shown, the window goes fullscreen, and the timer starts from that story.
        storyAdapter.setOnItemClickListener(new StoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                StoryViewPager.setCurrentItem((position), true);
                StoryFullScreenConstraintLayout.setVisibility(View.VISIBLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                storyAnimator.start();
            }
        });

        profesionistList = new ArrayList<>();
        profesionist_recycle = findViewById(R.id.profesionist_recyclerView);
        profesionist_recycle.setLayoutManager(new GridLayoutManager(this, 2, RecyclerView.HORIZONTAL, false));
        profesionistAdapter = new SpecialistTeZonesAdapter(PropertyDetails.this, (ArrayList) profesionistList);
        profesionist_recycle.setAdapter(profesionistAdapter);
        profesionistAdapter.setOnItemClickListener(new SpecialistTeZonesAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Opens the professional's profile, passing the tapped row's id as
                // profesionist_id.
                MyData proRowItem = profesionistList.get(position);
                Intent intent = new Intent(PropertyDetails.this, ProfesionistProfile.class);
                intent.putExtra("profesionist_id", proRowItem.getId());
                startActivity(intent);
            }
        });

        expanderRecyclerView = findViewById(R.id.expanderRecyclerView);
        projekti = findViewById(R.id.projekti);
        divider58 = findViewById(R.id.divider58);

        nestedScrollView = findViewById(R.id.nestedScrollView);
        relativeLayoutFull = findViewById(R.id.relativeLayoutFull);
        relativeLayout = findViewById(R.id.relativeLayout);
        tabLayoutPropertyDetails = findViewById(R.id.tabLayoutPropertyDetails);
        appbar = findViewById(R.id.appbar);
        // In this class it is only dismissed, at the end of shareImage or when saving the shared
        // image fails.
        progressDialog = new ProgressDialog(PropertyDetails.this);

        telefonatngabutoniblu = findViewById(R.id.telefonatngabutoniblu);

        katitextView32 = findViewById(R.id.katitextView32);
        linearkati = findViewById(R.id.linearkati);
        katitext = findViewById(R.id.katitext);

        katettextView32 = findViewById(R.id.katettextView32);
        linearkatet = findViewById(R.id.linearkatet);
        // These two labels get " m²: " appended in code to their translated text.
        TextView neto = findViewById(R.id.textView23);
        neto.setText(getString(R.string.neto) + " m²: ");
        TextView cmimi_m2 = findViewById(R.id.textView41);
        cmimi_m2.setText(getString(R.string.cmimi_m2) + " m²: ");
        katettext = findViewById(R.id.katettext);


        ilannolinear = findViewById(R.id.ilannolinear);
        adalinear = findViewById(R.id.adalinear);
        arsatipilinear = findViewById(R.id.arsatipilinear);
        parsellinear = findViewById(R.id.parsellinear);
        tapudurumulinear = findViewById(R.id.tapudurumulinear);
        krediuujgunlinear = findViewById(R.id.krediuujgunlinear);
        yapininlinear = findViewById(R.id.yapininlinear);
        kakslinear = findViewById(R.id.kakslinear);
        gabarilinear = findViewById(R.id.gabarilinear);
        ilannovalue = findViewById(R.id.ilannovalue);
        adavalue = findViewById(R.id.adavalue);
        arsatipivalue = findViewById(R.id.arsatipivalue);
        parselvalue = findViewById(R.id.parselvalue);
        tapudurumuvalue = findViewById(R.id.tapudurumuvalue);
        kredieujgunvalue = findViewById(R.id.kredieujgunvalue);
        yapininvalue = findViewById(R.id.yapininvalue);
        kaksvalue = findViewById(R.id.kaksvalue);
        gabarivalue = findViewById(R.id.gabarivalue);


        tipologjiaikon = findViewById(R.id.imageView3);
        divider2 = findViewById(R.id.divider2);
        banjoikon = findViewById(R.id.imageView69);

        mapView = findViewById(R.id.mapView);

        property_status_img = findViewById(R.id.property_status_img);
        pronatengjashme = findViewById(R.id.pronatengjashme);
        timeago = findViewById(R.id.timeago);
        timeago2 = findViewById(R.id.timeago2);
        karakteristika_te_tjera = findViewById(R.id.karakteristika_te_tjera);
        agentname = findViewById(R.id.agentname);
        agentphone = findViewById(R.id.agentphone);
        agentreview = findViewById(R.id.agentreview);
        property_description = findViewById(R.id.property_description);
        kontaktoagjentin = findViewById(R.id.KontaktoAgjentinTextView);

        favorite = findViewById(R.id.favorite);
        shikime = findViewById(R.id.shikime);
        shikime2 = findViewById(R.id.shikime2);
        specialisttezones = findViewById(R.id.specialisttezones);
        grafikucmimeve = findViewById(R.id.grafikucmimeve);
        text_idicator = findViewById(R.id.text_idicator);
        vitindertimit = findViewById(R.id.vitindertimit);
        text_indicator_main = findViewById(R.id.text_indicator_main);
        karakteristika = findViewById(R.id.karakteristika);
        karakteristika_tipi = findViewById(R.id.karakteristika_tipi);
        parking = findViewById(R.id.parking);
        ngrohje = findViewById(R.id.ngrohje);
        ImageViewBanner = findViewById(R.id.ImageViewBanner);
        ftohje = findViewById(R.id.ftohje);
        administrator = findViewById(R.id.administrator);
        toke = findViewById(R.id.toke);
        cmimisqm = findViewById(R.id.cmimisqm);
        price = findViewById(R.id.textView14);
        rooms = findViewById(R.id.textView15);
        bathrooms = findViewById(R.id.textView16);
        sqm = findViewById(R.id.textView17);
        address = findViewById(R.id.textView19);
        type = findViewById(R.id.textView20);
        agentavatar = findViewById(R.id.agentavatar);
        addremovefavorite = findViewById(R.id.addremovefavorite);
        agentbusinesslogo = findViewById(R.id.agentbusinesslogo);

        // Requests the main profile. Its response writes into the views bound above and into
        // fabOne, fabTwo and fabThree, which initFabMenu has already found.
        CallInfo(property_id);

        // Tab positions 0 to 5 map to fixed section anchors. CallInfo and GetSpecialistTeZones
        // hide tab views 3 and 5 instead of removing them, so the positions of the remaining tabs
        // do not shift and this mapping stays valid.
        tabLayoutPropertyDetails.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    scrollToView(nestedScrollView, ImageViewBanner);
                } else if (tab.getPosition() == 1) {
                    scrollToView(nestedScrollView, karakteristika);
                } else if (tab.getPosition() == 2) {
                    scrollToView(nestedScrollView, grafikucmimeve);
                } else if (tab.getPosition() == 3) {
                    scrollToView(nestedScrollView, specialisttezones);
                } else if (tab.getPosition() == 4) {
                    scrollToView(nestedScrollView, pronatengjashme);
                } else if (tab.getPosition() == 5) {
                    scrollToView(nestedScrollView, kontaktoagjentin);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });


        // These four requests are queued right after CallInfo, and their responses can arrive in
        // any order relative to it.
        getProfesionistet();
        initiateExpander();
        GetStory(property_id);
        GetSlideShow();
    }

    /**
     * Loads the stories for a property. Each field is read with getString or getBoolean, so a
     * single missing key throws JSONException and the whole response is dropped, which leaves the
     * strip empty.
     */
    public void GetStory(String id) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,
                getString(R.string.DefaultGetUrl) + "?v=Story&nid=" + id + "&nga=Android&ln=" + userInfo.getLocaleLanguage(),
                null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray jsonArray = response.getJSONArray("wisata");
                            // For example, four elements give three stories, indexes 1 to 3, in
                            // both lists.
                            if (jsonArray.length() > 1) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    MyData rowItem = new MyData(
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
                                    // The first story is skipped
                                    if(i>0){storyList.add(rowItem);
                                        storyFullScreenList.add(rowItem);}

                                }
                                storyAdapter.notifyDataSetChanged();
                                // Runs after the lists are filled so the story count read by initStoryFullScreen
                                // matches storyFullScreenList. It is skipped when the array has
                                // one element or less.
                                initStoryFullScreen();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure only a log line is written. The story strip stays empty and
                        // the full-screen pager is not set up.
                        Log.e("Volley", "Error");
                    }
                }
        );

        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Requests the listing profile with the user's id, token and dervice_id. The response handler
     * is the main path of the screen. It fills the text fields, stores ids for the other handlers,
     * hides empty rows and unavailable contact options, ends the shimmer, builds the photo pagers
     * and starts three dependent requests.
     */
    public void CallInfo(String id) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,
                getString(R.string.DefaultGetUrl) + "?v=PropertyProfile&nid=" + id + "&user_id="+userInfo.getKeyID()+"&token="+userInfo.getKeyToken()+"&dervice_id="+userInfo.getKeyDERVICEID()+"&ln=" + userInfo.getLocaleLanguage(),
                null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Only the first element of wisata is read. An empty array throws
                            // here, the catch only prints it, and nothing below runs: the shimmer
                            // keeps running, and the pagers and dependent requests are not set up.
                            // The same happens when any later getString finds its key missing.
                            JSONObject jsonObject = response.getJSONArray("wisata").getJSONObject(0);
                            String foto = jsonObject.getString("foto");
                            // photoUrls starts as "" and is only appended to, so the first call produces
                            // ", a.jpg" and the prefix check strips the leading ", ". The split
                            // regex treats any run of commas and spaces as one separator: "a.jpg,
                            // b.jpg,c.jpg" gives three URLs. An empty "foto" leaves photoUrls "", and
                            // the split then returns a single empty string, so the pager shows one
                            // page and "1/1".
                            if (!foto.equals("")) {
                                photoUrls += ", " + jsonObject.getString("foto");
                            }
                            if (photoUrls.startsWith(", ")) {
                                photoUrls = photoUrls.substring(2);
                            }
                            urls = photoUrls.split("[, ]+");
                            price.setText(jsonObject.getString("cmimi"));
                            address.setText(jsonObject.getString("adresa"));
                            String kategoria = jsonObject.getString("kategoria");
                            String textHapur = "";
                            int selectedId = -1;
                            // Works in two steps: the kategoria text picks an index, then the
                            // index picks the label and status colour. "2" gives 0 (meqera,
                            // for_rent), "1" gives 1 (neshitje, for_sale), "3" gives 2
                            // (qeraditore, dailyrent) and "4" gives 3 (t_shitura, sold). Any other
                            // value leaves -1, so textHapur stays empty and no filter is set.
                            switch (kategoria) {
                                case "2":selectedId = 0; break;
                                case "1":selectedId = 1; break;
                                case "3":selectedId = 2; break;
                                case "4":selectedId = 3; break;
                            }

                            switch (selectedId) {
                                case 0:
                                    textHapur = getString(R.string.meqera);
                                    property_status_img.setColorFilter(ContextCompat.getColor(PropertyDetails.this, R.color.for_rent), android.graphics.PorterDuff.Mode.SRC_IN);
                                    break;
                                case 1:
                                    textHapur = getString(R.string.neshitje);
                                    property_status_img.setColorFilter(ContextCompat.getColor(PropertyDetails.this, R.color.for_sale), android.graphics.PorterDuff.Mode.SRC_IN);
                                    break;
                                case 2:
                                    textHapur = getString(R.string.qeraditore);
                                    property_status_img.setColorFilter(ContextCompat.getColor(PropertyDetails.this, R.color.dailyrent), android.graphics.PorterDuff.Mode.SRC_IN);
                                    break;
                                case 3:
                                    textHapur = getString(R.string.t_shitura);
                                    property_status_img.setColorFilter(ContextCompat.getColor(PropertyDetails.this, R.color.sold), android.graphics.PorterDuff.Mode.SRC_IN);
                                    break;
                            }

                            // For the "tr" language the type comes before the label. With tipi "X"
                            // and label "Y" the text is "X Y" there and "Y X" for every other
                            // language.
                            if (userInfo.getLocaleLanguage().equals("tr")) {
                                type.setText(jsonObject.getString("tipi") + " " + textHapur);
                            } else {
                                type.setText(textHapur + " " + jsonObject.getString("tipi"));
                            }

                            // Descriptions longer than 150 characters get a ReadMoreOption that
                            // collapses them to four lines with more and less labels. Shorter ones
                            // are set as plain text, and an empty one hides the heading, the
                            // divider and the text view.
                            if (!jsonObject.getString("description").equals("")) {
                                if (jsonObject.getString("description").length() > 150) {
                                    final ReadMoreOption readMoreOption = new ReadMoreOption.Builder(PropertyDetails.this)
                                            .textLength(4, ReadMoreOption.TYPE_LINE)
                                            .moreLabel(" " + getString(R.string.Lexoni_më_shumë))
                                            .lessLabel(" " + getString(R.string.Lexoni_më_pak))
                                            .moreLabelColor(PropertyDetails.this.getColor(R.color.colorAccent))
                                            .lessLabelColor(PropertyDetails.this.getColor(R.color.colorAccent))
                                            .labelUnderLine(false)
                                            .expandAnimation(true)
                                            .build();
                                    readMoreOption.addReadMoreTo(property_description, jsonObject.getString("description"));
                                } else {
                                    property_description.setText(jsonObject.getString("description"));
                                }
                            } else {
                                textView74.setVisibility(View.GONE);
                                divider62.setVisibility(View.GONE);
                                property_description.setVisibility(View.GONE);
                            }


                            // mobiluar_string is used only in shareImage's text. "1" gives po and
                            // any other value gives jo.
                            if (jsonObject.getString("mobiluar").equals("1")) {
                                mobiluar_string = getString(R.string.po);
                            } else {
                                mobiluar_string = getString(R.string.jo);
                            }

                            adresaCopa = jsonObject.getString("adresaCopa");
                            timeago.setText(jsonObject.getString("timeago"));
                            timeago2.setText(jsonObject.getString("timeago"));
                            lat = jsonObject.getString("lat");
                            lng = jsonObject.getString("lng");
                            favorite.setText(jsonObject.getString("favorite"));
                            shikime.setText(jsonObject.getString("shikime"));
                            shikime2.setText(jsonObject.getString("shikime"));
                            agentname.setText(jsonObject.getString("agentname"));
                            agentphone.setText(jsonObject.getString("agentphone"));
                            parking.setText(jsonObject.getString("parking"));
                            ngrohje.setText(jsonObject.getString("ngrohje"));
                            ftohje.setText(jsonObject.getString("ftohje"));
                            administrator.setText(jsonObject.getString("administrator"));
                            toke.setText(jsonObject.getString("toke"));
                            cmimisqm.setText(jsonObject.getString("cmimsqm"));

                            vitindertimit.setText(jsonObject.getString("vitndertimi"));
                            // The agent id goes into agentavatar's tag, which onResume, StartChat,
                            // OpenListingAgentProfile and AddInsights read. agent_id holds the
                            // same value for sendEmail.
                            agentavatar.setTag(jsonObject.getString("agent_id"));
                            agentavatarurl = jsonObject.getString("agent_avatar");
                            agent_phone = jsonObject.getString("agentphone");
                            agent_name = jsonObject.getString("agentname");
                            agent_id = jsonObject.getString("agent_id");

                            ilannovalue.setText(jsonObject.getString("id"));
                            adavalue.setText(jsonObject.getString("ada"));
                            arsatipivalue.setText(jsonObject.getString("arsatipi"));
                            parselvalue.setText(jsonObject.getString("parsel"));
                            tapudurumuvalue.setText(jsonObject.getString("tapudurumu"));
                            kredieujgunvalue.setText(jsonObject.getString("kredieujgun"));
                            yapininvalue.setText(jsonObject.getString("yapinin"));
                            kaksvalue.setText(jsonObject.getString("kaks"));
                            gabarivalue.setText(jsonObject.getString("gabari"));

                            prone_favorite_id = jsonObject.getString("pronefavoriteid");

                            katitext.setText(jsonObject.getString("kati"));
                            katettext.setText(jsonObject.getString("katet"));

                            // Each floor row hides when its own value is empty, and both rows also
                            // hide when hidekati is "hide".
                            if (jsonObject.getString("kati").equals("") || jsonObject.getString("hidekati").equals("hide")) {
                                linearkati.setVisibility(View.GONE);
                            }

                            if (jsonObject.getString("katet").equals("") || jsonObject.getString("hidekati").equals("hide")) {
                                linearkatet.setVisibility(View.GONE);
                            }

                            // With no WhatsApp number, all three WhatsApp entry points are hidden:
                            // the menu button, button19 and whatsAppButton2.
                            WhatsAppNo = jsonObject.getString("whatsapp");
                            if (WhatsAppNo.equals("")) {
                                fabThree.setVisibility(View.GONE);
                                button19.setVisibility(View.GONE);
                                whatsAppButton2.setVisibility(View.GONE);
                            }

                            agentEmail = jsonObject.getString("email_contact");

                            // Without an agent email the contact form and its heading are hidden,
                            // and so is the sixth tab. The TabLayout's first child holds the tab
                            // views, and index 5 is the tab that scrolls to kontaktoagjentin.
                            if (agentEmail.equals("")) {
                                emailDivider.setVisibility(View.GONE);
                                name.setVisibility(View.GONE);
                                mobilePhone.setVisibility(View.GONE);
                                EMail.setVisibility(View.GONE);
                                yourQuestion.setVisibility(View.GONE);
                                send.setVisibility(View.GONE);
                                ((ViewGroup) tabLayoutPropertyDetails.getChildAt(0)).getChildAt(5).setVisibility(View.GONE);
                                kontaktoagjentin.setVisibility(View.GONE);
                            }
                            // A livechat value of "0" hides the chat button, the floating chat
                            // button and the menu's chat entry.
                            if (jsonObject.getString("livechat").equals("0")) {
                                LiveChatButton.setVisibility(View.GONE);
                                floatingActionButton.setVisibility(View.GONE);
                                fabOne.setVisibility(View.GONE);
                            }

                            // A phone of "0" or "" hides every phone control: the icon, the
                            // number, both call buttons, the menu's call entry and the blue call
                            // card.
                            if (agent_phone.equals("0") || agent_phone.equals("")) {
                                agentPhoneIcon.setVisibility(View.GONE);
                                agentphone.setVisibility(View.GONE);
                                MakeAphoneCall.setVisibility(View.GONE);
                                PhoneCallButton.setVisibility(View.GONE);
                                fabTwo.setVisibility(View.GONE);
                                telefonatngabutoniblu.setVisibility(View.GONE);
                            }

                            if (jsonObject.getString("verified").equals("1")) {
                                verified.setVisibility(View.VISIBLE);
                            }

                            // For a "Makler" listing, the zone-specialist list, its heading and
                            // its tab (index 3) are hidden here, whatever GetSpecialistTeZones
                            // later returns.
                            if (jsonObject.getString("agentcategory").equals("Makler")) {
                                specialist_te_zones_recycle_view.setVisibility(View.GONE);
                                divider9.setVisibility(View.GONE);
                                specialisttezones.setVisibility(View.GONE);
                                ((ViewGroup) tabLayoutPropertyDetails.getChildAt(0)).getChildAt(3).setVisibility(View.GONE);
                            }

                            // The neto row hides on "" or "0", but the value is written to
                            // karakteristika_tipi either way.
                            if (jsonObject.getString("neto").equals("") || jsonObject.getString("neto").equals("0")) {
                                netoLinearLeout.setVisibility(View.GONE);
                            }
                            karakteristika_tipi.setText(jsonObject.getString("neto"));

                            // Each row from here down follows one rule: the row is hidden when its
                            // value is "" or "0" and left visible otherwise.
                            if (jsonObject.getString("parking").equals("") || jsonObject.getString("parking").equals("0")) {
                                ParkinglinearLayout7.setVisibility(View.GONE);
                            }

                            if (jsonObject.getString("vitndertimi").equals("") || jsonObject.getString("vitndertimi").equals("0")) {
                                VitiNdertimitlinearLayout8.setVisibility(View.GONE);
                            }

                            // The administrator value controls SiperfaqelinearLayout9.
                            if (jsonObject.getString("administrator").equals("") || jsonObject.getString("administrator").equals("0")) {
                                SiperfaqelinearLayout9.setVisibility(View.GONE);
                            }

                            if (jsonObject.getString("ftohje").equals("") || jsonObject.getString("ftohje").equals("0")) {
                                FtohjelinearLayout122.setVisibility(View.GONE);
                            }
                            if (jsonObject.getString("ngrohje").equals("") || jsonObject.getString("ngrohje").equals("0")) {
                                NgrohjelinearLayout11.setVisibility(View.GONE);
                            }

                            if (jsonObject.getString("toke").equals("") || jsonObject.getString("toke").equals("0")) {
                                TokelinearLayout12.setVisibility(View.GONE);
                            }
                            if (jsonObject.getString("cmimsqm").equals("") || jsonObject.getString("cmimsqm").equals("0")) {
                                CmimiM2linearLayout13.setVisibility(View.GONE);
                            }

                            if (jsonObject.getString("ada").equals("") || jsonObject.getString("ada").equals("0")) {
                                adalinear.setVisibility(View.GONE);
                            }
                            if (jsonObject.getString("parsel").equals("") || jsonObject.getString("parsel").equals("0")) {
                                parsellinear.setVisibility(View.GONE);
                            }
                            if (jsonObject.getString("tapudurumu").equals("") || jsonObject.getString("tapudurumu").equals("0")) {
                                tapudurumulinear.setVisibility(View.GONE);
                            }
                            if (jsonObject.getString("kredieujgun").equals("") || jsonObject.getString("kredieujgun").equals("0")) {
                                krediuujgunlinear.setVisibility(View.GONE);
                            }
                            if (jsonObject.getString("yapinin").equals("") || jsonObject.getString("yapinin").equals("0")) {
                                yapininlinear.setVisibility(View.GONE);
                            }
                            if (jsonObject.getString("kaks").equals("") || jsonObject.getString("kaks").equals("0")) {
                                kakslinear.setVisibility(View.GONE);
                            }
                            if (jsonObject.getString("gabari").equals("") || jsonObject.getString("gabari").equals("0")) {
                                gabarilinear.setVisibility(View.GONE);
                            }
                            if (jsonObject.getString("arsatipi").equals("") || jsonObject.getString("arsatipi").equals("0")) {
                                arsatipilinear.setVisibility(View.GONE);
                            }

                            String agentCategory = jsonObject.getString("agentcategory");
                            int selectedIdPronaTipi = -1;
                            // Maps the agent category to agentreview's text in two steps. "Makler"
                            // gives agjent_imobilar, "Bauunternehmer" gives
                            // listing_construction_company, "Eigentümer" and "Benutzer" both give
                            // pronari, and "Banka" gives listing_bank. An unlisted category leaves
                            // -1, and agentreview keeps its text from the layout.
                            switch (agentCategory) {
                                case "Makler":
                                    selectedIdPronaTipi = 1;
                                    break;
                                case "Bauunternehmer":
                                    selectedIdPronaTipi = 0;
                                    break;
                                case "Eigentümer":
                                    selectedIdPronaTipi = 2;
                                    break;
                                case "Benutzer":
                                    selectedIdPronaTipi = 3;
                                    break;
                                case "Banka":
                                    selectedIdPronaTipi = 4;
                                    break;
                            }

                            switch (selectedIdPronaTipi) {
                                case 1:
                                    agentreview.setText(R.string.agjent_imobilar);
                                    break;
                                case 0:
                                    agentreview.setText(R.string.listing_construction_company);
                                    break;
                                case 2:
                                case 3:
                                    agentreview.setText(R.string.pronari);
                                    break;
                                case 4:
                                    agentreview.setText(R.string.listing_bank);
                                    break;
                            }

                            listing_type.setText(getString(R.string.listed_by));
                            // Loaded with the application context, so the image request is tied to
                            // the application's lifecycle rather than to this activity.
                            Glide.with(getApplicationContext()).load(jsonObject.getString("agent_avatar")).into(agentavatar);
                            // Sets the same status colours for "1", "2" and "3" as the switch
                            // above; "4" is coloured only there.
                            if (jsonObject.getString("kategoria").equals("2")) {
                                property_status_img.setColorFilter(ContextCompat.getColor(PropertyDetails.this, R.color.for_rent), android.graphics.PorterDuff.Mode.SRC_IN);
                            } else if (jsonObject.getString("kategoria").equals("1")) {
                                property_status_img.setColorFilter(ContextCompat.getColor(PropertyDetails.this, R.color.for_sale), android.graphics.PorterDuff.Mode.SRC_IN);
                            } else if (jsonObject.getString("kategoria").equals("3")) {
                                property_status_img.setColorFilter(ContextCompat.getColor(PropertyDetails.this, R.color.dailyrent), android.graphics.PorterDuff.Mode.SRC_IN);
                            }

                            // Any value other than "0" marks the listing as a favorite. The filled
                            // heart is shown and the tag becomes "1", which AddRemoveFavorite
                            // reads to choose between removing and adding.
                            if (!jsonObject.getString("pronefavoritepojo").equals("0")) {
                                addremovefavorite.setImageDrawable(ContextCompat.getDrawable(PropertyDetails.this, R.drawable.ic_heart_icon_white));
                                addremovefavorite.setTag("1");
                            }
                            tipiID = jsonObject.getString("tipiVlera");
                            kategoriaID = jsonObject.getString("kategoria");

                            // The text "true" hides the rooms, bathrooms and area row and shows
                            // the area in textView122 instead. sqm is cleared, so the area line in
                            // shareImage's text then carries no number.
                            if (jsonObject.getString("hideroomsandtoilets").equals("true")) {
                                tipologjiaikon.setVisibility(View.GONE);
                                banjoikon.setVisibility(View.GONE);
                                rooms.setVisibility(View.GONE);
                                bathrooms.setVisibility(View.GONE);
                                divider2.setVisibility(View.GONE);
                                sqm.setVisibility(View.GONE);
                                textView18.setVisibility(View.GONE);

                                textView122.setVisibility(View.VISIBLE);
                                textView123.setVisibility(View.VISIBLE);

                                textView122.setText(jsonObject.getString("sqm") + "m");
                                sqm.setText("");
                            } else {
                                rooms.setText(jsonObject.getString("dhoma"));
                                bathrooms.setText(jsonObject.getString("banjo"));
                                sqm.setText(jsonObject.getString("sqm") + "m");

                            }
                            // The shimmer is stopped and hidden only here, after the whole
                            // response has parsed. A failed parse leaves it running.
                            mShimmerViewContainer.stopShimmer();
                            mShimmerViewContainer.setVisibility(View.GONE);
                            // init reads urls, which was set at the top of this handler.
                            init();
                            // Chained here because these requests need the kategoria and tipiVlera
                            // from this response.
                            GetSimilarProperties(id, jsonObject.getString("kategoria"), jsonObject.getString("tipiVlera"));
                            GetSuggestedProperties(id, jsonObject.getString("kategoria"), jsonObject.getString("tipiVlera"));
                            GetSpecialistTeZones(id, jsonObject.getString("kategoria"), jsonObject.getString("tipiVlera"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Volley", "Error");
                    }
                }
        );

        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Runs from the form's send button. Name, email and question are required, and the phone is
     * optional. A success response, whatever its body, shows the sent message and clears all four
     * fields. A failure keeps them so the user can send again.
     */
    public void sendEmail(View view) {
        if (name.getText().toString().equals("") || EMail.getText().toString().equals("") || yourQuestion.getText().toString().equals("")) {
            Toast.makeText(PropertyDetails.this, getString(R.string.ju_lutem_plotesoni_te_gjitha_fushat), Toast.LENGTH_SHORT).show();
        } else {
            String url = getString(R.string.DefaultPostUrl);
            // Read now: Volley calls getParams later, on its own thread.
            String emri = name.getText().toString(), pyetja = yourQuestion.getText().toString(), telefoni = mobilePhone.getText().toString(), emaili = EMail.getText().toString();
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(PropertyDetails.this);
            }

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("Response", response);
                            Toast.makeText(PropertyDetails.this, getString(R.string.emaili_juaj_u_dergua_me_sukses), Toast.LENGTH_SHORT).show();
                            name.setText("");
                            EMail.setText("");
                            mobilePhone.setText("");
                            yourQuestion.setText("");
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d("Error.Response", String.valueOf(error));
                            Toast.makeText(PropertyDetails.this, getString(R.string.internet_connection_lost_please_try_again), Toast.LENGTH_SHORT).show();
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    // agent_id and agentEmail are the values CallInfo stored from the profile
                    // response.
                    params.put("nid", "sendEmail");
                    params.put("nga", "Android");
                    params.put("agent_id", agent_id);
                    params.put("agent_email", agentEmail);
                    params.put("user_id", userInfo.getKeyID());
                    params.put("titulli", emri);
                    params.put("artikulli", pyetja);
                    params.put("phone", telefoni);
                    params.put("sender_email", emaili);
                    params.put("dervice_id", userInfo.getKeyDERVICEID());
                    params.put("token",userInfo.getKeyToken());
                    params.put("ln",userInfo.getLocaleLanguage());
                    return params;
                }
            };

            requestQueue.add(stringRequest);
        }
    }

    /**
     * Loads the professionals list. The URL carries no property id, so the list does not depend on
     * this listing. An empty array hides the list, its heading and its divider.
     */
    public void getProfesionistet() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(PropertyDetails.this);
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,
                getString(R.string.DefaultGetUrl) + "?v=Profesionist&nga=Android&ln=" + userInfo.getLocaleLanguage(),
                null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray jsonArray = response.getJSONArray("wisata");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                MyData rowItem;
                                rowItem = new MyData(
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
                                        jsonObject.getString("banjo"));
                                profesionistList.add(rowItem);
                            }
                            if (jsonArray.length() == 0) {
                                profesionist_recycle.setVisibility(View.GONE);
                                profesionistText.setVisibility(View.GONE);
                                profesionistdivider.setVisibility(View.GONE);
                            }
                            profesionistAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Volley", "Error");
                    }
                }
        );

        requestQueue.add(jsonObjectRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including after CallInfo has already hidden the container.
        mShimmerViewContainer.startShimmer();
        // Set by StartChat when it sent the user to Login. The flag is cleared before starting
        // LiveChat so the chat opens only once, and dropped when the user comes back without a
        // login. agentavatar's tag must already hold the agent id from CallInfo, otherwise
        // getTag() is null and toString() throws.
        if (!userSession.isUserLoggedin()) {
            LiveChatClicked = "false";
        }
        if (LiveChatClicked.equals("true")) {
            LiveChatClicked = "false";
            Intent redirect = new Intent(PropertyDetails.this, LiveChat.class);
            redirect.putExtra("agent_id", agentavatar.getTag().toString());
            redirect.putExtra("agent_name", agent_name);
            redirect.putExtra("agent_avatar", agentavatarurl);
            redirect.putExtra("agent_phone",agent_phone);
            redirect.putExtra("property_id",property_id);
            // The opening chat message holds a greeting with the agent name, a line with the
            // property id, and the details link such as details/123-1-5. StartChat builds the same
            // text.
            redirect.putExtra("start_message",getString(R.string.Pershendetje)+ " " +agent_name+ "!\n" +getString(R.string.Jam_i_interesuar_per_pronen_me_id)+ " " + property_id +"\n"+getString(R.string.DefaultUrl) + "details/" + property_id + "-" + kategoriaID + "-" + tipiID);
            startActivity(redirect);
        }
    }

    @Override
    public void onPause() {
        // Pairs with startShimmer in onResume.
        mShimmerViewContainer.stopShimmer();
        super.onPause();
    }

    /**
     * Called only from CallInfo's response, with the listing's kategoria and tipiVlera. Each call
     * appends to specialistTeZonesList without clearing it. An empty array hides the heading and
     * tab 3 but not the list view itself.
     */
    public void GetSpecialistTeZones(String nid, String kategoria, String tipi) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,
                getString(R.string.DefaultGetUrl) + "?v=SpecialistTeZones&nga=Android&nid=" + nid + "&kategoria=" + kategoria + "&tipi=" + tipi + "&ln=" + userInfo.getLocaleLanguage(),
                null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray jsonArray = response.getJSONArray("wisata");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                MyData rowItem;
                                rowItem = new MyData(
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
                                specialistTeZonesList.add(rowItem);
                            }
                            if (jsonArray.length() == 0) {
                                specialisttezones.setVisibility(View.GONE);
                                ((ViewGroup) tabLayoutPropertyDetails.getChildAt(0)).getChildAt(3).setVisibility(View.GONE);
                            }
                            specialistTeZonesAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Volley", "Error");
                    }
                }
        );

        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Follows the same pattern as GetSpecialistTeZones. It is called only from CallInfo's response
     * and appends to its list. An empty array hides only the pronatengjashme heading.
     */
    public void GetSimilarProperties(String nid, String kategoria, String tipi) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,
                getString(R.string.DefaultGetUrl) + "?v=SimilarProperties&nga=Android&nid=" + nid + "&kategoria=" + kategoria + "&tipi=" + tipi + "&ln=" + userInfo.getLocaleLanguage(),
                null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray jsonArray = response.getJSONArray("wisata");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                MyData rowItem;
                                rowItem = new MyData(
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
                                similarPropertiesList.add(rowItem);
                            }
                            if (jsonArray.length() == 0) {
                                pronatengjashme.setVisibility(View.GONE);
                            }
                            propertyListViewAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Volley", "Error");
                    }
                }
        );

        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Works like GetSimilarProperties, but nothing is hidden when the array is empty, so the
     * suggested grid just stays empty.
     */
    public void GetSuggestedProperties(String nid, String kategoria, String tipi) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,
                getString(R.string.DefaultGetUrl) + "?v=SuggestedProperties&nga=Android&nid=" + nid + "&kategoria=" + kategoria + "&tipi=" + tipi + "&ln=" + userInfo.getLocaleLanguage(),
                null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray jsonArray = response.getJSONArray("wisata");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                MyData rowItem;
                                rowItem = new MyData(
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
                                suggestedPropertiesList.add(rowItem);
                            }
                            suggestedListViewAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Volley", "Error");
                    }
                }
        );

        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Sent from onCreate before its list and adapter exist; the response can only arrive after
     * they are created. An empty array hides only the karakteristika_te_tjera heading.
     */
    public void GetPropertyOptions(String nid) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,
                getString(R.string.DefaultGetUrl) + "?v=OpsionetPronave&nga=Android&nid=" + nid + "&ln=" + userInfo.getLocaleLanguage(),
                null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray jsonArray = response.getJSONArray("wisata");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                MyData rowItem;
                                rowItem = new MyData(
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
                                propertyOptionsList.add(rowItem);
                            }
                            if (jsonArray.length() == 0) {
                                karakteristika_te_tjera.setVisibility(View.GONE);
                            }
                            propertyOptionsAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Volley", "Error");
                    }
                }
        );

        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Opens the agent profile for a zone specialist, using the row id as agent_id. onCreate
     * assigns it to specialistTeZonesAdapter.
     */
    private final SpecialistTeZonesAdapter.OnItemClickListener SpecialistTeZones = new SpecialistTeZonesAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            MyData proRowItem = specialistTeZonesList.get(position);
            Intent intent = new Intent(PropertyDetails.this, AgentProfile.class);
            intent.putExtra("agent_id", proRowItem.getId());
            startActivity(intent);
        }
    };

    private final StoryAdapter.OnItemClickListener Story = new StoryAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            MyData proRowItem = storyList.get(position);
            Intent intent = new Intent(PropertyDetails.this, AgentProfile.class);
            intent.putExtra("agent_id", proRowItem.getId());
            startActivity(intent);
        }
    };


    /**
     * The insight is posted on every tap, before the permission check. Without CALL_PHONE the
     * method only asks for it with request code 1, and no call is placed on that tap. Once the
     * permission is granted, a tap dials the number shown in agentphone directly with ACTION_CALL.
     */
    public void makePhoneCall(View view) {
        AddInsights("telefono");
        if (ContextCompat.checkSelfPermission(PropertyDetails.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
        } else {
            String dial = "tel:" + agentphone.getText();
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(dial)));
        }
    }

    /**
     * Does nothing while lat or lng is "". Both are "" until CallInfo has answered. The Google
     * Maps activity is named explicitly; on devices without that app the error is shown instead.
     */
    public void GetDirection(View view) {
        AddInsights("getdirection");
        if (!lat.equals("") && !lng.equals("")) {
            // The destination is lat,lng followed by the listing type text in parentheses as its
            // label.
            String map = "http://maps.google.com/maps?daddr=" + lat + "," + lng + " (" + type.getText() + ")";
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(map));
            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
            try {
                startActivity(intent);
            } catch (android.content.ActivityNotFoundException e) {
                Toast.makeText(this, "Error\n" + e, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Picks the target view by type: "Graphic" uses PriceGraphicWebView and "Map" uses mapView.
     * Only "Map" is passed anywhere in this class. For any other type, myWebView keeps the view it
     * pointed to before.
     */
    public void LoadWebView(String url, String type) {
        if(type.equals("Graphic")) {
            myWebView = findViewById(R.id.PriceGraphicWebView);
            // Returning true consumes every touch, so the user cannot scroll or zoom the price
            // graphic.
            myWebView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        } else if(type.equals("Map")) {
            myWebView = findViewById(R.id.mapView);
        }
        // A plain WebViewClient keeps link navigation inside the view instead of handing it to a
        // browser app.
        myWebView.setWebViewClient(new WebViewClient());
        WebSettings webSettings = myWebView.getSettings();
        // JavaScript and DOM storage are enabled for the loaded page. Zoom is supported through
        // gestures while the on-screen zoom buttons stay hidden.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        myWebView.setWebViewClient(new WebViewClient());
        myWebView.setWebChromeClient(new WebChromeClient());
        myWebView.loadUrl(url);
    }

    /**
     * Logged-out users are sent to Login. LiveChatClicked is not set here, so coming back from
     * Login does not open the chat. For a logged-in user the heart and the tag switch at once,
     * before the server answers, and dergokerkese sends the action together with
     * prone_favorite_id. Only adding records an insight.
     */
    public void AddRemoveFavorite(View view) {
        String veprimi;
        if (userSession.isUserLoggedin()) {
            if (!view.getTag().toString().equals("0")) {
                addremovefavorite.setImageDrawable(ContextCompat.getDrawable(PropertyDetails.this, R.drawable.ic_heart_icon));
                addremovefavorite.setTag("0");
                veprimi = "FshiFavorite";
            } else {
                AddInsights("favorite");
                // Adding sends the property id itself. The server's reply then replaces it in
                // dergokerkese, and a later removal sends that reply.
                prone_favorite_id = property_id;
                addremovefavorite.setImageDrawable(ContextCompat.getDrawable(PropertyDetails.this, R.drawable.ic_heart_icon_white));
                addremovefavorite.setTag("1");
                veprimi = "AddFavorite";
            }
            dergokerkese(veprimi,prone_favorite_id);
        } else {
            Intent redirect = new Intent(PropertyDetails.this, Login.class);
            redirect.putExtra("tipi","LiveChat");
            startActivity(redirect);
        }
    }

    /**
     * Hides relativeLayoutFull, the full-screen container that both photo adapters receive.
     */
    public void HideFullViewPager(View view) {
        relativeLayoutFull.setVisibility(View.GONE);
    }

    private void init() {
        mPagerfull = findViewById(R.id.pagerFull);
        // Both pagers use the same urls array, one in "slide" mode and one in "full" mode, and
        // both are given relativeLayoutFull.
        mPager.setAdapter(new SlidingImage_Adapter(PropertyDetails.this, urls, relativeLayoutFull, "slide"));
        mPagerfull.setAdapter(new SlidingImage_Adapter(PropertyDetails.this, urls, relativeLayoutFull, "full"));

        indicator = findViewById(R.id.indicator);
        indicatorFull = findViewById(R.id.indicatorFull);

        indicator.setViewPager(mPager);
        indicatorFull.setViewPager(mPagerfull);

        // The indicator radius is 5 dp converted to pixels, so at a density of 2.0 it is 10 px.
        final float density = getResources().getDisplayMetrics().density;

        //Set circle indicator radius
        indicator.setRadius(5 * density);
        indicatorFull.setRadius(5 * density);

        // With three URLs, both counters start at "1/3".
        NUM_PAGES = urls.length;
        text_idicator.setText("1" + "/" + NUM_PAGES);
        text_indicator_main.setText("1" + "/" + NUM_PAGES);
        // Pager listener over indicator
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Each listener moves the other pager to the same page and updates both counters,
                // so swiping in either view keeps the two in step. Selecting index 1 of 3 shows
                // "2/3".
                currentPage = position;
                pageNumber = position + 1;
                mPagerfull.setCurrentItem(position, true);
                text_idicator.setText(pageNumber + "/" + NUM_PAGES);
                text_indicator_main.setText(pageNumber + "/" + NUM_PAGES);

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
        indicatorFull.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                pageNumber = position + 1;
                mPager.setCurrentItem(position, true);
                text_idicator.setText(pageNumber + "/" + NUM_PAGES);
                text_indicator_main.setText(pageNumber + "/" + NUM_PAGES);

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
    }

    /**
     * Collapses the app bar, sums the target's offset up to the scroll view, and scrolls so the
     * target sits 20 px below the top.
     */
    private void scrollToView(NestedScrollView scrollViewParent, View view) {
        // Get deep child offset.
        appbar.setExpanded(false);
        Point point = new Point();
        getDeepChildOffset(scrollViewParent, view.getParent(), view, point);
        // Scroll to child.
        scrollViewParent.smoothScrollTo(0, point.y - 20);
    }

    /**
     * Walks up from child, adding each view's left and top to the running offset, and stops after
     * adding the view whose parent is mainParent. A heading at top 40 inside a block at top 300 in
     * content at top 0 gives 340, and scrollToView then scrolls to 320. child must lie inside
     * mainParent, otherwise the walk reaches a parent that is not a ViewGroup and the cast fails.
     */
    private void getDeepChildOffset(final ViewGroup mainParent, final ViewParent parent, final View child, final Point accumulatedOffset) {
        ViewGroup parentGroup = (ViewGroup) parent;
        accumulatedOffset.x += child.getLeft();
        accumulatedOffset.y += child.getTop();
        if (parentGroup.equals(mainParent)) {
            return;
        }
        getDeepChildOffset(mainParent, parentGroup.getParent(), parentGroup, accumulatedOffset);
    }

    /**
     * Opens a new PropertyDetails on top of this one for the tapped similar property.
     */
    @Override
    public void onItemClick(int position) {
        openProperty(similarPropertiesList.get(position));
    }

    /**
     * Starts a new PropertyDetails with the item's id on top of this one, which stays in the back
     * stack.
     */
    private void openProperty(MyData proRowItem) {
        Intent intent = new Intent(this, PropertyDetails.class);
        intent.putExtra("property_id", proRowItem.getId());
        startActivity(intent);
    }

    /**
     * agentavatar's tag holds the agent id set by CallInfo. Before that response, getTag() is null
     * and a tap does nothing.
     */
    public void OpenListingAgentProfile(View view) {
        if (agentavatar.getTag() == null) {
            return;
        }
        AddInsights("profile");
        Intent intent = new Intent(this, AgentProfile.class);
        intent.putExtra("agent_id", agentavatar.getTag().toString());
        startActivity(intent);
    }

    public void GoBack(View view) {
        // Closes this screen and returns to whatever is below it in the back stack.
        finish();
    }

    /**
     * Shares plain text made of shikonicfargjeta, the type text and the price, then the details
     * link built from property_id, kategoriaID and tipiID. Before CallInfo answers, those views
     * and fields still hold their layout or empty values.
     */
    public void ShareProperty(View view) {
        AddInsights("share");
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, type.getText().toString());
        intent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.shikonicfargjeta) + type.getText().toString()+" "+price.getText().toString() + "\n" + getString(R.string.DefaultUrl) + "details/" + property_id + "-" + kategoriaID + "-" + tipiID);
        startActivity(Intent.createChooser(intent, getString(R.string.Share_via)));
    }

    /**
     * Downloads the image with Picasso and saves it as a JPEG named by the current time in
     * milliseconds, in a ListingImages folder at the external storage root. It then reads the file
     * back, inserts it into the MediaStore and shares the resulting URI with a long text summary
     * of the listing. A failed save dismisses progressDialog and shares nothing, and a failed
     * download does nothing.
     */
    public void shareImage(String url) {
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                try {
                    File file = new File(Environment.getExternalStorageDirectory() + "/" + "ListingImages");
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    fileUri = file.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
                    FileOutputStream ostream = new FileOutputStream(fileUri);
                    // 100 is the top of the JPEG quality scale, which runs from 0 to 100.
                    int quality = 100;
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, ostream);
                    ostream.flush();
                    ostream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    return;
                }
                // MediaStore.insertImage returns the new content URI as a string, and the share
                // uses that URI, not the file path.
                Bitmap bitmap1 = BitmapFactory.decodeFile(fileUri);
                Uri bmpUri = Uri.parse(MediaStore.Images.Media.insertImage(PropertyDetails.this.getContentResolver(), bitmap1, null, null));
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, type.getText().toString());
                // Lists the fields in a fixed order, each as a translated label plus the value its
                // view shows at that moment. It ends with the details link and the agent's name
                // and phone.
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.shikonicfargjeta) + "\n" + adresaCopa +" \n\n"+getString(R.string.lan_no)+": "+ property_id +" \n"+getString(R.string.tipi_pron_s)+": "+type.getText().toString()+" \n"+getString(R.string.cmimi)+": "+ price.getText().toString()+" \n"+getString(R.string.metra)+": "+sqm.getText().toString()+" m2\n"+getString(R.string.dhoma)+": "+rooms.getText().toString()+" \n"+getString(R.string.viti_ndertimit)+": "+vitindertimit.getText().toString()+" \n"+getString(R.string.katet)+": "+katettext.getText().toString()+" \n"+getString(R.string.kati)+": "+katitext.getText().toString()+" \n"+getString(R.string.ngrohje)+" "+ngrohje.getText().toString()+" \n"+getString(R.string.tualete)+": "+bathrooms.getText().toString()+" \n" +getString(R.string.e_mobiluar)+": " + mobiluar_string+" \n"+getString(R.string.krediye_uygun)+": "+kredieujgunvalue.getText().toString()+" \n"+getString(R.string.administrator)+" "+administrator.getText().toString()+" \n"+getString(R.string.kimden)+": "+agentreview.getText().toString()  +" \nLink: "+getString(R.string.DefaultUrl) + "details/" +  property_id +"-"+kategoriaID+"-"+tipiID+"\n\n"+getString(R.string.kontakto)+": "+agentname.getText().toString()+" - "+agentphone.getText().toString());
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                startActivity(Intent.createChooser(shareIntent, getString(R.string.Share_via)));
                progressDialog.dismiss();
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        // Picasso loads the image asynchronously and calls onBitmapLoaded with the decoded bitmap.
        Picasso.with(getApplicationContext()).load(url).into(target);
    }

    /**
     * Returns true only when the storage write permission is already granted. Otherwise it starts
     * the request and returns false, so a caller has to try again after the user answers.
     */
    public boolean checkPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_WRITE);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_WRITE && grantResults.length > 0) {
            int value = grantResults[0];
        }
    }

    /**
     * Opens the full map in this package's WebView activity, passing the page address as the url
     * extra. Unlike the small map in onCreate, it sets smallmap to false and adds nga=Android.
     */
    public void OpenMap(View view) {
        AddInsights("harta");
        Intent intent = new Intent(this, WebView.class);
        intent.putExtra("url", getString(R.string.DefaultUrl) + "help_center_1235908989/class.map.php?smallmap=false&nga=Android&pid=" + property_id+"&ln="+userInfo.getLocaleLanguage());
        startActivity(intent);
    }

    /**
     * The insight is recorded even when the user is not logged in. Without a session the flag
     * makes onResume open the chat after returning from Login. Before CallInfo has set the agent
     * id in agentavatar's tag, a logged-in user's tap does nothing.
     */
    public void StartChat(View view) {
        AddInsights("livechat");
        if (userSession.isUserLoggedin()) {
            if (agentavatar.getTag() == null) {
                return;
            }
            Intent redirect = new Intent(PropertyDetails.this, LiveChat.class);
            redirect.putExtra("agent_id", agentavatar.getTag().toString());
            redirect.putExtra("agent_name", agent_name);
            redirect.putExtra("agent_avatar", agentavatarurl);
            redirect.putExtra("agent_phone",agent_phone);
            redirect.putExtra("property_id",property_id);
            redirect.putExtra("start_message",getString(R.string.Pershendetje)+ " " +agent_name+ "!\n" +getString(R.string.Jam_i_interesuar_per_pronen_me_id)+ " " + property_id +"\n"+getString(R.string.DefaultUrl) + "details/" + property_id + "-" + kategoriaID + "-" + tipiID);
            startActivity(redirect);
        } else {
            LiveChatClicked = "true";
            Intent redirect = new Intent(PropertyDetails.this, Login.class);
            redirect.putExtra("tipi","LiveChat");
            startActivity(redirect);
        }
    }

    /**
     * Posts a favorite action, AddFavorite or FshiFavorite from AddRemoveFavorite, for the given
     * id. The parameter property_id shadows the field, so the id sent is whatever the caller
     * passes, which is prone_favorite_id. On success the raw response body becomes the new
     * prone_favorite_id. A failure only logs, and the heart that was already switched stays
     * switched.
     */
    public void dergokerkese(String veprimi,String property_id) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(PropertyDetails.this);
        }

        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.DefaultPostUrl),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // response
                        Log.d("Response", response);
                        prone_favorite_id = response;
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
                        Log.d("Error.Response", String.valueOf(error));
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("nid", veprimi);
                params.put("id", property_id);
                params.put("nga", "Android");
                params.put("user_id",userInfo.getKeyID());
                params.put("dervice_id",userInfo.getKeyDERVICEID());
                params.put("token",userInfo.getKeyToken());
                params.put("ln",userInfo.getLocaleLanguage());
                return params;
            }
        };

        requestQueue.add(stringRequest);
    }

    /**
     * Loads the project units for this property into an expandable list. Each row's titulli
     * becomes a parent, and its artikulli is split on ",--" into children, so "A,--B,--C" gives A,
     * B and C. It is called only from onCreate, and it appends to the shared parent and child
     * lists.
     */
    private void initiateExpander() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,
                getString(R.string.DefaultGetUrl) + "?v=ProjectsUnity&nga=Android&nid=" + property_id + "&ln=" + userInfo.getLocaleLanguage(),
                null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray jsonArray = response.getJSONArray("wisata");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                MyData rowItem;
                                rowItem = new MyData(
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

                                parentList.add(jsonObject.getString("titulli"));
                                String text = jsonObject.getString("artikulli");
                                String[] childRows = text.split(",--");
                                childList = new ArrayList<>();
                                Collections.addAll(childList, childRows);

                                childListHolder.add(childList);
                            }
                            if (jsonArray.length() > 0) {
                                // The adapter receives the text agentphone shows when this
                                // response arrives, together with property_id.
                                ExpandableRecyclerViewAdapter expandableRecyclerViewAdapter = new ExpandableRecyclerViewAdapter(getApplicationContext(), parentList, childListHolder, (String) agentphone.getText(), property_id);
                                expanderRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                                expanderRecyclerView.setAdapter(expandableRecyclerViewAdapter);
                            } else {
                                // With no rows, the projekti heading and divider58 are hidden and
                                // the list gets no adapter.
                                projekti.setVisibility(View.GONE);
                                divider58.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Volley", "Error");
                    }
                }
        );

        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Only rows with a non-empty "foto" become slides. The photo goes in the second MyData slot
     * and the text in the third, with id "0" and the other fields blank. initSlideShow runs even when no
     * slides remain.
     */
    public void GetSlideShow() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }

        // The URL carries no property id; the slides depend only on the user and the language.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,
                getString(R.string.DefaultGetUrl) + "?v=PropertyProfileSlideShow&user_id=" + userInfo.getKeyID() + "&token=" + userInfo.getKeyToken() + "&dervice_id=" + userInfo.getKeyDERVICEID() + "&ln=" + userInfo.getLocaleLanguage(),
                null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray jsonArray = response.getJSONArray("wisata");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String foto = jsonObject.getString("foto");
                                if (!foto.equals("")) {
                                    MyData rowItem;
                                    rowItem = new MyData(
                                            "0",
                                            jsonObject.getString("foto"),
                                            jsonObject.getString("artikulli"),
                                            "",
                                            "",
                                            "",
                                            "",
                                            "",
                                            true,
                                            "",
                                            "",
                                            "",
                                            ""
                                    );
                                    slideshowList.add(rowItem);
                                }

                            }
                            initSlideShow();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Volley", "Error");
                    }
                }
        );

        requestQueue.add(jsonObjectRequest);
    }

    private void initSlideShow() {
        final ViewPager mPager2 = findViewById(R.id.pager2);
        final ProgressBar slideProgressBar = findViewById(R.id.progressBar4);
        // This count is also written by initStoryFullScreen into the same field.
        NUM_PAGES2 = slideshowList.size();
        final ValueAnimator animator = ValueAnimator.ofInt(0, slideProgressBar.getMax());
        // Each slide gets a 3 second timer. The timer is started only from onPageSelected. When it
        // ends, it resets the bar and moves the pager to nextSlide, which onPageSelected set to
        // the page after the one shown, or back to the first after the last.
        animator.setDuration(3000);
        // Copies each animated value onto the bar, so over the 3 seconds it fills from 0 to the
        // bar's max.
        animator.addUpdateListener(animation -> {
            slideProgressBar.setProgress((Integer) animation.getAnimatedValue());
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                slideProgressBar.setProgress(0); // Reset progress
                // With three slides, leaving the last one sets nextSlide to 3, which equals the
                // count and wraps to 0.
                if (nextSlide == NUM_PAGES2) {
                    nextSlide = 0;
                }
                mPager2.setCurrentItem(nextSlide, true);
            }
        });

        // The slides use SlideShowAdapter's "PropertyProfileSlide" mode, fed with slideshowList.
        mPager2.setAdapter(new SlideShowAdapter(PropertyDetails.this, (ArrayList) slideshowList, "PropertyProfileSlide"));

        CirclePageIndicator indicator2 = findViewById(R.id.indicator22);
        indicator2.setViewPager(mPager2);

        final float density = getResources().getDisplayMetrics().density;

        //Set circle indicator radius
        indicator2.setRadius(5 * density);

        // Pager listener over indicator
        indicator2.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                nextSlide = position + 1;
                animator.start();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });

    }


    /**
     * The story timer runs 5 seconds per story and drives the field storyProgressBar. It is started
     * from the story click in onCreate and again on every page selection.
     */
    private void initStoryFullScreen() {
        NUM_PAGES2 = storyFullScreenList.size();
        // setAdapter below puts the pager on the first story
        currentStory = 0;
        storyAnimator.setDuration(5000);
        // Copies each animated value onto storyProgressBar, so the bar fills from 0 to its max
        // over one story.
        storyAnimator.addUpdateListener(animation -> {
            storyProgressBar.setProgress((Integer) animation.getAnimatedValue());
        });

        storyAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Until the last story the pager advances and the timer restarts. Then the timer
                // pauses and the bar is left at 100.
                if (currentStory < NUM_PAGES2 - 1) {
                    // With three stories, finishing index 1 moves the pager to index 2 and
                    // restarts the timer. Finishing index 2 takes the else branch.
                    StoryViewPager.setCurrentItem(currentStory + 1, true);
                    storyProgressBar.setProgress(0); // Reset progress
                    storyAnimator.start();
                } else {
                    storyAnimator.pause();
                    storyProgressBar.setProgress(100);
                }
            }
        });

        // RotateDownTransformer animates the swipe between stories, and passing true draws the
        // pages in reverse order.
        StoryViewPager.setPageTransformer(true, new RotateDownTransformer());
        // The adapter is handed the same storyAnimator that the story click starts, along with the
        // overlay and the window that the click changes.
        StoryViewPager.setAdapter(new StoryFullScreenAdapter(this, (ArrayList) storyFullScreenList,StoryFullScreenConstraintLayout, bottomNav, window, storyAnimator, "PropertyDetails", fabMain));

        CirclePageIndicator indicator = findViewById(R.id.StoryViewPagerIndicator);
        indicator.setViewPager(StoryViewPager);

        // Pager listener over indicator
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (position < NUM_PAGES2) {
                    currentStory = position;
                    storyProgressBar.setProgress(0); // Reset progress
                    storyAnimator.start();
                } else {
                    storyAnimator.pause();
                    storyProgressBar.setProgress(100);
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
    }

    /**
     * Tap handler for the verified badge, which CallInfo shows when verified is "1".
     */
    public void showVerifiedText(View view) {
        Toast.makeText(PropertyDetails.this, getString(R.string.verified_text), Toast.LENGTH_SHORT).show();
    }

    /**
     * Starts the three secondary buttons invisible and shifted 100 px right and down, so opening
     * the menu animates them in diagonally. fabOffset is used for both axes. This must run
     * before the CallInfo response, which hides some of these buttons.
     */
    private void initFabMenu(){
        fabMain = findViewById(R.id.fabMain);
        fabOne = findViewById(R.id.fabOne);
        fabTwo = findViewById(R.id.fabTwo);
        fabThree = findViewById(R.id.fabThree);

        //Set Alpha to zero
        fabOne.setAlpha(0f);
        fabTwo.setAlpha(0f);
        fabThree.setAlpha(0f);

        //Move the buttons away from their open position
        fabOne.setTranslationY(fabOffset);
        fabTwo.setTranslationY(fabOffset);
        fabThree.setTranslationY(fabOffset);
        fabOne.setTranslationX(fabOffset);
        fabTwo.setTranslationX(fabOffset);
        fabThree.setTranslationX(fabOffset);
    }

    /**
     * True only when there is an active network and it reports connected. onCreate uses it only to
     * decide whether to show the warning toast.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which the null check
        // below covers.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Rotates the main button half a turn and switches it to the close icon. The three buttons
     * then move from their offset position to their laid-out position at full opacity over 300 ms
     * with an overshoot. Buttons that CallInfo set to GONE stay invisible.
     */
    private void openMenu(){
        isMenuOpen =! isMenuOpen;

        fabMain.animate().setInterpolator(interpolator).rotation(180f).setDuration(300).start();
        fabMain.setImageResource(R.drawable.ic_close);

        //Three Buttons translation when opening the menu
        fabOne.animate().translationY(0f).translationX(0f).alpha(1f).setInterpolator(interpolator).setDuration(300).start();
        fabTwo.animate().translationY(0f).translationX(0f).alpha(1f).setInterpolator(interpolator).setDuration(300).start();
        fabThree.animate().translationY(0f).translationX(0f).alpha(1f).setInterpolator(interpolator).setDuration(300).start();
    }

    /**
     * Records the insight and opens a WhatsApp chat with the number CallInfo stored. The buttons
     * that lead here are hidden when that number is empty.
     */
    public void whatsappCall(View view) {
        AddInsights("whatsapp");
        whatsapp_fun(PropertyDetails.this, WhatsAppNo);
    }

    /**
     * Reverses openMenu. The main button turns back and shows the more icon, and the three buttons
     * slide back by fabOffset on both axes while fading out.
     */
    private void closeMenu(){
        isMenuOpen =! isMenuOpen;//toggle value to Opposite

        fabMain.animate().setInterpolator(interpolator).rotation(0f).setDuration(300).start();
        fabMain.setImageResource(R.drawable.ic_more);

        //move the 3 buttons away and set ALPHA to zero so they are not visible
        fabOne.animate().translationY(fabOffset).translationX(fabOffset).alpha(0f).setInterpolator(interpolator).setDuration(300).start();
        fabTwo.animate().translationY(fabOffset).translationX(fabOffset).alpha(0f).setInterpolator(interpolator).setDuration(300).start();
        fabThree.animate().translationY(fabOffset).translationX(fabOffset).alpha(0f).setInterpolator(interpolator).setDuration(300).start();
    }

    /**
     * Tap handler for the main button. The flag is flipped inside openMenu and closeMenu, not
     * here.
     */
    public void MainFabOpenCloseMenu(View view) {
        if(isMenuOpen){
            closeMenu();
        } else {
            openMenu();
        }
    }

    /**
     * Posts an insight row named by tipi for this property. Both callbacks ignore the result, so
     * failures are not reported.
     */
    public void AddInsights(String tipi) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(PropertyDetails.this);
        }

        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.DefaultPostUrl),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("nid", "AddInsights");
                params.put("rowName", tipi);
                params.put("id", property_id);
                params.put("nga", "Android");
                // user_id carries the agent id from agentavatar's tag, not the signed-in user's
                // id. getParams runs when Volley sends the request, so the tag is read at that
                // moment.
                params.put("user_id",agentavatar.getTag().toString());
                params.put("dervice_id",userInfo.getKeyDERVICEID());
                params.put("token",userInfo.getKeyToken());
                return params;
            }
        };

        requestQueue.add(stringRequest);
    }
    /**
     * Targets the WhatsApp conversation screen by explicit component and package, and addresses
     * the chat through jid, which is the number with a fixed suffix, with empty text. Any failure,
     * such as the app not being installed, is shown as a toast with the exception text.
     */
    public void whatsapp_fun(Activity activity, String fullnumber) {
        try {
            Intent sendIntent = new  Intent("android.intent.action.MAIN");
            sendIntent.setComponent(new  ComponentName("com.whatsapp","com.whatsapp.Conversation"));
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, "");
            sendIntent.putExtra("jid", fullnumber +"@s.whatsapp.net");
            sendIntent.setPackage("com.whatsapp");
            activity.startActivity(sendIntent);

        } catch(Exception e) {
            Toast.makeText(activity, "Error\n"+ e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The base context is passed through LocaleHelper.onAttach before the activity attaches it, so
     * every resource read through this activity comes from the returned context.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }
}
