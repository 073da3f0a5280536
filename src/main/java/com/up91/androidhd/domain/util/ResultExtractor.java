/*
 * Parses two simple server replies, an array of question ids and an object with a boolean Result.
 * Any JSON error is turned into NullDataException, so callers treat a malformed reply as missing
 * data.
 */
package com.up91.androidhd.domain.util;

import com.up91.common.android.exception.NullDataException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析服务端的通用返回
 */
public class ResultExtractor {

    /**
     * 题目id数组，如 [1,2,3]
     */
    public static List<Integer> extractQuestionIds(String json) {
        try {
            JSONArray array = new JSONArray(json);
            List<Integer> ids = new ArrayList<Integer>(array.length());
            for (int i = 0; i < array.length(); i++) {
                // A single element that is not a number fails the whole call; it is not skipped.
                ids.add(array.getInt(i));
            }
            return ids;
        } catch (JSONException e) {
            throw new NullDataException(e);
        }
    }

    /**
     * 操作结果，如 {"Result":true}
     */
    public static boolean extractBoolResult(String json) {
        try {
            // A missing Result key also throws, so an empty object never reads as false.
            return new JSONObject(json).getBoolean("Result");
        } catch (JSONException e) {
            throw new NullDataException(e);
        }
    }
}
