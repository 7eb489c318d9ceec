/*
 * Shows the signed-in user's referral code, fetched from the reward server, and lets them share it
 * or submit someone else's promo code. onCreateView creates the progress dialog and the Volley
 * queue before calling getCode, because getCode uses both. The invite row's click builds a share
 * intent from whatever text the code view holds at that moment. The promo button opens the dialog
 * from addRefral, whose confirm button calls addCode on the same queue. Every request is tagged
 * with this fragment, so onDestroyView can cancel any that are still pending.
 */
package com.teldetra.wonk.earn.Fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.TextView;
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

public class InviteFragment extends Fragment {
    LinearLayout mLlInviteLay;
    TextView mTxtInviteCode;
    RequestQueue queue;
    ProgressDialog asyncDialog;
    /**
     * Holds the last trimmed, non-blank code the user confirmed in the promo dialog.
     */
    String promoCode="";
    /**
     * Replaced by a new dialog each time addRefral runs; the button listeners dismiss whichever
     * dialog is current.
     */
    public Dialog mAlertDialog;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.invitefriends, container, false);
        // Both the dialog and the queue must exist before getCode runs, since it shows one and
        // adds to the other.
        asyncDialog=new ProgressDialog(getActivity());
        queue = Volley.newRequestQueue(getActivity());
        mLlInviteLay = view.findViewById(R.id.invitelay);
        mTxtInviteCode = view.findViewById(R.id.invitecode);
        final String appPackageName = getActivity().getPackageName(); // getPackageName() from Context or Activity object
        // Only queues the request; the code text is filled in later by the response callback.
        getCode();



       mLlInviteLay.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {

               Intent sendIntent = new Intent();
               sendIntent.setAction(Intent.ACTION_SEND);
               // The message is assembled at click time, so sharing before the response arrives
               // sends the code view's current text.
               sendIntent.putExtra(
                       Intent.EXTRA_TEXT,
                       "Invite your friends earn 20% from their game points.\n" +
                               "Refferal code : " +mTxtInviteCode.getText().toString().trim()+"\n Play Strore  :  https://play.google.com/store/apps/details?id="+appPackageName);
               sendIntent.setType("text/plain");
               startActivity(sendIntent);

           }
       });
        view.findViewById(R.id.apply_promo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The user id stored in the session under "id" is passed through to addCode.
                addRefral(getActivity(), SessionSave.getSession("id",getActivity()));

            }
        });
        return view;
    }
    public void getCode()
    {

        // The query uses the session id exactly as stored.
        String url ="http://rewards-server.example/bitcoin/reffer.php?id="
                + SessionSave.getSession("id",getActivity());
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
                    // Each row overwrites the code text, so the last row's reffcode is what shows;
                    // an empty array leaves the text unchanged.
                    for (int j = 0; j < res.length(); j++)
                    {
                        JSONObject row = res.getJSONObject(j);
                        mTxtInviteCode.setText(row.getString("reffcode"));
                    }

                } catch (JSONException e) {
                    // Reached when "res" or a row's "reffcode" is missing; the finally block also
                    // dismisses the dialog, so it closes on either path.
                    e.printStackTrace();
                    asyncDialog.dismiss();
                }finally {
                    asyncDialog.dismiss();
                }



            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure only closes the dialog and logs, so the code view
                // keeps its previous text.
                asyncDialog.dismiss();
                Log.d("Error.Response", error.toString());

            }
        });

        // Adding request to request queue

        jsonObjReq.setTag(this);
        // The tag set just above is what lets cancelAll(this) in onDestroyView find this request.
        queue.add(jsonObjReq);
    }public void addRefral(final Context context, final String id){
        // Any exception while inflating the layout or looking up its views is only printed, so the
        // buttons may never be wired.
        try {
            View layout = View.inflate(context, R.layout.alert_view, null);
            mAlertDialog = new Dialog(context, R.style.dialogwinddow);
            mAlertDialog.setContentView(layout);
            mAlertDialog.setCancelable(true);
            mAlertDialog.show();
            TextView title_text = mAlertDialog.findViewById(R.id.title_text);
            TextView message_text = mAlertDialog.findViewById(R.id.message_text);
            Button btn_yes = mAlertDialog.findViewById(R.id.button_success);
            Button btn_no = mAlertDialog.findViewById(R.id.button_failure);
            message_text.setText("Add you promo code");
            // The view with id forgotmail is reused here as the promo code input.
            final EditText promoInput = mAlertDialog.findViewById(R.id.forgotmail);
            promoInput.setHint("Promo code");
            btn_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Blank or whitespace-only input shows a toast and leaves the dialog open;
                    // otherwise the trimmed code is sent and the dialog closes at once, before any
                    // reply.
                    if(!promoInput.getText().toString().trim().equals("")) {
                        promoCode = promoInput.getText().toString().trim();
                        addCode(id, promoCode);
                        mAlertDialog.dismiss();
                    }else
                        Toast.makeText(getActivity(), "Please enter the valid promo code ",Toast.LENGTH_LONG).show();

                }
            });
            btn_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mAlertDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addCode(String id,String code) {

        // Uri.encode keeps spaces or '&' in the user's code from breaking the query string.
        String url = "http://rewards-server.example/bitcoin/promo.php?id="
                + id + "&reffcode=" + Uri.encode(code);
        System.out.println("Url :" + url);

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                JSONArray res = null;
                try {
                    res = response.getJSONArray("res");
                    // Shows one toast per returned row with its status text; an empty array gives
                    // the user no feedback.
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
                // A failed request is only logged, so the user sees no message.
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
        // Drops queued or in-flight requests tagged with this fragment, so their callbacks do not
        // touch views after they are gone.
        queue.cancelAll(this);
    }
}
