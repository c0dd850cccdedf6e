/*
 * Converts between the UserToken cached by UserDataCache and a flat JSON object with the keys
 * userid, password, nickname and account. getCacheUserInfo serializes the stored token and fills
 * every key with an empty string when no token exists. setCacheUserInfo merges the supplied keys
 * into the stored token, or into a new one, and then either saves it or clears the cache. Both
 * methods return null when an exception occurs.
 */
package com.jalveren.platform.sdk;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalveren.platform.db.UserDataCache;
import com.jalveren.platform.db.UserToken;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class FYCacheUserManager {
    public final static String TAG = "pu_FYCacheUserManager";

    /**
     * Both directions use these same four key names, so output from getCacheUserInfo can be fed
     * back into setCacheUserInfo.
     */
    public final static String USERID = "userid";
    public final static String PASSWORD = "password";
    public final static String NICKNAME = "nickname";
    public final static String ACCOUNT = "account";

    public static String getCacheUserInfo() {
        try {
            Map<String, Object> userInfo = new HashMap<>();
            UserToken userToken = UserDataCache.getUserToken();
            if (userToken != null) {
                // A null field is returned as an empty string.
                userInfo.put(USERID, "" + userToken.getUserId());
                userInfo.put(PASSWORD, Objects.toString(userToken.getMd5PWD(), ""));
                String nickname = Objects.toString(userToken.getNickname(), "");
                // A nickname longer than 30 characters that contains '%' is treated as URL-encoded
                // and decoded as UTF-8. A shorter one is passed through unchanged even if encoded.
                // A malformed escape makes decode throw, and the method then returns null.
                if (nickname.length() > 30 && nickname.contains("%")) {
                    userInfo.put(NICKNAME, URLDecoder.decode(nickname, "UTF-8"));
                } else
                    userInfo.put(NICKNAME, nickname);
                userInfo.put(ACCOUNT, Objects.toString(userToken.getAccountName(), ""));
            } else {
                userInfo.put(USERID, "");
                userInfo.put(PASSWORD, "");
                userInfo.put(NICKNAME, "");
                userInfo.put(ACCOUNT, "");
            }
            return JSON.toJSONString(userInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String setCacheUserInfo(String data) {
        Log.w(TAG, "setCacheUserInfo");
        JSONObject userInfos;
        try {
            // Input that fails to parse throws here, and the method returns null without touching
            // the cache.
            userInfos = JSON.parseObject(data);
            UserToken userToken = UserDataCache.getUserToken();
            if (userToken == null) {
                userToken = new UserToken();
            }
            // Only keys present with non-null values overwrite the token, so a partial update
            // keeps the other stored fields.
            if (userInfos.getString(ACCOUNT) != null) {
                userToken.setAccountName(userInfos.getString(ACCOUNT));
            }
            if (userInfos.getString(USERID) != null) {
                // A non-numeric userid such as "abc" throws NumberFormatException, so the method
                // returns null before save or clear is called.
                userToken.setUserId(Integer.valueOf(userInfos.getString(USERID)));
            }
            if (userInfos.getString(PASSWORD) != null) {
                userToken.setMd5PWD(userInfos.getString(PASSWORD));
            }
            if (userInfos.getString(NICKNAME) != null) {
                userToken.setNickname(userInfos.getString(NICKNAME));
            }
            // A user id of 0, for example from {"userid":"0"}, clears the cached token instead of
            // saving it.
            if (userToken.getUserId() == 0) {
                UserDataCache.clearUserToken();
            } else {
                UserDataCache.saveUserToken(userToken);
            }
            // The return value is the input re-serialized, not the merged token.
            return JSON.toJSONString(userInfos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
