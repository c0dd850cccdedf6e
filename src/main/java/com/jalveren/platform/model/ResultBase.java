package com.jalveren.platform.model;

import com.alibaba.fastjson.JSONObject;

/**
 * Result of an SDK call: code 0 is success, and data carries the reply.
 */
public class ResultBase {
    private final int code;
    private final JSONObject data;

    public ResultBase(int code, JSONObject data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public JSONObject getData() {
        return data;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject(true);
        json.put("code", code);
        json.put("data", data);
        return json.toJSONString();
    }
}
