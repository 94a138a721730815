/*
 * Robolectric tests of Login, Register, ForgotPassword, log-out in MainActivity's More tab, and
 * the screens that send a logged-out user to Login, all run against the backend. Results are
 * judged by toast text from string resources, by the fields stored in UserInfo and by the
 * UserSession logged-in flag. The form helpers fill fields by view id and then press saveButton,
 * social completes a provider sign-in by answering its started-for-result intent, and click finds
 * views by their visible label. Names and emails carry a nanoTime suffix so that repeated runs
 * against the same backend do not clash with accounts already created. social clears the logged-in
 * flag after each sign-in, so the next call starts logged out.
 */
package user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.quanotec.AgentProfile;
import com.quanotec.AppTest;
import com.quanotec.MainActivity;
import com.quanotec.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Issue #10: log in, register, social sign-in, forgotten password, log out, and the redirects to Login. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest {

    @Test
    public void loginWithTheRightPairStoresTheUserAndCloses() {
        // The demo pair logs in: the screen finishes, shows the success toast and stores id 1, the
        // email and the full name.
        Login login = open(Login.class, "Login");
        submit(login, "demo", "demo123");
        waitUntil("the login", login::isFinishing);
        assertEquals(text(R.string.Ju_jeni_kyçur_me_sukses_në_profilin_tuaj), ShadowToast.getTextOfLatestToast());
        UserInfo user = new UserInfo(login);
        assertEquals("1", user.getKeyID());
        assertEquals("demo@example.com", user.getKeyEmail());
        assertEquals("Deniz Demo", user.getKeyEmerMbiemer());
        assertTrue(new UserSession(login).isUserLoggedin());
    }

    @Test
    public void loginRefusesEmptyFieldsAWrongPasswordAndAnUnknownUser() {
        Login login = open(Login.class, "Login");
        // The empty-password refusal is asserted without waiting, so this check happens before any
        // request.
        submit(login, "demo", "");
        assertEquals(text(R.string.ju_lutem_plotesoni_te_gjitha_fushat_per_tu_kycur_ne_sistem), ShadowToast.getTextOfLatestToast());
        for (String[] pair : new String[][]{{"demo", "wrong"}, {"nobody" + System.nanoTime(), "demo123"}}) {
            // Resetting the toasts keeps the wait from matching the refusal left by the previous
            // pair; the wrong password and the unknown user get the same message.
            ShadowToast.reset();
            submit(login, pair[0], pair[1]);
            waitUntil("the refusal", () -> text(R.string.Të_dhënat_tuaja_janë_të_pa_sakta).equals(ShadowToast.getTextOfLatestToast()));
        }
        assertFalse(login.isFinishing());
        assertFalse(new UserSession(login).isUserLoggedin());
    }

    @Test
    public void registerCreatesTheAccountAndLogsIn() {
        String name = "reg" + System.nanoTime();
        Register register = open(Register.class, "Register");
        ((Spinner) register.findViewById(R.id.profesionist_type)).setSelection(3);
        register(register, name, name + "@example.com", "pw1");
        waitUntil("the sign-up", register::isFinishing);
        assertEquals(text(R.string.Ju_u_regjistruat_me_sukses), ShadowToast.getTextOfLatestToast());
        UserInfo user = new UserInfo(register);
        assertEquals(name + "@example.com", user.getKeyEmail());
        assertEquals("Ada Lovelace", user.getKeyEmerMbiemer());
        assertEquals("Makler", user.getCategory());
        assertTrue(new UserSession(register).isUserLoggedin());
        // the new account logs in on the Login screen
        new UserSession(register).setLoggedin(false);
        Login login = open(Login.class, "Login");
        submit(login, name, "pw1");
        waitUntil("the login", login::isFinishing);
        assertEquals(user.getKeyID(), new UserInfo(login).getKeyID());
    }

    @Test
    public void registerRefusesEmptyFieldsATakenEmailAndATakenUsername() {
        String name = "taken" + System.nanoTime();
        Register register = open(Register.class, "Register");
        // An empty email is refused at once with the fill-all-fields toast, before any request.
        register(register, name, "", "pw1");
        assertEquals(text(R.string.ju_lutem_plotesoni_te_gjitha_fushat_per_tu_regjistruar), ShadowToast.getTextOfLatestToast());
        // The demo account's email and the username demo each already exist on the server, and
        // each gives its own refusal.
        register(register, name, "demo@example.com", "pw1");
        waitUntil("the taken e-mail", () -> text(R.string.Kjo_adrese_emaili_ekziston_në_sistem).equals(ShadowToast.getTextOfLatestToast()));
        register(register, "demo", name + "@example.com", "pw1");
        waitUntil("the taken username", () -> text(R.string.Ky_username_ekziston_në_sistem).equals(ShadowToast.getTextOfLatestToast()));
        // a Google sign-up (as handleSignInResult makes it) whose e-mail is taken tries one login, then says so
        register.signup(name, "pw1", "", "Ada Lovelace", "Benutzer", "demo@example.com", "Register", "Google");
        waitUntil("the taken e-mail again", () -> text(R.string.Kjo_adrese_emaili_ekziston_në_sistem).equals(ShadowToast.getTextOfLatestToast()));
        // None of the refusals closes Register.
        assertFalse(register.isFinishing());
    }

    @Test
    public void socialSignInSignsUpAnUnknownAccountAndLogsInAKnownOne() {
        String signedUp = text(R.string.Ju_u_regjistruat_me_sukses), loggedIn = text(R.string.Ju_jeni_kyçur_me_sukses_në_profilin_tuaj);
        // a failed Facebook sign-in leaves the user on Login, logged out
        Login failed = open(Login.class, "Login");
        // A RESULT_FIRST_USER answer to the Facebook screen counts as a failed sign-in: Login
        // stays open and the session stays logged out.
        failed.findViewById(R.id.fb_l).performClick();
        shadowOf(failed).receiveResult(shadowOf(failed).getNextStartedActivity(), Activity.RESULT_FIRST_USER, null);
        assertFalse(failed.isFinishing() || new UserSession(failed).isUserLoggedin());
        // Facebook on Login: the backend does not know the account (error_msg "1"), so it is signed up; then it logs in
        assertEquals(signedUp, social(open(Login.class, "Login"), R.id.fb_l, LoginManager.REQUEST_CODE));
        assertEquals(loggedIn, social(open(Login.class, "Login"), R.id.fb_l, LoginManager.REQUEST_CODE));
        // Google on Login signs up; on Register the known e-mail (error_msg "2") turns the sign-up into a login
        assertEquals(signedUp, social(open(Login.class, "Login"), R.id.google, 420));
        assertEquals(loggedIn, social(open(Register.class, "Register"), R.id.google2, 420));
        assertEquals("standin.user@example.com", new UserInfo(RuntimeEnvironment.getApplication()).getKeyEmail());
    }

    @Test
    public void forgotPasswordPostsTheEmailAndCloses() {
        Login login = open(Login.class, "Login");
        // The forgotten-password link is found by its label and started from Login; the new screen
        // is built from that captured intent.
        click(login.getWindow().getDecorView(), text(R.string.harruat_fjalekalimin));
        ForgotPassword forgot = Robolectric.buildActivity(ForgotPassword.class, shadowOf(login).getNextStartedActivity()).setup().get();
        forgot.findViewById(R.id.send).performClick();
        assertEquals(text(R.string.ju_lutem_plotesoni_te_gjitha_fushat_per_tu_kycur_ne_sistem), ShadowToast.getTextOfLatestToast());
        ((EditText) forgot.findViewById(R.id.editText5)).setText(" demo@example.com ");
        forgot.findViewById(R.id.send).performClick();
        waitUntil("the answer", forgot::isFinishing);
        assertEquals(text(R.string.please_check_your_email), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logOutInTheMoreTabClearsTheUserTheSessionAndTheSocialSignIns() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The logged-in state, with a Facebook access token, is written directly, so no backend
        // login is needed before log-out.
        UserInfo user = new UserInfo(main);
        user.setID("1");
        user.setEmail("demo@example.com");
        user.setEMER_MBIEMER("Deniz Demo");
        user.setCategory("Benutzer");
        new UserSession(main).setLoggedin(true);
        AccessToken.setCurrentAccessToken(new AccessToken("fb-standin-1"));
        GoogleSignIn.getSignedInAccountFromIntent(new Intent());
        View more = tab(main, R.id.navigation_more);
        assertEquals(View.VISIBLE, more.findViewById(R.id.LogOutConstraitLayout).getVisibility());
        // Log-out empties the id, email and category to "", clears the Facebook token and the last
        // Google account, hides the log-out block and shows linearLayout15.
        more.findViewById(R.id.LogOut).performClick();
        assertEquals(text(R.string.Ju_dolet_me_sukses_nga_profili_juaj), ShadowToast.getTextOfLatestToast());
        assertFalse(new UserSession(main).isUserLoggedin());
        assertEquals("", user.getKeyID());
        assertEquals("", user.getKeyEmail());
        assertEquals("", user.getCategory());
        assertNull(AccessToken.getCurrentAccessToken());
        assertNull(GoogleSignIn.getLastSignedInAccount(main));
        assertEquals(View.GONE, more.findViewById(R.id.LogOutConstraitLayout).getVisibility());
        assertEquals(View.VISIBLE, more.findViewById(R.id.linearLayout15).getVisibility());
    }

    @Test
    public void actionsThatNeedALoginSendALoggedOutUserToLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the messages tab asks for a login; the More tab hides the inbox and add-property buttons
        View messages = tab(main, R.id.messages);
        assertEquals(text(R.string.logohuperteperdorurmesazhet), ((TextView) messages.findViewById(R.id.textView47)).getText().toString());
        ((ViewGroup) messages.findViewById(R.id.linearLayout15)).getChildAt(0).performClick();
        assertLogin(main, "Login");
        assertEquals(View.GONE, tab(main, R.id.navigation_more).findViewById(R.id.linearLayout16).getVisibility());
        // an agent's reviews (a property's chat and favourite: PropertyDetailsTest)
        AgentProfile agent = Robolectric.buildActivity(AgentProfile.class, new Intent(main, AgentProfile.class).putExtra("agent_id", "10")).setup().get();
        View reviewLogin = agent.findViewById(R.id.linearLayout13);
        assertEquals(View.VISIBLE, reviewLogin.getVisibility());
        ((ViewGroup) reviewLogin).getChildAt(0).performClick();
        assertLogin(agent, "AgentProfile");
    }

    /**
     * Starts the screen with the given tipi extra and takes it to resumed, ready for clicks.
     */
    private static <T extends Activity> T open(Class<T> screen, String tipi) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("tipi", tipi);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Resolves a string resource so that toasts are compared in the test's locale.
     */
    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Fills the username and password fields and presses saveButton; refusals and answers are
     * checked by the caller.
     */
    private static void submit(Login login, String username, String password) {
        ((EditText) login.findViewById(R.id.editText5)).setText(username);
        ((EditText) login.findViewById(R.id.editText6)).setText(password);
        login.findViewById(R.id.saveButton).performClick();
    }

    /**
     * First name, last name and phone are fixed; only the username, email and password vary
     * between calls.
     */
    private static void register(Register register, String username, String email, String password) {
        ((EditText) register.findViewById(R.id.editText7)).setText("Ada");
        ((EditText) register.findViewById(R.id.editText10)).setText("Lovelace");
        ((EditText) register.findViewById(R.id.editText8)).setText(username);
        ((EditText) register.findViewById(R.id.editText9)).setText(email);
        ((EditText) register.findViewById(R.id.editText5)).setText("905300000000");
        ((EditText) register.findViewById(R.id.editText6)).setText(password);
        register.findViewById(R.id.saveButton).performClick();
    }

    /** Taps a sign-in button, completes the provider's sign-in screen, and logs out again after the answer. */
    private static String social(Activity screen, int button, int requestCode) {
        screen.findViewById(button).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(requestCode, signIn.requestCode);
        shadowOf(screen).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
        waitUntil("the social sign-in", screen::isFinishing);
        assertTrue(new UserSession(screen).isUserLoggedin());
        new UserSession(screen).setLoggedin(false);
        return ShadowToast.getTextOfLatestToast();
    }


    /**
     * Checks that the next started activity is Login and that it carries the tipi of the screen
     * that sent the user there.
     */
    private static void assertLogin(Activity from, String tipi) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        assertEquals(tipi, next.getStringExtra("tipi"));
    }

    /**
     * Walks the view tree depth first and clicks every TextView, buttons included, whose text
     * equals the label; it keeps searching after a match, so several views with that label would
     * all be clicked.
     */
    private static void click(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                click(((ViewGroup) view).getChildAt(i), label);
            }
        }
    }
}
