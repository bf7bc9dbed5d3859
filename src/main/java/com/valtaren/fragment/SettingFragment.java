package com.valtaren.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.valtaren.OptionsDetialActivity;
import com.voicegateway.pozo.holycross.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.DialogCallback;
import unnamed.ResponseListener;
import unnamed.UserSession;
import unnamed.WebServiceTask;

/**
 * The parent's settings: whether a sync fetches only new data (the flag SyncIntentService reads
 * before each pass), changing the password, and logging out. Logging out finishes the host with
 * RESULT_OK, which MoreFragment (request code 2) answers by opening the login screen.
 */
public class SettingFragment extends BaseFragment implements ResponseListener {

    private UserSession session;
    private SwitchCompat syncSwitch;

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        session = UserSession.getInstance(activity);
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        syncSwitch = view.findViewById(R.id.setting_sync_switch);
        TextView changePasswordTextView = view.findViewById(R.id.setting_change_password_textview);
        TextView logoutTextView = view.findViewById(R.id.setting_logout_textview);

        syncSwitch.setChecked(session.isSyncEnabled());
        syncSwitch.setOnCheckedChangeListener(syncSwitchListener);

        changePasswordTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, OptionsDetialActivity.class);
                intent.putExtra("OptionType", "ChangePassword");
                startActivity(intent);
            }
        });

        logoutTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showConfirmDialog(activity, "Yes", "Cancel", getString(R.string.msg_logout_confirm), new DialogCallback() {
                    @Override
                    public void onConfirm() {
                        logout();
                    }
                });
            }
        });
    }

    private final CompoundButton.OnCheckedChangeListener syncSwitchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            onSyncSettingChanged(isChecked);
        }
    };

    /**
     * The flag is stored at once. With it off, every sync pass clears the stored records and
     * downloads everything again, so a sync is started right away to apply it.
     */
    private void onSyncSettingChanged(boolean syncEnabled) {
        session.setSyncEnabled(syncEnabled);
        if (!syncEnabled && session.getStudentId() > 0) {
            syncData(String.valueOf(session.getStudentId()));
        }
    }

    /**
     * Tells the server to stop sending this device notifications, forgets the session and returns
     * RESULT_OK to the More menu, which opens the login screen. The server's reply is not waited
     * for, as in the sync service's logout.
     */
    private void logout() {
        JSONObject param = new JSONObject();
        try {
            param.put("MMI_MobileID", session.getDeviceToken());
            param.put("MMI_UUID", session.getUuid());
            param.put("DatabaseID", session.getDatabaseId());
            param.put("AppName", getString(R.string.app_request));
            param.put("AppVersion", getString(R.string.appversion));
            new WebServiceTask(activity.getApplicationContext(),
                    getString(R.string.web_service_new) + "PostUnRegisterMemberMobileInformation",
                    1, "PostUnRegisterMemberMobileInformation", param.toString(), this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        session.clearSession();
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public <T> void onResponse(T response, String tag, Bundle requestData) {
        Log.d("SettingFragment", tag + " answered: " + response);
    }

    @Override
    public void onError(VolleyError error) {
        Log.e("SettingFragment", "Unregister failed: " + error);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (activity != null) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(getString(R.string.title_setting));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        activity.onBackPressed();
        return true;
    }

    /**
     * Shows the stored value again after a sync. The listener is detached meanwhile, so showing the
     * value does not store it again or start another sync.
     */
    @Override
    public void refresh() {
        if (syncSwitch != null && session != null) {
            syncSwitch.setOnCheckedChangeListener(null);
            syncSwitch.setChecked(session.isSyncEnabled());
            syncSwitch.setOnCheckedChangeListener(syncSwitchListener);
        }
    }
}
