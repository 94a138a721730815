/*
 * Lets the user build a story, a photo plus a title, for one property, and posts it to the server.
 * The property comes from the "property_id" extra; when that extra is "0", a picker list is filled
 * from a GET request and a tap on a row sets prone_id. The camera or gallery result is scaled,
 * shown, and stored as Base64 in fotoBase64. The upload button checks fotoBase64 and prone_id
 * before SendDetail posts both with the title. GetSavedProperties and SendDetail share one lazily
 * created Volley queue.
 */
package user;

import adapters.SavedPropertiesAdapter;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.quanotec.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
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

/*
 * Creates a story: a photo and a title for one of the user's properties.
 */
public class CreateStory extends AppCompatActivity implements SavedPropertiesAdapter.OnItemClickListener, View.OnClickListener {

    ImageView fotoImageView;
    Button Upload_Btn;
    /**
     * Form field name under which SendDetail posts the Base64 image.
     */
    public static final String KEY_FOTO = "foto";
    /**
     * Starts as "", which onClick treats as "no photo chosen"; only BitMapToString fills it.
     */
    private String fotoBase64 = "";

    private TextView SelectPropertyTextView, storyexampletextview;
    private ConstraintLayout selectpropertyConstrait, SelectPropertyRelativeLayout;
    private RecyclerView mRecyclerView;
    private List<MyData> mData;
    private SavedPropertiesAdapter mAdapter;
    /**
     * Either the "property_id" intent extra or the id of the row tapped in the picker; "0" or ""
     * means none is chosen yet, and onClick then blocks the upload.
     */
    private String prone_id;

    private EditText titulli;
    private Spinner kategoria;

    /**
     * Request code passed with every permission request in this class.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 101;
    /**
     * The three permissions requested together whenever any one of them is missing.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
    };

    /**
     * Asks for the whole PERMISSIONS_STORAGE set if even one of storage write, storage read or
     * camera is not granted. It does not wait for the answer, so the photo dialog checks again on
     * each pick.
     */
    public static void verifyStoragePermissions(Activity activity) {
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionRead = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionCamera = ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);

        if (permission != PackageManager.PERMISSION_GRANTED || permissionRead != PackageManager.PERMISSION_GRANTED || permissionCamera != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }

    private UserInfo userInfo;
    /**
     * Created on first use by GetSavedProperties or SendDetail and then reused by both.
     */
    private RequestQueue requestQueue;
    private UserSession userSession;

    /**
     * Builds the views, wires the listeners, then reads property_id to decide whether the property
     * picker is needed. A missing extra makes the equals call further down throw.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_story);
        Toolbar toolbar = findViewById(R.id.toolbar10);
        setSupportActionBar(toolbar);

        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        // The toolbar's back arrow closes the activity without posting anything.
        toolbar.setNavigationOnClickListener(toolbar1 -> finish());

        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        // Asked at start-up so the camera and gallery branches in selectImage usually find the
        // permissions granted.
        verifyStoragePermissions(this);


        fotoImageView = findViewById(R.id.imageView68);
        Upload_Btn = findViewById(R.id.button3);

        titulli = findViewById(R.id.titulli);

        titulli.addTextChangedListener(new TextWatcher() {
            Handler handler = new Handler(Looper.getMainLooper());
            Runnable workRunnable;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(final Editable editable) {

                // No runnable is posted anywhere, so this removal has nothing to cancel; the
                // preview text is updated right away on each edit.
                handler.removeCallbacks(workRunnable);
                    // Mirrors the title into the story preview as the user types.
                    // storyexampletextview is assigned below, before any text can change.
                    storyexampletextview.setText(titulli.getText().toString());
            }
        });

        SelectPropertyTextView = findViewById(R.id.textView95);
        storyexampletextview = findViewById(R.id.textView96);
        kategoria = findViewById(R.id.kategoria);
        selectpropertyConstrait = findViewById(R.id.selectpropertyConstrait);
        SelectPropertyRelativeLayout = findViewById(R.id.relativeLayout2);

        //add saved properties
        TextView textView93 = findViewById(R.id.textView93);
        mRecyclerView = findViewById(R.id.MyPropertiesRectcleView);
        // One column laid out vertically, so the staggered grid behaves like a plain vertical
        // list.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, LinearLayoutManager.VERTICAL));

        mData = new ArrayList<>();

        // The adapter keeps mData, the same list object that GetSavedProperties later fills, so
        // notifyDataSetChanged is enough to show new rows.
        mAdapter = new SavedPropertiesAdapter(CreateStory.this, (ArrayList<MyData>) mData, textView93, "MyProperties");
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(this);

        userInfo = new UserInfo(this);
        userSession = new UserSession(this);

        // "0" is the value that turns on the property picker.
        prone_id = getIntent().getStringExtra("property_id");

        fotoImageView.setOnClickListener(view -> selectImage());
        Upload_Btn.setOnClickListener(this);

        // With a given property the picker row is hidden and no list is fetched; otherwise the
        // user's properties are loaded for selection.
        if (!prone_id.equals("0")) {
            SelectPropertyRelativeLayout.setVisibility(View.GONE);
        } else {
            GetSavedProperties(userInfo.getKeyID());
        }
    }


    /**
     * Sends a GET for the user's properties and appends one MyData per element of the "wisata"
     * array to mData. It does not clear mData, so a second call adds the same rows again.
     */
    public void GetSavedProperties(final String user_id) {

        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, getString(R.string.DefaultGetUrl)
                + "?v=MyProperties&nga=Android&nid=" + user_id
                + "&dervice_id=" + userInfo.getKeyDERVICEID()
                + "&token=" + userInfo.getKeyToken()
                + "&ln=" + userInfo.getLocaleLanguage(),
                null, response -> {

            try {

                // A missing "wisata" key or field throws JSONException. Rows added before the
                // failure stay in mData, but the notify call is skipped, so the list may not
                // redraw them.
                JSONArray json = response.getJSONArray("wisata");

                for (int i = 0; i < json.length(); i++) {

                    JSONObject jo = json.getJSONObject(i);

                    MyData item;

                    // Each of these getString and getBoolean calls throws when its key is absent,
                    // which ends the whole loop.
                    item = new MyData(jo.getString("id"),
                            jo.getString("titulli"),
                            jo.getString("artikulli"),
                            jo.getString("kategoria"),
                            jo.getString("foto"),
                            jo.getString("data"),
                            jo.getString("adresa"),
                            jo.getString("agjenti"),
                            jo.getBoolean("aktiv"),
                            jo.getString("cmimi"),
                            jo.getString("siperfaqe"),
                            jo.getString("dhoma"),
                            jo.getString("banjo"));

                    mData.add(item);
                }
                mAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
                    // Network failures are only logged, and the picker stays empty.
                    Log.e("Volley", "Error");
                }
        );

        requestQueue.add(request);
    }

    /**
     * Shows a three-item dialog and matches the tapped label against the localized strings. Camera
     * results come back with request code 1 and gallery results with request code 2, which
     * onActivityResult uses to tell them apart.
     */
    private void selectImage() {
        final CharSequence[] items = {getString(R.string.Take_Photo), getString(R.string.Choose_from_Gallery),
                getString(R.string.Cancel)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.Add_Photo));
        builder.setItems(items, (dialog, item) -> {
            if (items[item].equals(getString(R.string.Take_Photo))) {
                // Only the storage permissions are checked here, but the request asks for the full
                // set, camera included. After granting, the user has to pick again.
                int permissionCheck = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int permissionCheckRead = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED || permissionCheckRead != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(
                            this,
                            PERMISSIONS_STORAGE,
                            REQUEST_EXTERNAL_STORAGE
                    );
                } else {
                    StrictMode.VmPolicy.Builder builder1 = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder1.build());
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes the full-size picture to temp.jpg in the root of external
                    // storage, and onActivityResult reads it from there.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
                    startActivityForResult(intent, 1);
                }
            } else if (items[item].equals(getString(R.string.Choose_from_Gallery))) {
                int permissionCheck = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int permissionCheckRead = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED || permissionCheckRead != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(
                            this,
                            PERMISSIONS_STORAGE,
                            REQUEST_EXTERNAL_STORAGE
                    );
                } else {
                    // Opens the system picker over external image media, and the result carries a
                    // content URI in data.
                    Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 2);
                }

            } else if (items[item].equals(getString(R.string.Cancel))) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled. A cancelled pick keeps the previous image and fotoBase64.
        if (resultCode == RESULT_OK) {
            // Code 1 is the camera. The full file is read from temp.jpg, not from the returned
            // intent.
            if (requestCode == 1) {
                int orientation = 0;
                int resamplingSize = 800;
                File f = new File(Environment.getExternalStorageDirectory().toString());
                // Searches the storage root for temp.jpg. If it is not there, f stays the
                // directory, decoding gives null, and the resulting exception is caught below, so
                // the old image and payload stay.
                for (File temp : Objects.requireNonNull(f.listFiles())) {
                    if (temp.getName().equals("temp.jpg")) {
                        f = temp;
                        break;
                    }
                }
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    Bitmap bm = BitmapFactory.decodeFile(f.getAbsolutePath(), options);
                    // Scaled before rotating, so a 4000x3000 shot becomes 800x600 and is then
                    // turned.
                    bm = getResizedBitmap(bm, resamplingSize);
                    ExifInterface exifInterface = new ExifInterface(f.getAbsolutePath());
                    orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                    // Turns the EXIF orientation code into degrees; flipped and undefined
                    // orientations get 0, so they are not rotated.
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            orientation = 90;
                            break;

                        case ExifInterface.ORIENTATION_ROTATE_180:
                            orientation = 180;
                            break;

                        case ExifInterface.ORIENTATION_ROTATE_270:
                            orientation = 270;
                            break;

                        default:
                            orientation = 0;
                            break;
                    }
                    Matrix matrix = new Matrix();
                    matrix.postRotate(orientation);
                    // With 90 degrees an 800x600 bitmap becomes 600x800; the true flag filters the
                    // pixels during the transform.
                    bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);

                    fotoImageView.setImageBitmap(bm);
                    // Stores the Base64 upload payload in fotoBase64; the returned string is
                    // not needed here.
                    BitMapToString(bm);

                    // The rotated copy is also saved here as JPEG at quality 85 under a
                    // millisecond timestamp name. The temp file is deleted first.
                    String path = Environment.getExternalStorageDirectory() + File.separator + "Phoenix" + File.separator + "default";
                    f.delete();
                    OutputStream outFile;
                    File file = new File(path, String.valueOf(System.currentTimeMillis()) + ".jpg");
                    // Its own try, so a failed save leaves the preview and fotoBase64 already set.
                    try {
                        outFile = new FileOutputStream(file);
                        bm.compress(Bitmap.CompressFormat.JPEG, 85, outFile);
                        outFile.flush();
                        outFile.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 2) {
                // Resolves the picked item to a file path through the DATA column and decodes that
                // path, or reads the item through the content resolver where it has no path.
                // Gallery images are scaled to 400 on the long side, half the camera size, and get
                // no EXIF rotation.
                Uri selectedImage = data.getData();
                String[] filePath = {MediaStore.Images.Media.DATA};
                // Assumes the query returns a non-null cursor with at least one row.
                Cursor c = this.getContentResolver().query(selectedImage, filePath, null, null, null);
                c.moveToFirst();
                int columnIndex = c.getColumnIndex(filePath[0]);
                String picturePath = c.getString(columnIndex);
                c.close();
                try {
                    // A null DATA path, which is common for non-file providers, falls back to
                    // reading the URI's stream.
                    Bitmap thumbnail = getResizedBitmap(picturePath != null ? BitmapFactory.decodeFile(picturePath)
                            : BitmapFactory.decodeStream(getContentResolver().openInputStream(selectedImage)), 400);
                    Log.w("path", "" + picturePath); // Here is path!
                    fotoImageView.setImageBitmap(thumbnail);
                    BitMapToString(thumbnail);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * PNG is lossless, so the quality value 60 has no effect. Base64.DEFAULT wraps the output with
     * line breaks. Overwrites fotoBase64 as a side effect.
     */
    public String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 60, baos);
        byte[] b = baos.toByteArray();
        fotoBase64 = Base64.encodeToString(b, Base64.DEFAULT);
        return fotoBase64;
    }

    /**
     * Scales so the longer side becomes newHeight and keeps the aspect ratio. The local width and
     * height are passed swapped in the last call. Landscape 1600x1200: ratio 1.33, width=600,
     * height=800, and createScaledBitmap gets 800 wide and 600 tall. Portrait 1200x1600: ratio
     * 0.75, height=600, width=800, giving 600 wide and 800 tall. A zero height divides to Infinity
     * or NaN.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float ratio = (float) width / (float) height;
        if (ratio > 1) {
            width = (int) (newHeight / ratio);
            height = newHeight;
        } else {
            height = (int) (newHeight * ratio);
            width = newHeight;
        }
        return Bitmap.createScaledBitmap(bm, height, width, true);
    }

    /**
     * Posts the story and shows a dialog for the result. The server's "error" field is compared as
     * the string "true". On success, pressing OK records story_finished in the "Settings"
     * preferences and closes the activity. The progress dialog is closed first in both listeners.
     */
    private void SendDetail() {

        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage(getString(R.string.ju_lutem_prisni));
        loading.show();
        loading.setCanceledOnTouchOutside(false);

        StringRequest request = new StringRequest(Request.Method.POST, getString(R.string.DefaultPostUrl), response -> {
            try {
                loading.dismiss();
                JSONObject json = new JSONObject(response);
                // A server-side rejection shows the server's own msg and leaves the form open for
                // another try.
                if (json.getString("error").equals("true")) {

                    String msg = json.getString("msg");
                    ContextThemeWrapper ctw = new ContextThemeWrapper(CreateStory.this, R.style.AppTheme);
                    AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
                    builder.setTitle("Vendor Detail");
                    builder.setCancelable(false);
                    builder.setMessage(msg);
                    builder.setPositiveButton(getString(R.string.ok), (dialog, id) -> {
                    });
                    builder.show();
                } else {

                    // Reads msg only so that a missing key throws and goes to the catch below; its
                    // value is not shown.
                    json.getString("msg");

                    ContextThemeWrapper ctw = new ContextThemeWrapper(CreateStory.this, R.style.AppTheme);
                    AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
                    builder.setTitle(getString(R.string.Veprimi_u_krye_me_sukses));
                    builder.setCancelable(false);
                    builder.setPositiveButton(getString(R.string.ok), (dialog, id) -> {
                        // User clicked OK button
                        SharedPreferences sharedPreferences = getSharedPreferences("Settings", MODE_PRIVATE);
                        // Written only after the user confirms, so leaving the dialog any other
                        // way is not possible, since setCancelable(false) is set.
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("story_finished", "true");
                        editor.apply();
                        finish();
                    });
                    builder.show();
                }

            } catch (Exception e) {
                // A bad JSON reply is only logged after the progress dialog is closed, so the user
                // sees no message. An exception with a null message makes this requireNonNull
                // throw.
                Log.d("Tag", Objects.requireNonNull(e.getMessage()));
            }
        }, error -> {
            loading.dismiss();
            // NoConnectionError is a subclass of Volley's NetworkError, so it has to be tested
            // before the NetworkError branch or it would get the generic network text. Error types
            // not listed here only close the progress dialog.
            if (error instanceof com.android.volley.TimeoutError || error instanceof com.android.volley.NoConnectionError) {
                ContextThemeWrapper ctw = new ContextThemeWrapper(CreateStory.this, R.style.AppTheme);
                AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
                builder.setTitle("No connection");
                builder.setMessage(" Connection time out error please try again ");
                builder.setPositiveButton(getString(R.string.ok), (dialog, id) -> {
                    // User clicked OK button
                });
                builder.show();
            } else if (error instanceof com.android.volley.AuthFailureError) {
                ContextThemeWrapper ctw = new ContextThemeWrapper(CreateStory.this, R.style.AppTheme);
                AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
                builder.setTitle("Connection Error");
                builder.setMessage(" Authentication failure connection error please try again ");
                builder.setPositiveButton(getString(R.string.ok), (dialog, id) -> {
                });
                builder.show();
            } else if (error instanceof com.android.volley.ServerError) {
                ContextThemeWrapper ctw = new ContextThemeWrapper(CreateStory.this, R.style.AppTheme);
                AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
                builder.setTitle("Connection Error");
                builder.setMessage("Connection error please try again");
                builder.setPositiveButton(getString(R.string.ok), (dialog, id) -> {
                    // User clicked OK button
                });
                builder.show();
            } else if (error instanceof com.android.volley.NetworkError) {
                ContextThemeWrapper ctw = new ContextThemeWrapper(CreateStory.this, R.style.AppTheme);
                AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
                builder.setTitle("Connection Error");
                builder.setMessage("Network connection error please try again");
                builder.setPositiveButton(getString(R.string.ok), (dialog, id) -> {
                    // User clicked OK button
                });
                builder.show();
            } else if (error instanceof com.android.volley.ParseError) {
                ContextThemeWrapper ctw = new ContextThemeWrapper(CreateStory.this, R.style.AppTheme);
                AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
                builder.setTitle("Error");
                builder.setMessage("Parse error");
                builder.setPositiveButton(getString(R.string.ok), (dialog, id) -> {
                    // User clicked OK button
                });
                builder.show();
            }
        }) {

            // Volley calls this when it builds the request body, so the values are read at send
            // time, after onClick's checks.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(KEY_FOTO, fotoBase64);
                params.put("nid", "CreateStory");
                params.put("titulli", titulli.getText().toString());
                params.put("prone_id", prone_id);
                params.put("token", userInfo.getKeyToken());
                params.put("dervice_id", userInfo.getKeyDERVICEID());
                params.put("user_id", userInfo.getKeyID());
                params.put("ln", userInfo.getLocaleLanguage());
                return params;
            }
        };
        //Defining retry policy
        int socketTimeout = 0;
        // Timeout 0 ms, one retry, backoff multiplier 1.0.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);

        // Reuses the queue that GetSavedProperties may already have created.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        request.setRetryPolicy(policy);

        requestQueue.add(request);
    }

    @Override
    public void onClick(View v) {
        // A photo must be chosen first; only after that is the property checked.
        if (!fotoBase64.equals("") && !fotoBase64.equals(null)) {
            // Both "" and "0" count as no property chosen, and a dialog asks for one instead of
            // posting.
            if (prone_id.equals("") || prone_id.equals("0") || prone_id.equals(null)) {
                ContextThemeWrapper ctw = new ContextThemeWrapper(CreateStory.this, R.style.AppTheme);
                AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
                builder.setTitle(getString(R.string.Prone));
                builder.setMessage(getString(R.string.Ju_lutem_zgjidhni_nje_prone_per_te_vazhduar));
                builder.setPositiveButton(getString(R.string.ok), (dialog, id) -> {
                    // User clicked OK button
                });
                builder.show();
            } else {
                SendDetail();
            }
        } else {
            ContextThemeWrapper ctw = new ContextThemeWrapper(CreateStory.this, R.style.AppTheme);
            AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
            builder.setTitle(getString(R.string.Foto));
            builder.setMessage(getString(R.string.Ju_lutem_zgjidhni_nje_foto_per_te_vazhduar));
            builder.setPositiveButton(getString(R.string.ok), (dialog, id) -> {
                // User clicked OK button
            });
            builder.show();
        }
    }

    /**
     * Takes the tapped row's id as the property for the upload and hides the picker. The position
     * indexes mData, the list the adapter shows.
     */
    @Override
    public void onItemClick(int position) {
        prone_id = mData.get(position).getId();

        // Shows the chosen property id after a localized label.
        SelectPropertyTextView.setText(getString(R.string.prona_e_zgjedhur) + " " + prone_id);

        selectpropertyConstrait.setVisibility(View.GONE);
    }

    /**
     * The (View) signature is the one a layout android:onClick attribute needs.
     */
    public void HideConstrait(View view) {
        selectpropertyConstrait.setVisibility(View.GONE);
    }

    /**
     * Refreshes the adapter before showing the picker, so rows added while it was hidden are
     * drawn.
     */
    public void ShowConstrait(View view) {
        mAdapter.notifyDataSetChanged();
        selectpropertyConstrait.setVisibility(View.VISIBLE);
    }

    /**
     * Decodes the file at about a third of its width and height, then rotates it upright from the
     * EXIF orientation tag. A missing tag or a failed EXIF read counts as 1, meaning no rotation.
     */
    private Bitmap getImageBitmap(String file_location) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 3;
        Bitmap b = BitmapFactory.decodeFile(file_location, options);
        String pictureOrientation = null;
        try {
            ExifInterface exifInterface = new ExifInterface(file_location);
            pictureOrientation = exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION);
        } catch (IOException e) {
        }
        int pictureOrientationInt = 1;
        if (pictureOrientation != null) {
            // A non-numeric tag value makes parseInt throw NumberFormatException, which this
            // method does not catch.
            pictureOrientationInt = Integer.parseInt(pictureOrientation);
        }

        int degree = 0;
        switch (pictureOrientationInt) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270;
                break;
            default:
                break;
        }
        // A file that cannot be decoded leaves b null, and this line then throws.
        int w = b.getWidth();
        int h = b.getHeight();

        Matrix mtx = new Matrix();
        mtx.postRotate(degree);

        // Rotating Bitmap
        b = Bitmap.createBitmap(b, 0, 0, w, h, mtx, true);
        return b;
    }

    /**
     * The base context is wrapped by LocaleHelper.onAttach before the activity loads any
     * resources, so strings come from that context.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
