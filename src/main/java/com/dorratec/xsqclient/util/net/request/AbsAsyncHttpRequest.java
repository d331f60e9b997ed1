package com.dorratec.xsqclient.util.net.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;

import org.json.JSONException;

/**
 * Base of CommGetRequest and CommPostRequest: a request described by its URL, method, parameters
 * and cookie/progress flags. parseEntity turns the response body into R. Nothing sends these
 * requests yet.
 */
public abstract class AbsAsyncHttpRequest<T, R> {
    protected Context context;
    protected RequestParams params;

    public AbsAsyncHttpRequest(Context context) {
        this.context = context;
    }

    public void setParams(RequestParams params) {
        this.params = params;
    }

    public abstract String getAPI();

    public abstract HttpMethod getHttpMethod();

    protected abstract R parseEntity(String parseData) throws JSONException;

    public abstract boolean isCookie();

    public abstract boolean isSaveCookie();

    public abstract boolean isProgress();
}
