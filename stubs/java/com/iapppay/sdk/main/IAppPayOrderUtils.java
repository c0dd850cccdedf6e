// Stand-in for the IAppPay SDK's order builder (com.iapppay.sdk.main.IAppPayOrderUtils): builds the
// signed order data from the fields set.
package com.iapppay.sdk.main;

import com.alibaba.fastjson.JSON;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

public class IAppPayOrderUtils {

    private final Map<String, Object> fields = new LinkedHashMap<>();

    public void setAppid(String appid) {
        fields.put("appid", appid);
    }

    public void setWaresid(int waresid) {
        fields.put("waresid", waresid);
    }

    public void setCporderid(String cporderid) {
        fields.put("cporderid", cporderid);
    }

    public void setAppuserid(String appuserid) {
        fields.put("appuserid", appuserid);
    }

    public void setPrice(double price) {
        fields.put("price", price);
    }

    public void setNotifyurl(String notifyurl) {
        fields.put("notifyurl", notifyurl);
    }

    /** "transdata=<urlencoded json>&sign=<md5(json + appKey)>&signtype=MD5" */
    public String getTransdata(String appKey) {
        String json = JSON.toJSONString(fields);
        try {
            return "transdata=" + URLEncoder.encode(json, "UTF-8")
                    + "&sign=" + md5(json + appKey) + "&signtype=MD5";
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
