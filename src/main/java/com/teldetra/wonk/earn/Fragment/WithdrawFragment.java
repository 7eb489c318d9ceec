/*
 * Shows a wallet-address form whose button sends a withdrawal request over HTTP with Volley and
 * toasts each status the server returns. onCreateView builds the queue and enables the button only
 * when the saved session flag wallet_button is 1. A click with a blank address shows a prompt
 * instead of calling withdraw. Each request is tagged with the fragment, so onDestroyView can
 * cancel any still pending and their listeners do not run against a detached view.
 */
package com.teldetra.wonk.earn.Fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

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

public class WithdrawFragment extends Fragment {
    EditText mEdtAddress;
    Button mBtnWithdraw;
    RequestQueue queue;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.withdraw_form, container, false);
        // A new queue is made each time the view is built, and pending requests on it are
        // cancelled by tag in onDestroyView.
        queue = Volley.newRequestQueue(getActivity());
        mEdtAddress=view.findViewById(R.id.wallet_address);
        mBtnWithdraw=view.findViewById(R.id.withdraw_button);
        // The flag is read only once here, so a later change to it takes effect only when the view
        // is rebuilt; an unsaved key gives a default rather than null, so equals is safe to call.
        mBtnWithdraw.setEnabled(SessionSave.getSession("wallet_button",getActivity()).equals("1"));
        mBtnWithdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed both for this check and for the call, so an address of only
                // spaces is refused and outer spaces never reach the server.
                if(!mEdtAddress.getText().toString().trim().equals(""))
                    withdraw(SessionSave.getSession("id",getActivity()), mEdtAddress.getText().toString().trim());
                else
                    Toast.makeText(getActivity(), "Please enter the valid wallet address ",Toast.LENGTH_LONG).show();
            }
        });
        return view;
    }

    public void withdraw(String id,String address) {

        // Only the address is URL-encoded, so an address such as "bc1q test" is sent with its
        // space as %20.
        String url = "http://rewards-server.example/bitcoin/withdraw.php?id="
                + id + "&address=" + Uri.encode(address);
        System.out.println("Url :" + url);

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                JSONArray res = null;
                try {
                    // The reply is expected as an object whose res array holds objects with a
                    // status. Each status is toasted, so an empty array shows nothing, and a
                    // missing res or status ends in the catch with no toast.
                    res = response.getJSONArray("res");
                    for (int j = 0; j < res.length(); j++)
                    {
                        JSONObject row = res.getJSONObject(j);
                        Toast.makeText(getActivity(),row.getString("status"),Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors are only logged, and the user sees no message.
                Log.d("Error.Response", error.toString());

            }
        });

        // Adding request to request queue

        jsonObjReq.setTag(this);
        queue.add(jsonObjReq);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches setTag(this) in withdraw: cancelling by this tag stops Volley from delivering
        // replies that arrive after the view is gone.
        queue.cancelAll(this);
    }
}
