/*
 * A generic POST request on AbsAsyncHttpRequest: it takes request parameters and a full URL, and
 * returns the response body as an unparsed String. Only the progress flag can be changed, through
 * setIsProgress.
 */
package com.dorratec.xsqclient.api;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.dorratec.xsqclient.util.net.request.AbsAsyncHttpRequest;
import com.dorratec.xsqclient.util.net.request.HttpMethod;

import org.json.JSONArray;
import org.json.JSONException;

public class CommPostRequest extends AbsAsyncHttpRequest<JSONArray, String> {
    private boolean isCookie = true;
    private boolean isSaveCookie = false;
    /**
     * Starts true; isProgress reads this field on every call, so a change made through
     * setIsProgress affects later calls.
     */
    private boolean isProgress = true;

    private String url = "";

    public CommPostRequest(Context context, RequestParams mParams, String url) {
        super(context);
        setParams(mParams);
        this.url = url;
    }

    public void setIsProgress(boolean isShow) {
        this.isProgress = isShow;
    }

    @Override
    public String getAPI() {
        return url;
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.POST;
    }

    @Override
    protected String parseEntity(String parseData) throws JSONException {
        // The body is passed through as-is, so this never throws JSONException; the caller parses
        // the JSON if it needs to.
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
