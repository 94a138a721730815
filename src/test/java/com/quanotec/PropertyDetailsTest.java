/*
 * Robolectric tests of PropertyDetails, started with a "property_id" extra the way its callers
 * start it. The property ids select data already on the backend, such as 1 for an apartment, 22
 * for land, 6 for a daily rent and 30 for a property with units. open builds the screen and waits
 * until its title is filled. next pops the intents a click started. loginNewUser registers a fresh
 * user on the backend and marks it signed in, so favourite and last-visited lists start empty.
 * Clicks that post to the backend are awaited by counting "Response" log entries.
 */
package com.quanotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import user.Insights;
import user.LiveChat;
import user.Login;
import user.SavedAndLastVisitedProperties;
import user.UserInfo;
import user.UserSession;

/** Issue #11: the property details screen, opened as its callers open it (the "property_id" extra). */
@RunWith(RobolectricTestRunner.class)
public class PropertyDetailsTest extends AppTest {

    @Test
    public void showsDataPhotosOptionsSimilarAndMapAndOpensASimilarProperty() {
        PropertyDetails a = open("1").get();
        // Property 1 is expected to load five option rows and more than one similar property.
        waitUntil("options and similar", () -> count(a, R.id.property_options) == 5 && count(a, R.id.similar_properties_recycle_view) > 1);
        assertEquals("For sale Apartment", text(a, R.id.textView20));
        assertEquals("140m", text(a, R.id.textView17));
        // The counter reads "position/total", starting at 1, so "1/3" is the first of three
        // photos.
        assertEquals("1/3", text(a, R.id.text_indicator_main));
        assertTrue(shadowOf((android.webkit.WebView) a.findViewById(R.id.mapView)).getLastLoadedUrl().endsWith("/class.map.php?smallmap=true&pid=1&ln="));
        ViewPager pager = a.findViewById(R.id.pager), full = a.findViewById(R.id.pagerFull);
        // Tapping a photo opens the full-screen pager, and closeFull hides it again with GONE.
        pager.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.relativeLayoutFull).getVisibility());
        a.findViewById(R.id.closeFull).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.relativeLayoutFull).getVisibility());

        // a similar card opens that property on top; back on this one, its photos still drive its own counter
        RecyclerView similar = a.findViewById(R.id.similar_properties_recycle_view);
        View card = similar.getChildAt(0);
        card.performClick();
        // The card's click is started as a second activity from the intent it produced, while `a`
        // stays alive underneath.
        PropertyDetails b = Robolectric.buildActivity(PropertyDetails.class, next(a)).setup().get();
        waitUntil("the similar property", () -> text(b, R.id.textView14).equals(((TextView) card.findViewById(R.id.textView14)).getText().toString()));
        // Moving `a`'s pager to index 2 must update `a`'s own counter to "3/3" and its full pager
        // to 2. This shows that opening `b` did not take over `a`'s listeners.
        pager.setCurrentItem(2);
        assertEquals("3/3", text(a, R.id.text_indicator_main));
        assertEquals(2, full.getCurrentItem());
    }

    @Test
    public void suggestedSpecialistsProfessionalsUnitsAndStoriesAreFilledAndOpen() {
        // Property 30 has rows in all five sections.
        PropertyDetails a = open("30").get();
        int[] lists = {R.id.prona_te_sugjeruara, R.id.specialist_te_zones_recycle_view, R.id.profesionist_recyclerView, R.id.expanderRecyclerView, R.id.story_recycle_view};
        waitUntil("the sections", () -> Arrays.stream(lists).allMatch(id -> count(a, id) > 0));
        // These pairs match the first three lists by index. The first row of lists[i] must start
        // an intent whose extra opened[i][0] equals opened[i][1], so the order of the ids in lists
        // matters.
        String[][] opened = {{"property_id", "15"}, {"agent_id", "11"}, {"profesionist_id", "20"}};
        for (int i = 0; i < opened.length; i++) {
            ((RecyclerView) a.findViewById(lists[i])).getChildAt(0).performClick();
            assertEquals(opened[i][1], next(a).getStringExtra(opened[i][0]));
        }
        ((RecyclerView) a.findViewById(R.id.expanderRecyclerView)).getChildAt(0).findViewById(R.id.imageView46).performClick();
        assertTrue(next(a).getStringExtra("url").endsWith("/plan_p30_1.png"));
        ((RecyclerView) a.findViewById(R.id.story_recycle_view)).getChildAt(1).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.StoryFullScreenConstraintLayout).getVisibility());
        // 5.5 s of main-looper time is enough for the tapped story's timer to run out. The bar is
        // then expected to sit at 100 rather than move on.
        idleFor(5500);
        assertEquals("the last story holds", 100, ((ProgressBar) a.findViewById(R.id.progressBar)).getProgress());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void reusedRowsShowTheirOwnItem() throws Exception {
        PropertyDetails one = open("1").get();
        waitUntil("the suggested, land first", () -> count(one, R.id.prona_te_sugjeruara) > 2);
        // The waitUntil label says item 0 is land. Its row is bound again with item 2, a house,
        // which must show textView15 and hide textView85 rather than keep the land layout.
        View house = rebound(one.findViewById(R.id.prona_te_sugjeruara), 0, 2);
        assertEquals(View.VISIBLE, house.findViewById(R.id.textView15).getVisibility());
        assertEquals(View.GONE, house.findViewById(R.id.textView85).getVisibility());

        // nanoTime makes the username and e-mail unique, so every run registers a new professional
        // with no phone.
        String name = "pro" + System.nanoTime();
        backend("post_data.php", "nid=Regjistrohu&kategoria=Profesionist&emri=Nophone&username=" + name + "&email=" + name + "@example.com&fjalekalimi=x");
        PropertyDetails a = open("30").get();
        RecyclerView pros = a.findViewById(R.id.profesionist_recyclerView), units = a.findViewById(R.id.expanderRecyclerView);
        // getChildCount counts only laid-out rows, so the adapter count is used to reach the newly
        // added professional, which is last.
        waitUntil("the professionals, the new one last, and the units", () -> pros.getAdapter().getItemCount() > 3 && count(a, R.id.expanderRecyclerView) > 1);
        assertEquals(View.VISIBLE, rebound(pros, pros.getAdapter().getItemCount() - 1, 0).findViewById(R.id.user_name_of_review).getVisibility());
        // an expanded unit's card reused for one never tapped shows it closed
        View unit = units.getChildAt(0);
        // Tapping the card expands unit 0. The same holder is then bound to unit 1, which must
        // come up collapsed.
        unit.findViewById(R.id.cardView).performClick();
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) units.getAdapter()).bindViewHolder(units.getChildViewHolder(unit), 1);
        assertEquals(View.GONE, unit.findViewById(R.id.linearLayoutHolder2).getVisibility());
    }

    @Test
    public void landShowsAreaKaksGabariAndDailyRentItsColour() {
        // Property 22 is land: textView15 is hidden, and the area, kaks and gabari fields are
        // filled.
        PropertyDetails land = open("22").get();
        assertEquals(View.GONE, land.findViewById(R.id.textView15).getVisibility());
        assertEquals("5200m", text(land, R.id.textView122));
        assertEquals("0.30", text(land, R.id.kaksvalue));
        assertEquals("9.50", text(land, R.id.gabarivalue));
        assertEquals(View.GONE, land.findViewById(R.id.button).getVisibility()); // its owner, the bank, has no chat
        PropertyDetails daily = open("6").get();
        // PorterDuffColorFilter equality compares colour and mode, so this proves the status icon
        // is tinted with the dailyrent colour.
        assertEquals(new PorterDuffColorFilter(daily.getColor(R.color.dailyrent), PorterDuff.Mode.SRC_IN),
                ((ImageView) daily.findViewById(R.id.property_status_img)).getColorFilter());
    }

    @Test
    public void favouriteIsAddedAndRemovedAndTheFavoriteListFollows() throws Exception {
        PropertyDetails out = open("12").get();
        // While signed out, the heart sends the user to Login instead of saving.
        out.findViewById(R.id.addremovefavorite).performClick();
        assertEquals(Login.class.getName(), next(out).getComponent().getClassName());

        loginNewUser();
        PropertyDetails a = open("12").get();
        clickAndWaitForReply(a.findViewById(R.id.addremovefavorite));
        // The new user's Favorite list must hold exactly this property, matched by its textView19
        // text.
        assertEquals(List.of(text(a, R.id.textView19)), rows(saved("Favorite")));
        ImageView heart = open("12").get().findViewById(R.id.addremovefavorite);
        // The tag records state: "1" when the reopened property is already a favourite. A second
        // click sets it to "0" and empties the list.
        assertEquals("1", heart.getTag());
        clickAndWaitForReply(heart);
        assertEquals("0", heart.getTag());
        assertEquals(List.of(), rows(saved("Favorite")));
    }

    @Test
    public void contactCallsWhatsAppsMailsAndChatsWithTheAgent() throws Exception {
        // The controller is kept so the lifecycle can be driven after login.
        ActivityController<PropertyDetails> c = open("1");
        PropertyDetails a = c.get();
        a.findViewById(R.id.button).performClick();
        assertEquals(Login.class.getName(), next(a).getComponent().getClassName());
        loginNewUser();
        // After the pause and resume, the next started intent is the chat. The screen continues
        // the chat tap once the user is signed in.
        c.pause().resume();
        Intent chat = next(a);
        assertEquals(LiveChat.class.getName(), chat.getComponent().getClassName());
        assertEquals("10", chat.getStringExtra("agent_id"));
        assertEquals("1", chat.getStringExtra("property_id"));
        assertTrue(chat.getStringExtra("start_message").endsWith(":8765/details/1-1-1"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        a.findViewById(R.id.button9).performClick();
        assertEquals("tel:905321110010", next(a).getDataString());
        a.findViewById(R.id.button8).performClick();
        assertEquals("905321110010@s.whatsapp.net", next(a).getStringExtra("jid"));

        // With the form empty, the send button only shows the fill-in toast.
        a.findViewById(R.id.button3).performClick();
        assertEquals("Please fill in all fields", ShadowToast.getTextOfLatestToast());
        ((TextView) a.findViewById(R.id.editText)).setText("Ali");
        ((TextView) a.findViewById(R.id.editText3)).setText("ali@example.com");
        ((TextView) a.findViewById(R.id.editText4)).setText("Is it free?");
        ((TextView) a.findViewById(R.id.editText2)).setText("905551112233");
        // offline, the mail fails: the user is told so and the form stays
        int errors = ShadowLog.getLogsForTag("Error.Response").size();
        offline(() -> {
            a.findViewById(R.id.button3).performClick();
            waitUntil("the failure", () -> ShadowLog.getLogsForTag("Error.Response").size() > errors);
        });
        assertEquals("No internet connection, please try again", ShadowToast.getTextOfLatestToast());
        assertEquals("Is it free?", text(a, R.id.editText4));
        // Online, the reply contains "sent", a success toast appears and the message field is
        // cleared.
        assertTrue(clickAndWaitForReply(a.findViewById(R.id.button3)).contains("sent"));
        assertEquals("Your e-mail was sent successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(a, R.id.editText4));
        // what the backend stand-in stored (its outbox is private to it)
        Field outbox = Class.forName("backend.Dhenat").getDeclaredField("outbox");
        outbox.setAccessible(true);
        List<?> mails = (List<?>) outbox.get(null);
        assertEquals("{\"per\":\"mehmet@bosphorus-homes.example\",\"nga\":\"ali@example.com\",\"emri\":\"Ali\",\"tel\":\"905551112233\",\"mesazhi\":\"Is it free?\"}",
                mails.get(mails.size() - 1).toString());

        // With activity checking on, starting an intent that no activity resolves fails. The
        // messaging button then shows a toast beginning "Error\n".
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        a.findViewById(R.id.button8).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error\n"));
    }

    @Test
    public void sharesGivesDirectionsOpensTheMapAndTheAgentProfile() {
        PropertyDetails a = open("1").get();
        a.findViewById(R.id.share).performClick();
        // Share starts a chooser. Its wrapped intent holds the title, the price and the link on
        // the next line.
        Intent share = next(a).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Take a look at this: For sale Apartment 8.500.000 TL\nhttp://localhost:8765/details/1-1-1",
                share.getStringExtra(Intent.EXTRA_TEXT));
        a.findViewById(R.id.getDirection).performClick();
        Intent directions = next(a);
        assertEquals("com.google.android.apps.maps", directions.getComponent().getPackageName());
        // The directions URI puts the property's coordinates and title into daddr.
        assertEquals("http://maps.google.com/maps?daddr=40.98748,29.01645 (For sale Apartment)", directions.getDataString());
        a.findViewById(R.id.openMap).performClick();
        Intent map = next(a);
        assertEquals(WebView.class.getName(), map.getComponent().getClassName());
        assertTrue(map.getStringExtra("url").endsWith("/class.map.php?smallmap=false&nga=Android&pid=1&ln="));
        ((View) a.findViewById(R.id.agentavatar).getParent()).performClick();
        Intent profile = next(a);
        assertEquals(AgentProfile.class.getName(), profile.getComponent().getClassName());
        assertEquals("10", profile.getStringExtra("agent_id"));
    }

    @Test
    public void directionsAgentAndChatWaitForTheProperty() throws Exception {
        loginNewUser();
        // The screen is only created, started and resumed, without waiting for the property, so
        // the three taps below come before the data arrives and must start nothing.
        PropertyDetails a = Robolectric.buildActivity(PropertyDetails.class, new Intent().putExtra("property_id", "1")).create().start().resume().get();
        a.findViewById(R.id.getDirection).performClick();
        ((View) a.findViewById(R.id.agentavatar).getParent()).performClick();
        a.findViewById(R.id.button).performClick();
        assertNull(next(a));
    }

    @Test
    public void visitsAndSharesAreCountedInTheOwnersInsights() {
        // The counts are read before the visit, so the test holds however much earlier runs added.
        int views = insight("29", "Views"), shares = insight("29", "Shares");
        open("29").get().findViewById(R.id.share).performClick();
        // A visit is counted by the time open returns. The share is counted asynchronously, so the
        // test waits for it.
        assertEquals(views + 1, insight("29", "Views"));
        waitUntil("the share counted", () -> insight("29", "Shares") == shares + 1);
    }

    @Test
    public void visitedPropertiesAreListedAsLastVisited() throws Exception {
        loginNewUser();
        // Property 12 is visited before 25. LastVisited lists the newest first, and its first row
        // opens 25.
        String first = text(open("12").get(), R.id.textView19), last = text(open("25").get(), R.id.textView19);
        Activity list = saved("LastVisited");
        assertEquals(List.of(last, first), rows(list));
        ((RecyclerView) list.findViewById(R.id.real_estate_agents_recycle_view)).getChildAt(0).performClick();
        assertEquals("25", next(list).getStringExtra("property_id"));
    }

    private static ActivityController<PropertyDetails> open(String id) {
        // setup runs onCreate through onResume. The controller is returned so callers can pause
        // and resume the screen later.
        ActivityController<PropertyDetails> c = Robolectric.buildActivity(PropertyDetails.class, new Intent().putExtra("property_id", id)).setup();
        // textView14 is filled from the loaded property, so an empty value means the data has not
        // arrived.
        waitUntil("property " + id, () -> !text(c.get(), R.id.textView14).isEmpty());
        return c;
    }

    private static Activity saved(String tipi) {
        Activity a = Robolectric.buildActivity(SavedAndLastVisitedProperties.class, new Intent().putExtra("tipi", tipi)).setup().get();
        // The wait also ends on the empty-state view textView47, so an empty list, such as after
        // removing the favourite, does not hang.
        waitUntil(tipi, () -> count(a, R.id.real_estate_agents_recycle_view) > 0 || a.findViewById(R.id.textView47).getVisibility() == View.VISIBLE);
        return a;
    }

    private static List<String> rows(Activity a) {
        RecyclerView list = a.findViewById(R.id.real_estate_agents_recycle_view);
        List<String> rows = new ArrayList<>();
        // Only laid-out children are read, in on-screen order.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.textView19)).getText().toString());
        }
        return rows;
    }

    /** The count the Insights screen (opened from the owner's list with the property's id) shows in a row. */
    private static int insight(String id, String row) {
        Insights a = Robolectric.buildActivity(Insights.class, new Intent().putExtra("property_id", id)).setup().get();
        RecyclerView list = a.findViewById(R.id.recView);
        waitUntil("insights", () -> list.getChildCount() > 0);
        for (int i = 0; ; i++) {
            View r = list.getChildAt(i);
            // Rows are matched by their checkbox label, and the count is parsed from textView133.
            if (((CheckBox) r.findViewById(R.id.property_type_checkbox)).getText().toString().equals(row)) {
                return Integer.parseInt(((TextView) r.findViewById(R.id.textView133)).getText().toString());
            }
        }
    }

    /** Clicks a view whose action posts to the backend, and waits for the reply the screen logs. */
    private static String clickAndWaitForReply(View v) {
        // The count taken before the click makes get(n) the first entry logged after it, which is
        // the reply to this click.
        int n = ShadowLog.getLogsForTag("Response").size();
        v.performClick();
        waitUntil("the reply", () -> ShadowLog.getLogsForTag("Response").size() > n);
        return ShadowLog.getLogsForTag("Response").get(n).msg;
    }

    /** Registers a new user on the backend and stores it as Login's success path does. */
    private static void loginNewUser() throws Exception {
        String name = "details" + System.nanoTime();
        String reply = backend("post_data.php", "nid=Regjistrohu&username=" + name + "&email=" + name + "@example.com&fjalekalimi=x");
        // The id comes from the "user" object in the registration reply. Storing it and the
        // signed-in flag mirrors Login's success path.
        new UserInfo(RuntimeEnvironment.getApplication()).setID(new JSONObject(reply).getJSONObject("user").getString("id"));
        new UserSession(RuntimeEnvironment.getApplication()).setLoggedin(true);
    }

    private static Intent next(Activity a) {
        // This consumes the started intent, so repeated calls return later ones, or null when none
        // are left.
        return shadowOf(a).getNextStartedActivity();
    }

    private static int count(Activity a, int id) {
        // This counts laid-out rows, not adapter items.
        return ((RecyclerView) a.findViewById(id)).getChildCount();
    }
}
