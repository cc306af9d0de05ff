/*
 * Hosts an Egret native launcher game and bridges it to QuickSDK login, role reporting and
 * payment. On Android M and later, startup waits for permissions: checkPermission requests them,
 * and only when none are denied does it (or onRequestPermissionsResult) initialise QuickService,
 * set up the launcher views, register the game-facing interfaces and call loadRuntime. A denial
 * shows a settings dialog, and onResume repeats the check until startup has run. Lifecycle,
 * intent, activity-result and back-key events are forwarded to the QuickService singleton. A
 * one-shot timer adds top and bottom cover images on screens more than twice as tall as they are
 * wide.
 */
package org.egret.launcher.JianShengSdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fendenia.jsgj.R;
import com.quicksdk.Payment;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.egret.launcher.egret_android_launcher.NativeActivity;
import org.egret.launcher.egret_android_launcher.NativeCallback;
import org.egret.launcher.egret_android_launcher.NativeLauncher;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends NativeActivity {

    /**
     * Public alias of the inherited launcher, assigned in onCreate so other code can reach it
     * through this field.
     */
    public NativeLauncher getLauncher;
    private final String token = "YOUR_EGRET_TOKEN";
    private final boolean showFPS = false;
    private FrameLayout rootLayout = null;
    /**
     * Built with the no-argument constructor while the activity is constructed on the main thread,
     * so its posts run on the main looper; the runtime retry uses it for its one-second delay.
     */
    private Handler handler = new Handler();
    private PowerManager powerManager = null;
    /**
     * Stays null until startup has run in checkPermission or onRequestPermissionsResult; onResume
     * treats null as startup not yet done.
     */
    private PowerManager.WakeLock wakeLock = null;

    /**
     * Kept so QuickService.onCreate still receives the original bundle when it runs later, after
     * the permission result arrives.
     */
    private Bundle instanceState = null;
    private String leguChannel = null;

    static final String productCode = "YOUR_PRODUCT_CODE";
    static final String productKey  = "YOUR_PRODUCT_KEY";

    /**
     * Static reference to the running activity, set before super.onCreate; SDK calls and
     * checkScreen use it as their Context.
     */
    private static MainActivity app = null;

    @Override
    @SuppressLint({ "InvalidWakeLockTag", "NewApi" })
    protected void onCreate(Bundle savedInstanceState) {
        app = this;
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Utils.hideNavigation(this);
        setContentView(R.layout.activity_main);
        instanceState = savedInstanceState;
        
        getLauncher = launcher;
        Log.e("MainActivity", "packName:" + getPackageName());
        // Points the launcher at a per-package folder on external storage for preloaded game
        // files, e.g. /sdcard/.a-egret/<package>_100/.
        launcher.preloadPath = "/sdcard/.a-egret/" + getPackageName() + "_100/";
        
        rootLayout = findViewById(R.id.rootLayout);
        // On Android M and later, the permission flow decides when startup happens. Below M,
        // QuickService is initialised here directly with the saved bundle.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            app.checkPermission();
        }else{
            QuickService.getInstance().initWithActivity(this);
            QuickService.getInstance().onCreate(savedInstanceState);
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //允许使用凹口区域显示
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        // checkScreen runs on the Timer's background thread about one second after creation. It
        // must not touch views directly, which is why its view work is posted with runOnUiThread.
        // The Timer is cancelled after that single task, which ends its thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                checkScreen();
                timer.cancel();
            }
        }, 1000);
    }


    /**
     * Adds two cover images to rootLayout when the height-to-width ratio, rounded to two decimals,
     * is above 2. For a 1080 x 2340 screen, 2340/1080 = 2.1666 rounds to 2.17, so the covers are
     * added. A 1080 x 2160 screen gives exactly 2.00 and returns early.
     */
    private void checkScreen() {
        int h = getRealHight(app);//获取屏幕高
        int w = getScreenWidth();//获取屏幕宽
        Log.e("MainActivity", "屏幕1111 height-==" + h);
        Log.e("MainActivity", "屏幕111 width-==" + w);
        Log.e("MainActivity", "屏幕222 height-==" + getRealHight(app));//获取屏幕高
        //原始宽高比
        Log.e("原始宽高比 : ",String.valueOf(deciMal(h,w)));
        if (deciMal(h,w) <= 2) {
            //宽高比不超过2时不添加上下遮挡图
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Fullscreen, set in onCreate, is turned off once the screen qualifies for
                    // covers.
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    int h = getRealHight(app);//获取屏幕高
                    int w = getScreenWidth();//获取屏幕宽
                    Log.e("获取屏幕宽高", " h:" + h + ",w:" + w);
                    double dataHeight_width = deciMal(h,w);
                    Log.e("获取去标题屏幕宽高比"," h/w:" + dataHeight_width);
                    // Half the gap between the height and twice the width, using integer division.
                    // For 2340 x 1080, |2340 - 2160| / 2 = 90 pixels.
                    int imgH = Math.abs((h - w * 2)/2);
                    Log.e("获取设置图片高度", " imgH:" +imgH);

                    ImageView topView = new ImageView(app);
                    topView.setScaleType(ImageView.ScaleType.CENTER);
                    topView.setImageResource(R.drawable.yichukuang);
                    topView.setMaxWidth(w);
                    topView.setMaxHeight(imgH + 120);
                    // The top cover is imgH + 120 tall. With h 2340 and imgH 90, that is 210
                    // pixels, and the bottom margin h - imgH + 120 is 2370.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, imgH + 120);
                    params.setMargins(0, 0, 0, (h - imgH + 120));//4个参数按顺序分别是左上右下
                    topView.setLayoutParams(params);
                    rootLayout.addView(topView);

                    //底部图层
                    ImageView bottomView = new ImageView(app);
                    bottomView.setScaleType(ImageView.ScaleType.CENTER);
                    bottomView.setImageResource(R.drawable.yichukuang);
                    bottomView.setMaxWidth(w);
                    bottomView.setMaxHeight(imgH + 30 + 100);
                    FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(w, imgH + 30 + 100);
                    // The bottom cover is imgH + 130 tall and pushed down by a top margin of h -
                    // imgH - 132. With h 2340 and imgH 90, it is 220 pixels tall and starts at
                    // 2118.
                    params1.setMargins(0, (h - imgH - 132), 0, imgH + 30 + 100);//4个参数按顺序分别是左上右下
                    bottomView.setLayoutParams(params1);
                    rootLayout.addView(bottomView);
                }
            });

        }
    }

    /**
     * Divides top by below in float and rounds half-up to two decimals, e.g. 2340 and 1080 give
     * 2.1666, then 2.17. A zero below gives an infinite or NaN quotient, which the BigDecimal
     * constructor rejects with NumberFormatException.
     */
    private double deciMal(int top, int below){
        BigDecimal  bigTop = new BigDecimal((float) top/below);
        double result = bigTop.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        Log.e("返回的两位数", result  + "'");
        return result;
    }

    /**
     * 获取真实屏幕高
     */
    public static int getRealHight(Context context){
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getRealMetrics reports the full physical display, including areas used by system bars,
        // unlike getSize in the width and height helpers below.
        windowManager.getDefaultDisplay().getRealMetrics(dm);
        return dm.heightPixels;
    }

    // 获取屏幕宽度
    public int getScreenWidth() {
        Point point = new Point();
        // getSize gives the area available to the app, which can be smaller than the real display
        // when system decorations take space.
        getWindowManager().getDefaultDisplay().getSize(point);

        return point.x;
    }

    // 获取屏幕高度
    public int getScreenHeight() {
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);

        return point.y;
    }


    @Override
    @SuppressLint("WakelockTimeout")
    protected void onResume() {
        super.onResume();
        // Back from the settings page, or after the dialog was closed, the permissions are checked
        // again until startup has run.
        if (mPermissionDialog != null && !mPermissionDialog.isShowing() && wakeLock == null) {
            checkPermission();
        }
        // This and the other lifecycle overrides call super first, then forward the same event to
        // the QuickService singleton.
        QuickService.getInstance().onResume();
    }
    @Override
    protected void onStart() {
        super.onStart();
        QuickService.getInstance().onStart();
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        QuickService.getInstance().onRestart();
    }
    @Override
    protected void onStop() {
        super.onStop();
        QuickService.getInstance().onStop();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        QuickService.getInstance().onDestroy();
    }
    @Override
    protected void onPause() {
        super.onPause();
        QuickService.getInstance().onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            // Navigation keys are hidden again each time the window regains focus, for example
            // after a dialog closes.
            Utils.hideNavigationKeys(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        QuickService.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        QuickService.getInstance().onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed by returning true, so the default handling does not finish the
        // activity. Exiting is left to QuickService.doExit, posted to the UI thread.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    QuickService.getInstance().doExit();
                }
            });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Registers the named handlers the game can call through the launcher. getOwner, tishen and
     * getXmlData answer by calling the game back under the same name. login, uploadRoleInfo and
     * pay hand off to QuickSDK without a reply. update replies only on failure, under the name
     * updateerror.
     */
    private void setExternalInterfaces() {
        launcher.setExternalInterface("getOwner",new INativePlayer.INativeInterface(){
            @Override
            public void callback(String s) {
                // Replies with the manifest meta-data value for owner, or with an empty string
                // when it is absent.
                launcher.callExternalInterface("getOwner",getMeta("owner"));
            }
        });

        launcher.setExternalInterface("tishen",new INativePlayer.INativeInterface(){
            @Override
            public void callback(String s) {
                launcher.callExternalInterface("tishen",getMeta("tishen"));
            }
        });

        launcher.setExternalInterface("getXmlData",new INativePlayer.INativeInterface(){
            @Override
            public void callback(String s) {
                try {
                    JSONObject json = new JSONObject();
                    // The value is wrapped in a JSON object, e.g. {"showbh_top":"1"} when the
                    // meta-data holds 1.
                    json.put("showbh_top",getMeta("showbh_top"));
                    launcher.callExternalInterface("getXmlData",json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        launcher.setExternalInterface("login",new INativePlayer.INativeInterface(){
            @Override
            public void callback(String s) {
                Log.e("MainActivity", "login: " + s);
                // The argument is only logged; login starts with no data from the game.
                QuickService.getInstance().doLogin();
            }
        } );

        launcher.setExternalInterface("uploadRoleInfo",new INativePlayer.INativeInterface(){
            @Override
            public void callback(String s) {
                Log.e("MainActivity", "uploadRoleInfo: " + s);

                try {
                    // optString returns an empty string for missing keys, so absent fields reach
                    // GameRoleInfo as empty strings; only malformed JSON reaches the catch.
                    JSONObject val = new JSONObject(s);
                    String datatype = val.optString("datatype");
                    GameRoleInfo roleInfo = new GameRoleInfo(); //商户游戏角色信息，如果找不到相应的值，请传入空字符串
                    roleInfo.setServerID(val.optString("serverId"));//游戏区服ID，如果没有请填空
                    roleInfo.setServerName(val.optString("serverName"));//游戏区服名称
                    roleInfo.setGameRoleName(val.optString("username"));//游戏角色名称

                    roleInfo.setGameRoleID(val.optString("uid"));//游戏角色ID
                    roleInfo.setGameBalance(val.optString("userRoleBalance")); //必填，游戏角色拥有的游戏币数量，在没有做相关功能的时候请填“0”
                    roleInfo.setVipLevel(val.optString("vipLevel"));//必填，游戏角色的vip等级，在没有做相关功能的时候请填“0”
                    roleInfo.setGameUserLevel(val.optString("userRoleLevel"));//必填，游戏角色的游戏等级，在没有做相关功能的时候请填“0”
                    roleInfo.setPartyName(val.optString("partyName"));//游戏角色所属帮派名称，在没有做相关功能的时候请填“无”
                    roleInfo.setRoleCreateTime(val.optString("createRoleTime")); //角色创建时间戳，精确到秒
                    // datatype 5 marks a login report and passes true. Any other value, including
                    // a missing datatype read as an empty string, passes false.
                    if(datatype.equals("5")){
                        User.getInstance().setGameRoleInfo(app, roleInfo, true); //登录时必须调用此接口
                    }else{
                        User.getInstance().setGameRoleInfo(app, roleInfo, false); // 游戏角色信息在上传时使用此接口
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } );

        launcher.setExternalInterface("pay",new INativePlayer.INativeInterface(){
            @Override
            public void callback(final String s) {
                Log.e("MainActivity", "pay: " + s);

                // Parsing and the payment call run on the UI thread. Malformed JSON is logged and
                // the payment is dropped, with no reply to the game.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(s);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                //订单信息，如果找不到相应的值，请传入空字符串
                        GameRoleInfo roleInfo = new GameRoleInfo();
                        roleInfo.setServerID(jsonObject.optString("zoneId"));//游戏区服ID，如果没有请填空
                        roleInfo.setServerName(jsonObject.optString("zoneName"));//游戏区服名称
                        roleInfo.setGameRoleName(jsonObject.optString("userName"));//游戏角色名称
                        roleInfo.setGameRoleID(jsonObject.optString("uid"));//游戏角色ID
                        roleInfo.setGameUserLevel(jsonObject.optString("level"));//必填，游戏角色的游戏等级，在没有做相关功能的时候请填“0”
                        roleInfo.setVipLevel(jsonObject.optString("vip"));//必填，游戏角色的vip等级，在没有做相关功能的时候请填“0”
                        OrderInfo orderInfo = new OrderInfo();
                        orderInfo.setCpOrderID(jsonObject.optString("cpOrderNo"));//CP订单号，必须唯一
                        // money is divided by 100 with integer division: 600 gives an amount of 6,
                        // and 650 also gives 6. A missing money reads as 0.
                        orderInfo.setAmount(jsonObject.optInt("money") / 100);//必须真实大于0.01
                        orderInfo.setGoodsID(jsonObject.optString("proid"));//必填，游戏商品ID
                        // The CP order number is sent a second time as the pass-through extras.
                        orderInfo.setExtrasParams(jsonObject.optString("cpOrderNo"));//透传参数
                        // The listed gold product IDs get a fixed goods name and a count of money
                        // / 10, e.g. 600 gives 60. Any other proid uses pname with a count of 1.
                        switch (jsonObject.optString("proid")){
                            case "gold6":
                            case "gold18":
                            case "gold30":
                            case "gold50":
                            case "gold68":
                            case "gold98":
                            case "gold128":
                            case "gold168":
                            case "gold198":
                            case "gold328":
                            case "gold648":
                                orderInfo.setGoodsName("钻石");//必填，游戏商品名称
                                orderInfo.setCount(jsonObject.optInt("money") / 10);//必填，购买商品个数
                                break;
                            default:
                                orderInfo.setGoodsName(jsonObject.optString("pname"));//必填，游戏商品名称
                                orderInfo.setCount(1);//必填，购买商品个数
                                break;
                        }
                        Payment.getInstance().pay(app, orderInfo, roleInfo);
                    }
                });

            }
        } );

        launcher.setExternalInterface("update",new INativePlayer.INativeInterface(){
            @Override
            public void callback(final String s) {
                Log.e("MainActivity", "update: " + s);

                try{
                    final JSONObject finalJsonObject = new JSONObject(s);
                    // An empty or missing packageUrl, like a JSON parse failure, sends the game
                    // updateerror with an empty payload. Otherwise preloadGame receives the URL
                    // and the full original JSON string.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            final String url = finalJsonObject.optString("packageUrl");
                            if ("".equals(url)){
                                launcher.callExternalInterface("updateerror","");
                            } else {
                                Utils.preloadGame(MainActivity.this,url,s);
                            }
                        }
                    });

                }catch (final JSONException e){
                    launcher.callExternalInterface("updateerror","");
                }
            }
        } );
    }

    /**
     * Reads a value from this package's manifest meta-data and returns its toString form. A
     * missing key and a failed package lookup both return an empty string, never null.
     */
    public String getMeta(String key){
        Log.d("cocos getExtra","key="+key);
        Object object=null;
        String v="";
        try {
            ApplicationInfo appInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            object=appInfo.metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {

        }
        if(object != null){
            v=object.toString();
        }else
            Log.d("cocos getExtra","object is null");
        Log.d("cocos getExtra","v="+v);
        return v;
    }


    /**
     * Checked one by one in checkPermission; all three are requested together when any of them is
     * missing.
     */
    private String[] permissions = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Collects the missing permissions; only its size decides whether a request is made.
     */
    List<String> permissionList = new ArrayList<>();
    /**
     * Matched in onRequestPermissionsResult, so only the result of this request is examined.
     */
    private final int requestCode = 100; // 这里是requestCode在后面的回调中会用到

    @SuppressLint("InvalidWakeLockTag")
    private void checkPermission() {
        permissionList.clear();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permissions[i]);
            }
        }
        if (permissionList.size() > 0) {
            // The full array is requested, not only permissionList. The answer arrives later in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        }else{
            QuickService.getInstance().initWithActivity(this);
            QuickService.getInstance().onCreate(instanceState);
            powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");

            launcher.initViews(rootLayout, R.drawable.mtcover, 3500);
            setExternalInterfaces();
            launcher.closeLoadingViewAutomatically = 1;

            launcher.clearGameCache = 0;
            launcher.logLevel = 0;

            // Reacts to launcher progress commands. A retry schedules loadRuntime again one second
            // later on handler, and loadingGame starts the runtime. Other known commands are only
            // logged, and unknown ones are ignored.
            progressCallback = new NativeCallback() {
                @Override
                public void onCallback(String cmd, int progress) {
                    switch (cmd) {
                    case "requestingRuntime":
                        Log.e("MainActivity", "RequestingRuntime");
                        break;
                    case "loadingRuntime":
                        Log.e("MainActivity", "LoadingRuntime");
                        break;
                    case "retryRequestingRuntime":
                        handler.postDelayed(
                            new Runnable() {
                                public void run() {
                                    launcher.loadRuntime(token);
                                }
                            }, 1000);
                        Log.e("MainActivity", "RetryRequestingRuntime");
                        break;
                    case "loadingGame":
                        launcher.startRuntime(false);
                        Log.e("MainActivity", "LoadingGame");
                        break;
                    case "gameStarted":
                        Log.e("MainActivity", "GameStarted");
                        break;
                    case "loadRuntimeFailed":
                        Log.e("MainActivity", "LoadRuntimeFailed");
                        break;
                    }
                }
            };

            launcher.loadRuntime(token);
            Log.e("MainActivity", "LoadRuntimeFailed");
        }
    }

    /**
     * Only a result with our requestCode is scanned. Any denied entry (PERMISSION_DENIED)
     * shows the settings dialog. An empty grantResults or a different requestCode leaves the flag
     * false, so startup proceeds.
     */
    @Override
    @SuppressLint("InvalidWakeLockTag")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean isHasFailToPassedPermission = false;
        if (requestCode == this.requestCode) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    isHasFailToPassedPermission = true;
                    break;
                }
            }
        }
        if (isHasFailToPassedPermission) {
            //引导用户去开通权限
            showPermissionDialog();
        }else{
            // Same startup sequence as the granted branch of checkPermission; the two copies need
            // matching changes.
            QuickService.getInstance().initWithActivity(this);
            QuickService.getInstance().onCreate(instanceState);
            powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");

            launcher.initViews(rootLayout, R.drawable.mtcover, 3500);
            setExternalInterfaces();
            launcher.closeLoadingViewAutomatically = 1;

            launcher.clearGameCache = 0;
            launcher.logLevel = 0;

            progressCallback = new NativeCallback() {
                @Override
                public void onCallback(String cmd, int progress) {
                    switch (cmd) {
                    case "requestingRuntime":
                        Log.e("MainActivity", "RequestingRuntime");
                        break;
                    case "loadingRuntime":
                        Log.e("MainActivity", "LoadingRuntime");
                        break;
                    case "retryRequestingRuntime":
                        handler.postDelayed(
                            new Runnable() {
                                public void run() {
                                    launcher.loadRuntime(token);
                                }
                            }, 1000);
                        Log.e("MainActivity", "RetryRequestingRuntime");
                        break;
                    case "loadingGame":
                        launcher.startRuntime(false);
                        Log.e("MainActivity", "LoadingGame");
                        break;
                    case "gameStarted":
                        Log.e("MainActivity", "GameStarted");
                        break;
                    case "loadRuntimeFailed":
                        Log.e("MainActivity", "LoadRuntimeFailed");
                        break;
                    }
                }
            };

            launcher.loadRuntime(token);
            Log.e("MainActivity", "LoadRuntimeFailed");
        }

    }

    /**
     * Built lazily on the first denial and reused afterwards. Once it is non-null, onResume reruns
     * checkPermission while the dialog is closed and startup has not run.
     */
    AlertDialog mPermissionDialog;
    private void showPermissionDialog() {
        if (mPermissionDialog == null) {
            mPermissionDialog = new AlertDialog.Builder(this)
                    .setMessage("已禁用必须权限，请手动授予")
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog is closed before opening this app's details page in
                            // system settings, where the user can grant the permissions. Returning
                            // to the activity triggers onResume and a fresh check.
                            cancelPermissionDialog();

                            Uri packageURI = Uri.parse("package:" + getPackageName());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel only closes the dialog; the permission check runs again the
                            // next time the activity resumes.
                            cancelPermissionDialog();
                        }
                    })
                    .create();
        }
        mPermissionDialog.show();
    }

    //关闭对话框
    private void cancelPermissionDialog() {
        mPermissionDialog.cancel();
    }
}
