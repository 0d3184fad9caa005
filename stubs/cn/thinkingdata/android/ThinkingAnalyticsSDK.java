// Stand-in for ThinkingData's ThinkingAnalyticsSDK (analytics service, not served): one instance
// per app id; track and user_set build the event JSON with the dynamic super properties and, when
// the track log is on, log it with Log.i under tag "ThinkingAnalytics". The device id is random
// and kept in the SharedPreferences file "thinkingdata_stand_in" under "device_id".
package cn.thinkingdata.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public class ThinkingAnalyticsSDK {
    private static final String TAG = "ThinkingAnalytics";
    private static final String PREFS = "thinkingdata_stand_in";
    private static final String KEY_DEVICE_ID = "device_id";

    private static final Map<String, ThinkingAnalyticsSDK> instances = new HashMap<>();
    private static boolean trackLog;

    private Context context;
    private String distinctId;
    private String accountId;
    private DynamicSuperPropertiesTracker superPropertiesTracker;

    /** Gives the properties added to every event at the time it is sent. */
    public interface DynamicSuperPropertiesTracker {
        JSONObject getDynamicSuperProperties();
    }

    private ThinkingAnalyticsSDK(Context context) {
        this.context = context;
    }

    /**
     * The instance for appId, created on first use; later calls give it the newest context. Nothing
     * is sent, so serverUrl is not used.
     */
    public static ThinkingAnalyticsSDK sharedInstance(Context context, String appId, String serverUrl) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ThinkingAnalyticsSDK sdk = instances.get(appId);
        if (sdk == null) {
            sdk = new ThinkingAnalyticsSDK(appContext);
            instances.put(appId, sdk);
        } else {
            sdk.context = appContext;
        }
        return sdk;
    }

    public static void enableTrackLog(boolean enable) {
        trackLog = enable;
    }

    public void identify(String distinctId) {
        this.distinctId = distinctId;
        Log.i(TAG, "identify " + distinctId);
    }

    public void login(String accountId) {
        this.accountId = accountId;
        Log.i(TAG, "login " + accountId);
    }

    public String getDeviceId() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }

    public void setDynamicSuperPropertiesTracker(DynamicSuperPropertiesTracker tracker) {
        superPropertiesTracker = tracker;
    }

    public void track(String eventName, JSONObject properties) {
        send("track", eventName, properties);
    }

    public void user_set(JSONObject properties) {
        send("user_set", null, properties);
    }

    /**
     * {"#type", "#event_name" (track only), "#distinct_id" (identify's id, else the device id),
     * "#account_id" (only after login), "properties": super properties, then the event's own}.
     */
    private void send(String type, String eventName, JSONObject properties) {
        try {
            JSONObject merged = new JSONObject();
            if (superPropertiesTracker != null) {
                copy(superPropertiesTracker.getDynamicSuperProperties(), merged);
            }
            copy(properties, merged);

            JSONObject event = new JSONObject();
            event.put("#type", type);
            if (eventName != null) event.put("#event_name", eventName);
            event.put("#distinct_id", distinctId != null ? distinctId : getDeviceId());
            if (accountId != null) event.put("#account_id", accountId);
            event.put("properties", merged);
            // Events here are only logged, and only after enableTrackLog(true); the real SDK also
            // stores each event and uploads it to its server whatever the log setting.
            if (trackLog) {
                Log.i(TAG, event.toString());
            }
        } catch (JSONException e) {
            Log.w(TAG, "event not built", e);
        }
    }

    private static void copy(JSONObject from, JSONObject to) throws JSONException {
        if (from == null) return;
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            to.put(key, from.get(key));
        }
    }
}
