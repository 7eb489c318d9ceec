/*
 * Hosts one fragment at a time in R.id.container and swaps it when the wallet, leaderboard or
 * invite button is clicked, opening on the wallet.
 */
package com.teldetra.wonk.earn;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.teldetra.wonk.earn.Fragment.InviteFragment;
import com.teldetra.wonk.earn.Fragment.LeaderBoardFragment;
import com.teldetra.wonk.earn.Fragment.WalletFragment;

public class MainActivity extends FragmentActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.wallet).setOnClickListener(this);
        findViewById(R.id.leaderboard).setOnClickListener(this);
        findViewById(R.id.invite).setOnClickListener(this);
        // On recreation the fragment manager restores the fragment that was shown, so this check
        // keeps it from being replaced by a new wallet screen.
        if (savedInstanceState == null)
            loadFragment(new WalletFragment());
    }

    @Override
    public void onClick(View v) {
        // Any other clicked view, including R.id.wallet, falls through to the wallet screen.
        if (v.getId() == R.id.leaderboard)
            loadFragment(new LeaderBoardFragment());
        else if (v.getId() == R.id.invite)
            loadFragment(new InviteFragment());
        else
            loadFragment(new WalletFragment());
    }

    private void loadFragment(Fragment fragment) {
        // Nothing is added to the back stack, so each switch discards the fragment that was in the
        // container.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
