package com.valtaren.fragment;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;

import com.valtaren.model.wall.WallPost;
import com.voicegateway.pozo.holycross.R;

import java.util.ArrayList;

/**
 * The student's assignments (classwork and homework), newest first. Opened from the More menu
 * with MessageServerID -1; a positive MessageServerID opens the list scrolled to that assignment.
 */
public class AssignmentListFragment extends CardListFragment {

    private int messageServerId = -1;
    private boolean scrolledToMessage = false;

    /**
     * appBarLayout is kept in a field only, as in the other list screens; scrollToTop copes with it
     * being null after a recreation.
     */
    public static AssignmentListFragment newInstance(int messageServerId, AppBarLayout appBarLayout) {
        AssignmentListFragment fragment = new AssignmentListFragment();
        Bundle args = new Bundle();
        args.putInt("MessageServerID", messageServerId);
        fragment.setArguments(args);
        fragment.appBarLayout = appBarLayout;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            messageServerId = getArguments().getInt("MessageServerID", -1);
        }
    }

    @Override
    protected String getCardType() {
        return "Assignment";
    }

    @Override
    protected String getTitle() {
        return getString(R.string.title_assignment);
    }

    @Override
    protected int markPostRead(WallPost post, String studentId) {
        return dbHelper.markAssignmentRead(post.MessageServerID + "", studentId);
    }

    /**
     * On the first load only, the asked-for assignment is brought to the top of the list.
     */
    @Override
    protected void onPostsLoaded(ArrayList<WallPost> shownPosts) {
        if (scrolledToMessage || messageServerId <= 0) {
            return;
        }
        scrolledToMessage = true;
        for (int i = 0; i < shownPosts.size(); i++) {
            if (shownPosts.get(i).MessageServerID == messageServerId) {
                layoutManager.scrollToPositionWithOffset(i, 20);
                break;
            }
        }
    }
}
