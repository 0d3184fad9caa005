/*
 * Runs the game engine as a full-screen Android activity and joins it to sign-in, payment, ads,
 * analytics, permissions and splash handling. onCreate sets things up in a fixed order: window
 * flags first, then helper objects, then the engine view, then an overlay with splash, banner and
 * sign-in containers stacked above that view. Native code talks to the game by evaluating
 * natvieCallJs(name, arg) through ConchJNI.RunJS. Google sign-in keeps a pending mode in
 * mGoogleSigninType (1 login, 2 bind), and its results come back through onActivityResult. The
 * splash is hidden only once the logo timer has ended and a SplashCloseEvent has arrived, in
 * either order.
 */
package game;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.adjust.sdk.Adjust;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.smarx.notchlib.INotchScreen;
import com.smarx.notchlib.NotchScreenManager;
import com.dalraria.football.R;
import com.dalraria.football.ad.AppLovinADImpl;
import com.dalraria.football.ad.IAD;
import com.dalraria.football.data.WechatPayCallback;
import com.dalraria.football.event.SplashCloseEvent;
import com.dalraria.football.event.WXLoginEvent;
import com.dalraria.football.event.WxPayEvent;
import com.dalraria.football.network.NetworkHandler;
import com.dalraria.football.network.NetworkUtil;
import com.dalraria.football.screenshot.ScreenShotActivity;
import com.dalraria.football.util.AdjustUtil;
import com.dalraria.football.util.CommonUtil;
import com.dalraria.football.util.DateUtil;
import com.dalraria.football.util.DeviceInfoUtil;
import com.dalraria.football.util.FirebaseUtil;
import com.dalraria.football.util.GooglePayUtil;
import com.dalraria.football.util.I18NUtils;
import com.dalraria.football.util.NetUtil;
import com.dalraria.football.util.PackageUtil;
import com.dalraria.football.util.SoundUtil;
import com.dalraria.football.util.VibrateUtil;
import com.dalraria.football.view.LoadingDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;
import layaair.game.Market.GameEngine;
import layaair.game.browser.ConchJNI;
import layaair.game.config.config;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    public static String TAG = "JSRuntime";
    public static final int AR_CHECK_UPDATE = 1;
    /**
     * Set from the height of the first reported notch rectangle in initNotchHeight's callback;
     * stays 0 when no notch is reported.
     */
    public static int NOTCH_HEIGHT;
    private NetworkHandler mNetworkHandler;
    private SoundUtil mSoundUtil;
    private VibrateUtil mVibrateUtil;
    private GoogleSignInClient mGoogleSignInClient;
    private LoadingDialog mLoadingDialog;
    private int mGoogleSigninType = 0;//0-默认(点击登录时为1,绑定时为2)
    public static final int MAX_GOOGLE_PLAY_SERVICE_RECONNECT_TIME = 3;
    /**
     * Request code for the Google sign-in intent; onActivityResult passes results with this code
     * to handleGoogleSignInResult.
     */
    public static final int GOOGLE_SIGN_IN_REQUEST_CODE = 10001;
    private GooglePayUtil mGooglePayUtil;

    /**
     * Request code given to AndPermission; only a grant under this code reaches
     * onSdPermissionSuccess in mPermissionListener.onSucceed.
     */
    public static int WRITE_SD_CARD_REQUEST_CODE = 101;
    private ObjectAnimator mFadeInAnim;
    private ObjectAnimator mFadeOutAnim;
    /**
     * Set by SplashCloseEvent and kept from then on. While it is set, onPause and onResume also
     * forward onHide and onShow to the game.
     */
    private boolean mHaveReceiveCloseEvent;
    /**
     * True from runFadeOutInAnim until its animator ends; while true a SplashCloseEvent leaves the
     * splash showing and the end listener hides it instead.
     */
    private boolean mIsAnimRunning;

    /**
     * Set only after initEngine has built mPlugin, so the lifecycle callbacks never forward to an
     * engine that does not exist yet.
     */
    boolean isLoad = false;
    private IAD mIAD;
    private ImageView devLogo;
    private FrameLayout mBannerContainer;
    private FrameLayout mSplashContainer;
    private RelativeLayout mSignInContainer;
    private boolean isBillingAvailable = false;
    private int reconnectTimes = 0;
    private IPlugin mPlugin = null;
    private IPluginRuntimeProxy mProxy = null;
    /**
     * Gets every activity result whose request code is neither AR_CHECK_UPDATE nor
     * GOOGLE_SIGN_IN_REQUEST_CODE.
     */
    private CallbackManager mFacebookCallbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initNotchHeight();
        List<String> os_fonts = new ArrayList<>();
        // Gathers system font names without their extension, e.g. Roboto-Regular.ttf becomes
        // Roboto-Regular; lastIndexOf strips only the final suffix.
        for (File f : new File("/system/fonts/").listFiles()) {
            String fileName = f.getName();
            if (fileName.endsWith(".ttf")) {
                os_fonts.add(fileName.subSequence(0, fileName.lastIndexOf(".ttf")).toString());
            }
        }
        // requestWindowFeature must run before any content is set, and initEngine calls
        // setContentView, so these window calls must stay ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Must run before initEngine and before mGooglePayUtil.init below: it creates the helpers
        // and puts the static JSBridge reference in place before the engine starts.
        initValues();//初始化一些必要的变量

        initEngine();//初始化引擎

        fullScreenAdapter();

        // Runs after initEngine so addContentView lays the overlay over the engine view that
        // setContentView installed.
        addCustomContainer();

        initGoogleSignIn();
        initFacebookSignIn();

        mGooglePayUtil.init();

        AdjustUtil.getInstance().init();
        FirebaseUtil.getInstance().init();

        setTASuperProperties();
        enableTAAutoTrack();

    }

    private void fullScreenAdapter(){
        //全面屏适配
        ImmersionBar.with(this)
                .transparentStatusBar()
                .transparentNavigationBar()
                .statusBarDarkFont(true)
                .navigationBarDarkIcon(true)
                .fullScreen(true)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .fitsSystemWindows(false)
                .init();
    }

    private void addCustomContainer(){
        // Inflated with no parent; the layout params come from addContentView below.
        RelativeLayout customLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.custom_container, null);
        mBannerContainer = customLayout.findViewById(R.id.banner_container);
        mSplashContainer = customLayout.findViewById(R.id.splash_container);
        mSignInContainer = customLayout.findViewById(R.id.sign_in_container);
        devLogo = customLayout.findViewById(R.id.dev_logo);
        // MATCH_PARENT in both directions, so the overlay covers the whole window above the game.
        getWindow().addContentView(customLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        //logo动画
        customLayout.post(new Runnable() {
        @Override
        public void run() {
            runFadeOutInAnim();
        }
    });

        // The first listener starts Google sign-in in login mode (1) and the second starts
        // Facebook login.
        SignInViewHolder signInViewHolder = new SignInViewHolder(mSignInContainer, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startGoogleSignIn(1);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFacebookSignIn();
            }
        });
    }

    /**
     * Both alpha values are 1, so the logo stays opaque and the animator acts as a timer: 500 ms
     * delay plus 500 ms duration keeps the splash up for at least about one second.
     */
    private void runFadeOutInAnim(){
        mIsAnimRunning = true;
        mFadeOutAnim = ObjectAnimator.ofFloat(devLogo, "alpha", 1f, 1f);
        mFadeOutAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mIsAnimRunning = false;
                // Whichever of this listener and the SplashCloseEvent handler runs last hides the
                // splash.
                if (mHaveReceiveCloseEvent) {
                    mSplashContainer.setVisibility(View.GONE);
                }
            }
        });

        mFadeOutAnim.setStartDelay(500);
        mFadeOutAnim.setDuration(500);
        mFadeOutAnim.start();
    }

    public void showSignInContainer(){
        mSignInContainer.setVisibility(View.VISIBLE);
    }

    public void hideSignInContainer(){
        mSignInContainer.setVisibility(View.GONE);
    }

    /**
     * The runtime proxy and options must be set before game_plugin_init, which takes the game URL
     * from a string resource; the engine view then becomes the content view.
     */
    public void initEngine() {
        //配置运行时代理
        mProxy = new RuntimeProxy(this);
        //初始化游戏引擎
        mPlugin = new GameEngine(this);
        mPlugin.game_plugin_set_runtime_proxy(mProxy);
        mPlugin.game_plugin_set_option("localize", "false");
        mPlugin.game_plugin_set_option("gameUrl", getResources().getString(R.string.gameURL));
        mPlugin.game_plugin_init(3);
        setContentView(mPlugin.game_plugin_get_view());
        isLoad = true;
    }

    private void initValues() {
        mNetworkHandler = new NetworkHandler(this);
        //注入主类到JS层
        JSBridge.mMainActivity = this;
        mIAD = new AppLovinADImpl(this);
        mSoundUtil = new SoundUtil();
        mVibrateUtil = new VibrateUtil(this);
        mGooglePayUtil = new GooglePayUtil(this);
    }

    /**
     * Reports connected without asking the system when the engine config turns off network checks;
     * otherwise false when there is no active network or it is unavailable or not connected.
     */
    public boolean isOpenNetwork(Context context) {
        if (!config.GetInstance().m_bCheckNetwork)
            return true;
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager.getActiveNetworkInfo() == null || (!connManager.getActiveNetworkInfo().isAvailable())
                || (!connManager.getActiveNetworkInfo().isConnected())) {
            return false;
        }
        return true;
    }

    /**
     * context must be an Activity, since both buttons cast it. "Yes" opens wireless settings for a
     * result under tag, so onActivityResult can retry; "No" finishes the activity.
     */
    public void settingNetwork(final Context context, final int tag) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("连接失败，请检查网络或与开发商联系").setMessage("是否对网络进行设置?");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Intent intent;
                    // API levels above 10 use the public wireless-settings action; older ones name
                    // the settings component directly.
                    if (Integer.valueOf(android.os.Build.VERSION.SDK)
                            .intValue() > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
                        intent = new Intent(
                                Settings.ACTION_WIRELESS_SETTINGS);
                    } else {
                        intent = new Intent();
                        ComponentName comp = new ComponentName(
                                "com.android.settings",
                                "com.android.settings.WirelessSettings");
                        intent.setComponent(comp);
                        intent.setAction("android.intent.action.VIEW");
                    }
                    ((Activity) context).startActivityForResult(intent, tag);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                ((Activity) context).finish();
            }
        });
        AlertDialog dialog = builder.create();
        // Tapping outside does not dismiss the dialog, so the user has to pick one of the buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * With no network it shows the settings dialog and returns without calling callBack. With
     * IsHandleUpdateAPK at its default "0" it passes 1 to callBack; any other value only logs, and
     * callBack is not called.
     */
    public void checkApkUpdate(final Context context, ValueCallback<Integer> callBack) {
        if (!isOpenNetwork(context)) {
            settingNetwork(context, AR_CHECK_UPDATE);
            return;
        }
        String value = config.GetInstance().getProperty("IsHandleUpdateAPK", "0");
        if (!"0".equals(value)) {
            Log.e("0", "==============Java流程 checkApkUpdate");
        } else {
            Log.e("0", "==============Java流程 checkApkUpdate 不许要自己管理update");
            callBack.onReceiveValue(1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AR_CHECK_UPDATE)
            checkApkUpdate(this);
        else if (requestCode == GOOGLE_SIGN_IN_REQUEST_CODE){
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleGoogleSignInResult(task);
        } else if (mFacebookCallbackManager != null) {
            mFacebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so the @Subscribe handlers below
        // receive events only while the activity is started.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        // Music is released on every stop; sounds are released only in onDestroy.
        mSoundUtil.relaseMusic();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isLoad) mPlugin.game_plugin_onPause();
        // Game visibility hooks start only after the splash close event, so the game sees no
        // onHide or onShow during startup.
        if (mHaveReceiveCloseEvent) {
            //游戏发送暂停事件
            ConchJNI.RunJS("natvieCallJs('onHide','')");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isLoad) mPlugin.game_plugin_onResume();
        if (mHaveReceiveCloseEvent) {
            //游戏发送恢复事件
            ConchJNI.RunJS("natvieCallJs('onShow','')");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isLoad guard keeps this from touching mPlugin if initEngine never finished.
        if (isLoad) mPlugin.game_plugin_onDestory();
        mSoundUtil.relaseSound();
        // Cancelling keeps the end listener from touching the splash views after the activity is
        // destroyed.
        if (mFadeOutAnim != null && mFadeOutAnim.isRunning()){
            mFadeOutAnim.cancel();
        }
        if (mFadeInAnim != null && mFadeInAnim.isRunning()){
            mFadeInAnim.cancel();
        }
    }

    /**
     * Request code for AndPermission's settings dialog, shown when a permission has been denied
     * for good.
     */
    public static final int REQUEST_CODE_SETTING = 33;
    /**
     * onFailed cases: denied for good opens the settings dialog; one denial shows a toast if it is
     * the storage permission and otherwise goes on to the screenshot screen; two denials show the
     * toast; any other count does nothing.
     */
    private PermissionListener mPermissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // 权限申请成功回调。
            if (requestCode == WRITE_SD_CARD_REQUEST_CODE) {
                onSdPermissionSuccess();
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限申请失败回调。
            // 用户拒绝权限申请并勾选了不再提示，引导用户到应用设置去打开需要的权限。
            if (AndPermission.hasAlwaysDeniedPermission(MainActivity.this, deniedPermissions)) {
                AndPermission.defaultSettingDialog(MainActivity.this, REQUEST_CODE_SETTING)
                        .show();
            } else if (deniedPermissions.size() == 1){
                if (deniedPermissions.get(0).equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    Toast.makeText(MainActivity.this, "sd卡权限申请失败", Toast.LENGTH_LONG).show();
                }else
                    onSdPermissionSuccess();
            } else if (deniedPermissions.size() == 2){
                Toast.makeText(MainActivity.this, "sd卡权限申请失败", Toast.LENGTH_LONG).show();
            }

        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WXLoginEvent event){
        // Only result 1 passes the code on to getAccessToken; other results are ignored.
        if (event.getResult() == 1){
            getAccessToken(event.getCode());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WxPayEvent event){
        // Turns WeChat pay codes into receipt calls: 0 sends createData(0, JSBridge.sOrderId, 2),
        // -2 sends createData(-1, 3), -1 sends createData(-1, 2); any other code sends nothing.
        switch (event.getResult()){
            case 0://支付成功
                ConchJNI.RunJS("natvieCallJs('receipt','" + new Gson().toJson(WechatPayCallback.createData(0, JSBridge.sOrderId, 2)) + "')");
                break;

            case -2://用户取消
                ConchJNI.RunJS("natvieCallJs('receipt','" + new Gson().toJson(WechatPayCallback.createData(-1, 3)) + "')");
                break;

            case -1://支付失败
                ConchJNI.RunJS("natvieCallJs('receipt','" + new Gson().toJson(WechatPayCallback.createData(-1, 2)) + "')");
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SplashCloseEvent event){
        // The flag stays set from here on and turns on the onHide and onShow forwarding in onPause
        // and onResume.
        mHaveReceiveCloseEvent = true;
        if (!mIsAnimRunning) {
            mSplashContainer.setVisibility(View.GONE);
        }
    }


    /**
     * Builds the WeChat user-info request from the token and open id; mNetworkHandler receives the
     * response.
     */
    public void getUserInfo(String wxAccessToken, String wxOpenID){
        String urlString = String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s", wxAccessToken, wxOpenID);
        NetworkUtil.sendWxAPI(mNetworkHandler, urlString, 4);
    }

    public IAD getIAd() {
        return mIAD;
    }

    public SoundUtil getSoundUtil() {
        return mSoundUtil;
    }

    public VibrateUtil getVibrateUtil() {
        return mVibrateUtil;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 交给AndPermission分发权限回调
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, mPermissionListener);
    }

    /**
     * Asks only for external-storage write; the answer comes back through
     * onRequestPermissionsResult.
     */
    public void requestSDPermission() {
        AndPermission.with(this)
                .requestCode(WRITE_SD_CARD_REQUEST_CODE)//tag请求码
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)//申请的权限
                .send();//开启申请权限

    }

    public void onSdPermissionSuccess() {
        startActivity(new Intent(this, ScreenShotActivity.class));
    }

    /**
     * The callback may arrive later; only the first rectangle counts, e.g. top 0 and bottom 80
     * gives NOTCH_HEIGHT 80.
     */
    public void initNotchHeight() {
        NotchScreenManager.getInstance().getNotchInfo(this, new INotchScreen.NotchScreenCallback() {
            @Override
            public void onResult(INotchScreen.NotchScreenInfo notchScreenInfo) {
                if (notchScreenInfo != null && notchScreenInfo.hasNotch && notchScreenInfo.notchRects != null && notchScreenInfo.notchRects.size() > 0) {
                    Rect rect = notchScreenInfo.notchRects.get(0);
                    NOTCH_HEIGHT = rect.bottom - rect.top;
                }
            }
        });
    }

    private void getAccessToken(String code){
    }

    /**
     * Asks for an ID token for the client ID in resources, plus the email.
     */
    public void initGoogleSignIn(){
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.google_sign_in_client_id))
                .requestEmail()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
    }

    /**
     * Records the mode before anything else. A cached account skips the sign-in UI and reports
     * success right away with its id; otherwise the intent's result arrives through
     * onActivityResult.
     */
    public void startGoogleSignIn(int signInType){
        mGoogleSigninType = signInType;
        showLoading();
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if (account == null){
            CommonUtil.showLog("google account is null");
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            startActivityForResult(signInIntent, GOOGLE_SIGN_IN_REQUEST_CODE);
        }else {
            CommonUtil.showLog("google account is non-null, account id=" + account.getId());
            hideLoading();
            onGoogleSignInSuccess(account.getId());
        }
    }

    /**
     * getResult throws ApiException on failure, and its status code decides the handling in
     * onGoogleSignInError.
     */
    private void handleGoogleSignInResult(Task<GoogleSignInAccount> task){
        try {
            GoogleSignInAccount account = task.getResult(ApiException.class);
            CommonUtil.showLog("google account id=" + account.getId());
            onGoogleSignInSuccess(account.getId());
        } catch (ApiException e) {
            CommonUtil.showLog("google signin failed, code=" + e.getStatusCode());
            onGoogleSignInError(e.getStatusCode(), e.getMessage());
        }
    }

    /**
     * The mode is reset to 0 before dispatching. Login saves loginType "2" and the account with
     * commit and then calls check, while bind sends the account id to the game; with mode 0 it
     * only hides the loading dialog. Unlike onSignInSuccess, it leaves the sign-in container
     * showing.
     */
    private void onGoogleSignInSuccess(String account){
        if (mGoogleSigninType == 1){
            mGoogleSigninType = 0;
            SharedPreferences preferences = getSharedPreferences("game", MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("loginType", "2");
            editor.putString("account", account);
            editor.commit();
            ConchJNI.RunJS("natvieCallJs('check','0')");
        }else if (mGoogleSigninType == 2){
            mGoogleSigninType = 0;
            ConchJNI.RunJS("natvieCallJs('bindGoogleAccountCallback','" + account + "')");
        }
        hideLoading();
    }

    /**
     * Facebook success path. It writes the same loginType "2" and account keys as Google login,
     * then also hides the sign-in container.
     */
    private void onSignInSuccess(String account){
        SharedPreferences preferences = getSharedPreferences("game", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("loginType", "2");
        editor.putString("account", account);
        editor.commit();
        ConchJNI.RunJS("natvieCallJs('check','0')");
        hideLoading();
        hideSignInContainer();
    }

    private void onSignInCancel(){
        hideLoading();
        Toast.makeText(this, getResources().getString(R.string.user_login_cancel_tip), Toast.LENGTH_SHORT).show();
    }

    /**
     * Login failures show a dialog offering a retry or exit. Bind failures go back to the game as
     * -1 when errCode is 12501 and -2 for any other code; mode 0 only logs.
     */
    private void onGoogleSignInError(int errCode, String errMsg){
        CommonUtil.showLog("google signin error, signInType=" + mGoogleSigninType + " errCode=" + errCode + ", errMsg=" + errMsg);
        hideLoading();
        if (mGoogleSigninType == 1){//登录错误
            mGoogleSigninType = 0;
            if (errCode == 12501){//用户取消登录
                showGoogleSignInErrorDialog(getResources().getString(R.string.user_login_cancel_tip));
            }else
                showGoogleSignInErrorDialog(getResources().getString(R.string.login_error_tip) + "，errMsg=" + errMsg);
        }else if (mGoogleSigninType == 2){//绑定错误
            mGoogleSigninType = 0;
            if (errCode == 12501){//用户取消登录
                ConchJNI.RunJS("natvieCallJs('bindGoogleAccountCallback','-1')");
            }else
                ConchJNI.RunJS("natvieCallJs('bindGoogleAccountCallback','-2')");

        }
    }

    /**
     * Retry starts Google login again in mode 1; exit ends the process at once without the ad
     * cleanup that exitGame does.
     */
    private void showGoogleSignInErrorDialog(String msg){
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.alert_dialog_title))
                .setMessage(msg)
                .setPositiveButton(getResources().getString(R.string.dialog_relogin_btn), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startGoogleSignIn(1);
                    }
                })
                .setNegativeButton(getResources().getString(R.string.dialog_exit_btn), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        System.exit(0);
                    }
                })
                .show();
    }

    /**
     * -1000 is the code initFacebookSignIn passes for FacebookException, so that case shows the
     * SDK message; codes other than 12501 and -1000 are only logged.
     */
    private void onSignInError(int code, String errMsg){
        hideLoading();
        if (code == 12501){//用户取消登录
            Toast.makeText(this, getResources().getString(R.string.user_login_cancel_tip), Toast.LENGTH_SHORT).show();
        }else if (code == -1000){
            Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
        }
        CommonUtil.showLog("google signin error, errCode=" + code + ", errMsg=" + errMsg);
    }

    /**
     * Created once, not cancelable, and reused by later calls.
     */
    private void showLoading(){
        if (mLoadingDialog == null){
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.builder().setCancelable(false);
        }
        mLoadingDialog.show();
    }

    /**
     * Does nothing if showLoading never created the dialog.
     */
    private void hideLoading(){
        if (mLoadingDialog != null)
            mLoadingDialog.closeDialog();
    }

    public GooglePayUtil getGooglePayUtil(){
        return mGooglePayUtil;
    }

    /**
     * The tracker builds a fresh JSONObject on every call, so the values are read at that moment;
     * it does nothing if the analytics instance is null.
     */
    public void setTASuperProperties(){
        ThinkingAnalyticsSDK taInstance = GameApplication.getInstance().getTAInstance();
        if (taInstance == null) return;
        taInstance.setDynamicSuperPropertiesTracker(new ThinkingAnalyticsSDK.DynamicSuperPropertiesTracker() {
            @Override
            public JSONObject getDynamicSuperProperties() {
                JSONObject properties = new JSONObject();
                try {
                    properties.put("platform", "overseas_distribute");
                    properties.put("appname", "mcjm");

                    properties.put("fday", DateUtil.date2String(new Date(), "yyyyMMdd"));
                    // Whole seconds since the epoch, e.g. 12345678 ms gives 12345.
                    properties.put("ftime", System.currentTimeMillis() / 1000);

                    properties.put("#device_id", taInstance.getDeviceId());
                    properties.put("version", PackageUtil.getVersionCode(MainActivity.this));
                    // Drops every '|' from the device name, e.g. "A|B" becomes "AB".
                    properties.put("brand", DeviceInfoUtil.getDeviceName().replace("|", ""));
                    properties.put("#os", DeviceInfoUtil.getOsName());
                    properties.put("os_info", DeviceInfoUtil.getOsVersion());
                    properties.put("#ip", NetUtil.getLocalIPAddress(MainActivity.this));

                    properties.put("lang", I18NUtils.getLang());
                    properties.put("timezone", I18NUtils.getHourOffset());
                    properties.put("country", I18NUtils.getCountryCodeByNetwork(MainActivity.this).toLowerCase());
                    properties.put("package", 0);
                    properties.put("login_type", 0);

                    properties.put("adjust_id", Adjust.getAdid());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return properties;
            }
        });
    }

    /**
     * Success passes the access token's user id to onSignInSuccess, cancel goes to onSignInCancel,
     * and errors go to onSignInError as code -1000.
     */
    private void initFacebookSignIn(){
        mFacebookCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mFacebookCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                onSignInSuccess(loginResult.getAccessToken().getUserId());
            }

            @Override
            public void onCancel() {
                onSignInCancel();
            }

            @Override
            public void onError(FacebookException error) {
                onSignInError(-1000, error.getMessage());
            }
        });
    }

    public void checkApkUpdate(Context context){

    }

    public void enableTAAutoTrack() {

    }

    public void startFacebookSignIn(){
        // Asks only for public_profile; the outcome comes back through onActivityResult to the
        // callback manager.
        showLoading();
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
    }

    /**
     * The ad SDK's exit runs before System.exit ends the process.
     */
    private void exitGame(){
        getIAd().exit(this);
        System.exit(0);
    }

    /**
     * Confirming calls exitGame; the cancel button has no listener and only dismisses the dialog.
     */
    public void dealExitDialog() {
        new AlertDialog.Builder(this)
                .setTitle("退出")
                .setMessage("是否退出游戏?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitGame();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
