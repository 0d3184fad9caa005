/*
 * Robolectric tests for the sign-in screen of MainActivity: the Google and Facebook buttons, the
 * privacy-agreement toggle, the failure dialogs and the JSBridge Google-bind callback. Each test
 * drives the real activity by clicking views, then feeds sign-in results back through answer.
 * answer takes the next activity started for a result and returns a result Intent with one String
 * or int extra. Outcomes are read from the "game" SharedPreferences, from the last line logged
 * under tag ConchJNI (the latest script call) and from the first dialog shown, which stands for
 * the loading indicator.
 */
package game;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static android.content.DialogInterface.*;
import static android.view.View.*;
import static com.google.android.gms.auth.api.signin.GoogleSignIn.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.*;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalraria.football.R;
import com.facebook.login.LoginManager;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private MainActivity a;

    @Before
    public void setUp() {
        // setup() runs create, start and resume, so views exist and clicks reach their listeners
        // before each test.
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void googleSignInSavesLogin() {
        // The container is shown only here; the other tests click its buttons directly, since
        // performClick runs a listener whatever the view's visibility.
        a.showSignInContainer();
        assertEquals(VISIBLE, a.findViewById(R.id.sign_in_container).getVisibility());
        tap(R.id.google_play_btn);
        assertTrue(loading());
        // peek leaves the request queued, so answer below can still take it.
        assertEquals(10001, shadowOf(a).peekNextStartedActivityForResult().requestCode);
        answer(RESULT_OK, EXTRA_ACCOUNT_ID, "g1");
        assertLogin("g1");
    }

    @Test
    public void unacceptedAgreementBlocksSignIn() {
        // The agreement starts accepted, so one tap unticks it and hides the icon.
        tap(R.id.agree_container);
        assertEquals(INVISIBLE, a.findViewById(R.id.agree_icon).getVisibility());
        tap(R.id.google_play_btn);
        tap(R.id.facebook_btn);
        // Each blocked button shows the same tip, so two taps give two toasts, and neither starts
        // an activity.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(str(R.string.agree_privacy_policy_tip), ShadowToast.getTextOfLatestToast());
        assertNull(next());
        tap(R.id.agree_container);
        assertEquals(VISIBLE, a.findViewById(R.id.agree_icon).getVisibility());
        // Once the agreement is ticked again, Facebook sign-in starts its activity.
        tap(R.id.facebook_btn);
        assertNotNull(next());
    }

    @Test
    public void privacyLinkOpensPolicyPage() {
        TextView text = a.findViewById(R.id.agreenment_text);
        Spanned s = (Spanned) text.getText();
        String one = str(R.string.privacy_policy_sign_in_text1);
        // The label is text1 followed by text2, and only the text2 part is styled.
        assertEquals(one + str(R.string.privacy_policy_sign_in_text2), s.toString());
        // "agree to the Privacy Policy" is 27 characters long, so text2 must end with that phrase.
        assertEquals("agree to the Privacy Policy", s.toString().substring(s.length() - 27));
        // Each of the three span types must cover exactly text2, from text1's length to the end;
        // comparing "start-end" strings shows both ends in one failure message.
        for (Class<?> type : new Class<?>[]{UnderlineSpan.class, ForegroundColorSpan.class, ClickableSpan.class}) {
            Object span = s.getSpans(0, s.length(), type)[0];
            assertEquals(one.length() + "-" + s.length(), s.getSpanStart(span) + "-" + s.getSpanEnd(span));
        }
        // An opaque colour; the range 0..99 only has to reach the span.
        assertEquals(0xFF0066AC, s.getSpans(0, 99, ForegroundColorSpan.class)[0].getForegroundColor());
        // Clicking the span starts WebViewActivity, but Robolectric does not launch it, so the
        // started Intent is used to build and set up that activity here.
        s.getSpans(0, 99, ClickableSpan.class)[0].onClick(text);
        ViewGroup root = (ViewGroup) ((ViewGroup) Robolectric.buildActivity(WebViewActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get().findViewById(android.R.id.content)).getChildAt(0);
        // The page's root holds a title TextView first and the WebView second, and the WebView
        // must have loaded the policy URL from resources.
        assertEquals(str(R.string.privacy_policy), ((TextView) root.getChildAt(0)).getText().toString());
        assertEquals(str(R.string.privacy_policy_url), shadowOf((WebView) root.getChildAt(1)).getLastLoadedUrl());
    }

    @Test
    public void googleFailureOffersRelogin() {
        tap(R.id.google_play_btn);
        // 12501 is handled as a cancel: the dialog carries the cancel tip, with an exit button
        // beside relogin.
        answer(RESULT_CANCELED, EXTRA_STATUS_CODE, 12501);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(str(R.string.alert_dialog_title), shadowOf(d).getTitle());
        assertEquals(str(R.string.user_login_cancel_tip), shadowOf(d).getMessage());
        assertEquals(str(R.string.dialog_exit_btn), d.getButton(BUTTON_NEGATIVE).getText());
        // relogin presses the positive button, which starts a new sign-in for the next answer to
        // take.
        relogin(d);
        // A RESULT_OK that carries only a status code and no account counts as a failure; its
        // message ends with a full-width comma, "errMsg=", the code 7, a colon and a space.
        answer(RESULT_OK, EXTRA_STATUS_CODE, 7);
        d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(str(R.string.login_error_tip) + "，errMsg=7: ", shadowOf(d).getMessage());
        relogin(d);
        answer(RESULT_OK, EXTRA_ACCOUNT_ID, "g2");
        // With the saved prefs wiped, a second tap on Google starts no sign-in activity yet writes
        // g2 back, so the signed-in account is remembered outside these prefs.
        a.getSharedPreferences("game", 0).edit().clear().commit();
        tap(R.id.google_play_btn);
        assertNull(next());
        assertEquals("g2", pref("account"));
    }

    @Test
    public void facebookSignInOrCancelOrError() {
        a.showSignInContainer();
        tap(R.id.facebook_btn);
        // The only extra is an empty String under an empty key, so the result has neither an error
        // nor a user id and counts as a cancel.
        answer(RESULT_CANCELED, "", "");
        assertEquals(str(R.string.user_login_cancel_tip), ShadowToast.getTextOfLatestToast());
        tap(R.id.facebook_btn);
        // A cancel that carries LoginManager.EXTRA_ERROR shows that error text itself as the
        // toast.
        answer(RESULT_CANCELED, LoginManager.EXTRA_ERROR, "boom");
        assertEquals("boom", ShadowToast.getTextOfLatestToast());
        tap(R.id.facebook_btn);
        assertTrue(loading());
        answer(RESULT_OK, LoginManager.EXTRA_USER_ID, "f1");
        assertLogin("f1");
        // A successful login also hides the sign-in container.
        assertEquals(GONE, a.findViewById(R.id.sign_in_container).getVisibility());
    }

    @Test
    public void bindGoogleAccountSendsIdWithoutSaving() {
        // Unlike sign-in, binding returns the account id to the script but leaves the account pref
        // unset.
        bind(EXTRA_ACCOUNT_ID, "b1", "b1");
        assertNull(pref("account"));
    }

    @Test
    public void bindCancelOrErrorSendsCode() {
        // As asserted here, a cancel status (12501) is sent as "-1" and another failure status (8)
        // as "-2".
        bind(EXTRA_STATUS_CODE, 12501, "-1");
        bind(EXTRA_STATUS_CODE, 8, "-2");
    }

    /**
     * Shared success check for both Google and Facebook: loginType "2", the account saved, the
     * check call sent to the script with "0", and the loading dialog closed.
     */
    private void assertLogin(String account) {
        assertEquals("2", pref("loginType"));
        assertEquals(account, pref("account"));
        assertEquals("natvieCallJs('check','0')", script());
        assertFalse(loading());
    }

    /**
     * bindGoogleAccount is static and is not tied to a click, so the looper is idled to let the
     * sign-in activity start before answer takes it.
     */
    private void bind(String key, Object value, String sent) {
        JSBridge.bindGoogleAccount();
        shadowOf(Looper.getMainLooper()).idle();
        answer(RESULT_OK, key, value);
        assertEquals("natvieCallJs('bindGoogleAccountCallback','" + sent + "')", script());
    }

    private void relogin(AlertDialog d) {
        assertEquals(str(R.string.dialog_relogin_btn), d.getButton(BUTTON_POSITIVE).getText());
        d.getButton(BUTTON_POSITIVE).performClick();
        // Idling lets the work posted by the click run, so the next sign-in has started before the
        // next answer.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(int id) {
        a.findViewById(id).performClick();
    }

    private IntentForResult next() {
        // getNextStartedActivityForResult removes the entry it returns, so each call consumes one
        // started activity; it gives null when none is left.
        return shadowOf(a).getNextStartedActivityForResult();
    }

    private void answer(int code, String key, Object value) {
        Intent i = new Intent();
        // The extra's type follows the value: a String is put as a String and anything else is
        // unboxed as an int, so only String and Integer values work.
        shadowOf(a).receiveResult(next().intent, code, value instanceof String ? i.putExtra(key, (String) value) : i.putExtra(key, (int) value));
    }

    private String str(int id) {
        return a.getString(id);
    }

    private boolean loading() {
        // Assumes the first dialog shown in the test is the loading one; get(0) throws if no
        // dialog has been shown.
        return ShadowDialog.getShownDialogs().get(0).isShowing();
    }

    private String pref(String key) {
        // Mode 0 is Context.MODE_PRIVATE; null means the key was never saved.
        return a.getSharedPreferences("game", 0).getString(key, null);
    }

    private String script() {
        // The last ConchJNI line is the latest script call; this throws when nothing has been
        // logged.
        java.util.List<ShadowLog.LogItem> l = ShadowLog.getLogsForTag("ConchJNI");
        return l.get(l.size() - 1).msg;
    }
}
