/*
 * User keeps the logged-in account in a static field, performs login and registration against
 * UPServer, and saves credentials for automatic login. login authorizes first and then reads
 * /user/me, so the server must accept the credentials before the profile request is made. The
 * nested UserInfo stores the username, the AES-encrypted password and the auto-login flag in the
 * private preferences file user_info. It decrypts them back and returns null whenever they are
 * missing or cannot be decrypted.
 */
package com.up91.androidhd.domain;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.up91.androidhd.common.config.Config;
import com.up91.androidhd.common.connect.HeaderParams;
import com.up91.androidhd.common.connect.UPServer;
import com.up91.androidhd.common.tool.AES;
import com.up91.androidhd.common.tool.MD5;
import com.up91.common.android.connect.Params;
import com.up91.common.android.exception.NullDataException;
import com.up91.common.android.helper.SPrefHelper;

/**
 * 用户业务类 
 */

public class User {

    private static final String SP_KEY_PASSWORD = "password";

    private static final String SP_KEY_USERNAME = "username";

    private static final String SP_KEY_AUTOLOGIN = "auto";

    /**
     * Key passed to AES both when encrypting in write and when decrypting in loadFromLocal; both
     * must use the same key for a stored password to come back.
     */
    private static final String CRYPT_KEY = "CRYPT_KEY_PLACEHOLDER";

    private static final String PREF_USER_INFO = "user_info";
    @SerializedName("UserId")
    private long id;
    @SerializedName("UserName")
    private String userName;
    /**
     * Not tagged for Gson; login sets it from the argument so that save can store it.
     */
    private String password;
    @SerializedName("NickName")
    private String nickName;

    /**客户端用户*/
    private static User sCurrUser;

    /**
     * 获得当前用户
     */
    public static User getUser() {
        return sCurrUser;
    }

    /**
     * 设置当前用户
     * @param user 当前用户的信息
     */
    public static void setUser(User user) {
        sCurrUser = user;
    }

    /**清除当前用户*/
    public static void clearCurrUser() {
        sCurrUser = null;
    }

    /**
     * 获取用户ID
     */
    public long getUserId() {
        return id;
    }

    /**
     * @return 获取用户名
     * */
    public String getUserName() {
        return userName;
    }
    /**
     * @return 获取用户昵称
     * */
    public String getNickName() {
        return nickName;
    }

    /**
     * 用户登录
     * @param userName 用户名
     * @param password 密码
     * @return 登录对象
     */
    public static User login(String userName, String password) {
        // 授权
        UPServer.getServer().authorize(userName, password);
        // 获取当前用户信息
        String json = UPServer.getServer().doGet("/user/me", null);
        User user = null;
        try {
            // A null or malformed reply makes fromJson or the password assignment fail, and that
            // failure becomes NullDataException, so the current user is set only after a
            // successful parse.
            user = new Gson().fromJson(json, User.class);
            user.password = password;
        } catch (Exception e) {
            throw new NullDataException(e);
        }
        setUser(user);
        return user;
    }

    /**
     * 用户注册
     * @param userName 注册的用户名
     * @param password 密码
     * @param nickName 用户昵称
     */
    public static User register(String userName, String password, String nickName) {
        Params params = new Params();
        params.put("userName", userName);
        params.put("password", password);
        params.put("nickName", nickName);
        params.put("platCode", Config.ORIGIN);
        // signName is the MD5 of userName, password and Config.ORIGIN joined in that order; for
        // example, "ann" and "pw" hash the text "annpw" followed by ORIGIN.
        params.put("signName", MD5.toMd5(userName + password + Config.ORIGIN));
        Params headerParams = new Params();
        headerParams.put("Catalory", HeaderParams.Category.register);
        headerParams.put("Action", HeaderParams.Action.register);
        headerParams.put("value", userName);
        String result = UPServer.getServer().doPost("/user/register", params, headerParams);
        // The registered user is returned but not made current, and its password field stays
        // unset, so login is still needed before save.
        User user  = new Gson().fromJson(result, User.class);
        return user;

    }


    /**
     * 读取用户登录信息
     * @param context Android Context
     */
    public static UserInfo read(Context context) {
        return UserInfo.loadFromLocal(context);
    }

    /**
     * save 将当前用户信息写入到SharedPreferences中
     */
    public void save(Context context) {
        // Always stores auto-login as true; the password is the one kept by login.
        UserInfo.write(context, userName, password, true);
    }

    public static void clearUserInfo(Context context) {
        // The empty username makes loadFromLocal return null afterwards, and auto-login is stored
        // as false.
        UserInfo.write(context, "", "", false);
    }

    public static class UserInfo {
        public String username;

        public String password;
        /**
         * Defaults to true, but loadFromLocal always overwrites it with the stored flag.
         */
        private boolean isAutoLogin = true;


        /**
         * 检查是否开启了自动登录
         * @param context Android Context
         * @return 布尔值，true为自动登录
         */
        public static boolean isAutoLogin(Context context) {
            // Defaults to true when nothing is stored, whereas loadFromLocal defaults the same key
            // to false.
            return context.getSharedPreferences(PREF_USER_INFO, Context.MODE_PRIVATE).getBoolean(SP_KEY_AUTOLOGIN,
                    true);
        }

        public static void setAutoLogin(Context context, boolean isAutoLogin) {
             new SPrefHelper(context, PREF_USER_INFO).put(SP_KEY_AUTOLOGIN, isAutoLogin);
        }

        /**
         * 将用户的登录信息保存到SharedPreferences中，password使用加密
         * @param context Android Context
         * @param username 用户名
         * @param password 密码
         * @param isAutoLogin 是否自动登录
         */
        public static void write(Context context, String username, String password, boolean isAutoLogin) {
            String cryptPwd;
            try {
                // If encryption throws, nothing is written, so the previous username, password and
                // flag stay in place.
                cryptPwd = AES.encrypt(CRYPT_KEY, password);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            SPrefHelper user = new SPrefHelper(context, PREF_USER_INFO);
            user.put(SP_KEY_USERNAME, username);
            user.put(SP_KEY_PASSWORD, cryptPwd);
            user.put(SP_KEY_AUTOLOGIN, isAutoLogin);
        }

        /**
         * 本地读取用户登录信息
         * @param context Android Context
         * @return Userinfo对象，包含有用户名、密码及自动登录标记
         */
        public static UserInfo loadFromLocal(Context context) {
            SharedPreferences sp = context.getSharedPreferences(PREF_USER_INFO, Context.MODE_PRIVATE);
            String username = sp.getString(SP_KEY_USERNAME, "");
            String pwd = sp.getString(SP_KEY_PASSWORD, "");
            boolean isAutoLogin = sp.getBoolean(SP_KEY_AUTOLOGIN, false);
            // Both entries must be non-empty, so credentials that were never saved or were cleared
            // give null rather than a half-filled UserInfo.
            if (TextUtils.isEmpty(username) || TextUtils.isEmpty(pwd)) {
                return null;
            }
            String password;
            try {
                // A stored value that fails to decrypt also yields null, so callers only ever see
                // fully decrypted credentials.
                password = AES.decrypt(CRYPT_KEY, pwd);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            UserInfo info = new UserInfo();
            info.username = username;
            info.password = password;
            info.isAutoLogin = isAutoLogin;
            return info;
        }
    }
}
