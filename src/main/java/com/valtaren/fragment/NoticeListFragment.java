package com.valtaren.fragment;

import android.support.design.widget.AppBarLayout;

import com.valtaren.model.wall.WallPost;
import com.voicegateway.pozo.holycross.R;

/**
 * The student's notices, newest first.
 */
public class NoticeListFragment extends CardListFragment {

    /**
     * appBarLayout is kept in a field only, as in the other list screens; scrollToTop copes with it
     * being null after a recreation.
     */
    public static NoticeListFragment newInstance(AppBarLayout appBarLayout) {
        NoticeListFragment fragment = new NoticeListFragment();
        fragment.appBarLayout = appBarLayout;
        return fragment;
    }

    @Override
    protected String getCardType() {
        return "Notice";
    }

    @Override
    protected String getTitle() {
        return getString(R.string.title_notice);
    }

    @Override
    protected int markPostRead(WallPost post, String studentId) {
        return dbHelper.markNoticeRead(post.MessageServerID + "", studentId);
    }
}
