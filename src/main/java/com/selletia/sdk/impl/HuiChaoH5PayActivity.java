package com.selletia.sdk.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalveren.platform.R;

import java.net.URISyntaxException;
import java.util.List;

public class HuiChaoH5PayActivity extends Activity implements View.OnClickListener {

    /**
     * This tag is the same one the other payment activity uses, so log lines from both share a
     * filter.
     */
    private static final String TAG = "thr_FYH5PayActivity";
    private static final String className = "com.jalveren.fyplatform.AppActivity";

    private TextView tvPrompt;
    private Button btnCancel;

    WebView viewWeb;

    ProgressBar proLoading;

    private static final String
            PAY_CALLBACK = "payCallback"
            ;

    LinearLayout llTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internet_bank_pay);
        initView();
        initPay();
        Log.w(TAG, "onCreate: ");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enabled on each resume, because onStop disables JavaScript while the activity is
        // hidden.
        viewWeb.getSettings().setJavaScriptEnabled(true);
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
            // The page is blanked and its history cleared, then the view is removed from its
            // parent and destroyed; nulling the field makes any repeat call skip this block.
            viewWeb.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            viewWeb.clearHistory();

            ((ViewGroup) viewWeb.getParent()).removeView(viewWeb);
            viewWeb.destroy();
            viewWeb = null;
        }
        super.onDestroy();
        Log.w(TAG, "onDestroy: ");
        // Finishes with errCode 1, the same result the cancel button produces.
        backToAppAct(1, "pay cancel");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_hc_cancle) {
            backToAppAct(1, "onClick");
        }
    }

    private void initView() {
        tvPrompt = findViewById(R.id.tv_hc_prompt);


        viewWeb = findViewById(R.id.view_hc_web);

        btnCancel = findViewById(R.id.btn_hc_cancle);
        proLoading = findViewById(R.id.hc_progressBar);
        llTitle = findViewById(R.id.ll_hc_title);
        btnCancel.setOnClickListener(this);
    }

    private void webViewShowPay(final String url) {
        runOnUiThread(new Runnable() {
            @Override
            @SuppressLint("JavascriptInterface")
            public void run() {
                viewWeb.getSettings().setJavaScriptEnabled(true);
                viewWeb.getSettings().setUseWideViewPort(true);
                viewWeb.getSettings().setLoadWithOverviewMode(true);

                viewWeb.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    viewWeb.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                }

                viewWeb.requestFocus();
                viewWeb.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

                // The WebViewClient below is set in the same UI-thread task, right after this load
                // starts.
                viewWeb.loadUrl(url);
                viewWeb.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                        Log.w(TAG, "onReceivedSslError: err->" + sslError.toString());
                        // Certificate errors always cancel the load.
                        sslErrorHandler.cancel();
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                        Log.w(TAG, "newurl====>"+url);
                        try {
                            if (url.startsWith("intent://")) {
                                try {
                                    Intent intent = Intent.parseUri(url,
                                            Intent.URI_INTENT_SCHEME);
                                    intent.addCategory("android.intent.category.BROWSABLE");
                                    intent.setComponent(null);

                                    // setSelector exists only from API 15, hence the version
                                    // guard.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                        intent.setSelector(null);
                                    }
                                    //判断是否存在app支持该协议
                                    List<ResolveInfo> apps = getPackageManager().queryIntentActivities(intent, 0);
                                    if (apps.size() > 0) {
                                        startActivityIfNeeded(intent, -1);
                                    }
                                    return true;
                                } catch (URISyntaxException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (!url.startsWith("http")) { //自定义scheme
                                Log.e(TAG, "处理自定义scheme-->" + url);
                                try {
                                    Intent intent = new Intent("android.intent.action.VIEW",
                                            Uri.parse(url));
                                    // NEW_TASK starts the external app in its own task rather than
                                    // on top of this activity.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(intent);
                                } catch (Exception e) { //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                                    e.printStackTrace();
                                    Toast.makeText(HuiChaoH5PayActivity.this, "云闪付App未安装，请点击继续支付！", Toast.LENGTH_SHORT).show();
                                }
                                return true;
                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Reaching a URL that contains this host string counts as a successful
                        // payment: result 0 is set and finish is posted, while the URL is still
                        // handed to the default handling.
                        if (url.contains("baidu.com")) {
                            Log.w(TAG, "backToAppAct: 111");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Intent intent = new Intent(HuiChaoH5PayActivity.this, Class.forName(className));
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
                        // The base WebViewClient returns false, so http(s) URLs load inside this
                        // WebView.
                        return super.shouldOverrideUrlLoading(webView, url);
                    }
                });
            }
        });

        // The chrome client is attached directly rather than inside the posted task; it reports
        // load progress from 0 to 100.
        viewWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // If a new load starts after the bar was hidden, the bar and the title row become
                // visible again; e.g. 40 shows the bar at 40, and 100 hides both.
                if (View.GONE == proLoading.getVisibility()) {
                    proLoading.setVisibility(View.VISIBLE);
                    llTitle.setVisibility(View.VISIBLE);
                }
                if (newProgress == 100) {
                    proLoading.setVisibility(View.GONE);
                    llTitle.setVisibility(View.GONE);
                } else {
                    proLoading.setVisibility(View.VISIBLE);
                    proLoading.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    private void initPay() {
        // Null when the launcher omits the "url" extra.
        String url = getIntent().getStringExtra("url");
        webViewShowPay(url);
    }

    /**
     * Common exit: puts payCallback = buildResult(errCode) on an intent, sets result code 20101
     * and finishes, all on the UI thread; a ClassNotFoundException leaves no result set but still
     * finishes.
     */
    private void backToAppAct(final int errCode, final String flag)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent(HuiChaoH5PayActivity.this, Class.forName(className));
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

    public String buildResult(int errCode) {
        // Builds the JSON by string concatenation, e.g. 0 gives {"result":0}.
        return "{\"result\":" + errCode + "}";
    }

    /**
     * 获取当前应用 名字
     *
     * @param context
     * @return
     */
    public static String getAppName(Context context) {
        // Reads the label resource id from this package's ApplicationInfo and resolves it; returns
        // null if the package lookup throws NameNotFoundException.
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
