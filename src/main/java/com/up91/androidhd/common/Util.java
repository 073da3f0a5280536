/*
 * Checks e-mail format against one precompiled pattern.
 */
package com.up91.androidhd.common;

import java.util.regex.Pattern;

/**
 * 通用工具
 */
public class Util {

    /**
     * At least one dot is required after the @, so a domain without a dot is rejected.
     */
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /**
     * 校验邮箱格式
     */
    public static boolean checkEmail(String email) {
        // A null address returns false instead of throwing.
        return email != null && EMAIL.matcher(email).matches();
    }
}
