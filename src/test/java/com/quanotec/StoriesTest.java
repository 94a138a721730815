/*
 * Robolectric tests of the story strip and the full-screen story pager on MainActivity's saved
 * tab, the saved tab's wrapping slideshow, and the CreateStory screen that uploads a new story.
 * Tests compare what the strip shows with servedStories, the list the backend serves, and move
 * time forward with idleFor to follow the story timer through progressBar. savedTab must run
 * before tap or page, because it waits until the strip has items and the full-screen pager has an
 * adapter. takePhoto and the gallery test supply CreateStory's image by answering its
 * started-for-result intents, and message reads the text of the latest dialog. Before each test
 * the Choreographer is paused, so the slideshow advances only as the clock is moved.
 */
package com.quanotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import user.CreateStory;

@RunWith(RobolectricTestRunner.class)
public class StoriesTest extends AppTest {

    /**
     * The backend's stories for the Android client in English, read from the wisata array; index 0
     * is compared with the strip's order and, after an upload, with the newest story.
     */
    private static JSONArray servedStories() throws Exception {
        return new JSONObject(backend("get_data.php", "v=Story&nga=Android&ln=en")).getJSONArray("wisata");
    }

    @Before
    public void pauseFrames() {
        // the slideshow advances forever: frames run only when a test moves the clock
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Both conditions are needed: tap uses the strip's view holders, and page and the progress
     * checks use the full-screen pager.
     */
    private static MainActivity savedTab(ActivityController<MainActivity> main) {
        main.get().findViewById(R.id.navigation_saved).performClick();
        RecyclerView strip = main.get().findViewById(R.id.story_recycle_view);
        waitFrames("the stories", () -> strip.getAdapter().getItemCount() > 0 && ((ViewPager) main.get().findViewById(R.id.StoryViewPager)).getAdapter() != null);
        return main.get();
    }

    /**
     * Scrolling and then idling 100 ms lets the strip lay out the wanted position, so that its
     * view holder exists; for a position off screen the holder would otherwise be null.
     */
    private static void tap(MainActivity activity, int position) {
        RecyclerView strip = activity.findViewById(R.id.story_recycle_view);
        strip.scrollToPosition(position);
        idleFor(100);
        strip.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The full-screen page of a story, told by its title. */
    private static View page(MainActivity activity, String title) {
        // Only the pages the pager currently holds as children are searched, and they are matched
        // by the title in textView97 rather than by child index; if none matches, an
        // AssertionError names the title.
        ViewGroup pager = activity.findViewById(R.id.StoryViewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (((TextView) pager.getChildAt(i).findViewById(R.id.textView97)).getText().toString().equals(title)) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page for " + title);
    }



    @Test
    public void storiesPlayFullScreenAndLeadToTheAgentAndTheProperty() throws Exception {
        // CALL_PHONE is granted so that the call button starts an ACTION_CALL intent and is not
        // refused.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        MainActivity activity = savedTab(Robolectric.buildActivity(MainActivity.class).setup());
        JSONArray served = servedStories();
        assertEquals(served.length(), ((RecyclerView) activity.findViewById(R.id.story_recycle_view)).getAdapter().getItemCount());
        ViewPager pager = activity.findViewById(R.id.StoryViewPager);
        ProgressBar progress = activity.findViewById(R.id.progressBar);

        // Two seconds after the first story is tapped it plays full screen with the bottom bar
        // gone and FLAG_FULLSCREEN set, and its progress lies strictly between 20 and 60; 3.5 s
        // later the pager has moved on to item 1.
        tap(activity, 0);
        idleFor(2000);
        assertTrue(activity.findViewById(R.id.StoryFullScreenConstraintLayout).isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_navigation).getVisibility());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(progress.getProgress() > 20 && progress.getProgress() < 60);
        idleFor(3500);
        assertEquals(1, pager.getCurrentItem());

        JSONObject second = served.getJSONObject(1);
        View story = page(activity, second.getString("titulli"));
        story.findViewById(R.id.button9).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call button dials the second story's kategoria field, and a swipe up on the photo
        // from y 400 to y 100 opens PropertyDetails with the story's agjenti as property_id.
        assertEquals("tel:" + second.getString("kategoria"), call.getDataString());
        View photo = story.findViewById(R.id.story_photo);
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 400, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, 100, 0));
        Intent property = shadowOf(activity).getNextStartedActivity();
        assertEquals(PropertyDetails.class.getName(), property.getComponent().getClassName());
        assertEquals(second.getString("agjenti"), property.getStringExtra("property_id"));
        // a touch that the pager takes over (cancel) lets the story run on
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_DOWN, 100, 400, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_CANCEL, 300, 400, 0));
        // After the cancelled touch, progress keeps rising during the next 500 ms, so only a touch
        // that ends in DOWN/UP pauses or acts on the story.
        int held = progress.getProgress();
        idleFor(500);
        assertTrue(progress.getProgress() > held);

        // Closing with imageView64 restores the bottom bar, and after five more seconds the pager
        // is still on item 1, so the timer does not keep paging while the story is hidden.
        story.findViewById(R.id.imageView64).performClick();
        assertFalse(activity.findViewById(R.id.StoryFullScreenConstraintLayout).isShown());
        assertTrue(activity.findViewById(R.id.bottom_navigation).isShown());
        idleFor(5000);
        assertEquals("the closed story's timer is paused", 1, pager.getCurrentItem());
    }

    @Test
    public void theLastStoryStopsAndTheSlideshowWraps() {
        MainActivity activity = savedTab(Robolectric.buildActivity(MainActivity.class).setup());
        // The slideshow under the id pager starts on item 1 and is back on item 0 after 3.2 s, so
        // it wraps instead of stopping at the end.
        ViewPager slides = activity.findViewById(R.id.pager);
        waitFrames("the slideshow", () -> slides.getAdapter() != null);
        assertEquals(1, slides.getCurrentItem());
        idleFor(3200);
        assertEquals(0, slides.getCurrentItem());

        ViewPager pager = activity.findViewById(R.id.StoryViewPager);
        int last = pager.getAdapter().getCount() - 1;
        // On the last story the progress reaches 100 within 5.5 s and stays there for two more
        // seconds while the pager stays on the last item.
        tap(activity, last);
        idleFor(5500);
        ProgressBar progress = activity.findViewById(R.id.progressBar);
        assertEquals(100, progress.getProgress());
        idleFor(2000);
        assertEquals(100, progress.getProgress());
        assertEquals(last, pager.getCurrentItem());
    }

    @Test
    public void aStoryMadeFromMyPropertyIsListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Logging in after setup, without a resume, still lets the saved tab's first strip entry
        // start an intent with property_id "0", which is then used to build CreateStory.
        logIn("2", "ayse@example.com", "ayse123", "Eigentümer");
        MainActivity activity = savedTab(main);
        tap(activity, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("0", started.getStringExtra("property_id"));
        // The main activity is paused while CreateStory runs, and the later resume() is what
        // reloads its strip.
        main.pause();
        CreateStory create = Robolectric.buildActivity(CreateStory.class, started).setup().get();

        takePhoto(create);
        String title = "Open house " + System.nanoTime();
        ((EditText) create.findViewById(R.id.titulli)).setText(title);
        create.findViewById(R.id.relativeLayout2).performClick();
        RecyclerView mine = create.findViewById(R.id.MyPropertiesRectcleView);
        waitFrames("my properties", () -> mine.getAdapter().getItemCount() > 0);
        idleFor(100);
        mine.getChildAt(0).performClick();
        // The greedy pattern removes everything up to the last space of the chosen property's
        // label, so "Property 33" becomes "33", the value the server must store as agjenti.
        String chosen = ((TextView) create.findViewById(R.id.textView95)).getText().toString().replaceAll(".* ", "");
        // button3 uploads the story; the test waits for the AlertDialog that answers the upload,
        // and confirming it must finish CreateStory, with the dialog text as the failure message.
        create.findViewById(R.id.button3).performClick();
        waitFrames("the upload", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);
        assertTrue(message(), create.isFinishing());

        JSONObject newest = servedStories().getJSONObject(0);
        assertEquals(title, newest.getString("titulli"));
        assertEquals(chosen, newest.getString("agjenti"));
        RecyclerView strip = activity.findViewById(R.id.story_recycle_view);
        int before = strip.getAdapter().getItemCount();
        main.resume();
        waitFrames("the new story", () -> strip.getAdapter().getItemCount() == before + 1);
        idleFor(100);
        // After the reload the new story sits at strip position 1 and shows the account's display
        // name.
        assertEquals("Ayşe Öztürk", ((TextView) strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.textView72)).getText().toString());
        // after the reload, the new story plays, then the next one
        tap(activity, 1);
        idleFor(5500);
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.StoryViewPager)).getCurrentItem());
    }

    @Test
    public void aMissingPhotoOrPropertyShowsItsMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        logIn("2", "ayse@example.com", "ayse123", "Eigentümer");
        CreateStory create = Robolectric.buildActivity(CreateStory.class, new Intent(app, CreateStory.class).putExtra("property_id", "0")).setup().get();
        // The photo is checked before the property: with neither, the photo message shows; once a
        // photo is taken, the property message shows.
        create.findViewById(R.id.button3).performClick();
        assertEquals(app.getString(R.string.Ju_lutem_zgjidhni_nje_foto_per_te_vazhduar), message());

        takePhoto(create);
        create.findViewById(R.id.button3).performClick();
        assertEquals(app.getString(R.string.Ju_lutem_zgjidhni_nje_prone_per_te_vazhduar), message());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes as a device does: a missing file gives no bitmap
    public void aGalleryPhotoWithoutAFilePathIsReadThroughTheResolver() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        logIn("2", "ayse@example.com", "ayse123", "Eigentümer");
        CreateStory create = Robolectric.buildActivity(CreateStory.class, new Intent(app, CreateStory.class).putExtra("property_id", "0")).setup().get();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        create.findViewById(R.id.imageView68).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult gallery = shadowOf(create).getNextStartedActivityForResult();
        // a picture from a cloud provider: its data column is empty, its content is served
        Uri picked = Uri.parse("content://photos.cloud.example/picture/7");
        // The cursor answers the file-path query with one row whose DATA column is null, so no
        // file path is available.
        RoboCursor row = new RoboCursor();
        row.setColumnNames(List.of(MediaStore.Images.Media.DATA));
        row.setResults(new Object[][]{{null}});
        shadowOf(create.getContentResolver()).setCursor(picked, row);
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        shadowOf(create.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpg.toByteArray()));
        // Getting the property message rather than the photo message afterwards shows that the
        // picture was decoded from the resolver's stream.
        shadowOf(create).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        create.findViewById(R.id.button3).performClick();
        assertEquals(app.getString(R.string.Ju_lutem_zgjidhni_nje_prone_per_te_vazhduar), message());
    }

    /** Takes a photo: the camera writes it where EXTRA_OUTPUT says. */
    private static void takePhoto(CreateStory create) throws Exception {
        shadowOf(create.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        create.findViewById(R.id.imageView68).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult camera = shadowOf(create).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        photo.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(create).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    /**
     * Reads android.R.id.message from the latest dialog; a dialog without that view would throw
     * here.
     */
    private static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }
}
