/*
 * Fetches leaderboard rows from the server and shows them in a vertical RecyclerView through
 * WishListFeedListAdapter. The fragment and adapter share one list, mAlFeedList: the adapter is
 * built around it, and the response callback clears it, refills it in place and then notifies the
 * adapter. sendPost is called before the adapter is assigned, which works because Volley delivers
 * the response later on the main thread, after onCreateView has finished.
 */
package com.teldetra.wonk.earn.Fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.teldetra.wonk.earn.Adapter.WishListFeedListAdapter;
import com.teldetra.wonk.earn.Model.FeedData;
import com.teldetra.wonk.earn.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaderBoardFragment extends Fragment {
    RecyclerView mRecyclerView;
    WishListFeedListAdapter mFeedListAdapter;
    /**
     * The adapter keeps this same list reference, so it is refilled in place rather than replaced;
     * assigning a new list would leave the adapter showing the old one.
     */
    ArrayList<FeedData> mAlFeedList = new ArrayList<FeedData>();
    RequestQueue queue;
    ProgressDialog asyncDialog;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.leader_board, container, false);
        mRecyclerView = view.findViewById(R.id.list);
        asyncDialog=new ProgressDialog(getActivity());
        queue = Volley.newRequestQueue(getActivity());
        // The request is only queued here; mFeedListAdapter is assigned below, before the callback
        // can run.
        sendPost();
        mFeedListAdapter = new WishListFeedListAdapter(mAlFeedList, getActivity(),getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mFeedListAdapter);
        mFeedListAdapter.notifyDataSetChanged();
        return view;
    }
    public void sendPost() {

        String url ="http://rewards-server.example/bitcoin/leaderboard.php";
        asyncDialog.setMessage("Loading Please Wait......");
        asyncDialog.show();
        System.out.println("Url :" + url);


        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                System.out.println("Response :" + response);

                asyncDialog.dismiss();
                // Clearing first keeps a repeated response from appending duplicate rows.
                mAlFeedList.clear();
                JSONArray res = null;
                try {
                    res = response.getJSONArray("res");
                    for (int j = 0; j < res.length(); j++)
                    {
                        JSONObject row = res.getJSONObject(j);
                        FeedData mBeen=new FeedData();
                        // The name is stored in the message field and the amount in the
                        // posted-date field, and those are the fields the adapter is given.
                        mBeen.setMessage(row.getString("name"));
                        mBeen.setPostedDate(row.getString("amount"));
                        // Every row gets the same fixed image URL.
                        mBeen.setPhoto("https://www.gstatic.com/webp/gallery/2.jpg");
                        mAlFeedList.add(mBeen);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    asyncDialog.dismiss();
                }finally {
                    // Runs after a parse failure too, so rows parsed before the failing one are
                    // still shown.
                    mRecyclerView.setAdapter(mFeedListAdapter);
                    mFeedListAdapter.notifyDataSetChanged();
                }



            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the list is not cleared or refreshed, so it keeps whatever it
                // held before.
                asyncDialog.dismiss();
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
        // Cancels this fragment's pending leaderboard request so its callback does not update a
        // destroyed view.
        queue.cancelAll(this);
    }
}
