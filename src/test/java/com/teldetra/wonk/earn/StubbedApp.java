/*
 * Wraps a local RewardsServer and a Robolectric-built MainActivity so tests can drive the app by
 * view id. The constructor must run before start, since it sets the proxy properties that the
 * app's HTTP requests go through. start saves the user id the app reads, then waits until the
 * wallet's inner fragment exists. waitFor, click and rows all idle the main looper, so posted work
 * and network replies get delivered.
 */
package com.teldetra.wonk.earn;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.teldetra.wonk.earn.utill.SessionSave;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.RewardsServer;

/** Starts the stand-in rewards server, points the app at it with the proxy setting, and launches the app for a user. */
public class StubbedApp {
    public final RewardsServer server;
    public MainActivity activity;

    public StubbedApp() throws IOException {
        // Port 0 asks the system for any free port, which port() then reads back.
        server = new RewardsServer("stubs/users.csv", 0);
        // These JVM-wide proxy settings send the app's plain http requests to the local server,
        // whatever host their URLs name.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    /** Saves the id as the full app's sign-in would, opens the app and waits for the wallet to load. */
    public void start(String id) throws Exception {
        SessionSave.saveSession("id", id, RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> fragmentIn(R.id.withdraw_frag) != null);
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 30 seconds. It polls every 10 ms and runs queued main-thread tasks
        // between polls, so Volley callbacks can land.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for the app");
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public void click(int id) {
        activity.findViewById(id).performClick();
        // Idling runs the fragment transaction the click committed, so fragmentIn sees the new
        // fragment straight away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public Fragment fragmentIn(int id) {
        return activity.getSupportFragmentManager().findFragmentById(id);
    }

    /** The text of each row of the list on screen, once it has rows. */
    public List<String> rows() throws Exception {
        RecyclerView list = activity.findViewById(R.id.list);
        // Rows are read only once the RecyclerView has laid out children, so an empty list makes
        // this time out instead of returning nothing.
        waitFor(() -> list.getChildCount() > 0);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add((((TextView) list.getChildAt(i).findViewById(R.id.message)).getText() + " "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.posted_date)).getText()).trim());
        }
        return rows;
    }
}
