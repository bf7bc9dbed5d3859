/*
 * Drives the route screen, the route picker and the vehicle map through Robolectric against the
 * data of the rule's server, and checks the lists, dialogs and marker positions that result. Each
 * test logs in and syncs through openMain, then moves on by clicking views and building each
 * activity from the intent the shadow recorded as started. serverTime fixes the server's clock, so
 * its answers about which vehicle runs and where it stands do not change between runs. Waits go
 * through until, and every map opened by mapFor is kept in maps so that closeMaps can pause it
 * after the test.
 */
package com.valtaren;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valtaren.model.sync.GpsClubData;
import com.voicegateway.pozo.holycross.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Clock;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import unnamed.DatabaseHelper;
import unnamed.RouteSelectDialog;
import unnamed.UserSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 15: the route screen (More, Transport), the route picker and the live vehicle map, opened
 * from the More tab or an ETA notification, against the stand-in server's vehicles.
 */
@RunWith(RobolectricTestRunner.class)
public class TransportTest {

    /**
     * IMEIs of the vehicles in the server's data; each map intent is expected to carry one as its
     * "OptionType" extra, and point looks vehicles up by them under "Imei".
     */
    private static final String BUS_4 = "358240051111110", BUS_5 = "358240052222220", VAN = "358240053333330",
            SHAH = "358240054444440", RICKSHAW = "358240055555550";

    /**
     * Each test gets its own server, and tests change its clock and data directly before they open
     * any screen.
     */
    @Rule
    public SchoolServerRule server = new SchoolServerRule();

    /**
     * Set by openMain; tapEta delivers its push to this controller, so openMain has to run first.
     */
    private ActivityController<MainActivity> main;
    /**
     * Filled by mapFor and walked by closeMaps.
     */
    private final List<ActivityController<MapsActivity>> maps = new ArrayList<>();

    /** Pauses the maps left open, so that no poll of theirs runs on into the next test. */
    @After
    public void closeMaps() {
        // A map already finishing, such as one closed by confirmCloses, is skipped; only the
        // others are paused.
        for (ActivityController<MapsActivity> m : maps) if (!m.get().isFinishing()) m.pause();
    }

    /** Sets the server's clock to that time of a school day. */
    private void serverTime(int hour, int minute) {
        // With the system zone the local hour stays as given, so serverTime(7, 30) means 07:30 on
        // the device's clock.
        ZoneId zone = ZoneId.systemDefault();
        // A fixed clock makes the server see the same instant however long the test runs.
        server.server().clock = Clock.fixed(LocalDate.of(2024, 12, 9).atTime(hour, minute).atZone(zone).toInstant(), zone);
    }

    /** Runs the main looper, with its clock (animations), until the condition holds; SchoolServerRule.WAIT_SECONDS at most. */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        // The deadline uses nanoTime, which does not jump when the wall clock is changed.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(SchoolServerRule.WAIT_SECONDS);
        while (!condition.getAsBoolean() && System.nanoTime() < end) {
            // Each pass moves the looper's clock on 50 ms, which runs posted work and animations,
            // and then sleeps 50 ms so that work not driven by the looper can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // The condition is checked once more after the loop, so a late success still passes; on
        // timeout the message gives the seconds waited.
        assertTrue("condition not reached in " + SchoolServerRule.WAIT_SECONDS + " s", condition.getAsBoolean());
    }

    /** MainActivity after login with the student chosen, its own start-up sync run. */
    private MainActivity openMain(int studentId) throws Exception {
        // The session and data are in place before MainActivity is built, so its start-up reads
        // the chosen student.
        SyncedApp.loginAndSync(server, studentId);
        new DatabaseHelper(RuntimeEnvironment.getApplication()).setDefaultStudent("" + studentId);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // setup may start a sync of its own, and runStartedSync runs it to its end.
        runStartedSync();
        return main.get();
    }

    private static void runStartedSync() throws InterruptedException {
        // Drains the queue of started services and runs each SyncIntentService through
        // SyncedApp.run; any other service is taken off the queue and not run.
        for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (s.getComponent().getClassName().endsWith("SyncIntentService")) SyncedApp.run(s);
        }
        // Delivers what is still pending on the main looper, such as the handling of the sync's
        // broadcasts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** More tab, Transport: the route screen with the student's routes loaded. */
    private OptionsDetialActivity routeScreen(int studentId) throws Exception {
        MainActivity a = openMain(studentId);
        // The nine-dot view opens the More options; idle lets them show before Transport is
        // clicked.
        a.findViewById(R.id.ic_nine_dot_imageview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.more_options_gps_track_container).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals("selectRoute", intent.getStringExtra("OptionType"));
        // Robolectric does not launch started activities, so the screen is built from the recorded
        // intent.
        OptionsDetialActivity screen = Robolectric.buildActivity(OptionsDetialActivity.class, intent).setup().get();
        // Routes load after setup, so the test waits until the bus list has rows.
        until(() -> routes(screen, R.id.route_bus_container).size() > 0);
        return screen;
    }

    /** The route names a mode's list shows. */
    private static List<String> routes(Activity a, int listId) {
        View root = a.getWindow().getDecorView();
        // A RecyclerView only binds rows once it is laid out, so the decor view is measured and
        // laid out at 1080 x 4000 px; only the rows bound that way are read.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        RecyclerView list = a.findViewById(listId);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.route_name_textview)).getText().toString());
        }
        return names;
    }

    /** The map screen the last tap started, running. */
    private ActivityController<MapsActivity> mapFor(Activity from, String imei) {
        // getNextStartedActivity takes the intent off the queue, so each call checks the next
        // start; when a test expects no route the extra is null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(imei, intent.getStringExtra("OptionType"));
        // setup runs the map through resume, so its polling starts here.
        ActivityController<MapsActivity> map = Robolectric.buildActivity(MapsActivity.class, intent).setup();
        maps.add(map);
        return map;
    }

    /** Chooses the route of that name in the route picker and returns the picker's title. */
    private static String pick(String routeName) {
        // The latest dialog is taken to be the picker; items are matched by route name.
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = d.findViewById(R.id.route_list_view);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((GpsClubData) list.getAdapter().getItem(i)).getRouteName().equals(routeName)) {
                // The title is read before the click, because the click closes the dialog.
                String title = ((TextView) d.findViewById(R.id.title_textview)).getText().toString();
                // getView with a null convertView makes the row view that performItemClick needs.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                assertTrue(!d.isShowing());
                return title;
            }
        }
        // A name not in the list fails the test.
        throw new AssertionError("no route " + routeName + " in the picker");
    }

    /** Whether the map's vehicle marker stands at that place. */
    private static boolean at(MapsActivity a, LatLng place) {
        try {
            // The marker is read by reflection, and both coordinates must match the server's point
            // to within 1e-9 degrees.
            java.lang.reflect.Field f = MapsActivity.class.getDeclaredField("vehicleMarker");
            f.setAccessible(true);
            LatLng p = ((Marker) f.get(a)).getPosition();
            return Math.abs(p.latitude - place.latitude) < 1e-9 && Math.abs(p.longitude - place.longitude) < 1e-9;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The [lat, lng] route point of the vehicle with that IMEI in the server's data. */
    private LatLng point(String imei, int index) {
        // Each vehicle's RoutePoints holds [lat, lng] arrays, and index picks one of them.
        for (com.google.gson.JsonElement v : server.server().data().school().getAsJsonArray("Vehicles")) {
            if (imei.equals(v.getAsJsonObject().get("Imei").getAsString())) {
                JsonArray p = v.getAsJsonObject().getAsJsonArray("RoutePoints").get(index).getAsJsonArray();
                return new LatLng(p.get(0).getAsDouble(), p.get(1).getAsDouble());
            }
        }
        throw new AssertionError(imei);
    }

    private int calls(String method) {
        int n = 0;
        // Counts the recorded server calls with that Method name; the polling test uses it to
        // count GetVehicleLocation requests.
        for (JsonObject c : server.server().calls()) if (method.equals(c.get("Method").getAsString())) n++;
        return n;
    }

    private static AlertDialog alert() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only an AlertDialog still showing counts, otherwise null, so until(() -> alert() !=
        // null) waits for one to appear.
        return d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : null;
    }

    private static String message(AlertDialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /** The alert shows the message, and its OK closes the map. */
    private static void confirmCloses(MapsActivity map, String text) {
        assertEquals(text, message(alert()));
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button has to finish the map, not just close the alert.
        assertTrue(map.isFinishing());
    }

    // ------------------------------------------------------------------------------------ job 1

    @Test
    public void routeScreenListsTheRoutesByModeAndOpensTheChosenVehicle() throws Exception {
        OptionsDetialActivity a = routeScreen(1001);
        // Each mode's list holds only the student's routes of that mode, in the order shown.
        assertEquals(List.of("Route 4 - Bandra West", "Route 5 - Khar Danda"), routes(a, R.id.route_bus_container));
        assertEquals(List.of("Van 2 - Pali Hill"), routes(a, R.id.route_car_container));
        assertEquals(List.of("Private - Auto rickshaw", "Private - Mr. Shah's car"), routes(a, R.id.route_private_container));
        for (int id : new int[]{R.id.route_bus_bottom_container, R.id.route_car_bottom_container, R.id.route_private_bottom_container}) {
            assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, a.findViewById(R.id.empty_view).getVisibility());

        // one car route: its map at once; two private ones: the picker
        a.findViewById(R.id.route_car_track_text_view).performClick();
        // The van is the only car route, so its map opens without the picker.
        mapFor(a, VAN);
        a.findViewById(R.id.route_private_track_imageview).performClick();
        // There are two private routes, so the picker shows under the title "Select Route".
        assertEquals("Select Route", pick("Private - Mr. Shah's car"));
        mapFor(a, SHAH);
    }

    @Test
    public void scheduledRoutesAskTheServerWhichVehicleRunsNow() throws Exception {
        OptionsDetialActivity a = routeScreen(1001);
        // 07:30: both buses run, so the server names both routes and the picker asks
        serverTime(7, 30);
        a.findViewById(R.id.route_bus_track_imageview).performClick();
        until(() -> ShadowDialog.getLatestDialog() instanceof RouteSelectDialog);
        // The last server call holds the scheduled entries sent for the bus routes; both go, and
        // the first starts at 07:00 AM.
        JsonArray sent = server.server().calls().get(server.server().calls().size() - 1).getAsJsonObject("Body").getAsJsonArray("List");
        assertEquals(2, sent.size());
        assertEquals("07:00 AM", sent.get(0).getAsJsonObject().get("FromTime").getAsString());
        assertEquals("More than one vehicle runs now: select your route.", pick("Route 5 - Khar Danda"));
        mapFor(a, BUS_5);

        // 08:20: only route 5 still runs
        serverTime(8, 20);
        a.findViewById(R.id.route_bus_track_text_view).performClick();
        // peekNextStartedActivity leaves the intent queued for mapFor to check.
        until(() -> shadowOf(a).peekNextStartedActivity() != null);
        mapFor(a, BUS_5);

        // 09:00: none runs
        serverTime(9, 0);
        a.findViewById(R.id.route_bus_track_text_view).performClick();
        until(() -> alert() != null);
        assertEquals("No vehicle runs on these routes now.", message(alert()));
        // With no vehicle running only the alert shows and no map starts.
        assertNull(shadowOf(a).peekNextStartedActivity());
    }

    // ------------------------------------------------------------------------------------ job 2

    @Test
    public void mapShowsTheVehicleWhereTheServerSaysAndMovesItEveryInterval() throws Exception {
        // The interval is stored as the string "2", and the map reads it as the number 2.
        server.server().data().school().getAsJsonObject("ConfigData").addProperty("GPSAutoRefreshInterval", "2");
        serverTime(7, 30);
        OptionsDetialActivity screen = routeScreen(1001);
        screen.findViewById(R.id.route_car_track_imageview).performClick();
        MapsActivity map = mapFor(screen, VAN).get();
        // the van drives its 3 points out and back, a leg a minute: at 07:30 it is at its last point
        until(() -> at(map, point(VAN, 2)));
        assertEquals(2, map.refreshInterval);
        // The ring's text has to show the countdown; it is read by reflection because the view has
        // no getter for it.
        assertEquals(String.valueOf(map.countdown), progressText(map));

        serverTime(7, 31);
        // One minute later the van has gone one leg back from its last point, so index 2 becomes
        // 1.
        until(() -> at(map, point(VAN, 1)));
    }

    private static String progressText(MapsActivity a) throws Exception {
        java.lang.reflect.Field f = at.grabner.circleprogress.CircleProgressView.class.getDeclaredField("text");
        f.setAccessible(true);
        return (String) f.get(a.findViewById(R.id.circleView));
    }

    @Test
    public void pollingStopsWhilePausedAndStartsAgainOnResume() throws Exception {
        // A one-second interval lets the 2.5 s pause below cover more than one poll.
        server.server().data().school().getAsJsonObject("ConfigData").addProperty("GPSAutoRefreshInterval", "1");
        OptionsDetialActivity screen = routeScreen(1001);
        screen.findViewById(R.id.route_car_track_imageview).performClick();
        ActivityController<MapsActivity> map = mapFor(screen, VAN);
        // Two location calls show that polling has started before the pause.
        until(() -> calls("GetVehicleLocation") >= 2);
        map.pause();
        int before = calls("GetVehicleLocation");
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        // No call is made while the map is paused, even after more than two intervals.
        assertEquals(before, calls("GetVehicleLocation"));
        map.resume();
        // Resuming starts the polling again.
        until(() -> calls("GetVehicleLocation") > before);
    }

    // ------------------------------------------------------------------------------------ job 3

    @Test
    public void aVehicleTheServerDoesNotKnowShowsItsMessageThenTheMapCloses() throws Exception {
        OptionsDetialActivity screen = routeScreen(1001);
        screen.findViewById(R.id.route_private_track_text_view).performClick();
        pick("Private - Auto rickshaw");
        MapsActivity map = mapFor(screen, RICKSHAW).get();
        until(() -> alert() != null);
        // The message names the IMEI the server does not know.
        confirmCloses(map, "No vehicle of the school has the GPS device " + RICKSHAW + ".");
    }

    // ------------------------------------------------------------------------------------ job 4

    /** An ETA push for the student, tapped while MainActivity shows; runs the sync it starts until a screen opens. */
    private void tapEta(String studentId) throws Exception {
        // The push is for 1002 while 1001 is chosen, so the test checks that tapping it switches
        // the student.
        Bundle push = new Bundle();
        push.putString("MessageType", "ETA");
        push.putString("MemberID", studentId);
        push.putString("StudentID", studentId);
        push.putString("com.valtaren.service.extra.DataId", "7");
        push.putString("suggestionDate", "2024-12-09T07:25:00");
        // newIntent gives the push to the running MainActivity, as a tapped notification would.
        main.newIntent(new Intent(main.get(), MainActivity.class).putExtra("pushBundle", push));
        shadowOf(Looper.getMainLooper()).idle();
        runStartedSync();
        // the push's screen opens once MainActivity has handled the sync's status broadcast
        until(() -> shadowOf(main.get()).peekNextStartedActivity() != null);
    }

    @Test
    public void anEtaNotificationOpensTheMapOfItsStudentsVehicle() throws Exception {
        serverTime(7, 30);
        openMain(1001);
        tapEta("1002");
        // The session's student changes to the one named in the push.
        assertEquals(1002, UserSession.getInstance(main.get()).getStudentId());
        MapsActivity map = mapFor(main.get(), BUS_4).get();
        // route 4's bus: 5 points, a leg a minute, at its third point at 07:30
        until(() -> at(map, point(BUS_4, 2)));
    }

    @Test
    public void anEtaForAStudentWithoutARouteSaysNoRouteFoundAndCloses() throws Exception {
        JsonArray students = new JsonArray();
        students.add(1001);
        // Route 4's student list is replaced with 1001 alone, so 1002 has no route.
        server.server().data().find("GpsClubData", "RouteID", "4").add("_students", students);
        openMain(1001);
        tapEta("1002");
        // The map is expected to start with no IMEI.
        MapsActivity map = mapFor(main.get(), null).get();
        confirmCloses(map, "No route found");
        // With no route the map never asks for a location.
        assertEquals(0, calls("GetVehicleLocation"));
    }
}
