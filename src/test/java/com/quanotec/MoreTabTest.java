/*
 * Robolectric tests for the main screen's More tab and its language switch. The helpers click a
 * row found by view, id, tag or text, run the main looper, and return the intent the click
 * started. That intent is then checked against the screen and the "tipi" extra it should carry.
 * The tab's view is fetched again after each logIn, so lookups run against the view for the
 * current session. Web rows are followed into the WebView activity, and the page is requested with
 * the same form body. The language test keeps the activity controller because switching languages
 * replaces the activity instance.
 */
package com.quanotec;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import user.Inbox;
import user.Login;
import user.Register;
import user.SavedAndLastVisitedProperties;
import user.SavedSearch;
import user.UserInfo;

@RunWith(RobolectricTestRunner.class)
public class MoreTabTest extends AppTest {


    /** Clicks a row and gives back what it started. */
    private static Intent open(MainActivity activity, View row) {
        // performClick also fires on views that are not visible, so this assertion stops a hidden
        // row from passing.
        assertTrue(row.isShown());
        row.performClick();
        shadowOf(getMainLooper()).idle();
        // This returns the oldest started intent not yet consumed, or null if the click started
        // nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static View more(MainActivity activity) {
        activity.findViewById(R.id.navigation_more).performClick();
        shadowOf(getMainLooper()).idle();
        // The More fragment is shown in fragment_container2. Re-selecting the tab and idling makes
        // the returned view the current one.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container2).getView();
    }

    private static Intent open(MainActivity activity, View root, int text) {
        // The row is found by its displayed string, resolved in the activity's current language.
        return open(activity, withText(root, activity.getString(text)));
    }

    private static void opens(Class<?> screen, String tipi, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // getStringExtra returns null when the extra is absent, so passing null asserts that no
        // "tipi" was sent, as for Inbox.
        assertEquals(tipi, intent.getStringExtra("tipi"));
    }

    private static String url(Intent intent) {
        assertEquals(WebView.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("url");
    }

    /** The WebView opens the page; what the site answers to the sign-in that it posts there. */
    private static String page(Intent intent) throws Exception {
        // Building the activity checks that it starts with this intent. The page content comes
        // from the separate post below.
        Robolectric.buildActivity(WebView.class, intent).setup();
        String html = post(intent.getStringExtra("url"), intent.getStringExtra("post"));
        // The cut runs from after "<h1>" (4 characters) to the last "</p>". It therefore keeps
        // "</h1><p>" in the middle, as in the expected "Profile</h1><p>Signed in as …".
        return html.substring(html.indexOf("<h1>") + 4, html.lastIndexOf("</p>"));
    }

    @Test
    public void moreTabOpensEachPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted up front because the phone choice below is expected to start
        // ACTION_CALL.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View more = more(activity);
        // While signed out, the log-out row is hidden.
        assertFalse(more.findViewById(R.id.LogOutConstraitLayout).isShown());
        opens(Login.class, "Login", open(activity, more, R.string.hyr));
        opens(Register.class, "Register", open(activity, more, R.string.regjistrohu));

        logIn("2", "ayse@example.com", "ayse123", "Eigentümer");
        more = more(activity);
        String base = app.getString(R.string.DefaultUrl);
        Intent profile = open(activity, more.findViewById(R.id.user_avatar));
        // The profile URL is the base plus the user type passed as logIn's fourth argument, then
        // "/Profile".
        assertEquals(base + "Eigentümer/Profile", url(profile));
        assertEquals("Profile</h1><p>Signed in as Ayşe Öztürk", page(profile));
        // the sign-in goes in the body of a POST, not in the URL; a hyphen in it stays as it is
        logIn("14", "info@marmara-yapi.example", "builder123", "Bauunternehmer");
        Intent add = open(activity, more(activity).findViewById(R.id.button6));
        assertEquals(base + "property/AddProperty", url(add));
        // The body is form-encoded: '@' becomes %40, while '-' is an unreserved character and is
        // left as it is. The empty fields are sent with nothing after '='.
        assertEquals("email=info%40marmara-yapi.example&fjalekalimi=builder123&ln=en&token=&dervice_id=&nga=Android", add.getStringExtra("post"));
        assertEquals("AddProperty</h1><p>Signed in as Marmara Yapı", page(add));
        more = more(activity);
        assertEquals(base, url(open(activity, more, R.string.faqja_web)));
        opens(SavedSearch.class, "SavedSearches", open(activity, more, R.string.kerkime_te_ruajtura));
        // Both rows open the same list screen. They are found by view tag and differ only in the
        // "tipi" extra.
        opens(SavedAndLastVisitedProperties.class, "Favorite", open(activity, more.findViewWithTag("Favorite")));
        opens(SavedAndLastVisitedProperties.class, "LastVisited", open(activity, more.findViewWithTag("LastVisited")));
        // The Messages text is searched for only inside linearLayout16.
        opens(Inbox.class, null, open(activity, more.findViewById(R.id.linearLayout16), R.string.Mesazhe));
        // The rating row opens a market: URI naming the app's package.
        assertEquals("market://details?id=com.quanotec", open(activity, more, R.string.vlereso_aplikacionin).getDataString());

        // the contact sheet: e-mail, phone and WhatsApp
        int[] choices = {R.string.send_email, R.string.telefononi, R.string.whatsapp};
        // The sheet is opened anew for each choice and found by its fragment tag. Its rows live in
        // the dialog's own window, so the search root is the dialog's decor view, not the
        // activity.
        Intent[] started = new Intent[3];
        for (int i = 0; i < 3; i++) {
            open(activity, more, R.string.na_kontaktoni);
            DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ActionBottomDialog");
            started[i] = open(activity, sheet.getDialog().getWindow().getDecorView(), choices[i]);
        }
        // The e-mail choice is wrapped in a chooser, so the SENDTO intent is its EXTRA_INTENT. The
        // scheme-specific part of a mailto: URI is the address.
        Intent email = started[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("info@contact.example", email.getData().getSchemeSpecificPart());
        assertEquals(Intent.ACTION_CALL, started[1].getAction());
        assertEquals("tel:+905550000000", started[1].getDataString());
        // The messaging choice targets that app's package and passes the number with the
        // "@s.whatsapp.net" suffix as the "jid" extra.
        assertEquals("com.whatsapp", started[2].getPackage());
        assertEquals("905550000000@s.whatsapp.net", started[2].getStringExtra("jid"));
    }

    @Test
    public void theLanguageSwitchBringsTheScreenBackInThatLanguage() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity english = main.get();
        more(english).findViewById(R.id.imageView66).performClick();
        shadowOf(getMainLooper()).idle();
        MainActivity turkish = main.get();
        assertNotSame(english, turkish);
        // The chosen language is persisted, so a fresh UserInfo reads it back.
        assertEquals("tr", new UserInfo(turkish).getLocaleLanguage());
        BottomNavigationView tabs = turkish.findViewById(R.id.bottom_navigation);
        // The recreated screen keeps the More tab selected and shows its rows and menu titles in
        // Turkish.
        assertEquals(R.id.navigation_more, tabs.getSelectedItemId());
        assertTrue(withText(turkish.findViewById(R.id.fragment_container2), "Giriş yap").isShown());
        assertEquals("Daha fazla", tabs.getMenu().findItem(R.id.navigation_more).getTitle().toString());

        // A second tap on the same view switches back to English, so the control toggles between
        // the two languages.
        turkish.findViewById(R.id.imageView66).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("en", new UserInfo(main.get()).getLocaleLanguage());
        assertTrue(withText(main.get().findViewById(R.id.fragment_container2), "Log in").isShown());
        assertEquals(R.id.navigation_more, ((BottomNavigationView) main.get().findViewById(R.id.bottom_navigation)).getSelectedItemId());
    }
}
