/*
 * Runs a sign-up screen that registers users from typed fields or from a Facebook or Google
 * account, posting to one server endpoint and saving the returned profile into UserInfo and
 * UserSession. Typed sign-up calls signup directly, Facebook goes through a Graph request into
 * login, and Google goes into signup. For the two social providers, login and signup fall back to
 * each other on certain server error codes, and the ngaLogin field limits this to a single round
 * trip. A successful reply stores the profile, marks the session logged in and closes the
 * activity.
 */
package user;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import models.LocaleHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class Register extends AppCompatActivity {
    public Button fb;
    public Button google;
    /**
     * user_type is overwritten on every register click with the mapped category name; tipi comes
     * from the launching intent and is passed unchanged into every signup and login call.
     */
    String user_type, tipi;
    Button register;
    /**
     * Receives Facebook activity results forwarded from onActivityResult; the LoginButton callback
     * registered on it fires only through that forwarding.
     */
    public CallbackManager callbackManager;
    private UserSession userSession;
    private UserInfo userInfo;
    private EditText email, password, username, cel, emer, mbiemer;

    private final ArrayList<String> professionTypes = new ArrayList<>();
    public LoginButton loginButton;
    GoogleSignInClient mGoogleSignInClient;
    /**
     * Request code that onActivityResult matches to route the Google sign-in result; any other
     * code is handed to the Facebook SDK.
     */
    private static final int RC_SIGN_IN = 420;
    /**
     * Set as the LoginButton auth type, which asks Facebook to prompt again for permissions that
     * were declined before.
     */
    private static final String AUTH_TYPE = "rerequest";
    // Set while signup runs for a social log-in that login refused: a taken e-mail is then shown as
    // taken instead of going back to login.
    private boolean ngaLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate, and the SDK is initialized before
        // setContentView inflates the layout holding the Facebook LoginButton.
        this.setTheme(R.style.AppTheme);
        FacebookSdk.sdkInitialize(getApplicationContext());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Toolbar toolbar = findViewById(R.id.toolbar7);
        setSupportActionBar(toolbar);
        // setSupportActionBar on the line above has just installed the toolbar, so the action bar
        // is present here.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));

        // Only warns; the screen still loads, and each button checks the network again before
        // acting.
        if (!isNetworkAvailable()) {
            Toast.makeText(this, getString(R.string.internet_connection_lost_please_try_again), Toast.LENGTH_LONG).show();
        }

        userInfo = new UserInfo(this);
        userSession = new UserSession(this);
        // Requests the e-mail and an ID token for the client id held in the google_login_key
        // string; handleSignInResult reads the account built from this.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(getString(R.string.google_login_key))
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        callbackManager = CallbackManager.Factory.create();
        fb = findViewById(R.id.fb_l);
        // The fb button forwards to loginButton through performClick, so the Facebook callback
        // registered below serves both.
        fb.setOnClickListener(FBbuttonListener);
        google = findViewById(R.id.google2);
        google.setOnClickListener(GOOGLEbuttonListener);
        SignInButton btnSignIn = findViewById(R.id.btn_sign_in);
        loginButton = findViewById(R.id.login_button);
        loginButton.setAuthType(AUTH_TYPE);
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                // Asks the Graph API for the fields named in the parameters set below; the lambda
                // runs once executeAsync gets the response.
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        (object, response) -> {
                            try {
                                String id = object.getString("id");
                                String username = object.getString("first_name") + object.getString("last_name");
                                String password = username + id;
                                String email = id + "@facebook.com";
                                String emri = object.getString("first_name") + " " + object.getString("last_name");
                                String user_type = "Benutzer";
                                String provider = "FB";
                                // Facebook tries login first; if the server answers error code 1,
                                // login calls signup with these same values.
                                login(username, password, emri, user_type, email, tipi, provider);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        });
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,first_name,last_name");
                request.setParameters(parameters);
                request.executeAsync();
            }


            @Override
            public void onCancel() {
                System.out.println("onCancel");
            }

            @Override
            public void onError(FacebookException exception) {
                System.out.println("onError");
            }
        });

        // Order matters: the register click maps spinner positions 0 to 5 in this order to
        // category names.
        professionTypes.add(getString(R.string.une_jam));
        professionTypes.add(getString(R.string.ne_kerkim_te_nje_prone));
        professionTypes.add(getString(R.string.un_jam_pronar_i_nj_prone));
        professionTypes.add(getString(R.string.real_estate_agent));
        professionTypes.add(getString(R.string.Firme_Ndertimi));
        professionTypes.add(getString(R.string.imbank));
        String[] PTarray = GetStringArray(professionTypes);

        Spinner spinner = findViewById(R.id.profesionist_type);

        ArrayAdapter spinnerArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, PTarray);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spinner.setAdapter(spinnerArrayAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                              @Override
                                              public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                  final String selectedItemText = (String) parent.getItemAtPosition(position);
                                              }

                                              @Override
                                              public void onNothingSelected(AdapterView<?> parent) {
                                              }
                                          }
        );

        Intent intent = getIntent();
        tipi = intent.getStringExtra("tipi");
        password = findViewById(R.id.editText6);
        email = findViewById(R.id.editText9);
        username = findViewById(R.id.editText8);
        register = findViewById(R.id.saveButton);
        emer = findViewById(R.id.editText7);
        mbiemer = findViewById(R.id.editText10);
        cel = findViewById(R.id.editText5);
        // finish does not return from onCreate, so the remaining setup still runs while the
        // activity is closing.
        if (userSession.isUserLoggedin()) {
            finish();
        }

        // Offline, the toast shows here but signup still runs; signup then only validates the
        // fields and sends nothing.
        register.setOnClickListener(v -> {
            if (!isNetworkAvailable()) {
                Toast.makeText(Register.this, getString(R.string.internet_connection_lost_please_try_again), Toast.LENGTH_LONG).show();
            }

            String name = username.getText().toString().trim();
            String paswordi = password.getText().toString().trim();
            String emaili = email.getText().toString().trim();
            // First and last name are joined with one space even when either is empty.
            String emri = emer.getText().toString().trim() + " " + mbiemer.getText().toString().trim();
            String tel = cel.getText().toString().trim();
            // Map the selected spinner position to the server-side category name
            user_type = String.valueOf(spinner.getSelectedItemPosition());
            // Positions 0 and 1 both map to Benutzer; for example position 3 becomes Makler. With
            // nothing selected the position is -1, which falls to default and is sent as the text
            // -1.
            switch (user_type) {
                case "0":
                case "1":
                    user_type = "Benutzer";
                    break;
                case "2":
                    user_type = "Eigentümer";
                    break;
                case "3":
                    user_type = "Makler";
                    break;
                case "4":
                    user_type = "Bauunternehmer";
                    break;
                case "5":
                    user_type = "Banka";
                    break;
                case "6":
                    user_type = "Profesionist";
                    break;
                default:
                    break;
            }
            // Provider is empty, so a server error code 2 here never falls back to login and shows
            // the message instead.
            signup(name, paswordi, tel, emri, user_type, emaili, tipi, "");

        });
    }




    /**
     * Copies the list into a same-sized array in order; an empty list gives an empty array.
     */
    private static String[] GetStringArray(ArrayList<String> arr) {
        String[] str = new String[arr.size()];
        for (int j = 0; j < arr.size(); j++) {
            str[j] = arr.get(j);
        }
        return str;
    }

    /**
     * Both social buttons refuse to start without a network and only show the toast.
     */
    private final View.OnClickListener FBbuttonListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (!isNetworkAvailable()) {
                Toast.makeText(Register.this, getString(R.string.internet_connection_lost_please_try_again), Toast.LENGTH_LONG).show();
            } else {
                loginButton.performClick();
            }
        }
    };
    private final View.OnClickListener GOOGLEbuttonListener = v -> {
        if (!isNetworkAvailable()) {
            Toast.makeText(Register.this, getString(R.string.internet_connection_lost_please_try_again), Toast.LENGTH_LONG).show();
        } else {
            signIn();
        }
    };

    /**
     * An empty password, name or e-mail (matches("") is true only for an empty string) stops with
     * a toast, and when offline nothing is sent; tel is not checked. Otherwise a POST is queued
     * and its reply is handled on the main thread by Volley's listener.
     */
    public void signup(final String name, final String password, final String tel, final String emri, final String type,
                       final String emaili,
                       final String tipi, final String provider) {
        if (password.matches("") || name.matches("") || emaili.matches("")) {
            toast(getString(R.string.ju_lutem_plotesoni_te_gjitha_fushat_per_tu_regjistruar));
        } else if (isNetworkAvailable()) {
            StringRequest strReq = new StringRequest(Request.Method.POST,
                    getString(R.string.DefaultPostUrl), response -> {
                try {
                    JSONObject jObj = new JSONObject(response);
                    // getBoolean throws if error is absent, which lands in the JSONException catch
                    // and shows the message as a toast.
                    boolean error = jObj.getBoolean("error");
                    if (!error) {
                        JSONObject user = jObj.getJSONObject("user");
                        String uid = user.getString("id");
                        String usercel = user.getString("cel");
                        String useremail = user.getString("email");
                        String useremri = user.getString("emri");
                        String avatar = user.getString("avatar");
                        String category = user.getString("category");

                        // The profile comes from the server reply, but the saved password is the
                        // local one that was sent, as none is read from the reply.
                        userInfo.setEMER_MBIEMER(useremri);
                        userInfo.setCELI(usercel);
                        userInfo.setID(uid);
                        userInfo.setEmail(useremail);
                        userInfo.setAvatar(avatar);
                        userInfo.setCategory(category);
                        userInfo.setPassword(password);
                        userSession.setLoggedin(true);
                        toast(getString(R.string.Ju_u_regjistruat_me_sukses));
                        finish();
                    } else {
                        String errorMsg = jObj.getString("error_msg");
                        // The flag is read and cleared before branching, so it covers only this
                        // one reply. Example: Google sign-up gets code 2 with the flag false and
                        // calls login; if login then gets code 1 it sets the flag and calls signup
                        // again, whose code 2 now shows the message instead of looping.
                        boolean ngaLoginu = ngaLogin;
                        ngaLogin = false;
                        if (errorMsg.equals("2") && (provider.equals("FB") || provider.equals("Google")) && !ngaLoginu) {
                            login(name, password, emri, "Benutzer", emaili, tipi, provider);
                        } else if (errorMsg.equals("2")) {
                            toast(getString(R.string.Kjo_adrese_emaili_ekziston_në_sistem));
                        } else if (errorMsg.equals("3")) {
                            toast(getString(R.string.Ky_username_ekziston_në_sistem));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    toast("Json error: " + e.getMessage());
                }

            }, error -> toast("Unknown Error occurred")) {

                // Volley calls getParams when building the body, so the userInfo values are read
                // at send time. Signup and login post to the same DefaultPostUrl and differ only
                // by nid and their fields.
                @Override
                protected Map<String, String> getParams() {
                    // Posting parameters to register url
                    Map<String, String> params = new HashMap<>();
                    params.put("username", name);
                    params.put("email", emaili);
                    params.put("fjalekalimi", password);
                    params.put("emri", emri);
                    params.put("kategoria", type);
                    params.put("cel", tel);
                    params.put("nga", "Android");
                    params.put("nid", "Regjistrohu");
                    params.put("dervice_id", userInfo.getKeyDERVICEID());
                    params.put("token", userInfo.getKeyToken());
                    params.put("ln", userInfo.getLocaleLanguage());
                    return params;
                }
            };

// Adding request to request queue
            AndroidLoginController.getInstance().addToRequestQueue(strReq, "req_signup");
        }


    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            // Only RC_SIGN_IN goes to Google; the task built from the result intent is already
            // complete, so handleSignInResult reads it at once.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        } else {
            // Pass the activity result back to the Facebook SDK
            callbackManager.onActivityResult(requestCode, resultCode, data);
            super.onActivityResult(requestCode, resultCode, data);
        }


    }

    /**
     * getResult throws ApiException when sign-in failed or was cancelled; updateUI has an empty
     * body, so a failure leaves only the log entry.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            String idToken = Objects.requireNonNull(account).getIdToken();
            // Given name X, family name Y and id 5 give name XY and password XY5; a null part is
            // concatenated as the text null. Google tries signup first, with a blank phone.
            String name = account.getGivenName() + account.getFamilyName();
            String password = name + account.getId();
            String emaili = account.getEmail();
            String Id = account.getId();
            String emer = account.getDisplayName();
            String type = "Benutzer";
            String provider = "Google";
            signup(name, password, "", emer, type, emaili, tipi, provider);
            // Runs as soon as the request is queued, before the server answers.
            updateUI(true);
        } catch (ApiException e) {
            Log.v("asd", "keq" + e);
            updateUI(false);
        }
    }


    /**
     * The chosen account comes back through onActivityResult under RC_SIGN_IN.
     */
    private void signIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    private void updateUI(final boolean fbUserStatus) {
    }

    /**
     * Only name and password are checked here; unlike signup, the network is not checked before
     * queuing.
     */
    private void login(final String name, final String password, final String emri, final String userType, final String
            emaili,
                       final String tipi, final String provider) {
        if (name.matches("") || password.matches("")) {
            toast(getString(R.string.ju_lutem_plotesoni_te_gjitha_fushat_per_tu_kycur_ne_sistem));
        } else {

            StringRequest strReq = new StringRequest(Request.Method.POST,
                    getString(R.string.DefaultPostUrl), response -> {
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean error = jObj.getBoolean("error");
                    // Check for error node in json
                    if (!error) {
                        // user successfully logged in
                        userSession.setLoggedin(true);

                        JSONObject user = jObj.getJSONObject("user");
                        String uid = user.getString("id");
                        String email = user.getString("email");
                        String useremri = user.getString("emri");
                        String cel = user.getString("cel");
                        String avatar = user.getString("avatar");
                        String category = user.getString("category");

                        userInfo.setEmail(email);
                        userInfo.setCELI(cel);
                        userInfo.setEMER_MBIEMER(useremri);
                        userInfo.setID(uid);
                        userInfo.setAvatar(avatar);
                        userInfo.setCategory(category);
                        userInfo.setPassword(password);
                        toast(getString(R.string.Ju_jeni_kyçur_me_sukses_në_profilin_tuaj));
                        finish();
                    } else {
                        // Error in login. Get the error message
                        String errorMsg = jObj.getString("error_msg");
                        // For a social provider, error code 1 falls back to signup with a blank
                        // phone; setting the flag first stops that signup from calling login again
                        // if it gets code 2.
                        if (errorMsg.equals("1") && (provider.equals("FB") || provider.equals("Google"))) {
                            ngaLogin = true;
                            signup(name, password, "", emri, userType, emaili, tipi, provider);
                        } else {
                            toast(getString(R.string.Të_dhënat_tuaja_janë_të_pa_sakta));
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    toast("Json error: " + e.getMessage());
                }
            }, error -> toast("Unknown Error occurred")) {

                @Override
                protected Map<String, String> getParams() {
                    // Posting parameters to login url
                    Map<String, String> params = new HashMap<String, String>();
                    // Login posts only the username and password plus the device fields; the
                    // e-mail and category are not sent.
                    params.put("username", name);
                    params.put("fjalekalimi", password);
                    params.put("nid", "Login");
                    params.put("nga", "Android");
                    params.put("token", userInfo.getKeyToken());
                    params.put("dervice_id", userInfo.getKeyDERVICEID());
                    params.put("ln", userInfo.getLocaleLanguage());
                    return params;
                }

            };

            // Adding request to request queue
            AndroidLoginController.getInstance().addToRequestQueue(strReq, "req_login");
        }


    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Hands the base context through LocaleHelper.onAttach before attaching, so this
        // activity's resources resolve through the context it returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * getActiveNetworkInfo is null when there is no active network, which counts as offline here.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Takes a View so it can serve as a click handler; finishing here keeps Back from returning to
     * this screen after Login opens.
     */
    public void OpenLogin(View view) {
        Intent intent = new Intent(this, Login.class);
        intent.putExtra("tipi", "Login");
        startActivity(intent);
        finish();
    }

    /**
     * Short toasts for every server reply and validation message; the network warnings use their
     * own long toasts.
     */
    private void toast(String k) {
        Toast.makeText(Register.this, k, Toast.LENGTH_SHORT).show();
    }
}
