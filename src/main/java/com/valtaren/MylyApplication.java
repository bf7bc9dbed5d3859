/*
 * Process-wide setup and the in-app update check. onCreate initialises crash reporting and makes a
 * folder for the app in the public Downloads directory. checkForUpdate posts the installed version
 * to a web service. Depending on the returned Priority, it shows a blocking dialog or a skippable
 * one, and it turns the skippable one into the blocking one after a set number of prompts; both
 * dialogs lead to the app's store page. The foreground flags are static, so every caller in the
 * process shares them.
 */
package com.valtaren;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;

import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.voicegateway.pozo.holycross.R;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.CrashlyticsInitializer;
import unnamed.ResponseListener;
import unnamed.UserSession;
import unnamed.WebServiceTask;

public class MylyApplication extends Application
{
    
    /**
     * enterForeground and enterBackground write inForeground; setForegrounded writes foregrounded,
     * which is what isForegrounded returns.
     */
    private static boolean inForeground = false;
    private static boolean foregrounded = false;

    public static void enterForeground(){
        inForeground = true;
    }

    public static void enterBackground(){
        inForeground = false;
    }
    
    public static boolean isForegrounded(){
        return foregrounded;
    }

    public static void setForegrounded(boolean foregrounded) {
        MylyApplication.foregrounded = foregrounded;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CrashlyticsInitializer.initialize(this, new Crashlytics());
        String app_folder_path = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS) + "/" + getString(R.string.app_name) + "/";
        File app_folder = new File(app_folder_path);
        // mkdir creates only the last folder and its result is ignored, so a failure leaves no
        // folder and raises no error.
        if (!app_folder.exists()) {
            app_folder.mkdir();
        }
    }

    /**
     * Sends AppName, the installed versionCode, the database id, the version string and DeviceType
     * AND. Network errors reach the empty onError and are ignored, and an exception while building
     * the request is only printed.
     */
    protected void checkForUpdate(final Context ctx){
        try{
            final UserSession userSession = UserSession.getInstance(ctx);
            final String app_pkg_name = ctx.getPackageName();
            JSONObject requestParams = new JSONObject();
            requestParams.put("AppName",getString(R.string.app_request));
            requestParams.put("AppVersion", getPackageManager().getPackageInfo(app_pkg_name, 0).versionCode);
            requestParams.put("DatabaseID",userSession.getDatabaseId());
            requestParams.put("IntVersion",getString(R.string.appversion));
            requestParams.put("DeviceType","AND");
            new WebServiceTask(ctx,getString(R.string.web_service_new) + "GetAppVerionsDetail",
                    1,"GetAppVerionsDetail"
                    , requestParams.toString(), new ResponseListener() {
                @Override
                public<T> void onResponse(T response, String name, Bundle extraparams) {
                    if(response != null){
                        try {
                            String responseString = response.toString();
                            JSONObject json = new JSONObject(responseString);
                            JSONArray results = json.getJSONArray("Result");
                            // Only the first entry of Result is used. An empty array throws, the
                            // exception is printed, and nothing is shown or marked checked.
                            json = (JSONObject) results.get(0);
                            int priority = json.getInt("Priority");
                            int old_priority = userSession.getUpdatePriority();
                            // A stored priority of 0 means none has been saved yet, so the first
                            // reply's priority is kept.
                            if(old_priority == 0){
                                userSession.setUpdatePriority(priority);
                            }
                            String app_pkg_name = ctx.getPackageName();
                            if(priority == 1){//forced upgrade
                                userSession.setUpdatePriority(priority);
                                showForcedUpdateDialog(ctx, app_pkg_name);
                            }else if(priority == 2){//medium priority
                                // Lower numbers are more urgent. The stored priority is lowered to
                                // 2 only from a higher number, so a stored 1 stays 1.
                                if(old_priority > priority){
                                    userSession.setUpdatePriority(priority);
                                }
                                // Example with a maximum of 3: counts 0, 1 and 2 each show the
                                // skippable dialog. The dialog method and this branch both write
                                // the count read before the call plus one, so each prompt raises
                                // the count by exactly one. On the fourth check the count is 3,
                                // and the blocking dialog appears instead.
                                int pref_count = userSession.getUpdatePromptCount();
                                if(pref_count < userSession.getMaxUpdatePromptCount()){
                                    showOptionalUpdateDialog(ctx, app_pkg_name, priority);
                                    pref_count++;
                                    userSession.setUpdatePromptCount(pref_count);
                                }else{
                                    showForcedUpdateDialog(ctx, app_pkg_name);
                                }
                            }else{//low priority
                                showOptionalUpdateDialog(ctx, app_pkg_name, priority);
                            }
                            // Reached only when parsing succeeded.
                            userSession.setUpdateChecked(true);
                            
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(VolleyError error) {

                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Cannot be dismissed by tapping outside or by Back; UPDATE opens the store listing and SKIP
     * closes the dialog. The prompt count is raised afterwards whether or not show succeeded, but
     * only when the stored priority is 2.
     */
    private void showOptionalUpdateDialog(Context ctx, final String app_pkg_name, int priority){
        UserSession userSession = UserSession.getInstance(ctx);
        String message = "";
        if(priority == 2){
            message = getString(R.string.new_version_msg_medium_priority);
        }else{
            message = getString(R.string.new_version_msg);
        }
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx);
        alertDialog.setTitle(R.string.app_name);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton("UPDATE", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // The market URI opens the store page for this package. resolveActivity
                    // returns null when nothing can handle it, and then nothing happens.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app_pkg_name));
                    // startActivity is called on the Application, not an Activity, which requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if(intent.resolveActivity(getPackageManager())!=null)
                        startActivity(intent);
                }catch(ActivityNotFoundException anfe){
                    anfe.printStackTrace();
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });
        alertDialog.setNegativeButton("SKIP", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Showing Alert Message
        try{
            alertDialog.show();
        }catch (Exception ex){
            ex.printStackTrace();
        }

        if(userSession.getUpdatePriority() == 2){
            int pref_count = userSession.getUpdatePromptCount();
            pref_count++;
            userSession.setUpdatePromptCount(pref_count);
        }
    }

    /**
     * Like the skippable dialog but with a different message and no SKIP button; since cancelling
     * is disabled, UPDATE is its only button.
     */
    protected void showForcedUpdateDialog(Context ctx,final String app_pkg_name){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx);
        alertDialog.setTitle(R.string.app_name);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(getString(R.string.new_version_block_msg));
        alertDialog.setPositiveButton("UPDATE", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app_pkg_name));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if(intent.resolveActivity(getPackageManager())!=null)
                        startActivity(intent);
                }catch(ActivityNotFoundException anfe){
                    anfe.printStackTrace();
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });
        try{
            alertDialog.show();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
