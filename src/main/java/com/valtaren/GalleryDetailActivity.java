/*
 * Shows one of two gallery screens, picked by the OptionType extra: a fullscreen image slider, or
 * a like and comment list under a toolbar. The chosen fragment is built from intent extras and
 * added to the back stack. onBackPressed closes the activity once one entry or none remains, and
 * otherwise pops one entry, or pops back to the first when a QuizResultFragment is on top. A sync
 * receiver registered in onCreate and unregistered in onDestroy opens the login screen on a logout
 * action.
 */
package com.valtaren;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.valtaren.fragment.BaseFragment;
import com.valtaren.fragment.GallerySliderFragment;
import com.valtaren.fragment.LikeCommentListFragment;
import com.valtaren.fragment.QuizResultFragment;
import com.valtaren.service.SyncIntentService;
import com.voicegateway.pozo.holycross.R;

public class GalleryDetailActivity extends BaseAppCompatActivity {
    private BroadcastReceiver syncReceiver;
    /**
     * Must be set before showFragmentInBackStack runs, because that method adds this fragment.
     */
    private BaseFragment contentFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String optionType = getIntent().getStringExtra("OptionType");
        // With no option type there is nothing to show, so the activity finishes before the
        // receiver is registered; the try/catch in onDestroy absorbs the unregister call that
        // follows.
        if (optionType == null) {
            finish();
            return;
        }

        if (optionType.equals("GalleryImages")) {
            // The window flag is set before initLayout loads the content view.
            setFullscreen(true);

            initLayout(optionType);

            //create new instance of gallery slider fragment and show
            contentFragment = GallerySliderFragment.newInstance(getIntent().getStringExtra("galleryInfos"), getIntent().getIntExtra("position", 0));
            // The slider gets the galleryInfos string extra and a start position that defaults to
            // 0.
            showFragmentInBackStack();

        } else if (optionType.equals("LikeComment")) {
            setFullscreen(false);

            initLayout(optionType);

            //create new instance of like/comment list fragment and show
            contentFragment = LikeCommentListFragment.newInstance(getIntent().getIntExtra("galleryID",0),getIntent().getIntExtra("galleryDetailId",0),
                    getIntent().getIntExtra("totalLike",0),getIntent().getIntExtra("totalComment",0),getIntent().getBooleanExtra("isLike",false),getIntent().getBooleanExtra("hasFocus",false));
            // Missing int extras default to 0 and missing boolean extras to false.
            showFragmentInBackStack();
        }

        syncReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.e("onReceive ","onReceive");
                String action = intent.getStringExtra("com.valtaren.Action");
                // Only the logout action is handled here; other broadcasts are ignored.
                if (action != null && action.equalsIgnoreCase("Logout")) {
                    Intent logoutIntent = new Intent(GalleryDetailActivity.this, LoginActivity.class);
                    logoutIntent.putExtra("isLogout",true);
                    logoutIntent.putExtra("isUserLogout",true);
                    startActivity(logoutIntent);
                    GalleryDetailActivity.this.finish();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter("com.voicegateway.pozo.holycross.SYNC_BROADCAST");
        registerReceiver(syncReceiver, intentFilter, SyncIntentService.BROADCAST_PERMISSION, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Wrapped so that a receiver that was never registered, as on the early finish above,
            // does not break teardown.
            unregisterReceiver(syncReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The first fragment is itself a back stack entry, so popping at a count of 1 would leave
        // an empty container; the activity finishes instead. Example: a count of 1 finishes, and a
        // count of 3 pops.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        } else {
            int stackIndex = getSupportFragmentManager().getBackStackEntryCount() - 1;
            if (stackIndex > 0) {
                // The top entry's name is used as a fragment tag to find the fragment on top.
                String backStackName = getSupportFragmentManager().getBackStackEntryAt(stackIndex).getName();
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(backStackName);
                // When the fragment found under the top entry's name is a QuizResultFragment,
                // every entry above the first one is popped in one step.
                if (fragment instanceof QuizResultFragment) {
                    int firstEntry = getSupportFragmentManager().getBackStackEntryAt(0).getId();
                    // popBackStack with the first entry's id and flag 0 keeps that entry and pops
                    // all above it; with 4 entries, the first screen shows again.
                    getSupportFragmentManager().popBackStack(firstEntry, 0);
                } else {
                    getSupportFragmentManager().popBackStack();
                }
            }
        }
    }

    public void initLayout(String optionType) {

        // The layout is set here, not in onCreate, so setFullscreen runs before any content
        // exists.
        setContentView(R.layout.activity_gallery_detail);
        Toolbar toolbar = findViewById(R.id.detail_toolbar);
        if (optionType.equals("GalleryImages")) {
            // The slider runs fullscreen with no toolbar; only the list screen gets an action bar
            // with an up arrow.
            toolbar.setVisibility(View.GONE);
        } else {
            toolbar.setVisibility(View.VISIBLE);
            setSupportActionBar(toolbar);

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);
            }
        }
    }


    /**
     * Adds contentFragment to the container and puts it on the back stack.
     */
    private void showFragmentInBackStack() {
        // add, not replace, keeps earlier fragments under the new one, and the entry is named
        // after the fragment's class.
        getSupportFragmentManager().beginTransaction().add(R.id.gallery_container, contentFragment)
                .addToBackStack(contentFragment.getClass().getName()).commit();
    }

    private void setFullscreen(boolean isFullscreen) {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // OR sets only the fullscreen bit, and AND with its complement clears only that bit,
        // leaving the other window flags as they were.
        if (isFullscreen)
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        else
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
    }
}
