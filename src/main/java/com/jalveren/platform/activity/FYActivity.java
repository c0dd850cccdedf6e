/*
 * Hosts the Cocos2d-x game and links Android events to the script side and the SDK layer. onCreate
 * shows a welcome view over the game, opens the user-token database, starts watching connectivity,
 * registers a listener for photo capture, pick and crop results, starts CheckBackgroundService,
 * and sends SDK init and tracking calls. Most lifecycle callbacks call the superclass first and
 * then pass their name to JavascriptJavaBridge.invokeSDKLifeMethod. Network changes and cropped
 * image paths reach the script as JSON text evaluated on the GL thread. The static thiz and
 * mUIHandler are set in onCreate and read later by delayed tasks.
 */
package com.jalveren.platform.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalveren.fyplatform.jsb.JavascriptJavaBridge;
import com.jalveren.platform.R;
import com.jalveren.platform.applog.AppFileManager;
import com.jalveren.platform.applog.TrackingDevice;
import com.jalveren.platform.applog.UploadCrashService;
import com.jalveren.platform.db.DBHelper;
import com.jalveren.platform.db.UserToken;
import com.jalveren.platform.proguard.NotProguard;
import com.jalveren.platform.service.CheckBackgroundService;
import com.jalveren.platform.util.CaptureUtils;
import com.jalveren.platform.util.ConfigUtils;
import com.jalveren.platform.util.PUHWDeviceUtils;
import com.jalveren.platform.util.PermissionUtil;
import com.jalveren.platform.util.PkgInstaller;
import com.jalveren.platform.util.PkgUtils;
import com.soundcloud.android.crop.Crop;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class FYActivity extends Cocos2dxActivity implements NotProguard {
    private static final String TAG = "pu_FYActivity";
    /**
     * Welcome view added in onCreate; removeLaunchImage detaches it from its parent.
     */
    View view;
    /**
     * Static and created in onCreate, so onCreate must have run before removeLaunchImage or the
     * delayed crash check uses it.
     */
    protected static Handler mUIHandler;
    /**
     * Request code the result listener matches in order to crop a newly taken photo.
     */
    public static final int TAKE_PHOTO_REQUEST_CODE = 1;
    /**
     * Removes the welcome view 3 * 1000 = 3000 ms after the call. Call it at most once: once the
     * view is removed, getParent returns null.
     */
    public void removeLaunchImage() {
        mUIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewGroup parent = (ViewGroup) view.getParent();
                parent.removeView(view);
            }
        }, 3 * 1000);
    }
    /**
     * Checked again when a REQUEST_PERMISSIONS activity result comes back.
     */
    public String[] permissions = new String[]{
            Manifest.permission.READ_PHONE_STATE
    };
    /**
     * 动态权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissionArray, @NonNull int[] grantResultArray) {
        super.onRequestPermissionsResult(requestCode, permissionArray, grantResultArray);
        // Only the permission and install-permission codes go to PermissionUtil. Every code, these
        // included, is still forwarded to the SDK layer below.
        if(requestCode == PermissionUtil.REQUEST_PERMISSIONS || requestCode==PkgInstaller.REQUEST_INSTALL_PERMISSION) {
            PermissionUtil.onRequestPermissionsResult(this,requestCode, permissionArray, grantResultArray);
        }
        try{
            // A failure in the bridge is only printed, so it cannot escape the permission
            // callback.
            JavascriptJavaBridge.invokeSDKLifeMethod("onRequestPermissionsResult", requestCode, permissionArray, grantResultArray);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Registered with Cocos2dxHelper in onCreate. Returns true for a result it handles. It returns
     * false for a non-OK result, a missing file or an unlisted request code.
     */
    PreferenceManager.OnActivityResultListener listener = new PreferenceManager.OnActivityResultListener() {

        @Override
        public boolean onActivityResult(
                int requestCode,
                int resultCode,
                Intent data) {
            switch (requestCode) {
                // For example, a crop saved at /x/egamecity_cap_crop.jpg is wrapped as
                // {"imagePath":"/x/egamecity_cap_crop.jpg"} and evaluated as
                // INTERNAL_DISPATCHER_callSDKReloadImage('{...}'), with the JSON inside single
                // quotes.
                case Crop.REQUEST_CROP:
                    if (resultCode == RESULT_OK) {
                        Uri captureImagePathUri = Crop.getOutput(data);
                        String capImagePath = captureImagePathUri.getPath();
                        Log.i(TAG, "capImagePath=" + capImagePath);
                        JSONObject param = new JSONObject();
                        param.put("imagePath", capImagePath);
                        final String jsonStr = JSON.toJSONString(param);
                        // The evaluation is posted through runOnGLThread rather than run on the
                        // thread that delivers the activity result.
                        runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                String methodName = "INTERNAL_DISPATCHER_callSDKReloadImage";
                                Cocos2dxJavascriptJavaBridge.evalString(methodName + "('" + jsonStr + "')");
                            }
                        });
                        return true;
                    }
                    break;
                // The capture is cropped from the temp file into the crop file only if both files
                // are obtainable; otherwise the result falls through unhandled.
                case TAKE_PHOTO_REQUEST_CODE:
                    if (resultCode == RESULT_OK) {
                        if (CaptureUtils.getCaptureImage("egamecity_cap_temp.jpg") != null && CaptureUtils.getCaptureImage("egamecity_cap_crop.jpg") != null) {
                            Activity act = Cocos2dxHelper.getActivity();
                            CaptureUtils.cropImage(act,
                                    Uri.fromFile(CaptureUtils.getCaptureImage("egamecity_cap_temp.jpg")),
                                    Uri.fromFile(CaptureUtils.getCaptureImage("egamecity_cap_crop.jpg")));
                            return true;
                        }

                    }
                    break;
                // A picked image is cropped straight from its returned content URI into the crop
                // file, with no temp copy. Short-circuit evaluation means data is read only when
                // the result is OK.
                case Crop.REQUEST_PICK:
                    if (resultCode == RESULT_OK && data.getData() != null && CaptureUtils.getCaptureImage("egamecity_cap_crop.jpg") != null) {
                        CaptureUtils.cropImage(FYActivity.this, data.getData(),
                                Uri.fromFile(CaptureUtils.getCaptureImage("egamecity_cap_crop.jpg")));
                        return true;

                    }
                    break;
            }
            return false;
        }
    };
    /**
     * Static reference to the latest instance, assigned in onCreate and returned by getThiz.
     */
    static FYActivity thiz = null;
    public static FYActivity getThiz() {
        return thiz;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Repeated in onWindowFocusChanged whenever focus returns, so the bars stay hidden.
        PUHWDeviceUtils.hideSystemBar(this); //隐藏状态栏

        // Must be set before initUserTokenDB, the tracking calls and the delayed crash check,
        // which all read it.
        thiz = this;
        setKeepScreenOn(true);
        mUIHandler = new Handler();
        view=View.inflate(thiz,R.layout.welcome,null);
        // The welcome view is sized 1024 by 1024 pixels, added on top of the existing content.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(1024, 1024);
        addContentView(view,layoutParams);

        // Opens usertoken.db before any SDK or tracking call in this method runs.
        initUserTokenDB(thiz);
        //监听网络状态
        ccr = new ConnectionChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(ccr,filter);
        // Records the current network type as the baseline, so the receiver reports only later
        // changes. With no connection it reports type 0 at once.
        handleConnection();
        // Connects the crop and capture listener above to the engine's activity-result dispatch.
        Cocos2dxHelper.addOnActivityResultListener(listener);
        // Above N_MR1, that is API 26 and later, the service is started as a foreground service.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            startForegroundService(new Intent(this, CheckBackgroundService.class));
        } else {
            startService(new Intent(this, CheckBackgroundService.class));
        }
        try {
            // initSDK goes out as an SDK method and onCreate as a lifecycle event. An exception
            // here or in the tracking calls skips the rest of the block, including the delayed
            // crash check, and is only logged.
            JavascriptJavaBridge.invokeSDKMethod("initSDK", "");
            JavascriptJavaBridge.invokeSDKLifeMethod("onCreate", "");
            // The responses to the app-boot and baseConfigBefore tracking calls and to
            // baseConfigAPI are ignored, since every callback body is empty.
            TrackingDevice.trackingDeviceAPI(FYActivity.this, "app-boot",  "", "", new TrackingDevice.IApiCallback() {
                @Override
                public void onSuccess(JSONObject resp) {

                }

                @Override
                public void onFailure(Throwable error, String content) {

                }
            });
            TrackingDevice.trackingDeviceAPI(getThiz(), "baseConfigBefore", "", "", new TrackingDevice.IApiCallback() {
                @Override
                public void onSuccess(JSONObject resp) {
                }

                @Override
                public void onFailure(Throwable error, String content) {
                }
            });
            JavascriptJavaBridge.baseConfigAPI(getThiz(), new TrackingDevice.IApiCallback() {
                @Override
                public void onSuccess(JSONObject resp) {
                }

                @Override
                public void onFailure(Throwable error, String content) {

                }
            });


            // 延迟检查并上传崩溃日志
            mUIHandler.postDelayed(new Runnable() {
                // Starts UploadCrashService only if AppFileManager finds a text file in internal
                // storage when the 3000 ms delay ends.
                public void run() {
                    if (AppFileManager.isTxtExistInnerMemory(FYActivity.getThiz())) {
                        Log.w(TAG, "onCreate crashreport");
                        startService(new Intent(thiz, UploadCrashService.class));
                    }
                }
            }, 3000);
        } catch (Exception e) {
            Log.w(TAG, "ExceptiononCreate" + e.toString());
        }
        Log.w(TAG, "onCreate");
    }

    protected void onRestart() {
        super.onRestart();
        JavascriptJavaBridge.invokeSDKLifeMethod("onRestart", "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        JavascriptJavaBridge.invokeSDKLifeMethod("onResume", "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        JavascriptJavaBridge.invokeSDKLifeMethod("onPause", "");
    }

    @Override
    protected void onStop() {
        super.onStop();
        JavascriptJavaBridge.invokeSDKLifeMethod("onStop", "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver registered in onCreate is removed before the SDK hears onDestroy. The
        // service started in onCreate is stopped last.
        unregisterReceiver(ccr);
        JavascriptJavaBridge.invokeSDKLifeMethod("onDestroy", "");
        stopService(new Intent(this, CheckBackgroundService.class));
    }

    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        JavascriptJavaBridge.invokeSDKLifeMethod("onAttachedToWindow", "");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent follows the empty args string as an extra argument.
        JavascriptJavaBridge.invokeSDKLifeMethod("onNewIntent", "", intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_PERMISSIONS re-runs the permission check on return. REQUEST_INSTALL_PERMISSION
        // on API 26+ installs PkgInstaller.data only if installing packages is now allowed, and
        // otherwise shows a toast. Every result is then forwarded with its codes as JSON.
        if (requestCode == PermissionUtil.REQUEST_PERMISSIONS) {
            PermissionUtil.checkPermission(this, permissions, requestCode);
        }else if(requestCode==PkgInstaller.REQUEST_INSTALL_PERMISSION && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
            if(getPackageManager().canRequestPackageInstalls()){
                PkgInstaller.installApk(PkgInstaller.data);
            }else{
                Toast.makeText(this,"安装包打开失败，无安装权限",Toast.LENGTH_SHORT).show();

            }
        }
        try{
            // For example, requestCode 1 with resultCode -1 (RESULT_OK) forwards a JSON object
            // holding those two numbers, together with the original data intent.
            JSONObject msg = new JSONObject();
            msg.put("requestCode", requestCode);
            msg.put("resultCode", resultCode);
            JavascriptJavaBridge.invokeSDKLifeMethod("onActivityResult", msg.toJSONString(), data);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Hands the activity to ConfigUtils.initGameConfig. It is protected so a subclass can replace
     * how the configuration loads.
     */
    protected void onInitConfig(Activity act) {
        ConfigUtils.initGameConfig(act);
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        // The chooser asks for 8 bits each of red, green, blue and alpha, a 24-bit depth buffer
        // and an 8-bit stencil buffer.
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // create stencil buffer
        glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 24, 8);

        return glSurfaceView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        JavascriptJavaBridge.invokeSDKLifeMethod("onConfigurationChanged", "");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            //有焦点，有焦点就一直隐藏。
            //隐藏HW
            PUHWDeviceUtils.hideSystemBar(FYActivity.this);//写这个方式实现隐藏
        }
    }

    private ConnectionChangeReceiver ccr;
    private ConnectivityManager cm;
    private NetworkInfo ni;
    /**
     * Last reported connection type, -1 when there is none. Being static, it outlives any single
     * activity instance.
     */
    private static int prevConnType = -1;
    /**
     * cm is stored here for the receiver, which does nothing while cm is null.
     */
    private void handleConnection() {
        cm = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        if (cm != null) {
            ni = cm.getActiveNetworkInfo();
            if (ni == null || ni.isConnected() == false) {
                prevConnType = -1;
                onConnectionChange(-1);
            } else {
                prevConnType = ni.getType();
            }
        }
    }


    /**
     * A disconnect is always reported, even when the previous state was already -1. A connection
     * is reported only when its type differs from prevConnType. For example, Wi-Fi then mobile (1
     * then 0) reports, but a repeated Wi-Fi broadcast does not.
     */
    private class ConnectionChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                if (cm == null) {
                    return;
                }
                ni = cm.getActiveNetworkInfo();
                if (ni == null || ni.isConnected() == false) {
                    onConnectionChange(-1);
                    prevConnType = -1;
                    return;
                }

                int connType = ni.getType();
                if (prevConnType != connType) {
                    Log.i(TAG, "Network state has been changed: connType=" + connType);
                    onConnectionChange(connType);
                    prevConnType = connType;
                }
            }
        }
    };

    /**
     * Maps connection types to script codes: Wi-Fi 1, mobile 2, none (-1) 0, any other type 3.
     * Wi-Fi, for example, evaluates cc.sys.NETWORK_CHANGE({"type":"1"}), with the code sent as a
     * string.
     */
    protected void onConnectionChange(int connType)
    {
        int type;
        switch (connType) {
            case ConnectivityManager.TYPE_MOBILE:
                type = 2;
                break;
            case ConnectivityManager.TYPE_WIFI:
                type = 1;
                break;
            case -1:
                type = 0;
                break;
            default:
                type = 3;
                break;
        }

        JSONObject param = new JSONObject();
        param.put("type", "" + type);
        final String jsonStr = JSON.toJSONString(param);
        final String evalString = "cc.sys.NETWORK_CHANGE(" + jsonStr + ")";
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(evalString);
            }
        });
    }
    @Override
    protected void onStart() {
        super.onStart();
        JavascriptJavaBridge.invokeSDKLifeMethod("onStart", "");
    }

    /**
     * 初始化用户令牌数据库，部分渠道使用数据库版本 3
     */
    public void initUserTokenDB(Context context){
        // The channel meta-data integer is compared as text. Channels 320, 691, 60006 and 698 open
        // usertoken.db at version 3, and all others at version 1. UserToken is the only registered
        // class in both cases.
        String channelId= String.valueOf(PkgUtils.getAppMetaDataInt(context,"JALVEREN_CHANNEL_SRC_KEY"));
        if(channelId.equals("320") || channelId.equals("691") || channelId.equals("60006")||channelId.equals("698")){
            DBHelper.initHelper("usertoken.db", 3, new Class[]{UserToken.class}, context.getApplicationContext());
        }else{
            DBHelper.initHelper("usertoken.db", 1, new Class[]{UserToken.class}, context.getApplicationContext());
        }

    }
}
