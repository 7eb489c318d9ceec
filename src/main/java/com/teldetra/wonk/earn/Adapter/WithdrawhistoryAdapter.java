/*
 * Reuses the feed adapter unchanged for withdrawal history, so each row shows a FeedData message
 * and date through feed_row.
 */
package com.teldetra.wonk.earn.Adapter;

import android.app.Activity;
import android.content.Context;

import com.teldetra.wonk.earn.Model.FeedData;

import java.util.ArrayList;

public class WithdrawhistoryAdapter extends WishListFeedListAdapter {
    public WithdrawhistoryAdapter(ArrayList<FeedData> mAlFeedList, Context context, Activity activity) {
        super(mAlFeedList, context, activity);
    }
}
