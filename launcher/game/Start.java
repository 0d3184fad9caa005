package game;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start command (./start): launches GameApplication and MainActivity under Robolectric as Android
 * does, then plays the game's side. Each word is a JSBridge method called by name (else a public
 * MainActivity one, e.g. showSignInContainer); words that start with "=" are its string arguments.
 * "@tap:view_id" taps a view of the screen, "@ok" and "@cancel" press the buttons of the dialog on
 * top. After each step the main looper is idled and what came out is printed: scripts that reached
 * the game, return values, toasts, started activities, dialogs and the analytics stand-ins' logs.
 */
public class Start {
    private static final List<String> TAGS = Arrays.asList("ConchJNI", "Adjust", "FirebaseAnalytics", "ThinkingAnalytics");

    public static void main(String[] args) {
        System.setProperty("start.words", String.join("\n", args));
        Result result = new JUnitCore().run(App.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class App {
        private int mLogs;
        private int mToasts;
        private AlertDialog mDialog;
        private int mSplash = -1;

        @Test
        public void run() throws Exception {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            System.out.println("started " + activity.getClass().getName());
            report(activity);
            String words = System.getProperty("start.words");
            List<String> list = words.isEmpty() ? new ArrayList<>() : Arrays.asList(words.split("\n", -1));
            for (int i = 0; i < list.size(); i++) {
                String word = list.get(i);
                List<String> params = new ArrayList<>();
                while (i + 1 < list.size() && list.get(i + 1).startsWith("=")) {
                    params.add(list.get(++i).substring(1));
                }
                System.out.println("> " + word + (params.isEmpty() ? "" : " " + params));
                if (word.startsWith("@tap:")) {
                    int id = activity.getResources().getIdentifier(word.substring(5), "id", "com.dalraria.football");
                    activity.findViewById(id).performClick();
                } else if (word.equals("@ok") || word.equals("@cancel")) {
                    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                    dialog.getButton(word.equals("@ok") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
                } else {
                    Object value = call(word, params);
                    if (value != null) {
                        System.out.println("returned " + value);
                    }
                }
                report(activity);
            }
        }

        private Object call(String name, List<String> params) throws Exception {
            // JSBridge's methods are static, so the activity given to invoke only matters for MainActivity's.
            for (Class<?> type : Arrays.asList(JSBridge.class, MainActivity.class)) {
                for (Method method : type.getMethods()) {
                    if (method.getName().equals(name) && method.getParameterCount() == params.size()) {
                        return method.invoke(JSBridge.mMainActivity, params.toArray());
                    }
                }
            }
            throw new IllegalArgumentException("JSBridge and MainActivity have no " + name + " with " + params.size() + " arguments");
        }

        private void report(MainActivity activity) {
            shadowOf(Looper.getMainLooper()).idle();
            List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
            for (; mLogs < logs.size(); mLogs++) {
                ShadowLog.LogItem item = logs.get(mLogs);
                if (TAGS.contains(item.tag)) {
                    System.out.println(item.tag.equals("ConchJNI") ? item.msg : "[" + item.tag + "] " + item.msg);
                }
            }
            int toasts = shadowOf(activity.getApplication()).getShownToasts().size();
            if (toasts > mToasts) {
                mToasts = toasts;
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            Intent intent;
            while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
                System.out.println("started activity: " + intent);
            }
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != mDialog && dialog != null && dialog.isShowing()) {
                mDialog = dialog;
                System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
            }
            View splash = activity.findViewById(activity.getResources().getIdentifier("splash_container", "id", "com.dalraria.football"));
            if (splash.getVisibility() != mSplash) {
                mSplash = splash.getVisibility();
                System.out.println("splash " + (mSplash == View.VISIBLE ? "shown" : "hidden"));
            }
        }
    }
}
