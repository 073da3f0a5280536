/*
 * Checks account, password and nickname input. Each validate method returns false on the first
 * rule broken and stores a formatted message for getResult. result is not cleared on success, so
 * it keeps the last failure message across calls.
 */
package com.up91.androidhd.common.tool;

import com.up91.androidhd.common.Util;

import java.io.UnsupportedEncodingException;

public class Validator {
    /**
     * 账号最短长度
     */
    private static final int USERNAME_MIN = 3;
    /**
     * 账号最长长度
     */
    private static final int USERNAME_MAX = 30;
    /**
     * 密码最短长度
     */
    private static final int PASSWORD_MIN = 7;
    /**
     * 密码最长长度
     */
    private static final int PASSWORD_MAX = 12;
    /**
     * 昵称最短长度
     */
    private static final int NICKNAME_MIN = 4;
    /**
     * 昵称最长长度
     */
    private static final int NICKNAME_MAX = 20;
    /**
     * 账号为空提示
     */
    private static final String USERNAME_NULL = "账号不能为空";
    /**
     * 密码为空提示
     */
    private static final String PASSWORD_NULL = "密码不能为空";
    /**
     * 昵称为空提示
     */
    private static final String NICKNAME_NULL = "昵称不能为空";
    /**
     * 账号长度不合法
     */
    private static final String USERNAME_LONG = "帐号长度应该在%1$d~%2$d之间";
    /**
     * 密码长度不合法
     */
    private static final String PASSWORD_LENGTH = "密码长度应该在%1$d~%2$d之间";
    /**
     * 昵称长度不合法
     */
    private static final String NICKNAME_LONG = "昵称长度应该在%1$d～%2$d位之间,一个汉字占两位";
    /**
     * 邮箱格式错误
     */
    private static final String EMAIL_FORMAT = "你的帐号的邮箱格式有误，请检查";
    private String result = "";

    public Validator() {
    }

    /**
     * 最近一次校验失败的提示
     */
    public String getResult() {
        return this.result;
    }

    /**
     * 校验用户名,邮箱
     */
    public boolean validateUsername(String username) {
        if (username == null || username.length() == 0) {
            result = USERNAME_NULL;
            return false;
        } else if (username.length() < USERNAME_MIN || username.length() > USERNAME_MAX) {
            // Formats as "帐号长度应该在3~30之间"; a 2-character name fails here before the email check.
            result = String.format(USERNAME_LONG, USERNAME_MIN, USERNAME_MAX);
            return false;
        } else {
            // Only names of 3 to 30 characters reach this point, so every accepted account must
            // also pass Util.checkEmail.
            if (!Util.checkEmail(username)) {
                result = EMAIL_FORMAT;
                return false;
            }
        }
        return true;
    }

    /**
     * 校验密码
     */
    public boolean validatePassword(String password) {
        if (password == null || password.length() == 0) {
            result = PASSWORD_NULL;
            return false;
        } else if (password.length() < PASSWORD_MIN || password.length() > PASSWORD_MAX) {
            // Length counts chars: 7 to 12 pass, so "abcdef" (6) fails.
            result = String.format(PASSWORD_LENGTH, PASSWORD_MIN, PASSWORD_MAX);
            return false;
        }
        return true;
    }

    /**
     * 校验昵称
     */
    public boolean validateNickName(String nickName) {
        if (nickName == null || nickName.length() == 0) {
            result = NICKNAME_NULL;
            return false;
        } else {
            int length = 0;
            try {
                // GBK uses one byte per ASCII char and two per Chinese char, so "abc" is 3 bytes
                // (too short), "张三" is 4 and passes, and 20 allows at most ten Chinese chars.
                length = nickName.getBytes("GBK").length;
            } catch (UnsupportedEncodingException e) {
                // If GBK is unsupported, length stays 0 and the name is rejected as too short.
                e.printStackTrace();
            }
            if (length < NICKNAME_MIN || length > NICKNAME_MAX) {
                result = String.format(NICKNAME_LONG, NICKNAME_MIN, NICKNAME_MAX);
                return false;
            }
        }
        return true;
    }
}
