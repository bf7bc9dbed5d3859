package com.valtaren.fragment;

import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.view.View;

import com.valtaren.OptionsDetialActivity;
import com.valtaren.WallDetailsActivity;
import com.valtaren.model.wall.WallPost;
import com.voicegateway.pozo.holycross.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import unnamed.DateUtils;
import unnamed.ResultCallback;
import unnamed.TaskRunner;
import unnamed.WallLoaderTask;

/**
 * Lists what the parent sent to the school for the selected student: leave applications and
 * special requests, newest first. The host's search bar filters the list, and a card opens its
 * details.
 */
public class SendReuqestListFragment extends CardListFragment {

    /**
     * The app bar is kept only in a field, not in arguments; scrollToTop copes with it being null.
     */
    public static SendReuqestListFragment newInstance(AppBarLayout parent) {
        SendReuqestListFragment fragment = new SendReuqestListFragment();
        fragment.appBarLayout = parent;
        return fragment;
    }

    /**
     * The requests are message cards; they are read by WallLoaderTask (see loadPosts).
     */
    @Override
    protected String getCardType() {
        return "Message";
    }

    @Override
    protected String getTitle() {
        return getString(R.string.send_request_list);
    }

    /**
     * The same way the message list marks these cards.
     */
    @Override
    protected int markPostRead(WallPost post, String studentId) {
        if (post.Message_Type.equalsIgnoreCase("attendence") || post.Message_Type.equalsIgnoreCase("Special Request"))
            return dbHelper.markAttendanceMessageRead(studentId, "" + post.MessageServerID);
        else if (post.Message_Type.equalsIgnoreCase("parent message"))
            return dbHelper.markParentMessageRead(studentId, "" + post.MessageUniqueId);
        else
            return dbHelper.markMessageRead(studentId, "" + post.MessageServerID);
    }

    @Override
    protected void loadPosts() {
        TaskRunner.execute(new WallLoaderTask(activity, requestCallback),
                new String[]{String.valueOf(userSession.getStudentId())});
    }

    /**
     * Opens the request's card: "<id>_leave" for a leave application and "<id>_Special Request"
     * for a request, which the details screen shows with its status and comments.
     */
    @Override
    public void onActionClick(int position, View view) {
        try {
            ((OptionsDetialActivity) activity).hideKeyboardAndResetSearch();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The position indexes the adapter's filtered posts, which differ from the loaded ones
        // while a search is active.
        WallPost post = adapter.getFilteredPosts().get(position);
        post.Message_IsRead = true;
        adapter.notifyDataSetChanged();

        String requestType = isLeave(post) ? "leave" : post.Message_Type;

        Intent intent = new Intent(activity, WallDetailsActivity.class);
        intent.putExtra("MessageId", post.MessageServerID + "_" + requestType);
        intent.putExtra("CardType", post.CardType);
        intent.putExtra("IsReplyBlocked", "1".equalsIgnoreCase(post.MessageColor));
        activity.startActivity(intent);
    }

    private static boolean isLeave(WallPost post) {
        return post.Message_Title != null && post.Message_Title.equalsIgnoreCase("Leave Application");
    }

    /**
     * Sent time of a request, from its CreateDate and CreateTime ("dd MMM yyyy h:mm a", as the
     * cards show them). An unreadable time sorts last.
     */
    private static long sentTime(WallPost post) {
        Date date = DateUtils.parseDate("dd MMM yyyy h:mm a", post.CreateDate + " " + post.CreateTime);
        return date != null ? date.getTime() : Long.MIN_VALUE;
    }

    /**
     * Keeps the leave applications and special requests of the student's messages, newest first.
     * A result arriving before the list exists is dropped.
     */
    private ResultCallback requestCallback = new ResultCallback() {

        @Override
        @SuppressWarnings("unchecked")
        public <T> void onResult(T result) {
            if (adapter == null || result == null) {
                return;
            }
            ArrayList<WallPost> requests = new ArrayList<>();
            for (WallPost post : (ArrayList<WallPost>) result) {
                if (isLeave(post) || (post.Message_Type != null && post.Message_Type.equalsIgnoreCase("Special Request"))) {
                    requests.add(post);
                }
            }
            Collections.sort(requests, new Comparator<WallPost>() {
                @Override
                public int compare(WallPost first, WallPost second) {
                    return Long.compare(sentTime(second), sentTime(first));
                }
            });
            showLoadedPosts(requests);
        }

        @SafeVarargs
        @Override
        public final <T> void onProgress(T... params) {
            // The task's unread count covers all messages; getUnreadCount counts the requests.
        }
    };
}
