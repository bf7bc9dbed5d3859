package com.valtaren.fragment;

import android.support.design.widget.AppBarLayout;

import com.valtaren.model.wall.WallPost;
import com.voicegateway.pozo.holycross.R;

/**
 * The student's career guidance posts, newest first.
 */
public class CareerListFragment extends CardListFragment {

    /**
     * appBarLayout is kept in a field only, as in the other list screens; scrollToTop copes with it
     * being null after a recreation.
     */
    public static CareerListFragment newInstance(AppBarLayout appBarLayout) {
        CareerListFragment fragment = new CareerListFragment();
        fragment.appBarLayout = appBarLayout;
        return fragment;
    }

    @Override
    protected String getCardType() {
        return "Career";
    }

    @Override
    protected String getTitle() {
        return getString(R.string.title_career);
    }

    @Override
    protected int markPostRead(WallPost post, String studentId) {
        return dbHelper.markCareerRead(post.MessageServerID + "", studentId);
    }
}
