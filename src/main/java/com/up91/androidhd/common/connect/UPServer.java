/*
 * Single shared HTTP client for the exam server, built on UpHttpClientHelper. The constructor
 * installs two hooks that UpHttpClientHelper calls for each request: one adds the saved token to
 * the parameters, and the other sets the header parameters as the client's default headers.
 * getApiUrl builds every URL from the configured base, the command and the current course id.
 * authorize has to succeed before calls that need the token, and mAccessToken is the only state
 * shared across requests.
 */
package com.up91.androidhd.common.connect;

import android.util.Pair;

import com.up91.androidhd.common.config.Config;
import com.up91.androidhd.domain.Course;
import com.up91.common.android.connect.Params;
import com.up91.common.android.connect.UpHttpClientHelper;
import com.up91.common.android.connect.Verb;
import com.up91.common.android.exception.OperationFailException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.client.HttpClient;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考试服务端接口：登录授权后每个请求都带上 access_token，头参数作为 HTTP 头发送
 */
public class UPServer extends UpHttpClientHelper {

    private static final String ACCESS_TOKEN = "access_token";

    private static UPServer sServer;

    private String mAccessToken;

    /**
     * Creates the instance lazily; the method is synchronized so two threads cannot each build
     * one.
     */
    public static synchronized UPServer getServer() {
        if (sServer == null) {
            sServer = new UPServer();
        }
        return sServer;
    }

    private UPServer() {
        setOnPrepareRequestListener(new OnPrepareRequestListener() {
            @Override
            public void onPrepareRequest(HttpClient httpClient, Verb verb, String command, Params params) {
                // Before authorize succeeds the token is null and nothing is added, which is why
                // the token request itself goes out without one.
                if (mAccessToken != null) {
                    params.put(ACCESS_TOKEN, mAccessToken);
                }
            }
        });
        setOnHandleHeaderParamsListener(new OnHandleHeaderParamsListener() {
            @Override
            public void onHandleHeaderParams(HttpClient httpClient, Params headerParams) {
                List<Header> headers = new ArrayList<Header>();
                for (Pair<String, ?> pair : headerParams) {
                    headers.add(new BasicHeader(pair.first, String.valueOf(pair.second)));
                }
                // The client's whole default header list is replaced on each call, so headers from
                // an earlier request do not carry over.
                httpClient.getParams().setParameter(ClientPNames.DEFAULT_HEADERS, headers);
            }
        });
    }

    /**
     * 接口地址，命令中的 %d 填入当前课程id
     */
    @Override
    protected String getApiUrl(String command) {
        // String.format ignores the extra argument when a command has no %d, so "/oauth/token"
        // passes through unchanged; a literal percent sign in a command must be written as %%.
        return Config.API_URL + String.format(command, Course.getCurrID());
    }

    /**
     * 以用户名密码换取 access_token 并保存
     */
    public void authorize(String userName, String password) {
        // Cleared first, so a failed login leaves no earlier token in place.
        mAccessToken = null;
        Params params = new Params();
        params.put("client_id", Config.CONSUMER_KEY);
        params.put("client_secret", Config.CONSUMER_SECRET);
        params.put("username", userName);
        params.put("password", password);
        String json = doPost("/oauth/token", params);
        try {
            // Any reply without an access_token string, such as an error body, ends up reported as
            // wrong credentials.
            mAccessToken = new JSONObject(json).getString(ACCESS_TOKEN);
        } catch (JSONException e) {
            throw new OperationFailException("用户名或密码错误");
        }
    }
}
