/*
 * Shows the online fee payment page in a full-screen WebView with JavaScript and pinch zoom
 * enabled.
 */
package com.valtaren;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.voicegateway.pozo.holycross.R;

public class OnlineFeeCollectionActivity extends BaseAppCompatActivity {

    private WebView feeWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_fee_collection);
        feeWebView = findViewById(R.id.fee_collection_webview);
        feeWebView.getSettings().setJavaScriptEnabled(true);
        // Both clients have empty overrides, so load progress and load errors are not shown.
        // Setting a WebViewClient also keeps link navigation inside this WebView instead of an
        // external browser.
        feeWebView.setWebChromeClient(new WebChromeClient(){
            public void onProgressChanged(WebView view, int progress){

            }
        });
        feeWebView.setWebViewClient(new WebViewClient() {
            public void onReceivedError(WebView view, int errCode, String description, String failingUrl) {
            }
        });
        WebSettings webSettings = feeWebView.getSettings();
        // Wide viewport plus overview mode lays the page out at its declared width and then zooms
        // out so it fits the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);

        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);

        feeWebView.loadUrl("https://school-fees.example/paymentgateway/payment.php");
    }

}
