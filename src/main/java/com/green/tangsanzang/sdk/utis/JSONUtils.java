/*
 * Reads the server's response envelope. Every method parses the raw string again and never throws,
 * because unparsable input is treated as an empty object.
 */
package com.green.tangsanzang.sdk.utis;

import org.json.JSONObject;

/**
 * 服务端返回格式：{"status_code":"200","message":"...","data":{...}}
 */
public class JSONUtils {

    public static boolean isResponseOK(String json) {
        // optString also turns a numeric 200 into "200", so both forms count; a missing or
        // unparsable body gives "" and false.
        return "200".equals(parse(json).optString("status_code"));
    }

    public static JSONObject formatJSONObjectWithData(String json) {
        JSONObject data = parse(json).optJSONObject("data");
        // Callers get an empty object rather than null when data is missing or is not an object.
        return data == null ? new JSONObject() : data;
    }

    public static String getMessage(String json) {
        return parse(json).optString("message");
    }

    private static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
