/*
 * Shows a list of FeedData rows in a RecyclerView, one feed_row layout per item with its message
 * and posted date. The adapter keeps the caller's list and reads it again on every count and bind,
 * so rows added to that list appear once the RecyclerView is told the data changed.
 */
package com.teldetra.wonk.earn.Adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldetra.wonk.earn.Model.FeedData;
import com.teldetra.wonk.earn.R;

import java.util.ArrayList;

public class WishListFeedListAdapter extends RecyclerView.Adapter<WishListFeedListAdapter.ViewHolder> {
    /**
     * Held by reference, not copied, so getItemCount and onBindViewHolder both see the caller's
     * current contents.
     */
    ArrayList<FeedData> mAlFeedList;
    Context context;

    public WishListFeedListAdapter(ArrayList<FeedData> mAlFeedList, Context context, Activity activity) {
        this.mAlFeedList = mAlFeedList;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; parent still
        // supplies the row's layout params.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.feed_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The position indexes straight into mAlFeedList, so the list must not shrink without a
        // matching notify call.
        holder.message.setText(mAlFeedList.get(position).getMessage());
        holder.postedDate.setText(mAlFeedList.get(position).getPostedDate());
    }

    @Override
    public int getItemCount() {
        return mAlFeedList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView message, postedDate;

        public ViewHolder(View itemView) {
            super(itemView);
            // The views are looked up once per holder, so binding a recycled row does not search
            // the layout again.
            message = itemView.findViewById(R.id.message);
            postedDate = itemView.findViewById(R.id.posted_date);
        }
    }
}
