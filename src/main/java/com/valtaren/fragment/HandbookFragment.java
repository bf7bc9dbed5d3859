/*
 * Shows a bundled HTML handbook from the app's assets in a WebView with JavaScript on. Links with
 * phone, SMS, MMS or mail schemes go to other apps, a link starting with callback6 closes the
 * activity, and any other link loads inside the WebView. goBackOrFinish lets the host step back
 * through page history before leaving, and every options menu item acts as back.
 */
package com.valtaren.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.voicegateway.pozo.holycross.R;

public class HandbookFragment extends BaseFragment {
    private WebView webView;

    public static HandbookFragment newInstance() {
        return new HandbookFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required so that onOptionsItemSelected below is called.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_handbook, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        webView = view.findViewById(R.id.handbook_webview);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView wv, String url) {
                if (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("smsto:")
                        || url.startsWith("mailto:") || url.startsWith("mms:") ||
                        url.startsWith("mmsto:")) {
                    try {
                        // Opened with ACTION_VIEW; when no app handles the link, the error is
                        // logged and the link still counts as consumed, so the WebView never tries
                        // to load it.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }

                    return true;
                }
                // Any URL starting with callback6 finishes the whole activity instead of loading.
                if (url.startsWith("callback6")) {

                    activity.finish();
                    return true;
                }


                // Returning false lets the WebView load the URL itself.
                return false;
            }
        });
        webView.loadUrl("file:///android_asset/handbookhtml/hb_list.html");
    }

    @Override
    public void refresh() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the home arrow, is treated as back.
        activity.onBackPressed();
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();

        if (activity != null) {
            ActionBar actionBar = ((AppCompatActivity)activity).getSupportActionBar();
            if (actionBar != null)
                actionBar.setTitle(R.string.handbook);
        }
    }

    public void goBackOrFinish() {
        // Steps back through pages visited inside the WebView before finishing the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            activity.finish();
        }
    }
}
