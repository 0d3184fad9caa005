/*
 * Static entry points that the game's script side calls through the native bridge, with
 * ConchJNI.RunJS used to answer back by evaluating script text. Most calls either read or write
 * the private "game" SharedPreferences file at once, or post work onto mHandler so that UI,
 * billing, sound, ads and intents run on the main thread. The public static fields hold state
 * shared between calls and with other classes: share and screenshot parameters set by appShare or
 * saveScreen, ad type, channel and revenue used later by trace, and the current product and game
 * IDs. mMainActivity starts null and must be assigned before any method that touches it is called.
 */
package game;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.adjust.sdk.Adjust;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.google.gson.Gson;
import com.dalraria.football.R;
import com.dalraria.football.data.AdjustRespData;
import com.dalraria.football.data.CommonEvent;
import com.dalraria.football.event.SplashCloseEvent;
import com.dalraria.football.screenshot.ScreenShotActivity;
import com.dalraria.football.util.AdjustUtil;
import com.dalraria.football.util.CommonUtil;
import com.dalraria.football.util.DensityUtil;
import com.dalraria.football.util.DeviceIdUtil;
import com.dalraria.football.util.EventUtil;
import com.dalraria.football.util.FirebaseUtil;
import com.dalraria.football.util.PackageUtil;
import com.dalraria.football.util.ShareUtil;
import com.dalraria.football.util.TAUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import layaair.game.browser.ConchJNI;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class JSBridge {
    /**
     * One Gson instance is reused both for parsing trace events and for serializing the Adjust
     * response.
     */
    private static Gson sGson = new Gson();

    /**
     * Bound to the main looper, so every posted Runnable runs on the UI thread no matter which
     * thread the script engine calls from.
     */
    public static Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts null and must be assigned before most calls, since they dereference it directly, some
     * on the calling thread and some inside posted Runnables.
     */
    public static MainActivity mMainActivity = null;
    /**
     * Set false by loginWeChat and true by bindWeChat before the shared login message is posted,
     * so whatever handles the result can tell a bind from a fresh login.
     */
    public static boolean sIsBindWechat = false;
    public static String sShareTitle;
    public static String sShareTip;
    public static String sShareUrl;
    /**
     * The screenshot region defaults to 0,0,1,1; appShare overwrites only the parts present in its
     * param, and saveScreen resets all four.
     */
    public static float sScreenshotX = 0;
    public static float sScreenshotY = 0;
    public static float sScreenshotWidth = 1;
    public static float sScreenshotHeight = 1;
    public static boolean sIsWechatShare = false;
    public static boolean sIsFristAD = false;

    /**
     * 0 makes appShare open ScreenShotActivity directly; any other value goes through
     * requestSDPermission first.
     */
    public static int sIsSaveToAlbum = 0;

    public static String sShowVideoADType;
    /**
     * Held until the next t_advert trace with advert_step 4, which writes it into the event and
     * resets it to zero.
     */
    public static double sAdRevenue;
    /**
     * Cleared by showVideoAD; trace only overwrites ad_channel while this is non-empty.
     */
    public static String sAdChannel;
    public static int sOrderId;
    public static String sCurProductID;
    public static String sGameID;

    private static final String TAG = JSBridge.class.getSimpleName();

    public static void umLog(String tag){
    }

    /**
     * Returns "0" when no login has been stored; loginGuest2 records "2".
     */
    public static String loginType(){
        SharedPreferences sharedPreferences = mMainActivity.getSharedPreferences("game",Context.MODE_PRIVATE);
        String type = sharedPreferences.getString("loginType", "0");
        return type;
    }

    /**
     * Returns 2 at once; the script gets check '3' only later, when the posted Runnable runs on
     * the main thread.
     */
    public static int login(){
        mHandler.post(new Runnable(){
            @Override
            public void run () {
                ConchJNI.RunJS("natvieCallJs('check','3')");
                EventUtil.onLogin(getUid());
            }
        });
        return 2;
    }

    public static void closeWaiting(){
        mHandler.post(new Runnable(){
            @Override
            public void run () {
                // SplashCloseEvent is posted to the default EventBus from the main thread.
                EventBus.getDefault().post(SplashCloseEvent.createData());
            }
        });
    }

    /**
     * Picks the guest account in this order: the stored account, then the device ID from getIDFA,
     * then a random UUID, so a returning guest keeps the same ID. commit() writes synchronously,
     * so getUid sees the account before the posted events run. onRegister and onLogin fire on
     * every call, not only when a new account is made, and the script is told check '0' last.
     */
    public static void loginGuest2() {
        SharedPreferences sharedPreferences = mMainActivity.getSharedPreferences("game",Context.MODE_PRIVATE);
        String uuid = sharedPreferences.getString("account","");
        if(TextUtils.isEmpty(uuid)){
            //先检测idfa
            uuid = getIDFA();
            if (TextUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString();
            }
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("loginType","2");
        editor.putString("account",uuid);
        editor.commit();
        // Copied into an effectively final local so the anonymous Runnable can capture it.
        String finalUuid = uuid;
        mHandler.post(new Runnable(){
            @Override
            public void run () {
                EventUtil.onRegister("loginGuest",finalUuid);
                EventUtil.onLogin(finalUuid);
                ConchJNI.RunJS("natvieCallJs('check','0')");

            }
        });
    }

    public static void loginGuest() {
        loginGuest2();
    }

    public static String loginName(){
        SharedPreferences sharedPreferences = mMainActivity.getSharedPreferences("game",Context.MODE_PRIVATE);
        String name= sharedPreferences.getString("name","");
        return name;
    }
    public static String getAvatar(){
        SharedPreferences sharedPreferences = mMainActivity.getSharedPreferences("game",Context.MODE_PRIVATE);
        String url= sharedPreferences.getString("avatar","");
        return url;
    }
    public static String getGender() {
        SharedPreferences sharedPreferences = mMainActivity.getSharedPreferences("game", Context.MODE_PRIVATE);
        String sex = sharedPreferences.getString("sex", "0");
        return sex;
    }
    public static String getUid() {
        SharedPreferences sharedPreferences = mMainActivity.getSharedPreferences("game", Context.MODE_PRIVATE);
        String uid = sharedPreferences.getString("account", "");
        return uid;
    }
    public static void loginWeChat(){
        sIsBindWechat = false;
        mHandler.post(new Runnable() {
            @Override
            public void run () {
                postWechatLoginMessage();
            }
        });
    }

    private static void postWechatLoginMessage() {
    }

    public static void bindWeChat(){
        sIsBindWechat = true;
        mHandler.post(new Runnable() {
            @Override
            public void run () {
                if (haveWeChat() == 0) {
                    ConchJNI.RunJS("natvieCallJs('error','" + GameApplication.getInstance().getString(R.string.wx_not_install_tip) + "')");
                } else {
                    postWechatLoginMessage();
                }
            }
        });
    }
    /**
     * Read-and-clear flag: returns the stored value and resets it to 0, so a second call returns 0
     * until something sets it again. It opens the same "game" file through the application
     * context, so it does not need mMainActivity.
     */
    public static int updateUserInfo(){
        SharedPreferences sharedPreferences = GameApplication.getInstance().getSharedPreferences("game", Context.MODE_PRIVATE);
        int update = sharedPreferences.getInt("updateInfo", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("updateInfo", 0);
        editor.commit();
        return update;
    }
    public static String getIDFA() {
        return DeviceIdUtil.getDeviceId(GameApplication.getInstance());
    }
    public static String getWXUnionID(){
        SharedPreferences sharedPreferences = mMainActivity.getSharedPreferences("game", Context.MODE_PRIVATE);
        String wx_unionid = sharedPreferences.getString("wx_unionid", "");
        return wx_unionid;
    }

    public static String getWXOpenID(){
        SharedPreferences sharedPreferences = mMainActivity.getSharedPreferences("game", Context.MODE_PRIVATE);
        String wx_openid = sharedPreferences.getString("wx_openid", "");
        return wx_openid;
    }

    public static int haveWeChat(){
        return 0;
    }

    /**
     * Takes one of two share paths: with a non-empty image URL, Glide downloads it as a bitmap and
     * ShareUtil.shareImage sends it; without one, the share text is kept in the static fields and
     * a screenshot flow starts instead, with sIsWechatShare set so the later screenshot step knows
     * it belongs to a share.
     */
    public static void appShare(String title, String tips, String url, String image, String param){
        Log.e(TAG, "appShare: title = " + title + ", tips = " + tips + ", url = " + url + ", image = " + image + ", params = " + param);
        if (haveWeChat() == 0) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mMainActivity, mMainActivity.getResources().getString(R.string.wx_not_install_tip), Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run () {
                if (!TextUtils.isEmpty(image)) {
                    Glide.with(mMainActivity)
                            .asBitmap()
                            .load(image)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    Bitmap bitmap = resource;
                                    // Both sides must exceed 100 for scaling, and the result is a
                                    // fixed 100×100 whatever the aspect: 640×480 becomes 100×100,
                                    // while 640×80 is shared at full size.
                                    if (bitmap.getHeight() > 100 && bitmap.getWidth() > 100) {
                                        bitmap = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
                                    }
                                    if (bitmap != null) {
                                        ShareUtil.shareImage(title, tips, url, bitmap);
                                    } else {
                                        Toast.makeText(mMainActivity, mMainActivity.getResources().getString(R.string.wx_share_download_image_fail), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                } else {

                    JSBridge.sShareTitle = title;
                    JSBridge.sShareTip = tips;
                    JSBridge.sShareUrl = url;

                    // param is a comma list "x,y,width,height,saveFlag"; missing trailing parts
                    // keep their previous values. Example: "0,0.2,1,0.5,1" sets Y to 0.2, height
                    // to 0.5 and sIsSaveToAlbum to 1, so the permission path runs.
                    String[] screenshotParams = param.split(",");
                    if (screenshotParams.length > 0) {
                        JSBridge.sScreenshotX = Float.parseFloat(screenshotParams[0]);
                    }

                    if (screenshotParams.length > 1) {
                        JSBridge.sScreenshotY = Float.parseFloat(screenshotParams[1]);
                    }

                    if (screenshotParams.length > 2) {
                        JSBridge.sScreenshotWidth = Float.parseFloat(screenshotParams[2]);
                    }

                    if (screenshotParams.length > 3) {
                        JSBridge.sScreenshotHeight = Float.parseFloat(screenshotParams[3]);
                    }

                    if (screenshotParams.length > 4) {
                        JSBridge.sIsSaveToAlbum = Integer.parseInt(screenshotParams[4]);
                    }
                    Log.e(TAG, "appShare: sScreenshotY = " + sScreenshotY + ", sScreenshotHeight = " + sScreenshotHeight + ", sIsSaveToAlbum = " + sIsSaveToAlbum);

                    if(JSBridge.sIsSaveToAlbum == 0){
                        Intent intent = new Intent(mMainActivity, ScreenShotActivity.class);
                        mMainActivity.startActivity(intent);
                    }else{
                        mMainActivity.requestSDPermission();
                    }

                    sIsWechatShare = true;
                }
            }
        });
    }

    /**
     * param is only logged: the region is reset to the full 0,0,1,1 default and the save-to-album
     * flag is forced to 1, so this path always goes through requestSDPermission.
     */
    public static void saveScreen(String param) {
        Log.e(TAG, "saveScreen: param = " + param);
        sScreenshotX = 0;
        sScreenshotY = 0;
        sScreenshotWidth = 1;
        sScreenshotHeight = 1;
        sIsSaveToAlbum = 1;
        mHandler.post(new Runnable() {
            @Override
            public void run () {
                mMainActivity.requestSDPermission();
            }
        });

    }

    public static void initAD() {
        mHandler.post(new Runnable() {
            @Override
            public void run () {
            }
        });
    }

    public static void initVideoAD(String param){
        mHandler.post(new Runnable() {
            @Override
            public void run () {
                mMainActivity.getIAd().loadRewardVideo(true);
            }
        });
    }

    public static void initBannerAD(String param) {
    }

    public static void showBannerAD(String param, String position, String orientation) {
    }

    /**
     * Stores the ad type for later readers and clears sAdChannel, so a channel left from an
     * earlier ad is not attached to this one's trace.
     */
    public static void showVideoAD(String param){
        CommonUtil.showLog("showVideoAD, param=" + param);
        sShowVideoADType = param;
        sAdChannel = "";
        mHandler.post(new Runnable() {
            @Override
            public void run () {
                mMainActivity.getIAd().showRewardVideo();
            }
        });
    }

    /**
     * sCurProductID is updated before the empty check, so an empty param still overwrites it; a
     * non-empty ID is traced as a purchase start and then queried for SKU details, where billing
     * goes on.
     */
    public static void dealPay(final String param){
        CommonUtil.showLog("param=" + param);
        sCurProductID = param;

        if (TextUtils.isEmpty(param)) {
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run () {
                TAUtil.traceStartPurchase(param);
                mMainActivity.getGooglePayUtil().querySkuDetail(param);
            }
        });
    }

    /**
     * The purchase data goes straight to handleConsumePurchase on the main thread; nothing is
     * parsed here.
     */
    public static void finishPay(String param) {
        Log.e("pay", "finishPay: param = " + param);
        mHandler.post(new Runnable() {
            @Override
            public void run () {
                mMainActivity.getGooglePayUtil().handleConsumePurchase(param);
            }
        });
    }

    public static void tracePay(){

    }

    public static void trackingPay(String param,String paydata){

    }
    public static void starPayServer(){
        CommonUtil.showLog(">>>>>>>>> starPayServer: call <<<<<<<<");
        mHandler.post(new Runnable() {
            @Override
            public void run () {
                // Asks the billing helper for existing purchases, on the main thread.
                mMainActivity.getGooglePayUtil().queryPurchases();
            }
        });
    }

    public static void preLoadSku(final String param) {
        Log.e(TAG, ">>>>>>>>> preLoadSku: param=" + param);
        mHandler.post(new Runnable() {
            @Override
            public void run () {
                // Example: "coin_1,coin_2" becomes the list [coin_1, coin_2]; IDs are not trimmed,
                // so a space after a comma stays part of the next ID.
                List<String> skuList = Arrays.asList(param.split(","));
                mMainActivity.getGooglePayUtil().preLoadSkuDetails(skuList);
            }
        });
    }

    /**
     * Keys get the same "game_" prefix as in setItem, which keeps script keys apart from native
     * keys such as account and loginType; a missing key reads as "".
     */
    public static String getItem(String key){
        SharedPreferences sharedPreferences = mMainActivity.getSharedPreferences("game",Context.MODE_PRIVATE);
        String result = sharedPreferences.getString("game_"+key, "");
        return result;
    }

    /**
     * apply() writes in the background, unlike the commit() calls elsewhere, but the value is
     * visible to getItem at once. Storing the key gameUID also logs the analytics instance in as
     * "mcjm_" plus the value and records it in sGameID, both on the main thread.
     */
    public static void setItem(final String key,final String value){
        SharedPreferences.Editor editor = mMainActivity.getSharedPreferences("game", Context.MODE_PRIVATE).edit();
        editor.putString("game_"+key, value);
        editor.apply();
        if ("gameUID".equals(key)) {
            mHandler.post(new Runnable() {
                @Override
                public void run () {
                    GameApplication.getInstance().getTAInstance().login("mcjm_" + value);
                    sGameID = value;
                }
            });
        }
    }

    public static String getPackageName(){
        return PackageUtil.getPackageName(mMainActivity);
    }

    public static int getPlatform(){
        // Parses the os_platform string resource; a non-numeric resource value would throw
        // NumberFormatException here.
        int os_platform = Integer.valueOf(mMainActivity.getResources().getString(R.string.os_platform));
        return os_platform;
    }

    public static void playSound(final String wav, final String warn){
        Log.e(TAG, "playSound: wav = " + wav + ", warn = " + warn);
        mHandler.post(new Runnable() {
            @Override
            public void run () {
                // Sound and vibration are independent: an empty wav with warn "1" only vibrates,
                // for 500 ms.
                if (!TextUtils.isEmpty(wav)) {
                    mMainActivity.getSoundUtil().playSound(wav);
                }
                if ("1".equals(warn)) {
                    mMainActivity.getVibrateUtil().doVibrate(500);
                }
            }
        });
    }

    public static void playMusic(final String music, final String loop){
        Log.e(TAG, "playMusic: music = " + music + ", loop = " + loop);
        if (TextUtils.isEmpty(music)) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run () {
                // Only the exact string "-1" passes true to playMusic; any other loop value passes
                // false.
                mMainActivity.getSoundUtil().playMusic(music, "-1".equals(loop));
            }
        });
    }

    public static void stopMusic(){
        Log.e(TAG, "stopMusic: ");
        mHandler.post(new Runnable() {
            @Override
            public void run () {
                mMainActivity.getSoundUtil().relaseMusic();
            }
        });
    }

    /**
     * Example: with a 1080-pixel window and a 90-pixel notch, 750/1080 ≈ 0.694, times 90 ≈ 62.5,
     * cast down to 62.
     */
    public static int getScreenHeight(){
        // notch height scaled to a 750-wide design width
        return (int) ((float) (750.0 / DensityUtil.getWindowWidth()) * MainActivity.NOTCH_HEIGHT);
    }

    public static int getNotchHeight() {
        return MainActivity.NOTCH_HEIGHT;
    }

    public static void openGooglePlay() {
        mHandler.post(new Runnable() {
            @Override
            public void run () {

                // Tries the Google Play store app first through a market URI bound to its package;
                // if starting it throws, for example because that app is absent, the catch opens
                // the store's web details page with the same package ID.
                try {
                    if (mMainActivity.getPackageName() != null) {
                        Uri uri = Uri.parse("market://details?id=" + mMainActivity.getPackageName());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.setPackage("com.android.vending");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mMainActivity.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + mMainActivity.getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mMainActivity.startActivity(intent);
                }
            }
        });
    }


    /**
     * 1- EN and any other language
     * 2- zh-CN
     * 3- other zh
     */
    public static int getLanguageType() {
        Locale locale;
        // From API 24 (N) the first entry of the user's locale list is used, older releases use
        // Locale.getDefault(). Example: zh-TW gives 3 and fr-FR gives 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }

        String language_type = locale.getLanguage() + "-" + locale.getCountry();
        CommonUtil.showLog("language=" + language_type);
        if ("en".equals(locale.getLanguage())) {
            return 1;
        } else if ("zh".equals(locale.getLanguage())) {
            if ("CN".equals(locale.getCountry())) {
                return 2;
            } else {
                return 3;
            }

        }
        return 1;
    }


/**
 * 游戏评分
 * 实现游戏商店内部的直接评星功能，用户可以在不离开游戏客户端的情况下（不打开google play）提交星级评分和点评
 */
    public static void systemComent() {
        mHandler.post(new Runnable() {
            @Override
            public void run () {
                ReviewManager manager = ReviewManagerFactory.create(mMainActivity);
                // Two steps: requestReviewFlow must succeed to yield the ReviewInfo that
                // launchReviewFlow needs; on failure the error message is only logged.
                Task<ReviewInfo> request = manager.requestReviewFlow();
                request.addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        // We can get the ReviewInfo object
                        ReviewInfo reviewInfo = task.getResult();
                        Task<Void> flow = manager.launchReviewFlow(mMainActivity, reviewInfo);
                        flow.addOnCompleteListener(task2 -> {
                            // The flow has finished.
                            CommonUtil.showLog("system comment complete");
                        });
                    } else {
                        // There was some problem, log the error.
                        CommonUtil.showLog("system comment fail, err msg=" + task.getException().getMessage());
                    }
                });
            }
        });
    }


    /**
     * Returns "" when Adjust has no ad ID yet, without touching the counter. Otherwise it counts
     * calls per ad ID in storage through getItem and setItem, under a key built from the ID, and
     * returns Gson JSON of the ID with the count from before this call: the first call gives 0 and
     * stores 1, the next gives 1.
     */
    public static String getAdjustId() {
        String result = Adjust.getAdid();
        CommonUtil.showLog("adjustID=" + result);
        if (TextUtils.isEmpty(result)) {
            return "";
        }

        String adjustKey = "adjustID=" + result;
        int addjustCount = 0;
        if (!TextUtils.isEmpty(getItem(adjustKey))) {
            addjustCount = Integer.valueOf(getItem(adjustKey));
        }

        setItem(adjustKey, String.valueOf(addjustCount + 1));

        AdjustRespData data = AdjustRespData.create(result, addjustCount);
        return sGson.toJson(data);
    }

    public static void bindGoogleAccount() {
        mHandler.post(new Runnable() {
            @Override
            public void run () {
                mMainActivity.startGoogleSignIn(2);
            }
        });
    }

    public static void onBackPressed() {
        mHandler.post(new Runnable() {
            @Override
            public void run () {
                mMainActivity.dealExitDialog();
            }
        });
    }

    /**
     * Parses a CommonEvent JSON string, forwards it to Adjust and Firebase when their helpers
     * recognize the event name, then turns its key/value list into a JSONObject for the analytics
     * SDK. Nothing is sent when the analytics instance is null or the JSON parses to null.
     */
    public static void trace(String param) {
        CommonUtil.showLog("trace json=" + param);
        ThinkingAnalyticsSDK instance = GameApplication.getInstance().getTAInstance();
        if(instance == null)
            return;

        CommonEvent data = sGson.fromJson(param, CommonEvent.class);
        if (data == null) {
            return;
        }

        // 提交Adjust
        if (AdjustUtil.getInstance().isAdjustEvent(data.getEventName())) {
            AdjustUtil.getInstance().submitEvent(data);
        }

        // 提交Firebase
        if (FirebaseUtil.getInstance().isFirebaseEvent(data.getEventName())) {
            FirebaseUtil.getInstance().submitEvent(mMainActivity, data);
        }

        JSONObject trackingEvent = new JSONObject();

        // For t_advert events the list is edited in place before the conversion: ad_revenue gets
        // sAdRevenue as a float once advert_step is 4, and ad_channel gets the saved channel if
        // one is set. These edits come after the Adjust and Firebase calls, so those two receive
        // the original values.
        if ("t_advert".equals(data.getEventName())) {
            if (isAdStep4(data.getEventData())) {
                setAdRevenue(data.getEventData());
            }

            if (!TextUtils.isEmpty(sAdChannel)) {
                setAdChannel(data.getEventData());
            }
        }

        for (CommonEvent.EventData subEvent : data.getEventData()) {
            try {
                // Type codes: 0 int, 1 string, 2 float, 3 long; any other code is dropped. A value
                // that fails to parse is logged and only that key is skipped. Example: key level,
                // value "5", type 0 puts level=5 as an Integer.
                if (subEvent.getType() == 0) {
                    trackingEvent.put(subEvent.getKey(), Integer.valueOf(subEvent.getValue()));
                } else if (subEvent.getType() == 1) {
                    trackingEvent.put(subEvent.getKey(), String.valueOf(subEvent.getValue()));
                } else if (subEvent.getType() == 2) {
                    trackingEvent.put(subEvent.getKey(), Float.valueOf(subEvent.getValue()));
                } else if (subEvent.getType() == 3) {
                    trackingEvent.put(subEvent.getKey(), Long.valueOf(subEvent.getValue()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // user_set events set user properties instead of being tracked as a named event.
        if ("user_set".equals(data.getEventName())) {
            instance.user_set(trackingEvent);
        } else {
            instance.track(data.getEventName(), trackingEvent);
        }
    }

    /**
     * Only the first advert_step entry decides; a later duplicate is ignored.
     */
    private static boolean isAdStep4(List<CommonEvent.EventData> eventDataList) {
        for (int i=0; i<eventDataList.size(); i++) {
            CommonEvent.EventData data = eventDataList.get(i);
            if ("advert_step".equals(data.getKey())) {
                return "4".equals(data.getValue());
            }
        }
        return false;
    }

    /**
     * sAdRevenue resets to 0 after the first match, so any further ad_revenue entries in the same
     * list get 0.0.
     */
    private static void setAdRevenue(List<CommonEvent.EventData> eventDataList) {
        for (int i=0; i<eventDataList.size(); i++) {
            CommonEvent.EventData data = eventDataList.get(i);
            if ("ad_revenue".equals(data.getKey())) {
                data.setType(2);
                data.setValue(String.valueOf(sAdRevenue));
                sAdRevenue = 0f;
            }
        }
    }

    private static void setAdChannel(List<CommonEvent.EventData> eventDataList) {
        for (int i=0; i<eventDataList.size(); i++) {
            CommonEvent.EventData data = eventDataList.get(i);
            if ("ad_channel".equals(data.getKey())) {
                data.setValue(sAdChannel);
            }
        }
    }

    public static void openWhatsApp(String phoneNum) {
        mHandler.post(new Runnable() {
            @Override
            public void run () {

                try {
                    // Opens a chat link for phoneNum, limited to the package set on the intent; if
                    // starting it throws, a not-installed toast is shown instead.
                    if (mMainActivity.getPackageName() != null) {
                        Uri uri = Uri.parse("https://api.whatsapp.com/send?phone=" + phoneNum);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.setPackage("com.whatsapp");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mMainActivity.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mMainActivity, mMainActivity.getResources().getString(R.string.whats_app_not_install), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
