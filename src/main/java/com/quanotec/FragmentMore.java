/*
 * Runs the account tab. CheckUserLogin shows or hides the profile card, the sign-in block, the
 * properties and logout rows, and the ShtoProne button according to the stored session.
 * CheckUserLogin runs at the end of onCreateView and again on onStart and onResume, so the panels
 * follow login changes made on other screens. The LogOut text and imageView30 run identical logout
 * steps: clear the session and stored user fields, sign out of Facebook and Google, reset the
 * saved tab in the activity's bottom navigation, refresh the panels and show a toast. onResume
 * also restores the status bar and warns when no network is connected.
 */
package com.quanotec;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.Objects;

import user.UserInfo;
import user.UserSession;

public class FragmentMore extends Fragment {
    private UserInfo userInfo;
    private UserSession userSession;
    private ConstraintLayout LogOutConstraitLayout;
    private ConstraintLayout MyPropertiesConstraitLayout;
    private LinearLayout HyrRegjistrohu;
    private LinearLayout MesazheShtoProne;
    private CardView user_profile_card_view;
    private ImageView user_avatar;
    private Button ShtoProne;
    private BottomNavigationView bottomNav;


    /**
     * The framework needs a public no-argument constructor to recreate the fragment.
     */
    public FragmentMore() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_more, container, false);

        userInfo = new UserInfo(Objects.requireNonNull(getActivity()));
        userSession     = new UserSession(getActivity());

        LogOutConstraitLayout         = view.findViewById(R.id.LogOutConstraitLayout);
        MesazheShtoProne         = view.findViewById(R.id.linearLayout16);
        ShtoProne         = view.findViewById(R.id.button6);
        MyPropertiesConstraitLayout         = view.findViewById(R.id.MyPropertiesConstraitLayout);
        // Looked up in the hosting activity's layout, not the fragment's, so the activity must
        // contain R.id.bottom_navigation. The logout handlers use it.
        bottomNav          = getActivity().findViewById(R.id.bottom_navigation);

        user_avatar          = view.findViewById(R.id.user_avatar);

        // Does nothing when logged out. Otherwise it opens the page from WebView.faqjaLlogarise
        // for the category plus "/Profile", e.g. "Profesionist/Profile".
        user_avatar.setOnClickListener(v -> {
            if(userSession.isUserLoggedin())
            {
                Intent intent = WebView.faqjaLlogarise(getActivity(), userInfo.getCategory() + "/Profile");
                startActivity(intent);

            }

        });
        user_profile_card_view          = view.findViewById(R.id.user_profile_card_view);

        HyrRegjistrohu          = view.findViewById(R.id.linearLayout15);

        TextView LogOut = view.findViewById(R.id.LogOut);
        ImageView imageView30 = view.findViewById(R.id.imageView30);
        LogOut.setOnClickListener(v -> {
            // The session flag is turned off before the user fields are emptied, so CheckUserLogin
            // below sees a logged-out state.
            userSession.setLoggedin(false);
            userInfo.setCategory("");
            userInfo.setAvatar("");
            userInfo.setCategory("");
            userInfo.setUsername("");
            userInfo.setID("");
            userInfo.setGJINIA("");
            userInfo.setEmail("");
            userInfo.setEMER_MBIEMER("");
            userInfo.setCELI("");
            LoginManager.getInstance().logOut();
            // This Google client is built only so that signOut can be called on the current Google
            // account.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestIdToken(getString(R.string.google_login_key))
                    .build();
            GoogleSignInClient gsc = GoogleSignIn.getClient(Objects.requireNonNull(getContext()), gso);
            gsc.signOut();

            // Puts the saved tab back to its default title and icon on the activity's bottom
            // navigation.
            Menu menu =  bottomNav.getMenu();
            menu.findItem(R.id.navigation_saved).setTitle(getString(R.string.t_ruajtura));
            menu.findItem(R.id.navigation_saved).setIcon(R.drawable.ic_hart_dupron_new);

            // With the session now off, this hides the account panels and shows HyrRegjistrohu.
            CheckUserLogin();
            toast(getString(R.string.Ju_dolet_me_sukses_nga_profili_juaj));
        });


        // Repeats the LogOut handler step by step, so any change to one must be copied to the
        // other.
        imageView30.setOnClickListener(v -> {
            userSession.setLoggedin(false);
            userInfo.setCategory("");
            userInfo.setAvatar("");
            userInfo.setCategory("");
            userInfo.setUsername("");
            userInfo.setID("");
            userInfo.setGJINIA("");
            userInfo.setEmail("");
            userInfo.setEMER_MBIEMER("");
            userInfo.setCELI("");
            LoginManager.getInstance().logOut();
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestIdToken(getString(R.string.google_login_key))
                    .build();
            GoogleSignInClient gsc = GoogleSignIn.getClient(Objects.requireNonNull(getContext()), gso);
            gsc.signOut();

            Menu menu =  bottomNav.getMenu();
            menu.findItem(R.id.navigation_saved).setTitle(getString(R.string.t_ruajtura));
            menu.findItem(R.id.navigation_saved).setIcon(R.drawable.ic_hart_dupron_new);

            CheckUserLogin();
            toast(getString(R.string.Ju_dolet_me_sukses_nga_profili_juaj));
        });

        ImageView imageView66 = view.findViewById(R.id.imageView66);


        // "tr" shows the en drawable with tag "2", and "en" shows the tr drawable with tag "1".
        // Any other locale leaves the layout's own image and tag.
        switch (userInfo.getLocaleLanguage()) {
            case "tr":
                imageView66.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.en));
                imageView66.setTag("2");
                break;
            case "en":
                imageView66.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.tr));
                imageView66.setTag("1");
                break;


        }

        CheckUserLogin();

        return view;
    }

    public void CheckUserLogin()
    {

        // Both checks are needed: a logged-in flag with an empty key ID is handled as logged out.
        if(userSession.isUserLoggedin() && !userInfo.getKeyID().equals(""))
        {
            LogOutConstraitLayout.setVisibility(View.VISIBLE);
            HyrRegjistrohu.setVisibility(View.GONE);
            MesazheShtoProne.setVisibility(View.VISIBLE);
            MyPropertiesConstraitLayout.setVisibility(View.VISIBLE);
            user_profile_card_view.setVisibility(View.VISIBLE);
            // Glide ties this load to the fragment's lifecycle.
            Glide.with(this).load(userInfo.getAvatar()).into(user_avatar);
            // Only an exact, case-sensitive "Profesionist" hides ShtoProne. Any other category
            // shows it.
            if(userInfo.getCategory().equals("Profesionist"))
            { ShtoProne.setVisibility(View.GONE);}
            else { ShtoProne.setVisibility(View.VISIBLE);}

        }
        else
        {
            // This branch leaves ShtoProne and user_avatar as they were.
            LogOutConstraitLayout.setVisibility(View.GONE);
            HyrRegjistrohu.setVisibility(View.VISIBLE);
            MesazheShtoProne.setVisibility(View.GONE);
            MyPropertiesConstraitLayout.setVisibility(View.GONE);
            user_profile_card_view.setVisibility(View.GONE);
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        CheckUserLogin();
    }

    @Override
    public void onResume() {
        super.onResume();
        CheckUserLogin();
        // Clears FLAG_TRANSLUCENT_STATUS in case it was set, then asks for insets again so the
        // window lays out below an opaque status bar.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getActivity().getWindow().getDecorView().requestApplyInsets();

        // Only a warning: nothing is retried or disabled.
        if (!isNetworkAvailable()) {
            Toast.makeText(getActivity(), getString(R.string.internet_connection_lost_please_try_again), Toast.LENGTH_LONG).show();
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) Objects.requireNonNull(getActivity()).getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // unavailable, as does a network that is not connected.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void toast(String e){
        Toast.makeText(getContext(), e, Toast.LENGTH_SHORT).show();
    }
}
