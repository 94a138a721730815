/*
 * Robolectric tests that drive the messages tab, Inbox and LiveChat against the backend reached
 * through AppTest's helpers. Each test signs a user in with logIn, builds or switches to a screen,
 * then waits with waitUntil until a condition on its RecyclerView holds, because the lists fill
 * from server replies. Rows are read through texts, which advances the main looper and collects
 * the TextViews of the laid-out children in order, so a row's child index is a text's index
 * divided by three. Order matters inside a test: messages sent, accounts registered and
 * conversations deleted on the server are what the next logIn or reload sees.
 */
package user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanotec.AgentProfile;
import com.quanotec.AppTest;
import com.quanotec.MainActivity;
import com.quanotec.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Issue #12: the messages tab, Inbox and LiveChat. Seed conversations: demo-mehmet, ayse-elif. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends AppTest {

    @Test
    public void messagesTabAndInboxListTheConversationsOrShowTheEmptyView() throws Exception {
        // One MainActivity serves the whole test; after each later logIn the needed tab is fetched
        // again with tab before its list is read.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        logIn("1", "demo@example.com", "demo123", "Benutzer");
        View tab = tab(main, R.id.messages);
        RecyclerView list = tab.findViewById(R.id.real_estate_agents_recycle_view);
        waitUntil("demo's conversations", () -> texts(list).contains("Mehmet Yılmaz"));
        // textView47 is the empty view here and in Inbox: once demo's rows are listed it has to be
        // GONE.
        assertEquals(View.GONE, tab.findViewById(R.id.textView47).getVisibility());
        // the bank has written to nobody: its Inbox, opened from the More tab, shows the empty view
        logIn("15", "emlak@bank.example", "bank123", "Banka");
        ((ViewGroup) tab(main, R.id.navigation_more).findViewById(R.id.linearLayout16)).getChildAt(0).performClick();
        // The click only records a start request on main's shadow; building Inbox from
        // getNextStartedActivity runs it with that Intent.
        Inbox inbox = Robolectric.buildActivity(Inbox.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitUntil("the empty view", () -> inbox.findViewById(R.id.textView47).getVisibility() == View.VISIBLE);
        // The adapter count proves the list empty whatever has or has not been laid out.
        assertEquals(0, ((RecyclerView) inbox.findViewById(R.id.real_estate_agents_recycle_view)).getAdapter().getItemCount());
        // a contact without a phone hides the row's number; searching reuses that row for one with a phone
        String n = "inbox" + System.nanoTime(), user = "nid=Regjistrohu&fjalekalimi=x&emri=Nophone&username=";
        String x = new JSONObject(backend("post_data.php", user + n + "&email=" + n + "@example.com")).getJSONObject("user").getString("id");
        String p = new JSONObject(backend("post_data.php", user + n + "p&email=" + n + "p@example.com")).getJSONObject("user").getString("id");
        // x writes to user 10, then p writes to x, so x has one conversation with a phone (Mehmet)
        // and one without; the backend lists the most recent first, so Nophone's row comes first.
        backend("post_data.php", "nid=AddToChat&message=Hi&user_id=" + x + "&reciver_id=10");
        backend("post_data.php", "nid=AddToChat&message=Hi&user_id=" + p + "&reciver_id=" + x);
        logIn(x, n + "@example.com", "x", "Benutzer");
        View search = tab(main, R.id.messages);
        RecyclerView rows = search.findViewById(R.id.real_estate_agents_recycle_view);
        waitUntil("x's conversations", () -> texts(rows).contains("Nophone") && texts(rows).contains("Mehmet Yılmaz"));
        ((EditText) search.findViewById(R.id.editTextTextPersonName)).setText("Mehmet");
        // Advances the main looper by a second of Robolectric's clock so that work the text change
        // posted with a delay runs before the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A single row that holds 905321110010 shows both that the filter went through and that
        // the row was bound for Mehmet.
        waitUntil("the search", () -> rows.getAdapter().getItemCount() == 1 && texts(rows).contains("905321110010"));
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.user_name_of_review).getVisibility());
        // the server does not answer the next search: the rows go and the tab says so
        offline(() -> {
            ((EditText) search.findViewById(R.id.editTextTextPersonName)).setText("Nophone");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // equals is called on the literal, so the null returned while no toast has been shown
            // just keeps the wait going.
            waitUntil("the error", () -> "Unknown Error occurred".equals(ShadowToast.getTextOfLatestToast()));
            // The earlier Mehmet row must be gone as well, not only the toast shown.
            assertTrue(texts(rows).isEmpty());
        });
    }

    @Test
    public void swipingAConversationLeftInTheTabDeletesIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        logIn("2", "ayse@example.com", "ayse123", "Eigentümer");
        RecyclerView list = tab(main, R.id.messages).findViewById(R.id.real_estate_agents_recycle_view);
        waitUntil("ayse's conversations", () -> texts(list).contains("Elif Kaya"));
        // Counted before the swipe, since ayse may have conversations besides Elif Kaya's.
        int rows = list.getAdapter().getItemCount();
        // indexOf / 3 turns a text position into a child index at three texts per row: a text at
        // index 4 lies in child 1.
        swipeLeft(list, list.getChildAt(texts(list).indexOf("Elif Kaya") / 3));
        waitUntil("the row to go", () -> list.getAdapter().getItemCount() == rows - 1);
        // the server has deleted it too: the tab, opened again, lists it no more
        View again = tab(main, R.id.messages);
        RecyclerView reloaded = again.findViewById(R.id.real_estate_agents_recycle_view);
        // With rows = 1 a count of 0 could hold before any reply has come, so the empty view must
        // be visible too; with rows = 3 the count 2 alone proves the reload.
        waitUntil("the reload", () -> reloaded.getAdapter().getItemCount() == rows - 1 && (rows > 1 || again.findViewById(R.id.textView47).getVisibility() == View.VISIBLE));
        assertFalse(texts(reloaded).contains("Elif Kaya"));
    }

    @Test
    public void liveChatLoadsTheConversationAndSendsAMessageThatReachesTheOtherSide() {
        logIn("1", "demo@example.com", "demo123", "Benutzer");
        LiveChat chat = chat("10", "Mehmet Yılmaz", "905321110010");
        RecyclerView messages = chat.findViewById(R.id.LiveChatRecycleView);
        waitUntil("the conversation", () -> texts(messages).contains("Yes, you can visit it on Saturday at 11:00."));
        // Taken once the seeded conversation is shown, as the baseline for the empty send.
        int count = messages.getAdapter().getItemCount();
        // The nanoTime suffix keeps an earlier message with the same words from satisfying the
        // waits below.
        String text = "Is Sunday fine too? " + System.nanoTime();
        ((EditText) chat.findViewById(R.id.message)).setText("");
        click(chat, R.string.dergo);
        // Checked right after the click without waiting: an empty field adds no bubble.
        assertEquals(count, messages.getAdapter().getItemCount());
        ((EditText) chat.findViewById(R.id.message)).setText(text);
        click(chat, R.string.dergo);
        // The field is already empty right after the click, before the bubble has been waited for.
        assertEquals("", ((EditText) chat.findViewById(R.id.message)).getText().toString());
        waitUntil("the own bubble", () -> texts(messages).contains(text));
        // mehmet finds demo in his Inbox, and the message in their chat
        logIn("10", "mehmet@bosphorus-homes.example", "agent123", "Makler");
        Inbox inbox = Robolectric.buildActivity(Inbox.class).setup().get();
        RecyclerView rows = inbox.findViewById(R.id.real_estate_agents_recycle_view);
        waitUntil("mehmet's inbox", () -> texts(rows).contains("Deniz Demo"));
        // The row is found at three texts per row; the click records a LiveChat start on inbox's
        // shadow, which is built next from that Intent.
        rows.getChildAt(texts(rows).indexOf("Deniz Demo") / 3).performClick();
        LiveChat other = Robolectric.buildActivity(LiveChat.class, shadowOf(inbox).getNextStartedActivity()).setup().get();
        RecyclerView received = other.findViewById(R.id.LiveChatRecycleView);
        waitUntil("the message on the other side", () -> texts(received).contains(text));
    }

    @Test
    public void fromTheChatTheUserCallsTheAgentAndOpensTheProfile() {
        logIn("1", "demo@example.com", "demo123", "Benutzer");
        LiveChat chat = chat("10", "Mehmet Yılmaz", "905321110010");
        chat.findViewById(R.id.phonecall).performClick();
        // Without the permission the click asks for CALL_PHONE; requestedPermissions[0] is the
        // first permission of that request.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(chat).getLastRequestedPermission().requestedPermissions[0]);
        // getAction is called on whatever the first click started, so it must have started an
        // Intent; that Intent only has to be something other than a call.
        assertFalse(Intent.ACTION_CALL.equals(shadowOf(chat).getNextStartedActivity().getAction()));
        // Granting on the application's shadow lets the second click get past the permission
        // check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        chat.findViewById(R.id.phonecall).performClick();
        Intent call = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The tel: URI carries the agent_phone extra unchanged.
        assertEquals("tel:905321110010", call.getDataString());
        chat.findViewById(R.id.agent_avatar).performClick();
        Intent profile = shadowOf(chat).getNextStartedActivity();
        assertEquals(AgentProfile.class.getName(), profile.getComponent().getClassName());
        assertEquals("10", profile.getStringExtra("agent_id"));
        // without a phone number there is no call button
        assertEquals(View.GONE, chat("11", "Elif Kaya", "").findViewById(R.id.phonecall).getVisibility());
    }


    /** Opens the chat with the extras AgentProfile's chat button puts. */
    private static LiveChat chat(String agent, String name, String phone) {
        // The avatar URL points at port 8765, BackendServer's default port.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveChat.class).putExtra("agent_id", agent).putExtra("agent_name", name)
                .putExtra("agent_avatar", "http://localhost:8765/images/avatar_" + agent + ".png").putExtra("agent_phone", phone)
                .putExtra("property_id", "0").putExtra("start_message", "");
        return Robolectric.buildActivity(LiveChat.class, intent).setup().get();
    }


    /** The texts of the list's laid-out rows (an Inbox row has three: name, category, phone). */
    private static List<String> texts(RecyclerView list) {
        // Each call advances the main looper 50 ms so that layout and binding queued by an adapter
        // update reach the children; a check that calls texts twice advances it twice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        List<String> texts = new ArrayList<>();
        // Only attached children are read: rows outside the list's bounds give no texts.
        for (int i = 0; i < list.getChildCount(); i++) {
            collect(list.getChildAt(i), texts);
        }
        return texts;
    }

    /**
     * Walks depth-first in child order; an EditText is a TextView, so its text is collected too.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void click(LiveChat chat, int label) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText with FIND_VIEWS_WITH_TEXT matches views whose text contains the label,
        // ignoring case.
        chat.getWindow().getDecorView().findViewsWithText(found, chat.getString(label), View.FIND_VIEWS_WITH_TEXT);
        // Takes the first match, and throws IndexOutOfBoundsException when no view carries the
        // label.
        found.get(0).performClick();
    }

    /** A finger drawn from the row's right edge to the list's left edge. */
    private static void swipeLeft(RecyclerView list, View row) {
        // Every coordinate comes from the width; at width 0 the swipe would run only from x = -5
        // to 0.
        assertTrue(list.getWidth() > 0);
        long t = SystemClock.uptimeMillis();
        // The finger starts 5 px inside the right edge, halfway down the row: for width 480, x =
        // 475.
        float x = list.getWidth() - 5, y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 16 ms apart, each x/10 further left: for x = 475 they go 427.5, 380 and so
            // on to 0 at t + 160.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x - i * x / 10, y, 0));
        }
        // The finger lifts at t + 176 at x = 0, the list's left edge.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 176, MotionEvent.ACTION_UP, 0, y, 0));
        // A second of looper time lets the work the swipe queued run before the caller checks the
        // list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
