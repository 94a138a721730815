package com.quanotec;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import java.nio.charset.StandardCharsets;

import models.LocaleHelper;
import user.UserInfo;

/**
 * Shows the page named by the "url" extra (the site's add/edit property and profile pages, and
 * links from slides and menus). The account pages get the user's sign-in as a form in the body of a
 * POST (the "post" extra), never in their URL.
 */
public class WebView extends AppCompatActivity {

    android.webkit.WebView myWebView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        myWebView = findViewById(R.id.web_view);
        myWebView.setWebViewClient(new WebViewClient());
        WebSettings s = myWebView.getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        String post = getIntent().getStringExtra("post");
        if (post != null) {
            myWebView.postUrl(getIntent().getStringExtra("url"), post.getBytes(StandardCharsets.UTF_8));
        } else {
            myWebView.loadUrl(getIntent().getStringExtra("url"));
        }
    }

    /** Opens the site's account page faqja (a path under DefaultUrl) signed in as the stored user. */
    public static Intent faqjaLlogarise(Context context, String faqja) {
        UserInfo userInfo = new UserInfo(context);
        return new Intent(context, WebView.class).putExtra("url", context.getString(R.string.DefaultUrl) + faqja)
                .putExtra("post", new Uri.Builder()
                        .appendQueryParameter("email", userInfo.getKeyEmail())
                        .appendQueryParameter("fjalekalimi", userInfo.getPassword())
                        .appendQueryParameter("ln", userInfo.getLocaleLanguage())
                        .appendQueryParameter("token", userInfo.getKeyToken())
                        .appendQueryParameter("dervice_id", userInfo.getKeyDERVICEID())
                        .appendQueryParameter("nga", "Android")
                        .build().getEncodedQuery());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }
}
