/*
 * Sends a password-reset request for the entered email and closes the screen afterwards. Users who
 * are already logged in are sent away at once. A non-blank address is posted with the device token
 * and language through the shared AndroidLoginController queue. Every server reply, including an
 * error flag or unreadable JSON, shows the same "check your email" toast and finishes. Only a
 * network failure keeps the screen open.
 */
package user;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.quanotec.AndroidLoginController;
import com.quanotec.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import models.LocaleHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPassword extends AppCompatActivity {

    Toolbar toolbar;
    private EditText email;

    private Button send;
    private UserSession userSession;
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        userInfo = new UserInfo(this);
        userSession = new UserSession(this);

        send = findViewById(R.id.send);
        email = findViewById(R.id.editText5);
        toolbar = findViewById(R.id.toolbar7);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(view -> finish());
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));

        // finish() only schedules closing, so onCreate still wires the button below.
        if (userSession.isUserLoggedin()) {
            finish();
        }

        send.setOnClickListener(v -> {
            // Trimmed here, so the blank check in ForgotPasswordAPI sees "" for input made only of
            // whitespace.
            String email_s = email.getText().toString().trim();
            ForgotPasswordAPI(email_s);
        });

    }

    private void ForgotPasswordAPI(final String email_s) {

        // With trimmed input, only the first check can fail, because a lone space has already
        // become "". Empty input shows the fill-in-all-fields toast and sends nothing.
        if (!email_s.matches("") && !email_s.matches(" ")) {

            StringRequest strReq = new StringRequest(Request.Method.POST,
                    getString(R.string.DefaultUrl) + "/login.php", response -> {
                try {
                    JSONObject jObj = new JSONObject(response);
                    // Throws JSONException if "error" is absent or not a boolean, which leads to
                    // the same toast and finish as a normal reply.
                    boolean error = jObj.getBoolean("error");
                    // Check for error node in json
                    if (!error) {

                        toast(getString(R.string.please_check_your_email));

                        finish();
                    } else {
                        toast(getString(R.string.please_check_your_email));
                        finish();
                    }
                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                    toast(getString(R.string.please_check_your_email));
                    finish();
                }

            }, error -> toast("Unknown Error occurred")) {

                @Override
                protected Map<String, String> getParams() {
                    // Posting parameters to login url
                    Map<String, String> params = new HashMap<>();
                    // The address goes in the "em" field, next to the device token, the device id
                    // and the UI language.
                    params.put("em", email_s);
                    params.put("nga", "Android");
                    params.put("token", userInfo.getKeyToken());
                    params.put("dervice_id", userInfo.getKeyDERVICEID());
                    params.put("ln", userInfo.getLocaleLanguage());

                    return params;
                }


            };

            // Adding request to request queue
            AndroidLoginController.getInstance().addToRequestQueue(strReq, "req_login");
        } else {
            // Prompt user to enter credentials
            toast(getString(R.string.ju_lutem_plotesoni_te_gjitha_fushat_per_tu_kycur_ne_sistem));

        }
    }

    private void toast(String message) {
        Toast.makeText(ForgotPassword.this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Applies LocaleHelper's locale to the base context before any string resources are read.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
