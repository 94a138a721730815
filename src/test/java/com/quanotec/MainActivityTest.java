/*
 * Robolectric tests for the main screen and for every activity in the manifest. Each test builds
 * its own activities and drives them with clicks, running the main looper after each step. The
 * tests check four things: each bottom tab shows its fragment in the expected container, each
 * manifest activity starts with the extras its callers send, shared property and agent links
 * resolve back to their screens through the manifest's intent filters, and back asks for
 * confirmation before the activity finishes. Sign-in and the text and wait helpers come from
 * AppTest.
 */
package com.quanotec;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;


@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {


    @Test
    public void eachTabShowsItsFragment() {
        // This has to come before the activity is built. With frames paused, the idle() calls in
        // the loop below can return instead of running frame callbacks that never stop.
        ShadowChoreographer.setPaused(true); // the Saved tab's slideshow advances forever
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each row holds the view to click, the container in which the fragment is looked up, and
        // the fragment class expected there. The map tab is last and uses the other container, so
        // the assertion after the loop sees the state left by the map tab.
        Object[][] tabs = {
                {R.id.navigation_agent, R.id.fragment_container2, FragmentRealEstateAgent.class},
                {R.id.messages, R.id.fragment_container2, FragmentMessages.class},
                {R.id.navigation_saved, R.id.fragment_container2, FragmentSaved.class},
                {R.id.navigation_more, R.id.fragment_container2, FragmentMore.class},
                {R.id.navigation_map, R.id.fragment_container, FragmentHarta.class}};
        for (Object[] tab : tabs) {
            // The table holds mixed types, so the id is read back by casting the boxed Integer
            // with (int).
            activity.findViewById((int) tab[0]).performClick();
            // The fragment switch is posted to the main looper, so the lookup below would see the
            // old fragment without this idle.
            shadowOf(getMainLooper()).idle();
            Fragment shown = activity.getSupportFragmentManager().findFragmentById((int) tab[1]);
            assertEquals(tab[2], shown.getClass());
            // isShown needs the view and every ancestor to be visible, so this also checks that
            // the container itself was revealed.
            assertTrue(shown.getView().isShown());
            if (tab[2] == FragmentSaved.class) {
                // The Saved fragment nests its story fragment in its own child fragment manager,
                // not the activity's.
                Fragment story = shown.getChildFragmentManager().findFragmentById(R.id.story_fragment);
                assertTrue(story instanceof FragmentStory && story.getView().isShown());
            }
        }
        // Once the map tab is selected, the container used by the other four tabs must be hidden.
        assertFalse(activity.findViewById(R.id.fragment_container2).isShown());
    }

    @Test
    public void everyManifestActivityStartsWithItsCallersExtras() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Sign-in happens once, before any screen is built, so every activity below starts in the
        // same signed-in state.
        logIn("2", "ayse@example.com", "ayse123", "Eigentümer");
        // a view of each screen's layout, then the extras its callers put
        Map<String, Object[]> calls = new HashMap<>();
        calls.put("com.quanotec.MainActivity", new Object[]{R.id.bottom_navigation});
        calls.put("com.quanotec.PropertyDetails", new Object[]{R.id.addremovefavorite, "property_id", "1"});
        calls.put("com.quanotec.AgentProfile", new Object[]{R.id.ratingBar, "agent_id", "10"});
        calls.put("com.quanotec.ProfesionistProfile", new Object[]{R.id.textView22, "profesionist_id", "20"});
        calls.put("com.quanotec.WebView", new Object[]{R.id.web_view, "url", app.getString(R.string.DefaultUrl)});
        calls.put("com.quanotec.SaveSearchAlert", new Object[]{R.id.ruaj_kerkimin, "tipi_prones", "1", "tipologjia", "1"});
        calls.put("user.Login", new Object[]{R.id.google, "tipi", "Login"});
        calls.put("user.Register", new Object[]{R.id.profesionist_type, "tipi", "Register"});
        calls.put("user.ForgotPassword", new Object[]{R.id.send});
        calls.put("user.LiveChat", new Object[]{R.id.agent_name, "agent_id", "10", "agent_name", "Mehmet Yılmaz",
                "agent_avatar", "http://localhost:8765/images/avatar_10.png", "agent_phone", "905321110010",
                "property_id", "1", "start_message", ""});
        calls.put("user.Inbox", new Object[]{R.id.real_estate_agents_recycle_view});
        calls.put("user.Insights", new Object[]{R.id.recView, "property_id", "7"});
        calls.put("user.CreateStory", new Object[]{R.id.imageView68, "property_id", "0"});
        calls.put("user.SavedSearch", new Object[]{R.id.real_estate_agents_recycle_view, "tipi", "SavedSearches"});
        calls.put("user.SavedAndLastVisitedProperties", new Object[]{R.id.real_estate_agents_recycle_view, "tipi", "Favorite"});
        // The loop runs over every activity the manifest declares. An activity added there without
        // an entry in the map fails the assertNotNull, so the map must track the manifest.
        for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            Object[] call = calls.get(info.name);
            assertNotNull("no caller known for " + info.name, call);
            Intent intent = new Intent().setClassName(app, info.name);
            // Pairs start at index 1 and step by 2. LiveChat's 13-element array gives i = 1, 3, …,
            // 11, which is six extras. Every array must therefore have an odd length.
            for (int i = 1; i < call.length; i += 2) {
                intent.putExtra((String) call[i], (String) call[i + 1]);
            }
            // The manifest name is loaded as a class. asSubclass throws if that class is not an
            // Activity.
            Activity activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup().get();
            shadowOf(getMainLooper()).idle();
            // The activity name is the failure message, so a failing screen is named in the
            // report.
            assertTrue(info.name, activity.findViewById((int) call[0]).isShown());
        }
    }

    @Test
    public void sharedLinksOpenTheirPropertyAndAgent() {
        PropertyDetails property = Robolectric.buildActivity(PropertyDetails.class, new Intent().putExtra("property_id", "7")).setup().get();
        // The share text is built from the loaded property, so the test waits for its title first.
        waitUntil("the property", () -> text(property, R.id.textView20).length() > 0);
        property.findViewById(R.id.share).performClick();
        String text = sharedText(property);
        // The share text ends with the link on its own line, so the link is everything after the
        // last newline.
        Activity opened = openLink(text.substring(text.lastIndexOf('\n') + 1), PropertyDetails.class);
        // The opened activity must load the same property, compared by textView14.
        waitUntil("the linked property", () -> text(opened, R.id.textView14).equals(text(property, R.id.textView14)));

        AgentProfile agent = Robolectric.buildActivity(AgentProfile.class, new Intent().putExtra("agent_id", "12")).setup().get();
        agent.findViewById(R.id.imageView9).performClick();
        text = sharedText(agent);
        // The agent's share text ends with the link after its last space.
        Activity linkedAgent = openLink(text.substring(text.lastIndexOf(' ') + 1), AgentProfile.class);
        // The linked agent 12 must show the name expected for that agent.
        waitFrames("the linked agent", () -> text(linkedAgent, R.id.textView22).equals("Can Demir"));
    }

    private static String sharedText(Activity a) {
        // Sharing starts a chooser. The text sits in the intent wrapped as EXTRA_INTENT.
        // getNextStartedActivity consumes the intent, so each call reads the next one started.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    /** Starts a link as a browser would: a VIEW intent, resolved through the manifest. */
    private static Activity openLink(String link, Class<? extends Activity> expected) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Flags 0 resolve against the intent filters declared in the manifest, as an outside app
        // opening the link would.
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        // The link is the failure message, so a link that resolves to the wrong activity is shown.
        assertEquals(link, expected.getName(), handler.activityInfo.name);
        // The VIEW intent carries no extras, so the activity must take its id from the intent's
        // data.
        return Robolectric.buildActivity(expected, view).setup().get();
    }

    @Test
    public void backAsksBeforeQuitting() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first back press must only show the question, not finish.
        activity.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.are_you_sure_you_want_to_quit), shadowOf(ask).getMessage().toString());
        // The negative button dismisses the dialog. The idle lets any posted finish run before
        // isFinishing is checked.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        // A second press opens a new dialog. getLatestAlertDialog returns the newest one, whose
        // positive button must finish the activity.
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
