/*
 * Loads the page from the intent's "url" extra in a WebView with JavaScript enabled, under a
 * custom toolbar that shows an optional "title" extra. The WebView pauses and resumes with the
 * activity and is destroyed in onDestroy. Back steps through the page history before closing the
 * activity.
 */
package com.pelrora.mfamily.ui;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;

public class PopupWebActivity extends AppCompatActivity {
    final static String TAG = PopupWebActivity.class.getName();
    String url;
    ProgressBar progressBar;

    private WebView webView;

    static {
        android.support.v7.app.AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popup_web);

        // Either extra may be absent; the title is set only when it is non-empty.
        url = getIntent().getStringExtra("url");
        final String title = getIntent().getStringExtra("title");

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        int color = getResources().getColor(R.color.primary);
        // SRC_IN tints the progress drawable with the primary color while keeping its shape.
        progressBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);

        webView = (WebView) findViewById(R.id.web);
        webView.getSettings().setJavaScriptEnabled(true);
        // Page loading and progress are handled by these two client classes, each given this
        // activity.
        webView.setWebViewClient(new PopupWebViewClient(this, (byte) 0));
        webView.setWebChromeClient(new PopupWebChromeClient(this));

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        findViewById(R.id.toolbar_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        if (!TextUtils.isEmpty(title)) {
            ((TextView) findViewById(R.id.toolbar_title)).setText(title);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        webView.loadUrl(url);
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }


    @Override
    public void onResume() {
        // The WebView resumes before super.onResume, the mirror of onPause, where it pauses after
        // super.
        webView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Nulled after destroy so the null check in onBackPressed skips a destroyed WebView.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView's history first and closes the activity only when no earlier page
        // remains.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }
}
