/*
 * Shows a web page with a title bar and a close button. Both values come from intent extras set by
 * whoever starts the activity. Closing finishes the activity and returns to the caller; the
 * activity keeps no state.
 */
package com.jalveren.platform.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jalveren.platform.R;

/**
 * Customer-service web page: loads the intent's "url" under the title "title".
 */
public class FYH5QYActivity extends Activity {

    private static final String TAG = "pu_FYH5QYActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fyqy);

        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        Log.w(TAG, "onCreate: url->" + url + " title->" + title);

        TextView tvTitle = findViewById(R.id.tv_title);
        // If the "title" extra is missing, setText receives null, and the TextView shows empty
        // text.
        tvTitle.setText(title);

        WebView viewWeb = findViewById(R.id.view_web);
        viewWeb.getSettings().setJavaScriptEnabled(true);
        // With a plain WebViewClient, links open inside this WebView instead of going to a
        // browser.
        viewWeb.setWebViewClient(new WebViewClient());
        viewWeb.loadUrl(url);

        findViewById(R.id.closeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
