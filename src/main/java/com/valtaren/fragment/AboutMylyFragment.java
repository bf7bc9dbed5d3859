/*
 * Static about screen for the app itself. onViewCreated fills the name, version and support lines
 * once, from string resources and the package manager. onStart sets the action bar title, and the
 * menu callback returns to the previous screen.
 */
package com.valtaren.fragment;

import android.content.pm.PackageInfo;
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
 * About the app: its name, installed version, what it does and where to write for support.
 */
public class AboutMylyFragment extends BaseFragment {

    public static AboutMylyFragment newInstance() {
        return new AboutMylyFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onOptionsItemSelected is never called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about_myly, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        TextView nameTextView = view.findViewById(R.id.about_app_name_textview);
        TextView versionTextView = view.findViewById(R.id.about_app_version_textview);
        TextView supportTextView = view.findViewById(R.id.about_app_support_textview);

        nameTextView.setText(R.string.app_name);
        // label_version is a format string that takes the version name as its single argument.
        versionTextView.setText(getString(R.string.label_version, getVersionName()));
        supportTextView.setText(getString(R.string.about_app_support, getString(R.string.support_email)));
        // This runs after setText because addLinks scans the current text; it turns the support
        // address inside the sentence into a mail link.
        Linkify.addLinks(supportTextView, Linkify.EMAIL_ADDRESSES);
    }

    /**
     * The installed version name; the version the server knows the app by when the package
     * manager cannot tell.
     */
    private String getVersionName() {
        try {
            // Flags 0 asks for no extra package details; the version name is always included.
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            // versionName can be null when the manifest declares none, which also falls through to
            // the resource value.
            if (packageInfo.versionName != null) {
                return packageInfo.versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getString(R.string.appversion);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The cast requires an AppCompatActivity host.
        if (activity != null) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(getString(R.string.title_about_app));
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
