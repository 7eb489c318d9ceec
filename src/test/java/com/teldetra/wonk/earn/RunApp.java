/*
 * Drives the app once as user 1 and prints the wallet balances in four currencies, the leaderboard
 * rows and the referral code. It is a demonstration, not a check.
 */
package com.teldetra.wonk.earn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the app under Robolectric against the stand-in rewards server (stubs/) as user 1, and prints what
 * the wallet, leaderboard and invite screens show. Left out of the normal test run: mvn -q test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    @Test
    public void run() throws Exception {
        StubbedApp app = new StubbedApp();
        app.start("1");
        System.out.println("Wallet: BTC " + app.text(R.id.earnamount) + ", USD " + app.text(R.id.doller_txt)
                + ", INR " + app.text(R.id.rupee_txt) + ", EUR " + app.text(R.id.ero_txt));
        app.click(R.id.leaderboard);
        System.out.println("Leaderboard: " + app.rows());
        app.click(R.id.invite);
        // The referral code arrives through its own request after the invite screen opens, so this
        // waits for any non-empty text rather than a known value.
        StubbedApp.waitFor(() -> !app.text(R.id.invitecode).isEmpty());
        System.out.println("Invite: referral code " + app.text(R.id.invitecode));
        app.server.stop();
    }
}
