/*
 * Signs a user in by username and password, through Facebook, or through Google, and posts the
 * credentials to the app's server with Volley. The two social flows build their own username and
 * password and feed them into the same login method as the form. A successful server reply is
 * copied into UserInfo, and UserSession is marked logged in before the activity closes. When the
 * server rejects a Facebook or Google login with error_msg "1", the same values are passed to
 * signup, which sends a registration request to the same URL.
 */
package user;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import models.LocaleHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity {
    public Button fb, google;
    /**
     * Read from the "tipi" intent extra in onCreate; may be null when the extra is absent, and is
     * forwarded unchanged into login and signup.
     */
    String tipi;
    public CallbackManager callbackManager;
    GoogleSignInClient mGoogleSignInClient;
    Button login;
    private EditText username, password;
    private UserInfo userInfo;
    private UserSession userSession;
    /**
     * Facebook auth type that asks the user again for permissions they declined earlier.
     */
    private static final String AUTH_TYPE = "rerequest";
    private LoginButton loginButton;
    Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme and the Facebook SDK are set up before super.onCreate and setContentView, so
        // the layout, including the Facebook LoginButton, inflates with both in place.
        setTheme(R.style.AppTheme);
        FacebookSdk.sdkInitialize(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        toolbar = findViewById(R.id.toolbar7);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(view -> finish());
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(getString(R.string.google_login_key))
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this,gso);
        tipi = getIntent().getStringExtra("tipi");
        userInfo = new UserInfo(this);
        userSession = new UserSession(this);
        password = findViewById(R.id.editText6);
        username = findViewById(R.id.editText5);
        login = findViewById(R.id.saveButton);
        // finish() only schedules the close, so the rest of onCreate still runs for an already
        // logged-in user.
        if(userSession.isUserLoggedin()){
            finish();
        }
        if (!isNetworkAvailable()) {
            Toast.makeText(Login.this, getString(R.string.internet_connection_lost_please_try_again), Toast.LENGTH_LONG).show();
        }
        // Even when offline, login() is still called; it skips the request itself, so only the
        // toast appears.
        login.setOnClickListener(view -> {
            if(!isNetworkAvailable()){
                Toast.makeText(Login.this, getString(R.string.internet_connection_lost_please_try_again), Toast.LENGTH_LONG).show();
            }
            // The form passes tipi in the third slot, which is login's emri parameter, and empty
            // strings for the rest; the empty provider means a failed form login never falls
            // through to signup.
            login(username.getText().toString().trim(),
                    password.getText().toString().trim(),
                    tipi, "","","","");
        });
        callbackManager = CallbackManager.Factory.create();
        fb = findViewById(R.id.fb_l);
        // The visible fb button does not log in itself; FBbuttonListener checks connectivity and
        // then clicks the Facebook LoginButton, whose callback is registered below.
        fb.setOnClickListener(FBbuttonListener);
        google = findViewById(R.id.google);
        google.setOnClickListener(GOOGLEbuttonListener);
        SignInButton btnSignIn = findViewById(R.id.btn_sign_in);
        loginButton = findViewById(R.id.login_button);
        loginButton. setAuthType(AUTH_TYPE);
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), (object, response) -> {
                    try {
                        String email;
                        String name,full_name,id = object.getString("id");
                        name = object.getString("first_name") + object.getString("last_name");
                        email = id + "@facebook.com";
                        full_name = object.getString("first_name") + " " + object.getString("last_name");
                        // A missing field makes getString throw JSONException, which is only
                        // printed, so no login request is sent in that case.
                        login(name,name + id,full_name, "Benutzer",email,tipi, "FB");
                    } catch (JSONException e) {e.printStackTrace();}
                });
                Bundle params = new Bundle();
                // Of these fields only id, first_name and last_name are read by the callback
                // above.
                params.putString("fields", "id,name,first_name,last_name");
                request.setParameters(params);
                request.executeAsync();
            }
            @Override
            public void onCancel() {
                System.out.println("onCancel");
            }
            @Override
            public void onError(FacebookException exception) {
                System.out.println("onError");
                Log.v("LoginActivity", String.valueOf(exception.getCause()));
            }
        });
    }
    /**
     * Shared by the form and both social flows; emri, user_type, email and tipi are used only when
     * the server's reply leads to signup.
     */
    private void login(final String user_name, final String password, final String emri, final String user_type,final String email, final String tipi, final String provider) {
        // matches("") is true only for an empty string; because the form trims its input,
        // whitespace-only fields also count as empty.
        if(user_name.matches("") || password.matches("")) {
            toast(getString(R.string.ju_lutem_plotesoni_te_gjitha_fushat_per_tu_kycur_ne_sistem));
        }else{
            // When offline, nothing is sent and no message is shown from here.
            if(isNetworkAvailable()) {
                // The anonymous subclass overrides getParams, which Volley calls to build the
                // form-encoded POST body; the response and error lambdas are delivered on the main
                // thread, so they can show toasts and call finish.
                StringRequest strReq = new StringRequest(Request.Method.POST,getString(R.string.DefaultPostUrl),
                        response -> {
                    try {
                        JSONObject jObj = new JSONObject(response);
                        boolean error = jObj.getBoolean("error");
                        if (!error) {
                            JSONObject user = jObj.getJSONObject("user");
                            String id = user.getString("id");
                            String useremail = user.getString("email");
                            String useremri = user.getString("emri");
                            String celi = user.getString("cel");
                            String avatar = user.getString("avatar");
                            String category = user.getString("category");
                            // All profile values from the reply are stored before the session flag
                            // is set, so anything that checks isUserLoggedin finds a filled
                            // UserInfo.
                            userInfo.setEmail(useremail);
                            userInfo.setCELI(celi);
                            userInfo.setEMER_MBIEMER(useremri);
                            userInfo.setID(id);
                            userInfo.setAvatar(avatar);
                            userInfo.setCategory(category);
                            userInfo.setPassword(password);
                            userSession.setLoggedin(true);
                            toast(getString(R.string.Ju_jeni_kyçur_me_sukses_në_profilin_tuaj));
                            finish();
                        } else {
                            String errorMsg = jObj.getString("error_msg");
                            // Social logins without an account are registered instead
                            if(errorMsg.equals("1") && (provider.equals("FB") || provider.equals("Google"))) {
                                // cel goes empty, and the generated password is reused, so a later
                                // social login with the same name and id matches the registered
                                // account.
                                signup(user_name, password,"",emri,user_type,email,tipi);
                            } else {
                                toast(getString(R.string.Të_dhënat_tuaja_janë_të_pa_sakta));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed or incomplete reply, such as a missing "user" object, ends
                        // here with the parser's message rather than the wrong-data toast.
                        toast("Json error: " + e.getMessage());
                    }
                }, error -> toast("Unknown Error occurred")) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("username", user_name);
                        params.put("fjalekalimi", password);
                        params.put("nid", "Login");
                        params.put("nga", "Android");
                        // Token, device id and language are read from UserInfo when Volley builds
                        // the body, not when the request object is created.
                        params.put("token", userInfo.getKeyToken());
                        params.put("dervice_id", userInfo.getKeyDERVICEID());
                        params.put("ln", userInfo.getLocaleLanguage());
                        return params;
                    }
                };
                // Queued on the AndroidLoginController singleton under the tag "req_login".
                AndroidLoginController.getInstance().addToRequestQueue(strReq,"req_login");
            }
        }
    }

    /**
     * Public with a View parameter, so it can be bound as a click handler from the layout; this
     * activity finishes, so Back from the register screen does not return here.
     */
    public void OpenRegister(View view) {
        Intent register = new Intent(this,Register.class);
        register.putExtra("tipi","Register");
        startActivity(register);
        finish();
    }

    public void OpenForgotPassword(View view) {
        startActivity(new Intent(this, ForgotPassword.class));
    }

    private final View.OnClickListener GOOGLEbuttonListener = view -> {
        if(!isNetworkAvailable()){
            Toast.makeText(Login.this, getString(R.string.internet_connection_lost_please_try_again), Toast.LENGTH_LONG).show();
        }else{
            signIn();
        }
    };

    private void signIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // The result comes back through onActivityResult, which recognises it by RC_SIGN_IN.
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }
    private static final int RC_SIGN_IN = 420;
    private final View.OnClickListener FBbuttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(!isNetworkAvailable()){
                Toast.makeText(Login.this, getString(R.string.internet_connection_lost_please_try_again), Toast.LENGTH_LONG).show();
            }else {
                // Forwarding the click lets the LoginButton run its own flow with the auth type
                // and callback set in onCreate.
                loginButton.performClick();
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Google results are handled here and never reach the Facebook callback manager; every
        // other request code is passed to Facebook and then to the superclass.
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        } else {
            callbackManager.onActivityResult(requestCode,resultCode, data);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in failed or was cancelled, which skips the
            // login call entirely.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            account.getIdToken();
            // Given and family names are joined without a space, and the account id is appended
            // for the password, matching the Facebook scheme.
            String name = account.getGivenName();
            name += account.getFamilyName();
            String email = account.getEmail();
            String id = account.getId();
            String full_name = account.getDisplayName();
            // updateUI(true) runs right after the request is queued, before the server has
            // answered.
            login(name,name + id, full_name, "Benutzer",email,tipi,"Google");
            updateUI(true);
        } catch (ApiException e) {
            updateUI(false);
        }
    }
    private void updateUI(boolean b) {
    }
    /**
     * Called from login's response handler when a social account is not found; the form on this
     * screen does not call it directly.
     */
    public void signup(final String user_name, final String password, final String cel, final String emri, final String user_type, final String email, final String tipi) {
        // The email is also required here, unlike in login; both social flows always supply one.
        if(password.matches("") || user_name.matches("") || email.matches("")) {
            toast(getString(R.string.ju_lutem_plotesoni_te_gjitha_fushat_per_tu_regjistruar));
        }else{
            StringRequest strReq = new StringRequest(Request.Method.POST,getString(R.string.DefaultPostUrl),
                    response -> {
                        try {
                            JSONObject jObj = new JSONObject(response);
                            boolean error = jObj.getBoolean("error");
                            if (!error) {
                                JSONObject user = jObj.getJSONObject("user");
                                String id = user.getString("id");
                                String usercel = user.getString("cel");
                                String useremail = user.getString("email");
                                String useremri = user.getString("emri");
                                String avatar = user.getString("avatar");
                                String category = user.getString("category");
                                userInfo.setEMER_MBIEMER(useremri);
                                userInfo.setCELI(usercel);
                                userInfo.setID(id);
                                userInfo.setEmail(useremail);
                                userInfo.setAvatar(avatar);
                                userInfo.setCategory(category);
                                userInfo.setPassword(password);
                                userSession.setLoggedin(true);
                                toast(getString(R.string.Ju_u_regjistruat_me_sukses));
                                finish();
                            } else {
                                String errorMsg = jObj.getString("error_msg");
                                // Only error code "2" has a localized message; any other error_msg
                                // text is shown to the user as it arrived.
                                toast(errorMsg.equals("2") ? getString(R.string.Kjo_adrese_emaili_ekziston_në_sistem) : errorMsg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            toast("Json error: " + e.getMessage());
                        }
                    }, error -> toast("Unknown Error occurred")) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("username", user_name);
                    params.put("email", email);
                    params.put("fjalekalimi", password);
                    params.put("emri", emri);
                    params.put("kategoria", user_type);
                    params.put("cel", cel);
                    params.put("nga", "Android");
                    params.put("nid", "Regjistrohu");
                    params.put("dervice_id", userInfo.getKeyDERVICEID());
                    params.put("token",userInfo.getKeyToken());
                    params.put("ln",userInfo.getLocaleLanguage());
                    return params;
                }
            };
            // Tagged "req_signup", separate from the login tag on the same queue.
            AndroidLoginController.getInstance().addToRequestQueue(strReq,"req_signup");
        }
    }
    private void toast(String text){
        Toast.makeText(Login.this, text, Toast.LENGTH_SHORT).show();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, and a network may
        // exist without being connected; both cases count as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Passing the base context through LocaleHelper before the activity uses it means every
        // getString call here resolves against the context it returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
