/*
 * Converts between JSON text, org.json objects and maps. Parsing goes from string to JSONObject to
 * HashMap and turns nested objects into nested maps. The reverse direction turns nested maps into
 * JSON strings rather than nested objects.
 */
package com.obdavex.youli.service;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FYQuestionJsonUtil {
    public static Map jsonStringToMap(String jsonStr){
        // Null or invalid text parses to an empty JSONObject, so this returns an empty map rather
        // than null.
        return jsonToMap(stringToJson(jsonStr));
    }

    public static HashMap jsonToMap(JSONObject jsonObj){
        if (jsonObj == null){
            return  null ;
        }

        HashMap<String, Object> map = new HashMap<String, Object>();

        try {
            Iterator<String> keysItr = jsonObj.keys();
            while(keysItr.hasNext()) {
                String key = keysItr.next();
                Object value = jsonObj.get(key);

                // Nested objects become HashMaps recursively; JSONArray values are kept as they
                // are, including any objects inside them.
                if(value instanceof JSONObject) {
                    value = jsonToMap((JSONObject)value);
                }
                map.put(key, value);
            }
            return map;
        } catch (JSONException e) {
        }

        // If get throws, the entries copied before the failure are returned.
        return  map;
    }

    public static String mapToJsonString(Map<String, Object> map){
        try {
            JSONObject json = new JSONObject();
            Iterator<String> iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = map.get(key);
                // A nested map is serialised to a string, so a map holding a:{b:1} gives
                // {"a":"{\"b\":1}"}, with the inner object quoted rather than nested.
                if (map.get(key) instanceof Map) {
                    Map<String, Object> newMap = (Map<String, Object>) map.get(key);
                    value = mapToJsonString(newMap);
                }
                json.put(key, value);
            }
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when put throws JSONException; a null map throws NullPointerException
        // instead.
        return null;

    }


    public static JSONObject stringToJson(String string) {

        JSONObject jsonObj = new JSONObject();
        if (string == null) {
            return jsonObj;
        }
        try {
             // On a parse error the empty object created above is returned.
             jsonObj = new JSONObject(string);
        } catch (JSONException e) {
        }
        return jsonObj;
    }



    public static String JsonToString(JSONObject json){
        // Null input yields an empty string.
        String str = "";
        if (json != null){
            str = json.toString();
        }
        return  str;
    }


}
