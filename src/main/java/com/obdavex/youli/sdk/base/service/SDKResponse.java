package com.obdavex.youli.sdk.base.service;

import com.obdavex.youli.service.FYResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account SDK's result carrier: FYResponse's codes and data, written out as JSON text for
 * the bridge.
 */
public class SDKResponse extends FYResponse {

    /**
     * The response as JSON text: {"code":..,"desc":..,"data":{..}}.
     */
    public String formatString() {
        JSONObject json = new JSONObject();
        try {
            json.put("code", getCode());
            json.put("desc", getDesc());
            json.put("data", new JSONObject(data));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
