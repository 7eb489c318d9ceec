/*
 * Runs the app under Robolectric against a local RewardsServer and checks each screen through the
 * views a user would touch. Every test builds a fresh StubbedApp, whose constructor starts the
 * server, and calls start with a user id before clicking anything. The helpers wait for toasts and
 * dialogs, because replies from the server arrive off the main thread and appear only after the
 * main looper is idled.
 */
package com.teldetra.wonk.earn;

import static com.teldetra.wonk.earn.StubbedApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;

import com.teldetra.wonk.earn.Fragment.InviteFragment;
import com.teldetra.wonk.earn.Fragment.LeaderBoardFragment;
import com.teldetra.wonk.earn.Fragment.WalletFragment;
import com.teldetra.wonk.earn.Fragment.WithDrawHistoryFragment;
import com.teldetra.wonk.earn.Fragment.WithdrawFragment;
import com.teldetra.wonk.earn.utill.SessionSave;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EarnAppTest {
    StubbedApp app;

    @Before
    public void startServer() throws Exception {
        // A new server reads users.csv again, so withdrawals and applied promo codes from one test
        // never carry into the next.
        app = new StubbedApp();
    }

    @After
    public void stopServer() {
        app.server.stop();
    }

    @Test
    public void startOpensWalletAndButtonsReachEachScreen() throws Exception {
        app.start("1");
        assertTrue(app.fragmentIn(R.id.container) instanceof WalletFragment);
        app.click(R.id.leaderboard);
        assertTrue(app.fragmentIn(R.id.container) instanceof LeaderBoardFragment);
        app.click(R.id.invite);
        assertTrue(app.fragmentIn(R.id.container) instanceof InviteFragment);
        app.click(R.id.wallet);
        assertTrue(app.fragmentIn(R.id.container) instanceof WalletFragment);
    }

    @Test
    public void walletShowsBalancesAndTabsSwapScreenAndColours() throws Exception {
        app.start("1");
        // The fiat figures are the BTC balance times the server's rates, rounded half up to two
        // places: 0.0035 × 43000 = 150.50, × 3600000 = 12600.00 and × 39000 = 136.50.
        assertEquals(Arrays.asList("0.0035", "150.50", "12600.00", "136.50"), Arrays.asList(app.text(R.id.earnamount),
                app.text(R.id.doller_txt), app.text(R.id.rupee_txt), app.text(R.id.ero_txt)));
        // A balance of 0.0035 is at least the 0.002 minimum, so the wallet reply carried 1 and it
        // was saved for WithdrawFragment to read.
        assertEquals("1", SessionSave.getSession("wallet_button", app.activity));
        assertTrue(app.fragmentIn(R.id.withdraw_frag) instanceof WithdrawFragment);
        // The selected tab's strip is colorPrimary and the other strip is white.
        assertTabColours(R.color.colorPrimary, R.color.white);
        app.click(R.id.history);
        assertTrue(app.fragmentIn(R.id.withdraw_frag) instanceof WithDrawHistoryFragment);
        assertTabColours(R.color.white, R.color.colorPrimary);
        app.click(R.id.withdraws);
        assertTrue(app.fragmentIn(R.id.withdraw_frag) instanceof WithdrawFragment);
        assertTabColours(R.color.colorPrimary, R.color.white);
    }

    @Test
    public void withdrawSendsAddressAndHistoryListsIt() throws Exception {
        app.start("1");
        assertTrue(app.activity.findViewById(R.id.withdraw_button).isEnabled());
        ((EditText) app.activity.findViewById(R.id.wallet_address)).setText("bc1q test");
        // The status names the whole balance, because the server withdraws all of it and then sets
        // the balance to zero.
        assertEquals("Withdrawal of 0.0035 BTC to bc1q test requested", toastAfterClick(app.activity.findViewById(R.id.withdraw_button)));
        app.click(R.id.history);
        List<String> rows = app.rows();
        assertEquals(1, rows.size());
        // After rows() trims the row text, what is left is only the withdrawal time in the
        // server's yyyy-MM-dd HH:mm:ss format.
        assertTrue(rows.get(0).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(View.GONE, app.activity.findViewById(R.id.nodata).getVisibility());
        app.click(R.id.withdraws);
        // Back from the withdraw tab is expected to close the loading dialog and show the history
        // list again with the same single row.
        app.activity.onBackPressed();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(rows, app.rows());
    }

    @Test
    public void withdrawNeedsAnAddressAndTheMinimumAndEmptyHistoryShowsNodata() throws Exception {
        app.start("1");
        // An empty address is refused by the fragment with its prompt, before any request is sent.
        assertEquals("Please enter the valid wallet address ", toastAfterClick(app.activity.findViewById(R.id.withdraw_button)));
        app.start("2");
        // User 2's balance is below 0.002, so the wallet reply set the flag to 0 and the withdraw
        // button stays disabled.
        assertEquals("0", SessionSave.getSession("wallet_button", app.activity));
        assertFalse(app.activity.findViewById(R.id.withdraw_button).isEnabled());
        app.click(R.id.history);
        View nodata = app.activity.findViewById(R.id.nodata);
        // With no withdrawals the history reply is an empty array, so the screen shows nodata and
        // hides the list.
        waitFor(() -> nodata.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, app.activity.findViewById(R.id.list).getVisibility());
    }

    @Test
    public void leaderboardListsEveryUserHighestFirst() throws Exception {
        app.start("1");
        app.click(R.id.leaderboard);
        // Each row is a name and its balance, in the server's order of highest balance first.
        assertEquals(Arrays.asList("Chen 0.0052", "Asha 0.0035", "Ben 0.0009"), app.rows());
    }

    @Test
    public void inviteSharesTheReferralCodeAndAppliesAnotherUsersCode() throws Exception {
        app.start("1");
        app.click(R.id.invite);
        waitFor(() -> app.text(R.id.invitecode).equals("ASHA7Q"));
        app.click(R.id.invitelay);
        // The share click starts an ACTION_SEND intent, which Robolectric records so the test can
        // read it back.
        Intent share = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Refferal code : ASHA7Q"));
        assertEquals("Promo code of Ben applied", applyPromo("BEN4KD"));
        // A second apply after the first one succeeded; the test then only checks that the
        // leaderboard still loads rows.
        promoDialog("CHEN2M").findViewById(R.id.button_success).performClick();
        app.click(R.id.leaderboard);
        app.rows();
    }

    @Test
    public void promoRefusesEmptyOwnUnknownAndSecondCodes() throws Exception {
        app.start("1");
        app.click(R.id.invite);
        // The order matters: the empty, own and unknown codes leave the user's promo unset, so
        // CHEN2M still succeeds, and only after that does BEN4KD hit the already-applied rule.
        assertEquals("Please enter the valid promo code ", applyPromo(""));
        assertEquals("You cannot apply your own code", applyPromo("ASHA7Q"));
        assertEquals("Invalid promo code", applyPromo("NOPE12"));
        assertEquals("Promo code of Chen applied", applyPromo("CHEN2M"));
        assertEquals("You have already applied a promo code", applyPromo("BEN4KD"));
    }

    @Test
    public void failedLoadsCloseTheirLoadingDialog() throws Exception {
        app.start("1");
        // With the server stopped every request fails, and each screen must still close its
        // loading dialog.
        app.server.stop();
        for (int screen : new int[] {R.id.leaderboard, R.id.invite, R.id.wallet}) {
            app.click(screen);
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
    }

    void assertTabColours(int withdraw, int history) {
        assertEquals(app.activity.getColor(withdraw), background(R.id.withdrawview));
        assertEquals(app.activity.getColor(history), background(R.id.historyview));
    }

    int background(int id) {
        // Assumes each tab strip's background is a plain ColorDrawable; any other drawable makes
        // the cast throw.
        return ((ColorDrawable) app.activity.findViewById(id).getBackground()).getColor();
    }

    String toastAfterClick(View view) throws Exception {
        // Counting toasts before the click keeps a toast left over from an earlier step from being
        // taken as this one.
        int shown = ShadowToast.shownToastCount();
        view.performClick();
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    String applyPromo(String code) throws Exception {
        Dialog dialog = promoDialog(code);
        String status = toastAfterClick(dialog.findViewById(R.id.button_success));
        // Dismissed so that the next promoDialog call finds a new dialog through getLatestDialog.
        dialog.dismiss();
        return status;
    }

    Dialog promoDialog(String code) {
        // apply_promo lives on the invite screen, so callers must have opened that screen first.
        app.click(R.id.apply_promo);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.forgotmail)).setText(code);
        return dialog;
    }
}
