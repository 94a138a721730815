/*
 * An activity with a name field and a save button. When a session is logged in, the button posts
 * the search to DefaultPostUrl; otherwise it opens Login, marked with this screen. The request
 * body combines the two intent extras, the typed name, and values UserInfo holds: map position,
 * zoom, search text, user and device identifiers, token and language. Any successful reply shows a
 * toast and closes the screen, while an error is only logged and the screen stays open for another
 * try.
 */
package com.quanotec;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import models.LocaleHelper;

import user.Login;
import user.UserInfo;
import user.UserSession;

/**
 * Saves the map's current search under a name: the status and type come as extras, the centre,
 * zoom and search text from UserInfo, where the map keeps them. The saved searches screen lists it.
 */
public class SaveSearchAlert extends AppCompatActivity {

    private RequestQueue requestQueue;
    private UserInfo userInfo;
    UserSession userSession;
    String tipi_prones;
    String tipologjia;
    EditText emri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_search_alert);

        userInfo = new UserInfo(this);
        userSession = new UserSession(this);

        Intent intent = getIntent();
        // Both extras are read once here and reused by every save attempt; a missing extra leaves
        // its field null.
        tipi_prones = intent.getStringExtra("tipi_prones");
        tipologjia = intent.getStringExtra("tipologjia");

        emri = findViewById(R.id.emri_kerkimit);
        Button ruaj = findViewById(R.id.ruaj_kerkimin);
        ruaj.setOnClickListener(v -> {
            // Login state is checked on every tap, so a user who comes back from Login and taps
            // again saves without being redirected.
            if (userSession.isUserLoggedin()) {
                SaveSearch();
            } else {
                Intent redirect = new Intent(SaveSearchAlert.this, Login.class);
                // The redirect carries tipi=SaveSearchAlert to mark which screen sent the user to
                // Login.
                redirect.putExtra("tipi", "SaveSearchAlert");
                startActivity(redirect);
            }
        });
    }

    public void SaveSearch() {
        // The queue is created on the first save and reused for any repeat.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }

        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.DefaultPostUrl),
                response -> {
                    Log.d("Response", response);
                    Toast.makeText(SaveSearchAlert.this, getString(R.string.kerkimi_u_ruajt), Toast.LENGTH_SHORT).show();
                    // The reply text is only logged and never checked; any successful response
                    // closes the activity.
                    finish();
                },
                error -> Log.d("Error.Response", String.valueOf(error))) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("nid", "SaveSearch");
                params.put("nga", "Android");
                params.put("user_id", userInfo.getKeyID());
                params.put("emri", emri.getText().toString());
                params.put("tipi_prones", tipi_prones);
                params.put("tipologjia", tipologjia);
                // The map centre, zoom and search text are whatever UserInfo last stored, not
                // values passed to this activity.
                params.put("latlong", userInfo.getLastLatLong());
                params.put("zoom", userInfo.getMapZoom());
                params.put("search", userInfo.getSearchText());
                params.put("dervice_id", userInfo.getKeyDERVICEID());
                params.put("token", userInfo.getKeyToken());
                params.put("ln", userInfo.getLocaleLanguage());
                return params;
            }
        };

        requestQueue.add(stringRequest);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped in the stored language before any resources are loaded.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }
}
