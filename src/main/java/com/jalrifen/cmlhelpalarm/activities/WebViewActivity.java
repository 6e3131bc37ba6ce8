/*
 * Shows a help guide page, loaded from a string resource, in a WebView with JavaScript on.
 * CustomWebViewClient passes page start, finish and error events to a WebViewListener, which shows
 * the progress spinner while a page loads and hides it after. The back button first steps back
 * through the WebView's history and closes the activity only when there is none left.
 */
package com.jalrifen.cmlhelpalarm.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrifen.cmlhelpalarm.R;

public class WebViewActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        final WebView webview = findViewById(R.id.webview);
        final ProgressBar spinner = findViewById(R.id.spinner);

        // The anonymous listener captures the final spinner view, so the client needs no reference
        // to the activity's views.
        CustomWebViewClient listener = new CustomWebViewClient(new WebViewListener() {
            @Override
            public void onStarted() {
                spinner.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinished() {
                spinner.setVisibility(View.GONE);
            }
        });

        webview.setWebViewClient(listener);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.loadUrl(getString(R.string.helpGuideUrl));

        Button backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves back one page while the WebView has history; from the first page it closes
                // the activity.
                if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Passes WebView page events to the listener after the default handling.
     */
    class CustomWebViewClient extends WebViewClient {
        private WebViewListener listener;

        CustomWebViewClient(WebViewListener listener) {
            super();
            this.listener = listener;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            listener.onStarted();

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            listener.onFinished();

        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // An error also hides the spinner, so a failed load does not leave it showing; this
            // callback also fires for failed subresources, not only the main page.
            super.onReceivedError(view, request, error);
            listener.onFinished();
        }
    }

    /**
     * Callbacks the client uses to report when page loading starts and ends.
     */
    interface WebViewListener {
        void onStarted();

        void onFinished();
    }
}
