/*
 * Robolectric tests drive the saved tab of MainActivity and the SavedAndLastVisitedProperties and
 * SavedSearch screens against the inherited backend helper, and they check both the rows on screen
 * and what the server then reports. The helpers build on one another: row uses item, which lays
 * out the shared list so that view holders exist before one is fetched, and rows counts server
 * entries so that a test can wait until a deletion or a toggle reaches the backend. savedTab fixes
 * the order of steps: build the activity, log in, then pause and resume before the tab is tapped.
 * Every test here finishes with the Choreographer paused, so frames run only when a test moves the
 * clock.
 */
package com.quanotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

import user.CreateStory;
import user.Insights;
import user.SavedAndLastVisitedProperties;
import user.SavedSearch;
import user.UserInfo;

/** Issue #13: the saved tab, the favourite and last-visited lists, saved searches and my properties. */
@RunWith(RobolectricTestRunner.class)
public class SavedListsTest extends AppTest {


    /**
     * Counts the entries in the wisata array of the backend's JSON answer, for example 1 after one
     * of two favourites is deleted; any failure in the request or the parsing is rethrown
     * unchecked, so callers and lambdas need no throws clause.
     */
    static int rows(String query) {
        try {
            return new JSONObject(backend("get_data.php", query)).getJSONArray("wisata").length();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Every list screen tested here puts its rows in a view with this same id, so one lookup
     * serves the saved tab, the favourite and last-visited screen, and the saved-search screen.
     */
    static RecyclerView list(Activity a) {
        return a.findViewById(R.id.real_estate_agents_recycle_view);
    }

    /** A row, with the list laid out large enough to show every row. */
    static View item(RecyclerView rv, int position) {
        // Measuring at an exact 2000 by 4000 and then laying out makes the RecyclerView bind the
        // rows that fit; without a layout pass findViewHolderForAdapterPosition returns null and
        // the itemView access throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 2000, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Looks up a child view by id inside the row at position, laying the list out again on each
     * call.
     */
    static View row(RecyclerView rv, int position, int id) {
        return item(rv, position).findViewById(id);
    }

    /** The user logs in (MainActivity resumes after Login) and taps the saved tab. */
    private static ActivityController<MainActivity> savedTab(String id, String email, String category) {
        // setup() takes the activity to resumed while still logged out; when id is null the user
        // stays a guest.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        if (id != null) {
            logIn(id, email, "secret", category);
        }
        // Pausing and resuming after logIn lets the activity see the stored user, as when it
        // returns from Login.
        c.pause().resume();
        c.get().findViewById(R.id.navigation_saved).performClick();
        return c;
    }

    /**
     * Taps the positive button of the latest framework AlertDialog, then moves the main looper 16
     * ms, about one frame, so that the work posted by the tap runs.
     */
    static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    @Before
    public void pauseFrames() {
        // The saved tab's story slideshow advances forever, so idling until nothing is left to run
        // never ends: frames run only as waitFrames moves the clock.
        ShadowChoreographer.setPaused(true);
    }


    /**
     * The owner account's saved tab is titled "My properties" and lists three properties; the list
     * survives quick repeated resumes without duplicates, and the search and category filters
     * narrow it.
     */
    @Test
    public void ownerSeesOwnPropertiesWithSearchAndCategoryFilter() throws Exception {
        ActivityController<MainActivity> c = savedTab("2", "ayse@example.com", "Eigentümer");
        MainActivity a = c.get();
        BottomNavigationView nav = a.findViewById(R.id.bottom_navigation);
        assertEquals("My properties", nav.getMenu().findItem(R.id.navigation_saved).getTitle().toString());
        RecyclerView rv = list(a);
        waitFrames("ayse's 3 properties", () -> rv.getAdapter().getItemCount() == 3);
        // the land row's card reused for a house shows the rooms again
        assertEquals(View.VISIBLE, rebound(rv, 2, 0).findViewById(R.id.textView15).getVisibility());
        // resumed again before that load answers: each property is listed once
        c.pause().resume().pause().resume();
        // Once the reload shows 3, a real 500 ms sleep followed by 100 ms of idling gives any late
        // answer from the extra resumes time to arrive; the count must still be 3, not 6.
        waitFrames("the reload", () -> rv.getAdapter().getItemCount() == 3);
        Thread.sleep(500);
        idleFor(100);
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("My properties", ((TextView) a.findViewById(R.id.textView34)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.messag).getVisibility());

        // button10 reveals the search row; a second of main-looper time then lets the typed text
        // reach the list, which narrows to the single row whose textView19 contains the word.
        a.findViewById(R.id.button10).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.linearLayout14saved).getVisibility());
        ((EditText) a.findViewById(R.id.kerko)).setText("Beykoz");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFrames("the search result", () -> rv.getAdapter().getItemCount() == 1);
        assertTrue(((TextView) row(rv, 0, R.id.textView19)).getText().toString().contains("Beykoz"));

        Spinner kategoria = a.findViewById(R.id.kategoria);
        // Spinner position 2 is a category with no property, so the list empties and the
        // empty-state text textView47 shows.
        kategoria.setSelection(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFrames("no property for rent", () -> rv.getAdapter().getItemCount() == 0
                && a.findViewById(R.id.textView47).getVisibility() == View.VISIBLE);
    }

    /**
     * Without a login the tab keeps the title "Saved", and the four owner controls, search, two
     * icons and messag, are GONE, not just invisible.
     */
    @Test
    public void guestSeesTheSavedTabWithoutOwnerControls() {
        MainActivity a = savedTab(null, null, null).get();
        BottomNavigationView nav = a.findViewById(R.id.bottom_navigation);
        assertEquals("Saved", nav.getMenu().findItem(R.id.navigation_saved).getTitle().toString());
        waitFrames("the empty favourites", () -> a.findViewById(R.id.textView47).getVisibility() == View.VISIBLE);
        assertEquals("Saved", ((TextView) a.findViewById(R.id.textView34)).getText().toString());
        for (int id : new int[]{R.id.button10, R.id.imageView37, R.id.imageView38, R.id.messag}) {
            assertEquals(View.GONE, a.findViewById(id).getVisibility());
        }
    }

    @Test
    public void favouritesAndLastVisited() throws Exception {
        // The nanoTime suffix gives a fresh account on each run, so favourites from earlier runs
        // cannot change the counts; the id comes from the user object in the sign-up answer.
        String name = "fav" + System.nanoTime();
        String id = new JSONObject(backend("post_data.php", "nid=Regjistrohu&username=" + name + "&email=" + name + "@example.com&fjalekalimi=x"))
                .getJSONObject("user").getString("id");
        backend("post_data.php", "nid=AddFavorite&user_id=" + id + "&id=3");
        backend("post_data.php", "nid=AddFavorite&user_id=" + id + "&id=7");
        // Opening property 5's profile with user_id records a visit, which makes it the single
        // last-visited row below.
        backend("get_data.php", "v=PropertyProfile&nid=5&user_id=" + id);
        logIn(id, name + "@example.com", "secret", "Benutzer");

        Intent favorite = new Intent(RuntimeEnvironment.getApplication(), SavedAndLastVisitedProperties.class).putExtra("tipi", "Favorite");
        Activity a = Robolectric.buildActivity(SavedAndLastVisitedProperties.class, favorite).setup().get();
        RecyclerView rv = list(a);
        waitFrames("2 favourites", () -> rv.getAdapter().getItemCount() == 2);
        // Deleting the first favourite removes it from the adapter as soon as the dialog is
        // confirmed; the server count is awaited separately because the request completes later.
        row(rv, 0, R.id.delete_property).performClick();
        confirm();
        assertEquals(1, rv.getAdapter().getItemCount());
        waitFrames("the favourite removed on the server", () -> rows("v=Favorite&nid=" + id) == 1);

        // The copied intent keeps the favourite intent's component and replaces only tipi, so the
        // same screen shows the last-visited list, whose rows hide the delete button.
        Intent visited = new Intent(favorite).putExtra("tipi", "LastVisited");
        Activity b = Robolectric.buildActivity(SavedAndLastVisitedProperties.class, visited).setup().get();
        RecyclerView rv2 = list(b);
        waitFrames("the visited property", () -> rv2.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, row(rv2, 0, R.id.delete_property).getVisibility());
        item(rv2, 0).performClick();
        Intent details = shadowOf(b).getNextStartedActivity();
        assertEquals(PropertyDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("5", details.getStringExtra("property_id"));
    }

    @Test
    public void savedSearchesOpenAndDelete() throws Exception {
        // The saved search is stored straight through the backend under an id that no sign-up
        // created; logging in with that id is enough for the screen to query it.
        String id = "s" + System.nanoTime();
        backend("post_data.php", "nid=SaveSearch&user_id=" + id + "&emri=Ferry&tipi_prones=2&tipologjia=1&latlong=41.01,29.02&zoom=14&search=Moda");
        logIn(id, "", "secret", "Benutzer");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SavedSearch.class).putExtra("tipi", "SavedSearches");
        Activity a = Robolectric.buildActivity(SavedSearch.class, intent).setup().get();
        RecyclerView rv = list(a);
        waitFrames("the saved search", () -> rv.getAdapter().getItemCount() == 1);
        // tipi_prones=2 is shown as "For rent", and the row title is the saved name emri.
        assertEquals("For rent", ((TextView) row(rv, 0, R.id.textView14)).getText().toString());
        assertEquals("Ferry", ((TextView) row(rv, 0, R.id.textView19)).getText().toString());
        ImageView thumb = (ImageView) row(rv, 0, R.id.imageView);
        // The thumbnail starts with ic_more; the wait ends when the drawable comes from another
        // source, the map image for latlong and zoom.
        waitFrames("the map thumbnail", () -> shadowOf(thumb.getDrawable()).getCreatedFromResId() != R.drawable.ic_more);

        // Opening a saved search starts MainActivity and copies the stored location, property
        // category, zoom and search text into UserInfo, where the map reads them.
        item(rv, 0).performClick();
        Intent map = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), map.getComponent().getClassName());
        UserInfo u = new UserInfo(a);
        assertEquals("41.01,29.02", u.getLastLatLong());
        assertEquals("2", u.getKeyKategoriaPrones());
        assertEquals("14", u.getMapZoom());
        assertEquals("Moda", u.getSearchText());

        // After the delete is confirmed the empty-state text shows at once, before the server
        // reports zero saved searches.
        row(rv, 0, R.id.delete_property).performClick();
        confirm();
        assertEquals(View.VISIBLE, a.findViewById(R.id.textView47).getVisibility());
        waitFrames("the search deleted on the server", () -> rows("v=SavedSearches&nid=" + id) == 0);
    }

    @Test
    public void myPropertyActivateEditStoryInsightsDelete() {
        // The second owner account has two properties, and its first row is property 33, which
        // starts inactive.
        MainActivity a = savedTab("3", "kerem@example.com", "Eigentümer").get();
        RecyclerView rv = list(a);
        waitFrames("kerem's 2 properties", () -> rv.getAdapter().getItemCount() == 2);
        TextView aktiv = (TextView) row(rv, 0, R.id.statusi_prones);
        // The status label carries a trailing space; each tap flips the label at once, and the
        // server state is awaited after each flip.
        assertEquals("Inactive ", aktiv.getText().toString());
        aktiv.performClick();
        assertEquals("Active ", aktiv.getText().toString());
        waitFrames("33 active on the server", () -> backendAktiv("33"));
        aktiv.performClick();
        waitFrames("33 inactive on the server", () -> !backendAktiv("33"));

        // phonecall opens the edit page in WebView with the UpdateProperty URL for 33 and a POST
        // body that begins with the URL-encoded email (the @ as %40) and the password.
        row(rv, 0, R.id.phonecall).performClick();
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(WebView.class.getName(), edit.getComponent().getClassName());
        assertEquals(a.getString(R.string.DefaultUrl) + "property/UpdateProperty-33", edit.getStringExtra("url"));
        assertTrue(edit.getStringExtra("post").startsWith("email=kerem%40example.com&fjalekalimi=secret&"));
        row(rv, 0, R.id.AddStory).performClick();
        Intent story = shadowOf(a).getNextStartedActivity();
        assertEquals(CreateStory.class.getName(), story.getComponent().getClassName());
        assertEquals("33", story.getStringExtra("property_id"));
        row(rv, 0, R.id.imageView65).performClick();
        Intent insights = shadowOf(a).getNextStartedActivity();
        assertEquals(Insights.class.getName(), insights.getComponent().getClassName());
        assertEquals("33", insights.getStringExtra("property_id"));
        // Building Insights from the captured intent checks that the first count row's checkbox is
        // checked.
        Insights shown = Robolectric.buildActivity(Insights.class, insights).setup().get();
        RecyclerView counts = shown.findViewById(R.id.recView);
        waitFrames("the insights", () -> counts.getChildCount() > 0);
        assertTrue("a checked row passes its taps on", ((CheckBox) counts.getChildAt(0).findViewById(R.id.property_type_checkbox)).isChecked());

        // Row 1 is property 34; after its deletion one property remains in the list and on the
        // server.
        row(rv, 1, R.id.delete_property).performClick();
        confirm();
        assertEquals(1, rv.getAdapter().getItemCount());
        waitFrames("34 deleted on the server", () -> rows("v=MyProperties&nid=3") == 1);
    }

    /**
     * Returns the aktiv flag of the property with this id among the properties of user nid=3, the
     * only owner these lookups query; it returns false when the id is absent and rethrows any
     * request or parse failure unchecked.
     */
    private static boolean backendAktiv(String id) {
        try {
            org.json.JSONArray w = new JSONObject(backend("get_data.php", "v=MyProperties&nid=3")).getJSONArray("wisata");
            for (int i = 0; i < w.length(); i++) {
                if (w.getJSONObject(i).getString("id").equals(id)) {
                    return w.getJSONObject(i).getBoolean("aktiv");
                }
            }
            return false;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
