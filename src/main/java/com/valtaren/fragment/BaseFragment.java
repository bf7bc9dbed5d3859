package com.valtaren.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.valtaren.service.SyncIntentService;

import unnamed.SyncSpinnerDialog;

/**
 * Base of every screen fragment. It keeps the host activity in {@link #activity} from onAttach on,
 * owns the spinning progress dialog, and declares the hooks the host activities call on whichever
 * fragment they show:
 * <ul>
 *     <li>{@link #refresh()}: reload after a sync broadcast or a new intent (every fragment).</li>
 *     <li>{@link #applyFilter(String)}: filter the list by the search bar text; blank restores it.</li>
 *     <li>{@link #getItemCount()}: records shown, so an empty list refuses the search bar.</li>
 *     <li>{@link #getUnreadCount()} and {@link #markAllRead()}: the mark-read icon.</li>
 * </ul>
 */
public abstract class BaseFragment extends Fragment {

    protected Activity activity;
    private SyncSpinnerDialog progressDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        else {
            activity = getActivity();
        }
    }

    @Override
    public void onDestroy() {
        // A dialog left showing would leak the activity window.
        showProgress(false);
        super.onDestroy();
    }

    /**
     * Reloads the screen from the local database. Hosts call it after a sync broadcast, a new
     * intent or a new message count.
     */
    public abstract void refresh();

    /**
     * Filters the shown list by the search bar text. A null or blank query restores the full list.
     * Fragments without a list keep this default.
     */
    public void applyFilter(String query) {
    }

    /**
     * Number of records the fragment shows; 0 makes the host refuse focus on the search bar.
     */
    public int getItemCount() {
        return 0;
    }

    /**
     * Number of unread records in the shown list (the filtered list while a search is active).
     */
    public int getUnreadCount() {
        return 0;
    }

    /**
     * Marks every shown record read, after the user confirmed it in the host.
     */
    public void markAllRead() {
    }

    /**
     * Shows or hides the spinning sync dialog. Safe to call from any thread.
     */
    public void showProgress(final boolean show) {
        final Activity host = activity;
        if (host == null) {
            return;
        }
        host.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (show) {
                        if (host.isFinishing()) {
                            return;
                        }
                        if (progressDialog == null) {
                            progressDialog = new SyncSpinnerDialog(host);
                        }
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                    }
                    else if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Starts a full sync for the student. The sync service broadcasts when it is done, and the host
     * then calls {@link #refresh()}.
     */
    public void syncData(String studentId) {
        if (activity != null) {
            SyncIntentService.startSync(activity, studentId);
        }
    }
}
