/*
 * Shows one vehicle's live position on a Google map and refreshes it on a countdown. onCreate
 * reads the OptionType extra, requests the location once and loads the refresh interval.
 * onMapReady places the marker at whatever position is known by then. Each successful reply in
 * onResponse moves the marker with a short animation. The first successful reply also starts a
 * one-second Timer whose task counts the progress view down and requests again at zero; onPause
 * cancels that timer and onResume recreates it while polling is active.
 */
package com.valtaren;

import android.animation.ValueAnimator;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import at.grabner.circleprogress.CircleProgressView;

import com.android.volley.VolleyError;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.voicegateway.pozo.holycross.R;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.DatabaseHelper;
import unnamed.DialogCallback;
import unnamed.DoubleArrayEvaluator;
import unnamed.ResponseListener;
import unnamed.UserSession;
import unnamed.WebServiceTask;

public class MapsActivity extends FragmentActivity implements View.OnClickListener, OnMapReadyCallback, ResponseListener {

    private GoogleMap map;
    /**
     * Last coordinates from the server. Both start at 0, so a map that becomes ready before the
     * first reply places the marker at 0,0, and the first reply then animates it from there.
     */
    private double latitude=0d;
    private double longitude=0d;
    private LatLng position;
    private Marker vehicleMarker;
    private String optionType;
    /**
     * Set by the first successful reply and never reset here; onResume uses it to tell whether
     * polling should restart.
     */
    private boolean timerStarted = false;
    private Timer refreshTimer;
    private TimerTask refreshTask;
    private CircleProgressView progressView;
    /**
     * Seconds between requests; loadRefreshInterval replaces it with the stored setting.
     */
    protected int refreshInterval = 15;
    /**
     * Seconds left before the next request; each timer tick lowers it by one.
     */
    protected int countdown = refreshInterval;
    private int studentId;
    private String databaseId;
    private DatabaseHelper dbHelper;
    /**
     * Appended to the map_service base URL and also passed as the request name.
     */
    private final String serviceMethod = "GetVehicleLocation";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        // The student and database ids are read here because loadRefreshInterval looks the setting
        // up by both.
        UserSession session = UserSession.getInstance(this);
        studentId = session.getStudentId();
        databaseId = session.getDatabaseId();
        dbHelper = new DatabaseHelper(this);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        progressView = findViewById(R.id.circleView);
         progressView.setShowTextWhileSpinning(true); // Show/hide text in spinning mode

        progressView.setAutoTextSize(false);         // keep the static text size
        // Placeholder until loadRefreshInterval writes the real interval; if OptionType is missing
        // it stays.
        progressView.setText("10");     // set custom text in the center

        // swallow touches so the progress view cannot be changed by the user
        progressView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        // The map loads asynchronously, so onMapReady may run before or after the first location
        // reply, and both orders are handled.
        mapFragment.getMapAsync(this);
        // OptionType holds the value sent as the imei parameter. Without it nothing is requested
        // and the alert closes the activity.
        optionType = getIntent().getStringExtra("OptionType");
        if(optionType == null){
            AppUtils.showAlertDialog(this, "No route found", new DialogCallback() {
                @Override
                public void onConfirm() {
                    finish();
                }
            });
        }else {

            // The first request goes out before any timer exists; the timer only starts once a
            // reply succeeds.
            fetchVehicleLocation();
            loadRefreshInterval();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        try {

            // timerStarted stays true here, so onResume starts polling again with a new timer.
            if (refreshTimer != null) {
                // A cancelled Timer accepts no new tasks, which is why the reference is dropped
                // rather than reused.
                refreshTimer.cancel();
                refreshTimer = null;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts only when polling had begun and no timer is running. countdown keeps its value,
        // so a pause with 6 seconds left resumes at 6 rather than a full interval.
        if (timerStarted && refreshTimer == null) {
            refreshTimer = new Timer();
            createRefreshTask();
            // The first tick comes after one second, then one every second; each tick is one step
            // of the countdown.
            refreshTimer.schedule(refreshTask, 1000, 1000);
        }
    }

    @Override
    public void onClick(View view) {
        if(view == null)
            return;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setCompassEnabled(true);
        map.getUiSettings().setIndoorLevelPickerEnabled(true);
        // Built from the stored coordinates, which are 0,0 until a successful reply arrives.
        position = new LatLng(latitude,
                longitude);
        placeMarker();
    }

    /**
     * Handles replies shaped as GetVehicleLocationResult holding IsSuccess and either SingleResult
     * with Latitude and Longitude or a Message. A null response counts as a failed call and closes
     * the activity. A parse error is only printed, leaving the marker and timer as they were.
     */
    @Override
    public <T> void onResponse(T response, String name, Bundle extraparams) {

        if (response != null) {
            Log.e("Map","onVolleyResponse ");
            String responseString = response.toString();
            try {

                 JSONObject json = new JSONObject(responseString);

                json = json.getJSONObject("GetVehicleLocationResult");
                boolean isSuccess = json.getBoolean("IsSuccess");
                if(isSuccess){
                     json = json.getJSONObject("SingleResult");

                    latitude = json.getDouble("Latitude");
                    longitude = json.getDouble("Longitude");
                    position = new LatLng(latitude,
                            longitude);
                    // Before the map is ready there is no marker: onMapReady places it here.
                    if (vehicleMarker != null) {
                        animateMarker(position);
                    }
                    // Only the first success creates the timer; later replies just move the marker
                    // while the timer keeps triggering new requests.
                    if(!timerStarted){
                        timerStarted = true;
                        refreshTimer = new Timer();
                        createRefreshTask();
                        refreshTimer.schedule(refreshTask, 1000, 1000);
                    }

                }else{
                    // A reply with IsSuccess false shows the server's Message and closes the
                    // activity when confirmed.
                    AppUtils.showAlertDialog(this, "" + json.getString("Message"), new DialogCallback() {
                        @Override
                        public void onConfirm() {
                            finish();
                        }
                    });
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            AppUtils.showAlertDialog(this, getString(R.string.error_connection_failed), new DialogCallback() {
                @Override
                public void onConfirm() {
                    finish();
                }
            });
        }
    }

    @Override
    public void onError(VolleyError error) {
        // Only shows a message and keeps the activity open. If the first request fails,
        // timerStarted is still false, so no further request is made.
        Log.e("Login ","onVolleyError " + error);
        try {
            AppUtils.showMessage(this, getString(R.string.error_connection_failed));
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public void backButton(View view) {
        finish();
    }

    /**
     * Posts the OptionType value as imei, plus the app version string, to the map service. This
     * activity is passed as the ResponseListener, so its onResponse and onError handle the result.
     * Without a network connection only a message is shown and nothing is sent; a running timer
     * tries again at the next countdown.
     */
    private void fetchVehicleLocation() {
        try {
            if (AppUtils.isNetworkAvailable(this)) {

                String request_service = getString(R.string.map_service) + serviceMethod;
                Log.e("Map","ApiCall" ) ;
                JSONObject requestParams = new JSONObject();
                requestParams.put("imei", optionType);
                requestParams.put("AppVersion", getString(R.string.appversion));
                new WebServiceTask(getApplicationContext(), request_service, 1,
                        serviceMethod, requestParams.toString(), this);
            } else {
                AppUtils.showMessage(this, getString(R.string.error_no_internet));
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }


    /**
     * Called from onMapReady. It sets vehicleMarker, which onResponse checks before animating. The
     * flat marker lies on the map surface, and the camera jumps to zoom 17 on it.
     */
    private void placeMarker() {
        // adding marker
        vehicleMarker = map.addMarker(new MarkerOptions()
                .position(position)
                .flat(true));
        vehicleMarker.setIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.bus));
        map.moveCamera(CameraUpdateFactory
                .newLatLngZoom(position, 17f));
    }
    /**
     * Slides the marker from its current position to destination over 600 ms, slowing near the
     * end. The animator yields double arrays with latitude at index 0 and longitude at index 1.
     * Each frame also recentres the camera, so the view follows the vehicle. Requires a non-null
     * vehicleMarker, which onResponse checks.
     */
    private void animateMarker(LatLng destination) {
         double[] startValues = new double[]{vehicleMarker.getPosition().latitude, vehicleMarker.getPosition().longitude};
         double[] endValues = new double[]{destination.latitude, destination.longitude};

         ValueAnimator latLngAnimator = ValueAnimator.ofObject(new DoubleArrayEvaluator(), startValues, endValues);
         latLngAnimator.setDuration(600);
         latLngAnimator.setInterpolator(new DecelerateInterpolator());
         latLngAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                     @Override
                     public void onAnimationUpdate(ValueAnimator animation) {
                         double[] animatedValue = (double[]) animation.getAnimatedValue();
                         LatLng newPos = new LatLng(animatedValue[0], animatedValue[1]);
                         vehicleMarker.setPosition(newPos);
                         map.moveCamera(CameraUpdateFactory.newLatLng(newPos));

                     }
                 });

         latLngAnimator.start();
     }

    /**
     * TimerTask bodies run on the Timer's background thread. The work is posted to the UI thread
     * because it changes the progress view and updates countdown, which the UI code also sets.
     */
    private void createRefreshTask() {
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if(optionType !=null) {
                            countdown--;
                            // With an interval of 15, countdown goes 14, 13 and so on down to 1 on
                            // successive ticks. The next tick makes it 0, resets it to 15 and
                            // sends a request. So one request goes out every 15 seconds, and the
                            // view shows 15 again.
                            if (countdown < 1) {
                                countdown = refreshInterval;
                                fetchVehicleLocation();
                                progressView.setText(""+countdown);
                                progressView.setValue(countdown);

                            } else {
                                progressView.setText(""+countdown);
                                progressView.setValue(countdown);
                            }
                        }
                    }
                });
            }
        };
    }
    /**
     * Reads GPSAutoRefreshInterval for this student and database from the local settings. Starting
     * at 0 lets a null cursor, a missing row, or an empty or blank value fall back to 15 at the
     * end. The progress view's max, value and text and the countdown are then all set to the
     * interval, so the ring starts full.
     */
    private void loadRefreshInterval(){
        refreshInterval = 0;
        Cursor res = dbHelper.getSetting("GPSAutoRefreshInterval", "" + studentId,databaseId);
        if (res != null) {
            if (res.moveToFirst()) {
                String data = res.getString(res.
                        getColumnIndex("GPSAutoRefreshInterval"));
                if (data != null && data.trim().length() > 0) {
                    refreshInterval = Integer.parseInt(data);
                }
            }
            res.close();
        }
        // A stored value of 0 also becomes 15.
        if(refreshInterval == 0)
            refreshInterval = 15;
        progressView.setMaxValue(refreshInterval);
        progressView.setValue(refreshInterval);
        progressView.setText(""+refreshInterval);
        countdown = refreshInterval;
    }
}
