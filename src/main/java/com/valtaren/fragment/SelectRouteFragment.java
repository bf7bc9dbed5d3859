/*
 * Lists the student's transport routes in bus, car and private groups and opens a map for a chosen
 * vehicle. ActiveVehicleTask delivers the three route lists through onProgress and an
 * '@'-separated flag string through onResult. Tapping a group keeps only routes with an IMEI: a
 * single route opens MapsActivity, any route without a schedule leads to a picker, and otherwise
 * the routes go to the GetActiveVehicleLocation service. onResponse then opens the map or offers
 * the conflicting routes. requestInFlight ignores further taps until one of these paths clears it.
 */
package com.valtaren.fragment;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.valtaren.MapsActivity;
import com.valtaren.model.VehicleLocationResponse;
import com.valtaren.model.sync.GpsClubData;
import com.voicegateway.pozo.holycross.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ActiveVehicleTask;
import unnamed.AppUtils;
import unnamed.ItemSelectListener;
import unnamed.ResponseListener;
import unnamed.ResultCallback;
import unnamed.RouteSelectDialog;
import unnamed.RouteTrackAdapter;
import unnamed.TaskRunner;
import unnamed.UserSession;
import unnamed.WebServiceTask;

public class SelectRouteFragment extends BaseFragment implements View.OnClickListener, ResultCallback, ResponseListener {

    private TextView emptyView;
    /**
     * pendingRoutes keeps the routes last sent to the service, so onResponse can map the returned
     * conflicting route ids back to entries.
     */
    private ArrayList<GpsClubData> busRoutes, carRoutes, privateRoutes, pendingRoutes;
    private RouteTrackAdapter busAdapter, carAdapter, privateAdapter;
    private RecyclerView busList, carList, privateList;
    private View busCardView, busBottomContainer, carCardView, carBottomContainer,
            privateCardView, privateBottomContainer;

    /**
     * Set only by onResult from the task's flag string.
     */
    private boolean hasBusTrack = false, hasCarTrack = false, hasPrivateTrack = false;
    /**
     * Set on each accepted tap. It is cleared when a map opens directly, when the picker is shown,
     * when there is no network, or when the service answers or fails.
     */
    private boolean requestInFlight = false;

    public static SelectRouteFragment newInstance() {
        SelectRouteFragment fragment = new SelectRouteFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        busRoutes = new ArrayList<>();
        // The lists are created here, before onViewCreated hands them to the adapters. The
        // adapters keep these instances, so onProgress clears and refills them instead of
        // replacing them.
        carRoutes = new ArrayList<>();
        privateRoutes = new ArrayList<>();
        return inflater.inflate(R.layout.fragment_select_route, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        emptyView = view.findViewById(R.id.empty_view);
        busList = view.findViewById(R.id.route_bus_container);
        carList = view.findViewById(R.id.route_car_container);
        privateList = view.findViewById(R.id.route_private_container);
        busCardView = view.findViewById(R.id.route_bus_cardview);
        busBottomContainer = view.findViewById(R.id.route_bus_bottom_container);
        carCardView = view.findViewById(R.id.route_car_cardview);
        carBottomContainer = view.findViewById(R.id.route_car_bottom_container);
        privateCardView = view.findViewById(R.id.route_private_cardview);
        privateBottomContainer = view.findViewById(R.id.route_private_bottom_container);

        View busImageView = view.findViewById(R.id.route_bus_track_imageview);
        View busTextView = view.findViewById(R.id.route_bus_track_text_view);
        View carImageView = view.findViewById(R.id.route_car_track_imageview);
        View carTextView = view.findViewById(R.id.route_car_track_text_view);
        View privateImageView = view.findViewById(R.id.route_private_track_imageview);
        View privateTextView = view.findViewById(R.id.route_private_track_text_view);

        LinearLayoutManager busLayoutManager = new LinearLayoutManager(activity);
        LinearLayoutManager carLayoutManager = new LinearLayoutManager(activity);
        LinearLayoutManager privateLayoutManager = new LinearLayoutManager(activity);

        busAdapter = new RouteTrackAdapter(activity, busRoutes);
        carAdapter = new RouteTrackAdapter(activity, carRoutes);
        privateAdapter = new RouteTrackAdapter(activity, privateRoutes);
        busList.setHasFixedSize(false);
        busList.setLayoutManager(busLayoutManager);
        busList.setAdapter(busAdapter);

        carList.setHasFixedSize(false);
        carList.setLayoutManager(carLayoutManager);
        carList.setAdapter(carAdapter);

        privateList.setHasFixedSize(false);
        privateList.setLayoutManager(privateLayoutManager);
        privateList.setAdapter(privateAdapter);

        busImageView.setOnClickListener(this);
        busTextView.setOnClickListener(this);
        carImageView.setOnClickListener(this);
        carTextView.setOnClickListener(this);
        privateImageView.setOnClickListener(this);
        privateTextView.setOnClickListener(this);

        String studentId = "" + UserSession.getInstance(activity).getStudentId();
        String databaseId = UserSession.getInstance(activity).getDatabaseId();
        // The fragment is passed as the callback, so route lists arrive in onProgress and flags
        // arrive in onResult. onResult's readiness check reads the lists, so it can show a footer
        // only if onProgress has already filled them.
        TaskRunner.execute(new ActiveVehicleTask(activity, this),
                new String[]{"" + studentId, databaseId});

        // Each cast can fail if a background is not a GradientDrawable. Any failure skips the
        // remaining strokes and is only printed.
        try {
            GradientDrawable shape = (GradientDrawable) busImageView.getBackground();
            int strokeWidth = (int) AppUtils.dpToPx(1, activity.getResources());
            shape.setStroke(strokeWidth, activity.getResources().getColor(R.color.card_bg_gps));

            shape = (GradientDrawable) carImageView.getBackground();
            shape.setStroke(strokeWidth, activity.getResources().getColor(R.color.card_bg_gps));

            shape = (GradientDrawable) privateImageView.getBackground();
            shape.setStroke(strokeWidth, activity.getResources().getColor(R.color.card_bg_gps));

            shape = (GradientDrawable) view.findViewById(R.id.route_bus_constraint).getBackground();
            shape.setStroke(strokeWidth, activity.getResources().getColor(R.color.card_bg_gps));

            shape = (GradientDrawable) view.findViewById(R.id.route_car_constraint).getBackground();
            shape.setStroke(strokeWidth, activity.getResources().getColor(R.color.card_bg_gps));

            shape = (GradientDrawable) view.findViewById(R.id.route_private_constraint).getBackground();
            shape.setStroke(strokeWidth, activity.getResources().getColor(R.color.card_bg_gps));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        activity.onBackPressed();
        return true;

    }

    @Override
    public void onStart() {
        super.onStart();
        if (activity != null) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle("Transport Mode");
            }
        }
    }

    @Override
    public void onClick(View view) {
        // While a request or the direct-map path is running, taps are dropped. The flag is set
        // before the group is resolved.
        if (requestInFlight) return;
        requestInFlight = true;
        // Starts as busRoutes, so a view id outside the six listed ones tracks the bus group.
        ArrayList<GpsClubData> routes = busRoutes;
        switch (view.getId()) {
            case R.id.route_bus_track_imageview:
            case R.id.route_bus_track_text_view:
                routes = busRoutes;
                break;
            case R.id.route_car_track_imageview:
            case R.id.route_car_track_text_view:
                routes = carRoutes;
                break;
            case R.id.route_private_track_imageview:
            case R.id.route_private_track_text_view:
                routes = privateRoutes;
                break;

        }
        startTracking(routes);
    }

    @Override
    public <T> void onResult(T data) {
        // Expects three '@'-separated fields in bus, car, private order, with "1" meaning tracking
        // is available. For example, "1@0@1" enables bus and private and disables car.
        if (data != null) {
            String dataStr = data.toString();
            String[] tokens = dataStr.split("@");
            hasBusTrack = tokens[0].equalsIgnoreCase("1");
            hasCarTrack = tokens[1].equalsIgnoreCase("1");
            hasPrivateTrack = tokens[2].equalsIgnoreCase("1");

            boolean isBusGpsReady = !busRoutes.isEmpty() && hasBusTrack;
            boolean isCarGpsReady = !carRoutes.isEmpty() && hasCarTrack;
            boolean isPrivateGpsReady = !privateRoutes.isEmpty() && hasPrivateTrack;

            // A footer is shown only when its group has routes and its flag is set. Here it is
            // also hidden otherwise, replacing whatever the IMEI checks from onProgress set.
            busBottomContainer.setVisibility(isBusGpsReady ? View.VISIBLE : View.GONE);
            carBottomContainer.setVisibility(isCarGpsReady ? View.VISIBLE : View.GONE);
            privateBottomContainer.setVisibility(isPrivateGpsReady ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public <T> void onProgress(T[] data) {
        // data holds the bus, car and private lists at indexes 0, 1 and 2. They are cast without a
        // check.
        if (data != null) {
            busRoutes.clear();
            carRoutes.clear();
            privateRoutes.clear();
            busRoutes.addAll((ArrayList<GpsClubData>) data[0]);
            carRoutes.addAll((ArrayList<GpsClubData>) data[1]);
            privateRoutes.addAll((ArrayList<GpsClubData>) data[2]);
            busCardView.setVisibility(busRoutes.isEmpty() ? View.GONE : View.VISIBLE);
            busList.setVisibility(busRoutes.isEmpty() ? View.GONE : View.VISIBLE);
            carCardView.setVisibility(carRoutes.isEmpty() ? View.GONE : View.VISIBLE);
            carList.setVisibility(carRoutes.isEmpty() ? View.GONE : View.VISIBLE);
            privateCardView.setVisibility(privateRoutes.isEmpty() ? View.GONE : View.VISIBLE);
            privateList.setVisibility(privateRoutes.isEmpty() ? View.GONE : View.VISIBLE);
            busAdapter.notifyDataSetChanged();
            carAdapter.notifyDataSetChanged();
            privateAdapter.notifyDataSetChanged();
            // These calls can only make a footer visible and never hide one. Bus and car need any
            // route with an IMEI, while private also needs hasPrivateTrack.
            this.updateBusTrackVisibility();
            this.updateCarTrackVisibility();
            this.updatePrivateTrackVisibility();
            // The empty message is shown only when all three groups have no routes.
            if (busRoutes.isEmpty() && carRoutes.isEmpty() && privateRoutes.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }


        }
    }

    private void updateBusTrackVisibility() {
        for (GpsClubData gpsClubData : busRoutes) {
            String imei = gpsClubData.getImei();
            if (imei != null && imei.trim().length() > 0) {
                busBottomContainer.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    private void updateCarTrackVisibility() {
        for (GpsClubData gpsClubData : carRoutes) {
            String imei = gpsClubData.getImei();
            if (imei != null && imei.trim().length() > 0) {
                carBottomContainer.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * Every route is checked for a name. The result overrides the private list visibility set in
     * onProgress.
     */
    private void updatePrivateTrackVisibility() {
        boolean validList = false;
        for (GpsClubData gpsClubData : privateRoutes) {
            String imei = gpsClubData.getImei();
            // hasPrivateTrack comes only from onResult, so before the flags arrive this loop never
            // shows the private footer. The loop does not stop early because every route's name is
            // still checked.
            if (imei != null && imei.trim().length() > 0 && hasPrivateTrack) {
                privateBottomContainer.setVisibility(View.VISIBLE);
            }
            if (gpsClubData.getRouteName() != null && gpsClubData.getRouteName().trim().length() > 0) {
                validList = true;
            }
        }
        // Only the list is hidden when no route has a non-blank name. The private card visibility
        // set in onProgress is left unchanged.
        privateList.setVisibility(validList ? View.VISIBLE : View.GONE);
    }

    /**
     * The vehicle's IMEI is passed under the "OptionType" extra. The map is started with request
     * code 1.
     */
    public void openMap(GpsClubData gpsClubData) {
        String imei = gpsClubData.getImei();
        Intent intent = new Intent(activity, MapsActivity.class);
        intent.putExtra("OptionType", imei);
        startActivityForResult(intent, 1);
    }

    /**
     * requestInFlight is cleared before the dialog appears, so the group buttons respond again
     * while it is open. A selection opens the map for the route at that position in the given
     * list.
     */
    private void showRoutePicker(final ArrayList<GpsClubData> routes, String message) {
        requestInFlight = false;
        RouteSelectDialog routeSelectDialog = new RouteSelectDialog(activity,
                routes, new ItemSelectListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                GpsClubData routeData = routes.get(position);
                openMap(routeData);
            }
        }, message);
        routeSelectDialog.show();
    }

    /**
     * Example: three bus routes, two with an IMEI, leave two trackable routes. If both have from
     * and to times they go to the service; if either lacks one, the picker is shown. With no
     * trackable routes, the schedule loop never runs, so hasSchedule stays true and an empty array
     * is sent.
     */
    private void startTracking(ArrayList<GpsClubData> routes) {
        // only vehicles with a GPS device can be tracked
        ArrayList<GpsClubData> trackableRoutes = new ArrayList<>();
        for (GpsClubData gpsClubData : routes) {
            if (gpsClubData.getImei() != null && gpsClubData.getImei().trim().length() > 0) {
                trackableRoutes.add(gpsClubData);
            }
        }
        routes = trackableRoutes;
        int vehicleCount = routes.size();
        if (vehicleCount == 1) {
            GpsClubData gpsClubData = routes.get(0);
            openMap(gpsClubData);
            requestInFlight = false;
            return;
        }
        // One route with a blank or null from or to time is enough to switch to the picker, so the
        // loop stops at the first such route.
        boolean hasSchedule = true;
        for (GpsClubData gpsClubData : routes) {
            String fromTime = gpsClubData.getFromTime();
            String toTime = gpsClubData.getToTime();
            if (fromTime == null || fromTime.trim().length() == 0 || toTime == null || toTime.trim().length() == 0) {
                hasSchedule = false;
            }
            if (!hasSchedule) {
                break;
            }
        }
        if (!hasSchedule) {
            showRoutePicker(routes, "Select Route");
        } else {
           requestActiveVehicles(routes);
        }
    }

    private void requestActiveVehicles(ArrayList<GpsClubData> routes) {
        try {
            // The progress indicator is shown before the network check, so the offline branch must
            // hide it again.
            showProgress(true);
            if (AppUtils.isNetworkAvailable(activity)) {
                // Stored before sending so that a code 2 reply can be matched against exactly
                // these routes.
                pendingRoutes = routes;
                JSONArray jsonArray = new JSONArray();

                for (GpsClubData gpsClubData : routes) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("RouteID", gpsClubData.getId());
                    jsonObject.put("Imei", gpsClubData.getImei());
                    jsonObject.put("FromTime", gpsClubData.getFromTime());
                    jsonObject.put("ToTime", gpsClubData.getToTime());
                    jsonArray.put(jsonObject);
                }
                // The endpoint is the map_service string resource with "/GetActiveVehicleLocation"
                // appended. The fragment is passed as the listener, so the reply arrives in
                // onResponse or onError.
                String serverUrl = getString(R.string.map_service) + "/GetActiveVehicleLocation";
                new WebServiceTask(activity.getApplicationContext(), serverUrl,
                        1, "GetActiveVehicleLocation",
                        jsonArray.toString(), this);
            } else {
                requestInFlight = false;
                showProgress(false);
                AppUtils.showMessage(activity, getString(R.string.error_no_internet));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Code 0 opens the map for the IMEI of the returned vehicle location. Code 2 builds the picker
     * from conflicting ids, and any other code shows the server message.
     */
    @Override
    public <T> void onResponse(T response, String task, Bundle data) {
        showProgress(false);
        requestInFlight = false;
        if (response != null) {
            try {
                Gson gson = new Gson();
                VehicleLocationResponse vehicleLocationResponse = gson.fromJson(response.toString(),
                        VehicleLocationResponse.class);
                if (vehicleLocationResponse != null) {
                    int responseCode = vehicleLocationResponse.getSingleResult().getResponseCode();
                    if (responseCode == 0) {
                        String imei = vehicleLocationResponse.getSingleResult().getVehicleLocation().getImei();
                        Intent intent = new Intent(activity, MapsActivity.class);
                        intent.putExtra("OptionType", imei);
                        startActivityForResult(intent, 1);
                    } else if (responseCode == 2) {
                        // Conflicting routes are collected in the order of the returned ids. For
                        // example, ids [5, 9] against pending routes with ids 9 and 5 list route 5
                        // first. An empty id list shows nothing.
                        ArrayList<Integer> ids = vehicleLocationResponse.getSingleResult().getConflictedRouteIDs();
                        if (ids.size() > 0) {
                            ArrayList<GpsClubData> conflictedRoutes = new ArrayList<>(ids.size());
                            for (int id : ids) {
                                for (GpsClubData gpsClubData : pendingRoutes) {
                                    // Route ids are strings, so each is parsed as an int to
                                    // compare with the returned ids. A non-numeric id throws, and
                                    // that throw is caught below.
                                    if (Integer.parseInt(gpsClubData.getId()) == id) {
                                        conflictedRoutes.add(gpsClubData);
                                    }
                                }
                            }
                            String errorMessage = vehicleLocationResponse.getMessage();
                            showRoutePicker(conflictedRoutes, errorMessage);
                        }
                    } else {
                        String errorMessage = vehicleLocationResponse.getMessage();
                        AppUtils.showMessage(activity, errorMessage);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * A failed request releases the tap lock, hides progress and shows the connection error
     * message.
     */
    @Override
    public void onError(VolleyError error) {
        try {
            requestInFlight = false;
            showProgress(false);
            AppUtils.showMessage(activity, getString(R.string.error_connection_failed));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void refresh(){

    }
}
