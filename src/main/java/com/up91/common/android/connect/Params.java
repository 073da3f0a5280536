/*
 * Ordered key-value pairs, used for both request parameters and header values; a repeated key is
 * kept as a second pair, not replaced.
 */
package com.up91.common.android.connect;

import android.util.Pair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 有序的请求参数
 */
public class Params implements Iterable<Pair<String, ?>> {

    private final List<Pair<String, ?>> mPairs = new ArrayList<Pair<String, ?>>();

    public void put(String key, Object value) {
        mPairs.add(new Pair<String, Object>(key, value));
    }

    /**
     * 以UTF-8编码将参数拼接到url后，没有参数时原样返回
     */
    public String appendToUrl(String url) {
        if (mPairs.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        // The url must not already carry a query, because the first pair always opens one with
        // '?'.
        char separator = '?';
        try {
            for (Pair<String, ?> pair : mPairs) {
                // Null values are sent as the text "null"; pairs a=1 and b="x y" turn url into
                // url?a=1&b=x+y.
                sb.append(separator).append(URLEncoder.encode(pair.first, "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(pair.second), "UTF-8"));
                separator = '&';
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    @Override
    public Iterator<Pair<String, ?>> iterator() {
        return mPairs.iterator();
    }
}
