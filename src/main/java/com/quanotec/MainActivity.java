/*
 * Hosts the app's main screen, where bottom navigation switches between two stacked containers.
 * The map fragment is placed in the first container once and is only shown or hidden, so it is
 * never rebuilt on a tab switch. Each other tab puts a new fragment into the second container. The
 * "Settings" preferences hold a first-run flag and a "recreated" flag: changeLanguage sets
 * "recreated" before recreating the activity, and onCreate then reselects the More tab. The other
 * public methods take a View so layouts can call them on click. They open other screens, place
 * calls or rate the app, and most first check the network with isNetworkAvailable.
 */
package com.quanotec;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import models.ActionBottomDialogFragment;
import models.LocaleHelper;

import user.Inbox;
import user.Login;
import user.Register;
import user.SavedAndLastVisitedProperties;
import user.SavedSearch;
import user.UserInfo;
import user.UserSession;

/**
 * Implements the bottom sheet's click listener so that choices made in the sheet opened by
 * showBottomSheet come back through onItemClick.
 */
public class MainActivity extends AppCompatActivity implements ActionBottomDialogFragment.ItemClickListener {

    UserInfo userInfo;
    UserSession userSession;
    /**
     * Public and static so notification code elsewhere can post to the channel that
     * createNotificationChannel registers under this id.
     */
    public static final String CHANNEL_ID = "EmlakBendePushNotifiationChannel1";
    /**
     * Holds the map fragment, which is added once in onCreate and afterwards only shown or hidden.
     */
    FrameLayout fragment_container;
    /**
     * Holds whichever non-map tab is selected; navListener replaces its fragment and makes exactly
     * one of the two containers visible.
     */
    FrameLayout fragment_container2;
    BottomNavigationView bottomNav;
    /**
     * Cached window, so navListener can change the status bar flags and colour on every tab
     * change.
     */
    Window w;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so that the inflated views use
        // it.
        setTheme(R.style.AppTheme_TransparentTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        w = getWindow();


        userInfo = new UserInfo(this);
        userSession = new UserSession(this);
        fragment_container = findViewById(R.id.fragment_container);
        fragment_container2 = findViewById(R.id.fragment_container2);

        //First time we open App
        SharedPreferences prefs = getSharedPreferences("Settings", MODE_PRIVATE);
        // The flag is stored as a string, and a missing key defaults to "true", so a fresh install
        // takes the first-run branch.
        String firstTimeApp = prefs.getString("first_time_app", "true");
        if (firstTimeApp.equals("true")) {
            // On first run, stored user data is cleared and both social logins are signed out, so
            // the app starts with no user logged in.
            userInfo.clearLoggedInUserInfo();
            userInfo.clearUserInfo();
            userSession.setLoggedin(false);
            LoginManager.getInstance().logOut();

            GoogleSignInOptions signInOptions;
            // Builds a Google sign-in client with the same options (email and id token) only so
            // that signOut can be called on it.
            signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestIdToken(getString(R.string.google_login_key))
                    .build();
            GoogleSignIn.getClient(this, signInOptions).signOut();

            // Seeds the defaults that later code reads: the language, category "1", an empty
            // interest, and the "List" view type that navListener checks for the map tab.
            userInfo.setLocaleLanguage(getString(R.string.Default_Language));
            userInfo.setKeyKategoriaPrones("1");
            userInfo.setPikaInteresi("");
            userInfo.setViewType("List");
        }

        // Only warns the user; startup carries on without a connection.
        if (!isNetworkAvailable()) {
            Toast.makeText(this, getString(R.string.internet_connection_lost_please_try_again), Toast.LENGTH_LONG).show();
        }

        // This runs on every create, so the first-run branch above runs only once. The live chat
        // flag is also reset to "false" in both stores.
        SharedPreferences.Editor editor = getSharedPreferences("Settings", MODE_PRIVATE).edit();
        editor.putString("first_time_app", "false");
        editor.putString("live_chat_activity", "false");
        editor.apply();
        userInfo.setKeyLiveChatActivity("false");

        createNotificationChannel();
        //***********************************************************************
        //Initialize Bottom Navigation
        //***********************************************************************
        bottomNav = findViewById(R.id.bottom_navigation);
        // The listener is attached before setSelectedItemId below, so that selecting More there
        // runs navListener and loads FragmentMore.
        bottomNav.setOnNavigationItemSelectedListener(navListener);
        //***********************************************************************

        //Last Option Chosed on Change Language (More)
        if (prefs.getString("recreated", "false").equals("true")) {
            // This branch is reached after a language change has recreated the activity; it
            // returns the user to the More tab, where the language was chosen.
            bottomNav.setSelectedItemId(R.id.navigation_more);
            SharedPreferences.Editor editor3 = getSharedPreferences("Settings", MODE_PRIVATE).edit();
            // The value becomes "recreated" rather than "true", so later creates skip this branch
            // until changeLanguage sets it to "true" again.
            editor3.putString("recreated", "recreated");
            editor3.apply();
        }

        // Runs only on a fresh start; after a recreation the FragmentManager restores the
        // fragments itself, so adding them again would stack duplicates.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, new FragmentHarta())
                    .commit();
        }
        if (savedInstanceState == null) {
            // The second container starts with FragmentMessages until a tab is chosen.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container2, new FragmentMessages())
                    .commit();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with LocaleHelper before onCreate, so resources resolve in the
        // stored language.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Uses reflection to set the menu view's private "mShiftingMode" field to false. It then
     * re-applies each item's checked state so the items refresh. If the field does not exist or
     * cannot be accessed, the exception is swallowed and the view is left unchanged.
     */
    public static void disableShiftMode(BottomNavigationView view) {

        BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);

        try {
            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(menuView, false);
            shiftingMode.setAccessible(false);
            for (int i = 0; i < menuView.getChildCount(); i++) {
                BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                item.setChecked(item.getItemData().isChecked());
            }
        } catch (NoSuchFieldException e) {

        } catch (IllegalAccessException e) {

        }
    }

    /**
     * Every selection first resets the status bar to opaque white; only the map tab may make it
     * translucent again. Non-map tabs create a new fragment each time and replace the second
     * container. executePendingTransactions applies the change at once, before the visibility
     * swap. Returning true marks the tapped item as selected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navListener =
            item -> {
                w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                w.setStatusBarColor(Color.WHITE);
                w.getDecorView().requestApplyInsets();
                switch (item.getItemId()) {
                    case R.id.navigation_agent:
                        FragmentRealEstateAgent fragment_realestate = new FragmentRealEstateAgent();
                        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container2, fragment_realestate).commit();
                        getSupportFragmentManager().executePendingTransactions();
                        fragment_container.setVisibility(View.GONE);
                        fragment_container2.setVisibility(View.VISIBLE);
                        break;
                    case R.id.navigation_map:
                        // The status bar becomes translucent only in "List" view type. With any
                        // other view type it stays white from the reset above.
                        if (userInfo.getViewType().equals("List")) {
                            w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                            w.getDecorView().requestApplyInsets();
                        }
                        // The map tab only toggles visibility, so the map fragment keeps its state
                        // between visits.
                        fragment_container.setVisibility(View.VISIBLE);
                        fragment_container2.setVisibility(View.GONE);
                        break;
                    case R.id.navigation_more:
                        FragmentMore fragment_more = new FragmentMore();
                        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container2, fragment_more).commit();
                        getSupportFragmentManager().executePendingTransactions();
                        fragment_container.setVisibility(View.GONE);
                        fragment_container2.setVisibility(View.VISIBLE);
                        break;
                    case R.id.messages:
                        FragmentMessages fragment_messages = new FragmentMessages();
                        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container2, fragment_messages).commit();
                        getSupportFragmentManager().executePendingTransactions();
                        fragment_container.setVisibility(View.GONE);
                        fragment_container2.setVisibility(View.VISIBLE);
                        break;
                    case R.id.navigation_saved:
                        FragmentSaved fragment_saved = new FragmentSaved();
                        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container2, fragment_saved).commit();
                        getSupportFragmentManager().executePendingTransactions();
                        fragment_container.setVisibility(View.GONE);
                        fragment_container2.setVisibility(View.VISIBLE);
                        break;
                }
                return true;
            };

    @Override
    public void onBackPressed() {
        // Back asks for confirmation. Only the positive button exits; the negative button has a
        // null listener and just closes the dialog.
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.are_you_sure_you_want_to_quit))
                .setPositiveButton(getString(R.string.po), (dialog, which) -> {
                    super.onBackPressed();
                    moveTaskToBack(true);
                    finish();
                })
                .setNegativeButton(getString(R.string.jo), null)
                .show();
    }

    /**
     * Opens the store page for this app's own package through a market: URI. If no app handles
     * that URI, the ActivityNotFoundException is shown in a toast.
     */
    public void RateApp(View view) {
        if (!isNetworkAvailable()) {
            Toast.makeText(MainActivity.this, getString(R.string.internet_connection_lost_please_try_again), Toast.LENGTH_LONG).show();
        } else {
            final String appPackageName = getApplicationContext().getPackageName();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (android.content.ActivityNotFoundException e) {
                Toast.makeText(MainActivity.this, "Error\n" + e, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The target URL comes from the clicked view's tag. The tag must be set, or toString on a null
     * tag throws NullPointerException.
     */
    public void OpenWebView(View view) {
        if (!isNetworkAvailable()) {
            Toast.makeText(MainActivity.this, getString(R.string.internet_connection_lost_please_try_again), Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent(MainActivity.this, WebView.class);
            intent.putExtra("url", view.getTag().toString());
            startActivity(intent);
        }
    }

    /**
     * Does nothing, with no message, unless the user is logged in and has a non-empty key id. The
     * intent itself is built by WebView.faqjaLlogarise for the given path.
     */
    public void OpenAddProperty(View view) {
        if (!isNetworkAvailable()) {
            Toast.makeText(MainActivity.this, getString(R.string.internet_connection_lost_please_try_again), Toast.LENGTH_LONG).show();
        } else if (userSession.isUserLoggedin() && !userInfo.getKeyID().equals("")) {
            Intent intent = com.quanotec.WebView.faqjaLlogarise(MainActivity.this, "property/AddProperty");
            startActivity(intent);
        }
    }

    public void OpenLogin(View view) {
        Intent intent = new Intent(MainActivity.this, Login.class);
        intent.putExtra("tipi", "Login");
        startActivity(intent);
    }

    public void OpenSavedSearches(View view) {
        Intent intent = new Intent(MainActivity.this, SavedSearch.class);
        intent.putExtra("tipi", "SavedSearches");
        startActivity(intent);
    }

    /**
     * Does nothing silently for a user who is not logged in or has an empty key id.
     */
    public void OpenInbox(View view) {
        if (userSession.isUserLoggedin() && !userInfo.getKeyID().equals("")) {
            Intent intent = new Intent(MainActivity.this, Inbox.class);
            startActivity(intent);
        }
    }

    public void OpenSavedAndMyPropertiesActivity(View view) {
        Intent intent = new Intent(MainActivity.this, SavedAndLastVisitedProperties.class);
        // The "tipi" extra is copied from the view's tag, so several layout buttons can share this
        // handler.
        intent.putExtra("tipi", view.getTag().toString());
        startActivity(intent);
    }

    public void OpenRegister(View view) {
        Intent intent = new Intent(MainActivity.this, Register.class);
        intent.putExtra("tipi", "Register");
        startActivity(intent);
    }

    /**
     * If the call permission is missing, this tap only asks for it with request code 1. The
     * number, taken from the view's tag, is dialled on a later tap once the permission has been
     * granted.
     */
    public void makePhoneCall(View view) {
        if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
        } else {
            String dial = "tel:" + view.getTag().toString();
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(dial)));
        }
    }

    /**
     * Relabels the saved tab every time the activity resumes. A logged-in user with a key id whose
     * category is not "Profesionist" gets the Prona_Ime title and home icon. Every other case gets
     * the t_ruajtura title and heart icon.
     */
    @Override
    public void onResume() {  // After a pause OR at startup
        super.onResume();
        Menu menu = bottomNav.getMenu();
        if (!(bottomNav == null || !userSession.isUserLoggedin() || userInfo.getKeyID().equals("") || userInfo.getCategory().equals("Profesionist"))) {
            MenuItem item = menu.findItem(R.id.navigation_saved);
            item.setTitle(getString(R.string.Prona_Ime));
            item.setIcon(R.drawable.ic_home_slim_3);
        } else {
            MenuItem item = menu.findItem(R.id.navigation_saved);
            item.setTitle(getString(R.string.t_ruajtura));
            item.setIcon(R.drawable.ic_hart_dupron_new);
        }
    }

    /**
     * Called on each onCreate. Creating a channel whose id already exists does not add a second
     * channel.
     */
    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "QuanoTecChanaleManager", importance);
            // Register the channel with the system
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Tag "1" selects "tr" and tag "2" selects the default language; any other tag does nothing.
     * Both branches store the language, set "recreated" to "true" and recreate the activity.
     * attachBaseContext then applies the new locale, and onCreate reopens the More tab.
     */
    public void changeLanguage(View view) {
        if (view.getTag().equals("1")) {
            userInfo.setLocaleLanguage("tr");
            LocaleHelper.setLocale(this, "tr");
            SharedPreferences.Editor editor = getSharedPreferences("Settings", MODE_PRIVATE).edit();
            editor.putString("recreated", "true");
            editor.apply();
            this.recreate();
        } else if (view.getTag().equals("2")) {
            userInfo.setLocaleLanguage(getString(R.string.Default_Language));
            LocaleHelper.setLocale(this, getString(R.string.Default_Language));
            SharedPreferences.Editor editor = getSharedPreferences("Settings", MODE_PRIVATE).edit();
            editor.putString("recreated", "true");
            editor.apply();
            this.recreate();
        }
    }

    public void showBottomSheet(View view) {
        //Show Action Sheet
        ActionBottomDialogFragment actionBottomDialogFragment = ActionBottomDialogFragment.newInstance();
        // The sheet reports the chosen entry back through onItemClick.
        actionBottomDialogFragment.show(getSupportFragmentManager(), "ActionBottomDialog");

    }

    /**
     * The label is compared with localized strings, so matching works in whichever language is
     * active. A label that matches none of them is ignored. The phone branch follows the same
     * permission-first pattern as makePhoneCall.
     */
    @Override
    public void onItemClick(String item) {
        if (item.equals(getString(R.string.send_email))) {
            // ACTION_SENDTO with a mailto: URI limits the chooser to email apps, and the subject
            // and body are prefilled.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", "info@contact.example", null));
            intent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
            intent.putExtra(Intent.EXTRA_TEXT, "Body");
            startActivity(Intent.createChooser(intent, getString(R.string.SendEmail)));
        } else if (item.equals(getString(R.string.telefononi))) {
            if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
            } else {
                String dial = "tel:+905550000000";
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(dial)));
            }
        } else if (item.equals(getString(R.string.whatsapp))) {
            whatsapp_fun(this, "905550000000");
        }
    }

    /**
     * Sends an explicit text intent to the com.whatsapp conversation activity, addressed by the
     * "jid" extra. That extra is the number followed by the service suffix, so the number is
     * passed as digits with the country code. setAction replaces the ACTION_MAIN given in the
     * constructor. Any failure, such as the app not being installed, is caught and shown in a
     * toast.
     */
    public void whatsapp_fun(Activity context, String phoneNumberWithCountryCode) {
        try {
            Intent sendIntent = new Intent(Intent.ACTION_MAIN);
            sendIntent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, "");
            sendIntent.putExtra("jid", phoneNumberWithCountryCode + "@s.whatsapp.net");
            sendIntent.setPackage("com.whatsapp");
            context.startActivity(sendIntent);
        } catch (Exception e) {
            Toast.makeText(context, "Error\n" + e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network counts as offline, so this returns true only when a network exists
        // and is connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * A pager adapter backed by a list: getItem returns the fragment at the given index and
     * getCount returns the list size. Fragments are appended in order through addFragment, and an
     * index past the end throws IndexOutOfBoundsException.
     */
    private static class MainViewPagerAdapter extends FragmentStatePagerAdapter {
        // Fragments shown by the pager
        private final List<Fragment> mFragmentList = new ArrayList<>();

        //Constructor
        public MainViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        // Get the Fragment
        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        // Get the number of Fragments available
        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        // Add a Fragment
        public void addFragment(Fragment fragment) {
            mFragmentList.add(fragment);
        }
    }
}
