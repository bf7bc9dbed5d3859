/*
 * Static screen whose text all comes from its layout. onViewCreated only makes the website line
 * tappable, onStart sets the action bar title, and any menu item routed here goes back.
 */
package com.valtaren.fragment;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.voicegateway.pozo.holycross.R;

/**
 * About the education partner that provides the app to the school: name, description and web
 * site.
 */
public class AboutPartnerFragment extends BaseFragment {

    public static AboutPartnerFragment newInstance() {
        return new AboutPartnerFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onOptionsItemSelected is never called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about_partner, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        TextView websiteTextView = view.findViewById(R.id.about_partner_website_textview);
        // This works on the text the layout already supplied, so a URL in it becomes a link
        // without any code setting the text.
        Linkify.addLinks(websiteTextView, Linkify.WEB_URLS);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The cast requires an AppCompatActivity host.
        if (activity != null) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(getString(R.string.title_about_partner));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item id is not checked, so any item routed here goes back.
        activity.onBackPressed();
        return true;
    }

    /**
     * Everything here is fixed text, so a sync changes nothing on this screen.
     */
    @Override
    public void refresh() {
    }
}
