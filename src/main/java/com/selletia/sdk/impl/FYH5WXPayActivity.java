package com.selletia.sdk.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.jalveren.platform.R;

import java.util.HashMap;
import java.util.Map;

public class FYH5WXPayActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "thr_FYH5PayActivity";
    /**
     * Loaded by reflection for the result intent; if the class cannot be found, no result is set
     * but the activity still finishes.
     */
    private static final String className = "com.jalveren.fyplatform.AppActivity";

    private TextView tvPrompt;
    private Button btnCancel;
    private TextView tvLoading;
    WebView viewWeb;

    private static final String
            PAY_CALLBACK = "payCallback"
            ;

    private HashMap<String, String> mapParams = new HashMap<>();
    private static String orderNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fypay);
        initView();
        initPay();
        Log.w(TAG, "onCreate: ");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // JavaScript is switched back on each time the activity returns to the foreground, because
        // onStop turns it off.
        viewWeb.getSettings().setJavaScriptEnabled(true);
        if (mapParams != null){
            Log.w(TAG, "onResume: 应用处于前台---查询订单是否支付成功");
        }
        Log.w(TAG, "onResume: ");
    }

    @Override
    protected void onStop() {
        super.onStop();
        viewWeb.getSettings().setJavaScriptEnabled(false);
        Log.w(TAG, "onStop: ");
    }

    @Override
    protected void onDestroy() {
        if (viewWeb != null) {
            // Blanks the page and clears history before the view is detached from its parent and
            // destroyed; the field is then nulled so a second pass skips this block.
            viewWeb.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            viewWeb.clearHistory();

            ((ViewGroup) viewWeb.getParent()).removeView(viewWeb);
            viewWeb.destroy();
            viewWeb = null;
        }
        super.onDestroy();
        Log.w(TAG, "onDestroy: ");
        // Reports errCode 1, the same as pressing cancel, through the posted exit path.
        backToAppAct(1, "pay cancel");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_cancle) {
            backToAppAct(1, "onClick");
        }
    }

    private void initView() {
        tvPrompt = findViewById(R.id.tv_prompt);
        tvLoading = findViewById(R.id.tv_loading);

        viewWeb = findViewById(R.id.view_web);

        btnCancel = findViewById(R.id.btn_cancle);
        btnCancel.setOnClickListener(this);
    }

    private void webViewShowPay(final String url) {
        // This header goes only with the first load; later loads made in shouldOverrideUrlLoading
        // send no custom headers.
        Map map = new HashMap();
        map.put("Referer", "http://www.pay-referer.example");
        runOnUiThread(new Runnable() {
            @Override
            @SuppressLint("JavascriptInterface")
            public void run() {
                viewWeb.getSettings().setJavaScriptEnabled(true);
                viewWeb.getSettings().setUseWideViewPort(true);
                viewWeb.getSettings().setLoadWithOverviewMode(true);

                viewWeb.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    // On API 21 and up, a secure page may not pull in plain HTTP subresources.
                    viewWeb.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                }

                viewWeb.requestFocus();
                viewWeb.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

                // The client is attached right after this call, inside the same UI-thread task.
                viewWeb.loadUrl(url, map);
                viewWeb.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                        Log.w(TAG, "onReceivedSslError: err->" + sslError.toString());
                        // Any certificate error aborts the load instead of proceeding.
                        sslErrorHandler.cancel();
                    }

                    @Override
                    public void onPageFinished(WebView webView, String url) {
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                        Log.w(TAG, "shouldOverrideUrlLoading url=" + url);
                        // A WebView cannot render these schemes, so they become an Intent for an
                        // external app; returning true keeps the WebView from loading them.
                        if (url.startsWith("alipays://") || url.startsWith("weixin://") ||
                                url.startsWith("intent://")) {
                            Intent intent = null;
                            try {
                                intent = Intent.parseUri(url,
                                        Intent.URI_INTENT_SCHEME);
                                intent.addCategory("android.intent.category.BROWSABLE");
                                // With component and selector cleared and the action forced to
                                // VIEW with BROWSABLE, the intent resolves by action, category and
                                // data rather than by a component the page names.
                                intent.setComponent(null);
                                intent.setSelector(null);
                                intent.setAction(Intent.ACTION_VIEW);
                                if (!url.startsWith("intent://")) {
                                    intent.setData(Uri.parse(url));
                                }
                                Log.w(TAG, "shouldOverrideUrlLoading: intent->" + intent);

                                startActivity(intent);
                            } catch (Exception e) {
                                // A failed parse or a missing handler app is only logged; the
                                // method still returns true, so the current page stays.
                                e.printStackTrace();
                            }
                            return true;
                        }
                        // Success is detected by the referer host appearing in the URL; result 0
                        // is posted, and the URL is still loaded below before finish runs.
                        if (url.contains("http://www.pay-referer.example")) {
                            Log.w(TAG, "backToAppAct: 111");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Intent intent = new Intent(FYH5WXPayActivity.this, Class.forName(className));
                                        intent.putExtra(PAY_CALLBACK, buildResult(0));
                                        setResult(20101, intent);
                                        Log.w(TAG, "backToAppAct: back to main act:");
                                    } catch (ClassNotFoundException e) {
                                        e.printStackTrace();
                                        Log.w(TAG, "backToAppAct: class not found:");
                                    }
                                    finish();
                                }
                            });
                        }
                        webView.loadUrl(url);
                        return true;
                    }
                });
            }
        });
    }

    private void initPay() {
        // Null if the launcher did not supply a "url" extra.
        String url = getIntent().getStringExtra("url");
        webViewShowPay(url);
    }

    /**
     * Shared exit path: sets result code 20101 with payCallback = buildResult(errCode) and then
     * finishes; it posts to the UI thread, so it may be called from any thread.
     */
    private void backToAppAct(final int errCode, final String flag)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent(FYH5WXPayActivity.this, Class.forName(className));
                    intent.putExtra(PAY_CALLBACK, buildResult(errCode));
                    setResult(20101, intent);
                    Log.w(TAG, "backToAppAct: back to main act:" + flag);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    Log.w(TAG, "backToAppAct: class not found:" + flag);
                }
                finish();
            }
        });
    }


    /**
     * For example, errCode 0 gives {"result":0} for success and 1 gives {"result":1} for cancel.
     */
    public String buildResult(int errCode) {
        return "{\"result\":" + errCode + "}";
    }

    /**
     * 获取当前应用 名字
     * @param context
     * @return
     */
    public static String getAppName(Context context) {
        // Resolves the application's label resource to a string; returns null when the package
        // lookup throws NameNotFoundException.
        PackageManager packageManager = context.getPackageManager();
        try {
            int label = packageManager.getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
            return context.getResources().getString(label);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

}
