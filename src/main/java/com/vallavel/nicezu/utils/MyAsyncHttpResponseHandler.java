package com.vallavel.nicezu.utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * A response handler that HttpClient.sendHttp hands the request and its context to.
 */
public abstract class MyAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
    private RequestEntity mRequestEntity;
    private Context mContext;

    public void setRequestEntity(RequestEntity requestEntity) {
        mRequestEntity = requestEntity;
    }

    public void setContext(Context context) {
        mContext = context;
    }
}
