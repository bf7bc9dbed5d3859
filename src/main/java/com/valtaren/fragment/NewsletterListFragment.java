package com.valtaren.fragment;

import android.support.design.widget.AppBarLayout;

import com.valtaren.model.wall.WallPost;
import com.voicegateway.pozo.holycross.R;

/**
 * The student's newsletters (circulars), newest first.
 */
public class NewsletterListFragment extends CardListFragment {

    /**
     * appBarLayout is kept in a field only, as in the other list screens; scrollToTop copes with it
     * being null after a recreation.
     */
    public static NewsletterListFragment newInstance(AppBarLayout appBarLayout) {
        NewsletterListFragment fragment = new NewsletterListFragment();
        fragment.appBarLayout = appBarLayout;
        return fragment;
    }

    @Override
    protected String getCardType() {
        return "NewsLetter";
    }

    @Override
    protected String getTitle() {
        return getString(R.string.title_newsletter);
    }

    @Override
    protected int markPostRead(WallPost post, String studentId) {
        return dbHelper.markNewsLetterRead(post.MessageServerID + "", studentId);
    }
}
