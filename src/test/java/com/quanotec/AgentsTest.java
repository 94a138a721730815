/*
 * Robolectric tests that drive the agents tab, AgentProfile and ProfesionistProfile against
 * backend data. They check text, visibility, list counts and the intents each screen starts.
 * Helpers from AppTest and SavedListsTest wait until a stated condition holds, read list rows and
 * log a user in. Frames are paused before each test, so each assertion follows a wait for the
 * state it checks. Tests that need a logged-in user log in before the profile opens.
 */
package com.quanotec;

import static com.quanotec.SavedListsTest.backend;
import static com.quanotec.SavedListsTest.confirm;
import static com.quanotec.SavedListsTest.item;
import static com.quanotec.SavedListsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import user.Login;
import user.LiveChat;

/** Issue #14: the agents tab, AgentProfile and ProfesionistProfile. */
@RunWith(RobolectricTestRunner.class)
public class AgentsTest extends AppTest {


    /**
     * Finds the view by its displayed text anywhere in the activity's window and clicks it, for
     * buttons that are found by label rather than id.
     */
    private static void tap(Activity a, String text) {
        withText(a.getWindow().getDecorView(), text).performClick();
    }

    private static RecyclerView list(Activity a, int id) {
        return a.findViewById(id);
    }

    /**
     * Counts adapter items rather than laid-out rows, so rows that are off screen are counted too.
     */
    private static int count(Activity a, int id) {
        return list(a, id).getAdapter().getItemCount();
    }

    /** AgentProfile as PropertyDetails, LiveChat and the agents tab start it. */
    private static AgentProfile agent(String id) {
        // Starts the profile the way other screens do, with only the agent_id extra.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AgentProfile.class).putExtra("agent_id", id);
        AgentProfile p = Robolectric.buildActivity(AgentProfile.class, i).setup().get();
        // textView22 shows the name (the professional test waits for it to equal the name), so a
        // non-empty value means the profile reply has been applied.
        waitFrames("the profile", () -> !text(p, R.id.textView22).isEmpty());
        return p;
    }

    private static ActivityController<ProfesionistProfile> profesionist() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ProfesionistProfile.class).putExtra("profesionist_id", "20");
        ActivityController<ProfesionistProfile> c = Robolectric.buildActivity(ProfesionistProfile.class, i).setup();
        // Both the details and all five gallery items must be present before returning, since the
        // tests read both.
        waitFrames("the professional and the gallery", () -> text(c.get(), R.id.textView22).equals("Ahmet Şahin")
                && count(c.get(), R.id.galeria_recyclerView) == 5);
        return c;
    }

    private static void assertStarted(Activity a, Class<?> started, String extra, String value) {
        // getNextStartedActivity removes the intent it returns, so each call checks the next
        // activity started. If none was started it returns null, and the next line then throws.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(started.getName(), i.getComponent().getClassName());
        assertEquals(value, i.getStringExtra(extra));
    }

    @Before
    public void pauseFrames() {
        // the profile's shimmer runs until the profile has loaded
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void agentsTabListsAgentsAndProfessionalsAndOpensTheirProfiles() {
        // setup runs the activity through create, start and resume, so the main screen is showing
        // before the tab is clicked.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.navigation_agent).performClick();
        // The fragment is looked up after the click, so this is the agents tab's own list.
        RecyclerView rv = a.getSupportFragmentManager().findFragmentById(R.id.fragment_container2).getView()
                .findViewById(R.id.real_estate_agents_recycle_view);
        // The check is >= 9 rather than == 9, so extra backend rows would not stall the wait;
        // position 6 onward holds the professionals.
        waitFrames("6 agents and 3 professionals", () -> rv.getAdapter().getItemCount() >= 9);
        assertEquals("Mehmet Yılmaz", ((TextView) row(rv, 0, R.id.review_article)).getText().toString());
        assertEquals("3 Active listings", ((TextView) row(rv, 0, R.id.active)).getText().toString());
        // Row 6 is a professional, and its card hides the active-listings count.
        assertEquals(View.GONE, row(rv, 6, R.id.active).getVisibility());
        // a professional's card reused for an agent shows the agent's counts again
        assertEquals(View.VISIBLE, rebound(rv, 6, 0).findViewById(R.id.active).getVisibility());

        // Row 0 opens AgentProfile for id 10, and row 6 opens ProfesionistProfile for id 20,
        // covering both branches of the agjenti check.
        item(rv, 0).performClick();
        assertStarted(a, AgentProfile.class, "agent_id", "10");
        item(rv, 6).performClick();
        assertStarted(a, ProfesionistProfile.class, "profesionist_id", "20");
    }

    @Test
    public void agentProfileShowsDetailsListingsMembersAndReviews() {
        // Agent 11 has two members, five active listings, no sold ones and one review.
        AgentProfile p = agent("11");
        waitFrames("members, active listings, no sold ones, reviews", () -> count(p, R.id.anetaret_recycle) == 2
                && count(p, R.id.galeria_recyclerView) == 5 && p.findViewById(R.id.textView110).getVisibility() == View.GONE
                && count(p, R.id.vleresime_recycle_view) == 1);
        assertEquals("4.5", text(p, R.id.textView25));
        // The rating bar must equal the 4.5 average shown as text, so the tolerance is 0.
        assertEquals(4.5f, ((RatingBar) p.findViewById(R.id.ratingBar)).getRating(), 0);
        assertEquals("1 Reviews", text(p, R.id.textView26));
        assertEquals(View.VISIBLE, p.findViewById(R.id.vleresime).getVisibility());
        // logged out: the way to log in shows instead of the review form
        assertEquals(View.VISIBLE, p.findViewById(R.id.linearLayout13).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.send_review).getVisibility());

        // The first member is agent 10, so a member row opens another AgentProfile.
        item(list(p, R.id.anetaret_recycle), 0).performClick();
        assertStarted(p, AgentProfile.class, "agent_id", "10");
        item(list(p, R.id.galeria_recyclerView), 0).performClick();
        assertStarted(p, PropertyDetails.class, "property_id", "3");
    }

    @Test
    public void aListingRowReusedFromLandShowsTheRoomsAgain() {
        AgentProfile p = agent("12");
        waitFrames("the active listings, land fourth", () -> count(p, R.id.galeria_recyclerView) == 5);
        // The land listing's view at position 3 is bound again to the house at position 0, as
        // recycling would do.
        View house = rebound(list(p, R.id.galeria_recyclerView), 3, 0);
        assertEquals(View.VISIBLE, house.findViewById(R.id.textView15).getVisibility());
        assertEquals(View.GONE, house.findViewById(R.id.textView83).getVisibility());
    }

    @Test
    public void loggedInUserSendsAReviewThatThenShows() throws Exception {
        // nanoTime makes the username and e-mail new on every run, so this sign-up never clashes
        // with one from an earlier run.
        String name = "owner" + System.nanoTime();
        // Registers a fresh owner and keeps its id. The new profile has no reviews, so the review
        // sent below alone sets the average.
        String id = new JSONObject(backend("post_data.php", "nid=Regjistrohu&kategoria=Eigent%C3%BCmer&emri=Ozan&username=" + name
                + "&email=" + name + "@example.com&fjalekalimi=x")).getJSONObject("user").getString("id");
        // The demo user 1 is not the profile's owner, so the review form shows instead of the
        // login prompt.
        logIn("1", "demo@example.com", "demo123", "Benutzer");
        AgentProfile p = agent(id);
        assertEquals(View.VISIBLE, p.findViewById(R.id.send_review).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.linearLayout13).getVisibility());

        // The reviews heading stays hidden while the profile has no reviews.
        waitFrames("no reviews heading", () -> p.findViewById(R.id.vleresime).getVisibility() == View.GONE);
        ((RatingBar) p.findViewById(R.id.vleresimiratingbar)).setRating(4);
        ((EditText) p.findViewById(R.id.vleresimititulli)).setText("Quick answers");
        ((EditText) p.findViewById(R.id.vleresimipershkrimi)).setText("Sold our flat in a month.");
        p.findViewById(R.id.send_review).performClick();
        // The toast is checked straight after the click, before the list reloads.
        assertEquals("Your review has been sent", ShadowToast.getTextOfLatestToast());
        // A single review rated 4 gives an average of 4.0, shown with one decimal place.
        waitFrames("the review and the new rating", () -> count(p, R.id.vleresime_recycle_view) == 1
                && text(p, R.id.textView25).equals("4.0"));
        assertEquals(View.VISIBLE, p.findViewById(R.id.vleresime).getVisibility());
        RecyclerView reviews = list(p, R.id.vleresime_recycle_view);
        assertEquals("Sold our flat in a month.", ((TextView) row(reviews, 0, R.id.review_article)).getText().toString());
        // The review is shown under the logged-in demo user's name.
        assertEquals("Deniz Demo", ((TextView) row(reviews, 0, R.id.user_name_of_review)).getText().toString());
    }

    @Test
    public void agentSeesNoReviewFormOnOwnProfile() {
        // Logged in as agent 10 and opening profile 10 means the user is viewing their own
        // profile.
        logIn("10", "mehmet@bosphorus-homes.example", "agent123", "Makler");
        AgentProfile p = agent("10");
        // The form, textView46 and the login prompt must all stay hidden on one's own profile.
        for (int id : new int[]{R.id.send_review, R.id.textView46, R.id.linearLayout13}) {
            assertEquals(View.GONE, p.findViewById(id).getVisibility());
        }
    }

    @Test
    public void agentProfileSharesCallsChatsAndIsAddedAsYourAgent() {
        AgentProfile p = agent("10");
        p.findViewById(R.id.imageView9).performClick();
        // Sharing goes through a chooser, and the text sits on the intent it wraps.
        Intent chooser = shadowOf(p).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text ends with the profile link, DefaultUrl followed by profile/10.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(p.getString(R.string.DefaultUrl) + "profile/10"));

        // With CALL_PHONE granted, the call button is expected to start ACTION_CALL directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        p.findViewById(R.id.button).performClick();
        Intent call = shadowOf(p).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:905321110010", call.getDataString());

        // Chat passes the agent's id, name and phone on to LiveChat.
        tap(p, "Chat");
        Intent chat = shadowOf(p).getNextStartedActivity();
        assertEquals(LiveChat.class.getName(), chat.getComponent().getClassName());
        assertEquals("10", chat.getStringExtra("agent_id"));
        assertEquals("Mehmet Yılmaz", chat.getStringExtra("agent_name"));
        assertEquals("905321110010", chat.getStringExtra("agent_phone"));

        tap(p, "Add as your agent");
        // The confirmation is accepted before the success toast is checked.
        confirm();
        assertEquals("Done successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void profesionistProfileShowsDetailsAndGallery() {
        ProfesionistProfile p = profesionist().get();
        assertEquals("3300998877", text(p, R.id.textView38));
        assertEquals("Architect", text(p, R.id.textView2));
        // Tapping gallery item 2 opens the full-screen pager at that same index.
        item(list(p, R.id.galeria_recyclerView), 2).performClick();
        assertEquals(View.VISIBLE, p.findViewById(R.id.relativeLayoutFull).getVisibility());
        assertEquals(2, ((ViewPager) p.findViewById(R.id.pagerFull)).getCurrentItem());
    }

    @Test
    public void profesionistCallAndChatThroughLoginWhenLoggedOut() {
        ActivityController<ProfesionistProfile> c = profesionist();
        ProfesionistProfile p = c.get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Calling works while logged out; only chat requires Login.
        tap(p, "Call");
        assertEquals("tel:905331110020", shadowOf(p).getNextStartedActivity().getDataString());

        tap(p, "Chat");
        // While logged out, Chat opens Login with tipi=LiveChat instead of the chat.
        assertStarted(p, Login.class, "tipi", "LiveChat");
        c.pause().resume(); // back from Login without logging in: no chat
        // Still logged out after returning, so the chat request is dropped and nothing starts.
        assertNull(shadowOf(p).getNextStartedActivity());
        tap(p, "Chat");
        assertStarted(p, Login.class, "tipi", "LiveChat");
        logIn("1", "demo@example.com", "demo123", "Benutzer");
        // After logging in, resuming opens the chat that was asked for before Login.
        c.pause().resume();
        Intent chat = shadowOf(p).getNextStartedActivity();
        assertEquals(LiveChat.class.getName(), chat.getComponent().getClassName());
        assertEquals("20", chat.getStringExtra("agent_id"));
        assertEquals("Ahmet Şahin", chat.getStringExtra("agent_name"));
        assertEquals("905331110020", chat.getStringExtra("agent_phone"));
    }

    @Test
    public void profilesClosedBeforeTheyLoadDoNotCrashOnTheLateAnswer() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ProfesionistProfile.class).putExtra("profesionist_id", "20");
        // Each activity is created and destroyed before any reply arrives. The wait below lets the
        // late replies run and passes only if they are applied without a crash.
        ProfesionistProfile profesionist = Robolectric.buildActivity(ProfesionistProfile.class, i).create().destroy().get();
        i = new Intent(RuntimeEnvironment.getApplication(), AgentProfile.class).putExtra("agent_id", "10");
        AgentProfile agent = Robolectric.buildActivity(AgentProfile.class, i).create().destroy().get();
        waitFrames("the late answers", () -> text(profesionist, R.id.textView22).equals("Ahmet Şahin") && text(agent, R.id.textView22).equals("Mehmet Yılmaz"));
    }
}
