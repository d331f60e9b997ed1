/*
 * A generic GET request on AbsAsyncHttpRequest: the caller gives the request parameters and the
 * full URL, and the response body is handed back as an unparsed String. Cookie and progress flags
 * are fixed, because no setter changes them.
 */
package com.dorratec.xsqclient.api;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.dorratec.xsqclient.util.net.request.AbsAsyncHttpRequest;
import com.dorratec.xsqclient.util.net.request.HttpMethod;

import org.json.JSONArray;
import org.json.JSONException;

public class CommGetRequest extends AbsAsyncHttpRequest<JSONArray, String> {
    private boolean isCookie = true;
    private boolean isSaveCookie = false;
    private boolean isProgress = true;

    /**
     * Replaced in the constructor; getAPI returns whatever URL was passed there.
     */
    private String url = "";

    public CommGetRequest(Context context, RequestParams mParams, String url) {
        super(context);
        setParams(mParams);
        this.url = url;
    }

    @Override
    public String getAPI() {
        return url;
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.GET;
    }

    @Override
    protected String parseEntity(String parseData) throws JSONException {
        // Returns the body unchanged, so no JSONException is thrown here and any JSON parsing is
        // left to the code that gets the result.
        return parseData;
    }

    @Override
    public boolean isCookie() {
        return isCookie;
    }

    @Override
    public boolean isSaveCookie() {
        return isSaveCookie;
    }

    @Override
    public boolean isProgress() {
        return isProgress;
    }
}
