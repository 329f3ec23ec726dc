/*
 * Wraps one shared loopj AsyncHttpClient in static methods that send requests against a fixed base
 * address and keep their handles for cancelling. Callers use sendHttp: the HttpMethod overloads
 * pack method, url, params, handler and context into a RequestEntity, then the entity overload
 * picks the verb, calls the private get/post/put/delete helpers that resolve relative urls, and
 * stores the returned handle under the url. stopRequest and stopAllRequest cancel from that map,
 * while the url and list helpers stand alone.
 */
package com.vallavel.nicezu.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 基于loopj开源框架的一套封装和管理
 */
public class HttpClient {

    /**
     * Prefixed onto any url not starting with "http", so both http and https urls pass through
     * unchanged.
     */
    private static final String BASE_URL = "http://www.service.example/";
    /**
     * One client serves every request, so setUserAgent and setMaxConnections change all requests
     * sent afterwards.
     */
    private static AsyncHttpClient mSClient;

    static{
        mSClient = new AsyncHttpClient();
    }

    /**
     * Keyed by the url string the caller passed; a second request to the same url replaces the
     * earlier handle, so only the latest can be cancelled by url. Entries are never removed.
     */
    private static HashMap<String,RequestHandle> mSHttpHandlerMap=new HashMap<String,RequestHandle>();

    /**
     * Each value equals its constant name; sendHttp matches toString only against GET, POST, PUT
     * and DELETE, so the other six send nothing and leave a null handle in the map.
     */
    public enum HttpMethod{
        GET("GET"), POST("POST"), PUT("PUT"), HEAD("HEAD"),MOVE("MOVE"), COPY("COPY"),
        DELETE("DELETE"),OPTIONS("OPTIONS"), TRACE("TRACE"), CONNECT("CONNECT");

        private final String value;

        private HttpMethod(String v) {
            this.value = v;
        }

        public String toString() {
            return this.value;
        }
    }

    public static void setUserAgent() {
        mSClient.setUserAgent("Android");
    }

    public static void setMaxConnections(int maxConnections) {
        mSClient.setMaxConnections(maxConnections);
    }

    /**
     * Logs url and method under the tag "callback", then sends with no headers.
     */
    public static void sendHttp(HttpMethod method, String url, RequestParams params, AsyncHttpResponseHandler responseHandler, Context context) {
        Log.d("callback","request url:---------"+url);
        Log.d("callback","request method:-------"+method.name());
        sendHttp(getRequestEntity(method,url,params, responseHandler,context),null);
    }

    /**
     * The headers reach only DELETE requests; the other verbs ignore them.
     */
    public static void sendHttp(HttpMethod method, String url, RequestParams params, AsyncHttpResponseHandler responseHandler, Context context,Header[] headers) {
        sendHttp(getRequestEntity(method,url,params,responseHandler,context), headers);
    }

    private static RequestEntity getRequestEntity(HttpMethod method, String url, RequestParams params, AsyncHttpResponseHandler responseHandler, Context context){
        RequestEntity mRequestEntity = new RequestEntity(method,url,params,context);

        // Handlers of the MyAsyncHttpResponseHandler type also receive the entity and the context;
        // any handler is stored on the entity.
        if (responseHandler instanceof  MyAsyncHttpResponseHandler){

            ((MyAsyncHttpResponseHandler) responseHandler).setRequestEntity(mRequestEntity);
            ((MyAsyncHttpResponseHandler) responseHandler).setContext(context);
        }
        mRequestEntity.setResponseHandler(responseHandler);

        return mRequestEntity;
    }

    public static void sendHttp( RequestEntity requestEntity, Header[] headers) {
        RequestHandle handler=null;
        if("GET".equals(requestEntity.getMethod().toString())){
            handler=get(requestEntity.getUrl(), requestEntity.getParams() , requestEntity.getResponseHandler());
        }else if("POST".equals(requestEntity.getMethod().toString())){
            handler=post(requestEntity.getUrl(), requestEntity.getParams(), requestEntity.getResponseHandler());
        }else if("PUT".equals(requestEntity.getMethod().toString())){
            handler=put(requestEntity.getUrl(), requestEntity.getParams(), requestEntity.getResponseHandler());
        }else if("DELETE".equals(requestEntity.getMethod().toString())){
            handler=delete(requestEntity.getContext(),requestEntity.getUrl(), headers, requestEntity.getParams(), requestEntity.getResponseHandler());
        }
        // Stored even when null, for later lookup by stopRequest with the same url string.
        mSHttpHandlerMap.put(requestEntity.getUrl(), handler);
    }

    public static void stopAllRequest(){
        if(mSHttpHandlerMap!=null){
            Iterator<Map.Entry<String,RequestHandle>> iterator=mSHttpHandlerMap.entrySet().iterator();
            while(iterator.hasNext()){
                Map.Entry<String, RequestHandle> entry=iterator.next();
                if(entry.getValue()!=null){
                    // cancel(true) permits interrupting a request already running; the entry stays
                    // in the map afterwards.
                    entry.getValue().cancel(true);
                }
            }
        }
    }

    public static void stopRequest(String keyUrl){
        RequestHandle handle=mSHttpHandlerMap.get(keyUrl);
        if(handle!=null){
            handle.cancel(true);
        }
    }

    private static RequestHandle get(
            String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        return mSClient.get(getAbsoluteUrl(url), params, responseHandler);
    }

    private static RequestHandle post(
            String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        return mSClient.post(getAbsoluteUrl(url), params, responseHandler);
    }

    private static RequestHandle put(String url,RequestParams params, AsyncHttpResponseHandler responseHandler){
        return mSClient.put(getAbsoluteUrl(url), params, responseHandler);
    }

    private static RequestHandle delete(Context context,String url,Header[] headers,RequestParams params,AsyncHttpResponseHandler responseHandler){
        return mSClient.delete(context,getAbsoluteUrl(url), headers,params,responseHandler);
    }

    private static String getAbsoluteUrl(String relativeUrl) {
        return relativeUrl.startsWith("http") ? relativeUrl : BASE_URL + relativeUrl;
    }

    /**
     * Replaces every occurrence of replaceKey[i] with replaceWord[i], in array order, so later
     * keys see earlier substitutions; replaceWord needs at least as many entries. Example:
     * "user/{id}" with {"{id}"} and {"42"} gives "user/42".
     */
    public static String getRelativeUrl(String baseUrl,String[] replaceKey, String[] replaceWord){
        String newUrl=baseUrl;
        for(int i=0;i<replaceKey.length;i++){
            newUrl=newUrl.replace(replaceKey[i], replaceWord[i]);
        }
        return newUrl;
    }

    /**
     * Same substitution, then the base address is prefixed unless the result starts with "http".
     */
    public static String getCompleteUrl(String baseUrl,String[] replaceKey, String[] replaceWord){
        String newUrl=getRelativeUrl(baseUrl, replaceKey, replaceWord);
        newUrl=getAbsoluteUrl(newUrl);
        return newUrl;
    }

    /**
     * Paging merge: a null or empty lastId means a first page and returns newDataList itself;
     * otherwise each new item not already in currentDataList (by equals) is appended to it in
     * place, so repeats inside the new page also appear once. Example: current [a,b], new [b,c,c],
     * lastId "b" gives [a,b,c]. currentDataList must be non-null when new items arrive.
     */
    public static List getDataList(List currentDataList,List newDataList,String lastId){
        if(TextUtils.isEmpty(lastId)){
            currentDataList=newDataList;
        }else{
            if(newDataList!=null&&newDataList.size()>0){
                Iterator iterator=newDataList.iterator();
                while(iterator.hasNext()){
                    Object obj=iterator.next();
                    if(!currentDataList.contains(obj)){
                        currentDataList.add(obj);
                    }
                }
            }
        }
        return currentDataList;
    }
}
