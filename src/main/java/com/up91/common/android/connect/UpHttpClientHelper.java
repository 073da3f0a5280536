/*
 * Sends GET or POST requests over Apache HttpClient and returns the response body as one string. A
 * subclass maps a command name to a URL through getApiUrl. doRequest builds a fresh client per
 * call in initHttpClient, builds the request in prepareRequest, executes and reads it in
 * sendRequest, then shuts the client's connection manager down. Three optional listeners hook into
 * client setup for header params, request building, and post-processing of the response text.
 * Timeouts and the status check are per-instance settings that apply to every later call.
 */
package com.up91.common.android.connect;

import android.util.Pair;

import com.up91.common.android.exception.NetworkException;
import com.up91.common.android.helper.L;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

public abstract class UpHttpClientHelper {
    /**
     * Uses the runtime subclass's simple name, so each subclass logs under its own tag.
     */
    protected final String TAG = getClass().getSimpleName();

    /**
     * Milliseconds: a 10 s socket read timeout and a 5 s connect timeout. Changes through the
     * setters apply only to clients built afterwards.
     */
    private static final int DEFAULT_READ_TIMEOUT = 10000;
    private static final int DEFAULT_CONN_TIMEOUT = 5000;

    private int mDefaultReadTimeout = DEFAULT_READ_TIMEOUT;
    private int mDefaultConnTimeout = DEFAULT_CONN_TIMEOUT;
    private boolean mCheckStatusCodeOrNot = true;

    private OnPrepareRequestListener mOnPrepareRequestListener;
    private OnResponseEntityObtainedListener mOnResponseEntityObtainedListener;
    private OnHandleHeaderParamsListener mOnHandleHeaderParamsListener;

    public UpHttpClientHelper() {
        L.d(TAG, "build over");
    }

    /**
     * Only the doGet and doPost overloads call this; doRequest takes its command argument as the
     * full URL.
     */
    protected abstract String getApiUrl(String command);

    protected void setDefaultConnTimeout(int defaultConnTimeout) {
        this.mDefaultConnTimeout = defaultConnTimeout;
    }

    protected void setDefaultReadTimeout(int defaultReadTimeout) {
        this.mDefaultReadTimeout = defaultReadTimeout;
    }

    protected void setOnPrepareRequestListener(OnPrepareRequestListener onPrepareRequestListener) {
        this.mOnPrepareRequestListener = onPrepareRequestListener;
    }

    protected void setOnResponseEntityObtainedListener(OnResponseEntityObtainedListener onResponseEntityObtainedListener) {
        this.mOnResponseEntityObtainedListener = onResponseEntityObtainedListener;
    }

    protected void setOnHandleHeaderParamsListener(OnHandleHeaderParamsListener onHandleHeaderParamsListener) {
        this.mOnHandleHeaderParamsListener = onHandleHeaderParamsListener;
    }

    public OnPrepareRequestListener getOnPrepareRequestListener() {
        return mOnPrepareRequestListener;
    }

    public OnResponseEntityObtainedListener getOnResponseEntityObtainedListener() {
        return mOnResponseEntityObtainedListener;
    }

    public OnHandleHeaderParamsListener getOnHandleHeaderParamsListener() {
        return mOnHandleHeaderParamsListener;
    }

    /**
     * When false, a non-200 response is returned as a normal body instead of raising
     * NetworkException.
     */
    public void checkStatusCodeOrNot(boolean needCheck) {
        mCheckStatusCodeOrNot = needCheck;
    }

    public String doGet(String command, Params params) {
        return doGet(command, params, null);
    }

    public String doPost(String command, Params params) {
        return doPost(command, params, null);
    }

    /**
     * headerParams reach the client only if an OnHandleHeaderParamsListener is set; otherwise they
     * are dropped.
     */
    public String doGet(String command, Params params, Params headerParams) {
        return doRequest(Verb.GET, getApiUrl(command), params, headerParams);
    }

    public String doPost(String command, Params params, Params headerParams) {
        return doRequest(Verb.POST, getApiUrl(command), params, headerParams);
    }

    public String doRequest(Verb verb, String command, Params params) {
        return doRequest(verb, command, params, null);
    }

    /**
     * The finally shuts the connection manager down on success or failure, so a client never
     * outlives one request.
     */
    public String doRequest(Verb verb, String command, Params params, Params headerParams) {
        HttpClient httpClient = initHttpClient(headerParams);
        try {
            HttpUriRequest request = prepareRequest(httpClient, verb, command, params);
            return sendRequest(httpClient, request);
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }

    protected HttpClient initHttpClient(Params headerParams) {
        final HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, mDefaultConnTimeout);
        HttpConnectionParams.setSoTimeout(httpParams, mDefaultReadTimeout);
        DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
        // When the APN stored by NetUtil carries an IP address, requests are routed through that
        // host and port as a proxy.
        APNType aDefaultAPN = NetUtil.getCurrAPN();
        if (null != aDefaultAPN.getIp()) {
            HttpHost proxy = new HttpHost(aDefaultAPN.getIp(), aDefaultAPN.getPort());
            httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
        }
        if (null != headerParams && null != mOnHandleHeaderParamsListener) {
            mOnHandleHeaderParamsListener.onHandleHeaderParams(httpClient, headerParams);
        }
        return httpClient;
    }

    protected HttpUriRequest prepareRequest(HttpClient httpClient, Verb verb, String command, Params params) {
        // Null params are replaced with an empty Params so the listener and the POST loop can run;
        // the listener may add params before the URL is built.
        if (params == null) {
            params = new Params();
        }

        if (mOnPrepareRequestListener != null) {
            mOnPrepareRequestListener.onPrepareRequest(httpClient, verb, command, params);
        }

        // GET sends this URL with the params appended. POST sends to the bare command URL with the
        // params in the body, though the URL logged below still shows them appended.
        String completeUrl = params.appendToUrl(command);
        HttpUriRequest request;
        switch (verb) {
            case GET:
                request = new HttpGet(completeUrl);
                break;
            case POST:
                request = new HttpPost(command);
                List<NameValuePair> pairList = new ArrayList<NameValuePair>();
                // Each value passes through String.valueOf, so ("id", 5) becomes id=5 and a null
                // value becomes the text "null".
                for (Pair<String, ?> pair : params) {
                    BasicNameValuePair nvPair = new BasicNameValuePair(pair.first, String.valueOf(pair.second));
                    pairList.add(nvPair);
                }
                UrlEncodedFormEntity entity = null;
                try {
                    entity = new UrlEncodedFormEntity(pairList, HTTP.UTF_8);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                ((HttpPost) request).setEntity(entity);
                break;
            default:
                throw new IllegalStateException("neither get nor post");
        }
        L.i("Request URL", completeUrl);
        return request;
    }

    protected String sendRequest(HttpClient httpClient, HttpUriRequest request) {
        StringBuilder sb = null;
        HttpResponse response = null;
        BufferedReader reader = null;
        try {
            response = httpClient.execute(request);
            HttpEntity resEntity = response.getEntity();
            InputStream inputStream = resEntity.getContent();
            reader = new BufferedReader(new InputStreamReader(inputStream));
            sb = new StringBuilder();
            String line;

            // readLine drops line terminators, so a body of "a\nb" comes back as "ab". The reader
            // decodes with the platform's default charset.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new NetworkException(e);
        } catch (RuntimeException e) {
            request.abort();
            throw e;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The status is checked only after the whole body has been read. With checking on, any
        // code other than 200, such as 201 or 204, throws a NetworkException that carries no
        // cause.
        if (mCheckStatusCodeOrNot && HttpStatus.SC_OK != response.getStatusLine().getStatusCode()) {
            throw new NetworkException();
        }

        String result = sb.toString();
        L.i("Response", result);
        // The listener's return value replaces the body. It receives the client while it is still
        // open, because doRequest shuts the client down only after sendRequest returns.
        if (mOnResponseEntityObtainedListener != null) {
            result = mOnResponseEntityObtainedListener.onResponseEntityObtained(result, this, httpClient, request);
        }
        return result;
    }

    /**
     * Called after null params become empty and before the URL or form body is built, so params it
     * adds are sent.
     */
    public interface OnPrepareRequestListener {
        public void onPrepareRequest(HttpClient httpClient, Verb verb, String command, Params params);
    }

    /**
     * Whatever this returns becomes the result of doGet, doPost and doRequest.
     */
    public interface OnResponseEntityObtainedListener {
        public String onResponseEntityObtained(String responseEntitySource, UpHttpClientHelper httpClientHelper,
                                               HttpClient httpClient, HttpUriRequest request);
    }

    /**
     * Called only when the caller passed non-null header params.
     */
    public interface OnHandleHeaderParamsListener {
        public void onHandleHeaderParams(HttpClient httpClient, Params headerParams);
    }

}
