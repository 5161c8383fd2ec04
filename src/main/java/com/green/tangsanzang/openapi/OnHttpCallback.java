/*
 * Receives the result of getTaskList, either as a JSON array or as a code and message pair.
 */
package com.green.tangsanzang.openapi;

import org.json.JSONArray;

public interface OnHttpCallback {
    void onSuccess(JSONArray jsonArray);

    void onFailure(String code, String message);
}
