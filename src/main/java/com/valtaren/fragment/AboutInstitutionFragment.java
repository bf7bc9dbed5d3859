/*
 * Shows one branch's stored details. newInstance puts the branch id in the arguments and onCreate
 * reads it back. onViewCreated binds the view fields and calls loadBranch, which queries
 * DatabaseHelper and then fills or hides each field. refresh runs loadBranch again after a sync.
 * loadBranch writes to the view fields, so it must not run before onViewCreated has set them.
 */
package com.valtaren.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.voicegateway.pozo.holycross.R;

import unnamed.DatabaseHelper;

/**
 * The selected student's institution (branch): logo, name and the contact details the sync stored
 * for the branch. The branch id comes from the More menu.
 */
public class AboutInstitutionFragment extends BaseFragment {

    private String branchId;
    private ImageView logoImageView;
    private TextView nameTextView;
    private TextView addressTextView;
    private TextView contactTextView;
    private TextView emailTextView;
    private TextView websiteTextView;
    private TextView emptyView;

    public static AboutInstitutionFragment newInstance(String branchId) {
        AboutInstitutionFragment fragment = new AboutInstitutionFragment();
        Bundle args = new Bundle();
        // The key "BranchId" must match the one read back in onCreate.
        args.putString("BranchId", branchId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onOptionsItemSelected is never called for this fragment.
        setHasOptionsMenu(true);
        // A fragment built without arguments gets a null id, and loadBranch then shows only the
        // empty text.
        branchId = getArguments() != null ? getArguments().getString("BranchId") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about_institution, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        logoImageView = view.findViewById(R.id.about_institution_logo_imageview);
        nameTextView = view.findViewById(R.id.about_institution_name_textview);
        addressTextView = view.findViewById(R.id.about_institution_address_textview);
        contactTextView = view.findViewById(R.id.about_institution_contact_textview);
        emailTextView = view.findViewById(R.id.about_institution_email_textview);
        websiteTextView = view.findViewById(R.id.about_institution_website_textview);
        emptyView = view.findViewById(R.id.about_institution_empty_textview);
        loadBranch();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The cast requires the host to be an AppCompatActivity; any other host type throws
        // ClassCastException here.
        if (activity != null) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(getString(R.string.title_about_institution));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item id is not checked, so any item routed to this fragment goes back.
        activity.onBackPressed();
        return true;
    }

    @Override
    public void refresh() {
        // A null nameTextView means onViewCreated has not run yet, so loadBranch would fail on the
        // unbound views; the other checks skip the reload while the fragment is detached or the
        // activity is closing.
        if (activity != null && !activity.isFinishing() && isAdded() && nameTextView != null) {
            loadBranch();
        }
    }

    /**
     * Without a stored row for the branch (for example branch id "0" before the first sync) only
     * the "no details" text is shown.
     */
    private void loadBranch() {
        boolean found = false;
        // An id of only spaces, such as "  ", is treated like null and skips the query.
        if (branchId != null && branchId.trim().length() > 0) {
            Cursor cursor = new DatabaseHelper(activity).getBranchDetails(branchId);
            if (cursor != null) {
                // Only the first row is read; any further rows are ignored.
                if (cursor.moveToFirst()) {
                    found = true;
                    // The name is set without a blank check, so a null from readString leaves the
                    // name view empty but visible.
                    nameTextView.setText(readString(cursor, "Branch_Name"));
                    showField(addressTextView, readString(cursor, "Branch_Address"));
                    showField(contactTextView, readString(cursor, "Branch_ContactNo"));
                    showField(emailTextView, readString(cursor, "Branch_EmailID"));
                    showField(websiteTextView, readString(cursor, "Branch_Website"));
                    Linkify.addLinks(contactTextView, Linkify.PHONE_NUMBERS);
                    Linkify.addLinks(emailTextView, Linkify.EMAIL_ADDRESSES);
                    Linkify.addLinks(websiteTextView, Linkify.WEB_URLS);

                    String logo = readString(cursor, "BranchLogo");
                    // isBlank also rejects the literal text "null", so a stored logo of "null"
                    // falls back to the school drawable.
                    if (!isBlank(logo)) {
                        // Only spaces need escaping in the stored logo addresses.
                        Picasso.with(activity).load(logo.replace(" ", "%20")).placeholder(R.drawable.school).into(logoImageView);
                    } else {
                        // Set explicitly so that a refresh after the logo was removed does not
                        // keep the image loaded earlier.
                        logoImageView.setImageResource(R.drawable.school);
                    }
                }
                // The cursor is closed whether or not it had a row.
                cursor.close();
            }
        }
        // When a row is found, showField has already set each detail's visibility, so only the
        // name and empty views are toggled here.
        emptyView.setVisibility(found ? View.GONE : View.VISIBLE);
        nameTextView.setVisibility(found ? View.VISIBLE : View.GONE);
        if (!found) {
            addressTextView.setVisibility(View.GONE);
            contactTextView.setVisibility(View.GONE);
            emailTextView.setVisibility(View.GONE);
            websiteTextView.setVisibility(View.GONE);
        }
    }

    /**
     * getColumnIndex gives -1 for a column the query did not return; null is returned then instead
     * of passing -1 to getString.
     */
    private static String readString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    private static boolean isBlank(String text) {
        // Examples: null, "", "  " and "NULL" are all blank, while "x" is not.
        return text == null || text.trim().length() == 0 || text.equalsIgnoreCase("null");
    }

    /**
     * Blank values hide the view; others are trimmed, so " 0123 " shows as "0123".
     */
    private static void showField(TextView textView, String value) {
        if (isBlank(value)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(value.trim());
        }
    }
}
