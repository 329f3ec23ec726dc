/*
 * Holds the method, url, params, response handler and context of one request. HttpClient builds it
 * before sending and reads it in sendHttp, which chooses the verb from getMethod and uses the
 * context only for DELETE.
 */
package com.vallavel.nicezu.utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class RequestEntity {

    private HttpClient.HttpMethod mMethod;
    private String mUrl;
    private RequestParams mParams;
    private AsyncHttpResponseHandler mResponseHandler;
    private Context mContext;

    /**
     * Leaves every field null; the method has no setter, so only the four-argument constructor
     * gives sendHttp a method to dispatch on.
     */
    public RequestEntity(){
    }

    public RequestEntity(HttpClient.HttpMethod method,String url,RequestParams params,Context context){
        mMethod=method;
        mUrl=url;
        mParams=params;
        mContext=context;
    }

    public void setContext(Context context){
        mContext=context;
    }

    public Context getContext(){
        return mContext;
    }

    public void setResponseHandler(AsyncHttpResponseHandler handler){
        mResponseHandler=handler;
    }

    public void setParams(RequestParams params){
        mParams=params;
    }

    public HttpClient.HttpMethod getMethod(){
        return mMethod;
    }

    public String getUrl(){
        return mUrl;
    }

    public RequestParams getParams(){
        return mParams;
    }

    public AsyncHttpResponseHandler getResponseHandler(){
        return mResponseHandler;
    }
}
