/*
 * Shows the user's wallet balances and hosts a child area (R.id.withdraw_frag) that switches
 * between the withdraw form and the withdraw history. The cached "btc" session value is shown at
 * once; sendPost then fetches the balances, fills the currency views and stores the
 * "wallet_button" value in the session. Its finally block always loads WithdrawFragment into the
 * child area. The two tab buttons swap that content and the highlight: the selected tab gets
 * colorPrimary and the other gets white.
 */
package com.teldetra.wonk.earn.Fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.teldetra.wonk.earn.R;
import com.teldetra.wonk.earn.utill.SessionSave;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletFragment extends Fragment {
    /**
     * One view per currency balance; btcmain shows the main earned amount.
     */
    TextView doller,inr,ero,btcmain;
    ProgressDialog asyncDialog;
    /**
     * Tab backgrounds whose colours mark which child screen is showing.
     */
    RelativeLayout historyView,withDrawView;
    RequestQueue queue;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_wallet, container, false);
        asyncDialog=new ProgressDialog(getActivity());
        queue = Volley.newRequestQueue(getActivity());
        historyView=view.findViewById(R.id.historyview);
        withDrawView=view.findViewById(R.id.withdrawview);
        // The initial state highlights the withdraw tab, matching the WithdrawFragment that is
        // loaded once the wallet response arrives.
        withDrawView.setVisibility(View.VISIBLE);
        historyView.setVisibility(View.VISIBLE);
        withDrawView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        historyView.setBackgroundColor(getResources().getColor(R.color.white));
        doller=view.findViewById(R.id.doller_txt);
        inr=view.findViewById(R.id.rupee_txt);
        ero=view.findViewById(R.id.ero_txt);
        btcmain=view.findViewById(R.id.earnamount);
        // Cached value shown until the server's "btc" field replaces it.
        btcmain.setText(SessionSave.getSession("btc",getActivity()));
        view.findViewById(R.id.history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    historyView.setVisibility(View.VISIBLE);
                    withDrawView.setVisibility(View.VISIBLE);
                    withDrawView.setBackgroundColor(getResources().getColor(R.color.white));
                    historyView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    // Exceptions are swallowed, so a click while the fragment is detached, where
                    // getResources throws, simply does nothing.
                    loadFragment(new WithDrawHistoryFragment());
                } catch (Exception e) {

                }
            }
        });
         view.findViewById(R.id.withdraws).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    loadFragment(new WithdrawFragment());
                    withDrawView.setVisibility(View.VISIBLE);
                    historyView.setVisibility(View.VISIBLE);
                    withDrawView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    historyView.setBackgroundColor(getResources().getColor(R.color.white));

                } catch (Exception e) {

                }
            }
        });
         if(view!=null)
             sendPost();
        return view;
    }
    public void sendPost() {

        String url = "http://rewards-server.example/bitcoin/wallet.php?id=" + SessionSave.getSession("id", getActivity());
        asyncDialog.setMessage("Loading Please Wait......");
        asyncDialog.show();
        System.out.println("Url :" + url);


        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                System.out.println("Response :" + response);

                asyncDialog.dismiss();
                JSONArray res = null;
                try {
                    res = response.getJSONArray("res");
                    // Each row overwrites every field, so the last row's values are the ones shown
                    // and saved.
                    for (int j = 0; j < res.length(); j++)
                    {
                        JSONObject row = res.getJSONObject(j);

                        inr.setText(row.getString("inr"));
                        btcmain.setText(row.getString("btc"));
                        doller.setText(row.getString("usd"));
                        ero.setText(row.getString("euro"));
                        // Stored in the session, so the value persists after this fragment is
                        // gone.
                        SessionSave.saveSession("wallet_button",row.getString("wallet_button"),getActivity());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    asyncDialog.dismiss();
                }finally {
                    asyncDialog.dismiss();
                    // The withdraw form is loaded after both successful and failed parsing, but
                    // not on a network error, because the error listener never calls loadFragment.
                    loadFragment(new WithdrawFragment());
                }



            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the balances keep their earlier values: the cached btc figure and
                // whatever the layout set for the others.
                asyncDialog.dismiss();
                Log.d("Error.Response", error.toString());

            }
        });

        // Adding request to request queue

        jsonObjReq.setTag(this);
        queue.add(jsonObjReq);
    }
    /**
     * Replaces the child container's content and adds the change to the back stack, so Back
     * returns to the previous child screen. Any exception, such as a null activity after detach or
     * a commit after the state was saved, is swallowed and nothing changes.
     */
    private void loadFragment(Fragment fragment) {
        try {
            // load fragment
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.withdraw_frag, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels this fragment's pending wallet request so its callback does not touch views or
        // load a child fragment after the view is destroyed.
        queue.cancelAll(this);
    }
}
