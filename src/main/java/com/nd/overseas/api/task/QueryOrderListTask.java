/*
 * Fetches one page of orders. The time range and page index are fixed in the constructor, and
 * execute sends them. parseResponse wraps the total and the Orders array in an OrderListResult.
 */
package com.nd.overseas.api.task;

import android.content.Context;

import com.nd.overseas.api.model.OrderListResult;
import com.nd.overseas.api.parser.ResponseParser;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

/**
 * One page of the user's orders between two times (service 2, action 119).
 */
public class QueryOrderListTask extends BaseTask<OrderListResult> {

    private String startTime;
    private String endTime;
    private int pageIndex;

    /**
     * The times are sent as the strings given, with no format check here. Another page needs a new
     * instance, because no setter changes pageIndex.
     */
    public QueryOrderListTask(Context context, String startTime, String endTime, int pageIndex,
                              NdCallbackListener<OrderListResult> listener) {
        super(context, listener);
        this.startTime = startTime;
        this.endTime = endTime;
        this.pageIndex = pageIndex;
    }

    public int execute() {
        return sendRequest();
    }

    @Override
    protected int getServiceId() {
        return 2;
    }

    @Override
    protected short getActionCode() {
        return 119;
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("StartTime", startTime);
        params.put("EndTime", endTime);
        // The page index is sent as its decimal text; for example, 2 becomes "2".
        params.put("PageIndex", String.valueOf(pageIndex));
        return params;
    }

    @Override
    protected boolean parseResponse(ResponseParser parser) {
        // Total falls back to 0 when absent, and Orders is passed on as returned.
        callbackResult(parser, 0, new OrderListResult(parser.getInt("Total", 0), parser.getJSONArray("Orders")));
        return true;
    }
}
