package com.valtaren.fragment;

import android.support.design.widget.AppBarLayout;

import com.valtaren.model.wall.WallPost;
import com.voicegateway.pozo.holycross.R;

/**
 * The student's study material posts, newest first.
 */
public class StudyMaterialListFragment extends CardListFragment {

    /**
     * appBarLayout is kept in a field only, as in the other list screens; scrollToTop copes with it
     * being null after a recreation.
     */
    public static StudyMaterialListFragment newInstance(AppBarLayout appBarLayout) {
        StudyMaterialListFragment fragment = new StudyMaterialListFragment();
        fragment.appBarLayout = appBarLayout;
        return fragment;
    }

    @Override
    protected String getCardType() {
        return "Study";
    }

    @Override
    protected String getTitle() {
        return getString(R.string.title_study_material);
    }

    @Override
    protected int markPostRead(WallPost post, String studentId) {
        return dbHelper.markStudyRead(post.MessageServerID + "", studentId);
    }
}
