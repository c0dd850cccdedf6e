package com.jalveren.platform.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.soundcloud.android.crop.Crop;

import org.cocos2dx.lib.Cocos2dxHelper;

import java.io.File;

/**
 * Camera capture into egamecity_cap_temp.jpg and the square crop (android-crop, request 6709).
 */
public class CaptureUtils {

    public static void startCapture(Activity activity, int requestCode) {
        File image = getCaptureImage("egamecity_cap_temp.jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(image));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The file name in the app's external files dir, or its cache dir when there is no external
     * one; null when neither exists.
     */
    public static File getCaptureImage(String name) {
        Context context = Cocos2dxHelper.getActivity();
        if (context == null) return null;
        File dir = context.getExternalFilesDir(null);
        if (dir == null) dir = context.getCacheDir();
        if (dir == null) return null;
        if (!dir.exists()) dir.mkdirs();
        return new File(dir, name);
    }

    public static void cropImage(Activity activity, Uri source, Uri output) {
        Crop.of(source, output).asSquare().start(activity);
    }
}
