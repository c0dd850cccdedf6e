/*
 * Starts an image pick, either camera capture or gallery selection, on the activity held by
 * Cocos2dxHelper. The string overload reads a numeric "mode" from JSON and delegates to the int
 * overload. That overload checks that the activity is usable and then dispatches on the mode.
 */
package com.jalveren.platform.sdk;

import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalveren.platform.activity.FYActivity;
import com.jalveren.platform.util.CaptureUtils;
import com.soundcloud.android.crop.a_2;

import org.cocos2dx.lib.Cocos2dxHelper;

public class FYPhotoManager {
    public final static String TAG = "pu_FYPhotoManager";

    public static void capture(String cateId, String params) {
        try {
            JSONObject jsonObject = JSON.parseObject(params);
            // A missing "mode" key gives a null Integer; unboxing it throws, and the exception is
            // only printed.
            int mode = jsonObject.getInteger("mode");
            capture(mode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param mode 0, 使用拍照; 1, 从相册选取
     */
    public static void capture(int mode) {
        // Nothing is started if there is no activity or it is already finishing.
        if (Cocos2dxHelper.getActivity() == null || Cocos2dxHelper.getActivity().isFinishing()) {
            Log.e(TAG, "Activity == null, 拍照或从相册选取图片失败");
            return;
        }

        switch (mode) {
            case 0: //使用相机
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // On API 24 and later, the VM policy is replaced with a default-built one just
                    // before the camera starts. This drops any VM-wide StrictMode checks set
                    // earlier.
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                }
                // The capture result comes back to the activity under
                // FYActivity.TAKE_PHOTO_REQUEST_CODE.
                CaptureUtils.startCapture(Cocos2dxHelper.getActivity(), FYActivity.TAKE_PHOTO_REQUEST_CODE);
                break;
            case 1: //从相册选取
                a_2.b(Cocos2dxHelper.getActivity());
                break;
            default:
                Log.e(TAG, "Input an invalid mode, mode=" + mode);
                break;
        }
    }
}
