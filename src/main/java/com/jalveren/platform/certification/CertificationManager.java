/*
 * Builds a non-cancelable dialog from the layout and takes the uid from the login reply first. The
 * submit button checks both fields locally, then posts them with the uid to the platform api. On
 * success the dialog closes and the listener gets the age. On any failure a toast appears, showing
 * the server's msg or a generic notice, and the dialog stays open so the user can retry. All state
 * lives in the dialog's closures.
 */
package com.jalveren.platform.certification;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalveren.platform.R;
import com.jalveren.platform.config.UrlConfig;
import com.jalveren.platform.util.HttpUtil;

import java.util.HashMap;

/**
 * The real-name dialog shown after a login whose user has no realname or idcard yet.
 */
public class CertificationManager {

    private static final String TAG = "pu_CertificationManager";

    public interface CertificationListener {
        void certificationSuccess(int age);
    }

    /**
     * Shows the dialog over activity. loginReply is the login server's reply
     * ({"code":0,"data":{"uid":...}}); its uid goes with the name and id number to the
     * certification service. Only a successful certification reaches the listener, with the age
     * from the id number. Closing the dialog reports nothing.
     */
    public static void certification(final Activity activity, String loginReply, final CertificationListener listener) {
        // A reply with no data object throws here, before any dialog exists. A missing uid only
        // leaves uid null, and that null is posted.
        final String uid = JSON.parseObject(loginReply).getJSONObject("data").getString("uid");
        Log.i(TAG, "certification: uid=" + uid);

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_fycertification);
        // The back key and outside taps do not dismiss the dialog; only the close button or a
        // successful certification does.
        dialog.setCancelable(false);

        final EditText nameEt = (EditText) dialog.findViewById(R.id.nameEt);
        final EditText sfzEt = (EditText) dialog.findViewById(R.id.sfzEt);

        dialog.findViewById(R.id.closeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "certification closed");
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.certBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed, so a whitespace-only entry counts as empty and shows the
                // matching notice.
                final String realname = nameEt.getText().toString().trim();
                final String idcard = sfzEt.getText().toString().trim();
                if (TextUtils.isEmpty(realname)) {
                    Toast.makeText(activity, R.string.certification_name_notice, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(idcard)) {
                    Toast.makeText(activity, R.string.certification_idcard_notice, Toast.LENGTH_SHORT).show();
                    return;
                }

                HashMap<String, String> params = new HashMap<>();
                params.put("service", "certification");
                params.put("uid", uid);
                params.put("realname", realname);
                params.put("idcard", idcard);

                // Each tap posts a new request; the button stays active while one is pending.
                HttpUtil.post(UrlConfig.getBaseConfigUrl(activity), params, new HttpUtil.Callback() {
                    @Override
                    public void onResult(int code, String msg) {
                        Log.w(TAG, "certification onResult: code=" + code + ", msg=" + msg);
                        // notice stays null on a transport failure or an unparseable reply, and
                        // that leads to the generic string.
                        String notice = null;
                        if (code == 0) {
                            try {
                                JSONObject reply = JSON.parseObject(msg);
                                if (reply.getIntValue("code") == 0) {
                                    dialog.dismiss();
                                    // The age comes from the id as typed. Any length other than 15
                                    // or 18, or a bad date, gives 0 even though the server
                                    // accepted the id. For example, an 18-digit id with 20000101
                                    // at index 6 gives the full years since that date.
                                    listener.certificationSuccess(IdNOToAgeUtil.IdNOToAge(idcard));
                                    return;
                                }
                                // The server's message is shown as is; an empty one falls back to
                                // the generic notice.
                                notice = reply.getString("msg");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (TextUtils.isEmpty(notice)) {
                            Toast.makeText(activity, R.string.certification_notice, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, notice, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        // The dialog is shown only after both click listeners are set.
        dialog.show();
    }
}
