package com.valtaren.fragment;

import com.valtaren.model.wall.WallPost;
import com.voicegateway.pozo.holycross.R;

/**
 * The student's attendance records (the attendance updates the sync stores as message-queue rows),
 * newest first, drawn as the wall's attendance cards. Tapping one opens its "Marked On" details.
 */
public class AttendanceFragment extends CardListFragment {

    public static AttendanceFragment newInstance() {
        return new AttendanceFragment();
    }

    @Override
    protected String getCardType() {
        return "MessageQueue";
    }

    @Override
    protected String getTitle() {
        return getString(R.string.title_attendance);
    }

    @Override
    protected int markPostRead(WallPost post, String studentId) {
        return dbHelper.markMessageQueueRead(post.MessageServerID + "", post.Message_Type);
    }
}
