/*
 * Gson deserializer that turns strings such as /Date(1234+0800)/ into a Date.
 */
package com.up91.common.android.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 解析微软风格的日期 "/Date(毫秒数+时区)/"，毫秒数即UTC时刻，时区只作说明
 */
public class MSStyleDateDeserializer implements JsonDeserializer<Date> {

    /**
     * Group 1 is the signed millisecond count; the optional four-digit offset is matched but never
     * read, so 1234+0800 and 1234 give the same Date.
     */
    private static final Pattern MS_DATE = Pattern.compile("/Date\\((-?\\d+)([+-]\\d{4})?\\)/");

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        Matcher matcher = MS_DATE.matcher(json.getAsString());
        if (!matcher.matches()) {
            // Any other string fails the whole Gson parse rather than yielding null.
            throw new JsonParseException("not a /Date(...)/ value: " + json);
        }
        return new Date(Long.parseLong(matcher.group(1)));
    }
}
