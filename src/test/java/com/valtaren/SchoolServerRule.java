package com.valtaren;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.server.SchoolServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the stand-in school server (stubs/server) with fresh data for each test, on the port the app's
 * strings.xml names, so the app's own calls reach it.
 */
public class SchoolServerRule extends ExternalResource {

    private SchoolServer server;

    @Override
    protected void before() throws Throwable {
        server = SchoolServer.fromProject().start(SchoolServer.portFrom(Paths.get("src/main/res/values/strings.xml")));
    }

    @Override
    protected void after() {
        server.stop();
    }

    public SchoolServer server() {
        return server;
    }

    /** The longest a test waits for a condition: wide enough for a loaded machine; a wait ends once it holds. */
    public static final long WAIT_SECONDS = 60;

    /** Runs the main looper (where Volley answers arrive) until the condition holds, WAIT_SECONDS at most. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(WAIT_SECONDS);
        while (!condition.getAsBoolean() && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) throw new AssertionError("condition not reached in " + WAIT_SECONDS + " s");
    }
}
