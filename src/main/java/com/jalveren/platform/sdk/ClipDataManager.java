/*
 * Copies text from a JSON request to the system clipboard and reads the clipboard's first item
 * back. Each result is reported to JavaScript through the bridge under the "copy" or "paste"
 * event. Both methods post their work onto the UI thread of the activity returned by
 * FYActivity.getThiz(). On any exception they show a short toast and make no bridge call, so
 * JavaScript gets no reply on failure.
 */
package com.jalveren.platform.sdk;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalveren.fyplatform.jsb.JavascriptJavaBridge;
import com.jalveren.platform.activity.FYActivity;
import com.jalveren.platform.model.ResultBase;

public class ClipDataManager {

    static String TAG = AppManager.class.getSimpleName();

    //拷贝
    public static void doCopy(final Context context, final String json) {
        FYActivity.getThiz().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jb = JSON.parseObject(json);
                    // A request without a "content" key yields null here rather than throwing.
                    String content = jb.getString("content");
                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText(null, content));
                    // The callback carries code 0 and echoes the whole parsed request object, not
                    // just the copied text.
                    JavascriptJavaBridge.callJs("copy",
                            JavascriptJavaBridge.buildResult(new ResultBase(0, jb)));
                } catch (Exception e) {
                    e.getStackTrace();
                    Log.e(TAG, e.toString());
                    Toast.makeText(context, "拷贝失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //粘贴
    public static void doPaste(final Context context) {
        FYActivity.getThiz().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // An empty clipboard gives a null clip, and a non-text item gives null text.
                    // Either throws a NullPointerException, which is caught and turns into the
                    // failure toast.
                    jsonObject.put("content", cmb.getPrimaryClip().getItemAt(0).getText().toString());
                    JavascriptJavaBridge.callJs("paste", JavascriptJavaBridge.buildResult(new ResultBase(0, jsonObject)));
                } catch (Exception e) {
                    e.getStackTrace();
                    Toast.makeText(context, "粘贴失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
