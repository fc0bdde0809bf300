/*
 * Turns parameter maps and JSON into strings for requests and signing. It produces
 * ampersand-joined key=value forms, with raw or URL-encoded values. It also produces key-sorted
 * concatenations to sign, a colon-and-comma list, and a map parsed from a JSON string. The request
 * builders log any exception and return whatever text they had built by then.
 */
package com.welbelix.fusionsdk.util;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PostParamesUtil {

    /**
     * Pair order follows HashMap iteration, so it is not sorted. For {a=1} the result is "a=1". A
     * null value throws at toString, which is caught, and the partial text is returned ending in
     * an ampersand.
     */
    public static StringBuffer getRequestData(HashMap<String, Object> oParams) {
        StringBuffer oSB = new StringBuffer();
        String oValue = null;
        try {
            printParams(oParams);
            for (Map.Entry<String, Object> oEntry : oParams.entrySet()) {
                oValue = oEntry.getValue().toString();
                oSB.append(oEntry.getKey()).append("=").append(oValue).append("&");
            }
            // Drops the final '&'. The size check means an empty map returns an empty buffer
            // instead of deleting at index -1.
            if (oParams.size() > 0) {
                oSB.deleteCharAt(oSB.length() - 1);
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
        return oSB;
    }

    public static StringBuffer getRequestDataUrlEncoder(HashMap<String, Object> oParams, String oCharsetName) {
        StringBuffer oSB = new StringBuffer();
        try {
            printParams(oParams);
            for (Map.Entry<String, Object> oEntry : oParams.entrySet()) {
                // Only values are encoded; keys are appended raw. String.valueOf turns a null
                // value into the text "null" before encoding. An unsupported charset name throws
                // inside the loop, and the partial result is returned.
                String oValue = URLEncoder.encode(String.valueOf(oEntry.getValue()), oCharsetName);
                oSB.append(oEntry.getKey()).append("=").append(oValue).append("&");
            }
            if (oParams.size() > 0) {
                oSB.deleteCharAt(oSB.length() - 1);
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
        return oSB;
    }

    /**
     * 将json按key排序拼接成待签名字符串
     */
    public static String createSignString(MkJsonObject jsonObject) {
        List<String> jsonKeys = new ArrayList<String>();
        Iterator<String> iterator = jsonObject.keys();
        while(iterator.hasNext()){
            jsonKeys.add(iterator.next());
        }
        // Sorting makes the result independent of insertion order. Pairs are joined with no
        // separator, so {b:2,a:1} gives "a=1b=2".
        Collections.sort(jsonKeys);

        StringBuilder jsonBuilder = new StringBuilder();
        for (int i = 0; i < jsonKeys.size(); i++) {
            String key = jsonKeys.get(i);
            String value = jsonObject.optString(key);
            jsonBuilder.append(key).append("=").append(value);
        }
        return jsonBuilder.toString();
    }

    /**
     * Works like the JSON overload, except a null value becomes the literal "null" through
     * String.valueOf.
     */
    public static String createSignString(HashMap<String, Object> map) {
        List<String> jsonKeys = new ArrayList<String>();
        for (Map.Entry<String, Object> oEntry : map.entrySet()) {
            jsonKeys.add(oEntry.getKey());
        }
        Collections.sort(jsonKeys);

        StringBuilder jsonBuilder = new StringBuilder();
        for (int i = 0; i < jsonKeys.size(); i++) {
            String key = jsonKeys.get(i);
            String value = String.valueOf(map.get(key));
            jsonBuilder.append(key).append("=").append(value);
        }
        return jsonBuilder.toString();
    }


    /**
     * Only top-level keys are copied, and nested objects and arrays stay as org.json values. If
     * parsing fails, the input is logged and null is returned, so callers must check the result.
     */
    public static HashMap<String, Object> getMapForJson(String jsonStr){
        JSONObject jsonObject ;
        try{
            jsonObject = new JSONObject(jsonStr);
            Iterator<String> keyIter= jsonObject.keys();
            HashMap<String, Object> oParams = new HashMap<String, Object>();
            while (keyIter.hasNext()) {
                String key = keyIter.next();
                oParams.put(key, jsonObject.opt(key));
            }
            return oParams;
        }catch (Exception e){
            MkLog.e("jsonStr=" + jsonStr);
            MkLog.e("getMapForJson:" + e.getMessage(), e);
        }
        return null;
    }


    /**
     * Keys are not sorted here, so order follows HashMap iteration. For example, {k=v, n=1} can
     * give "k:v,n:1" or "n:1,k:v".
     */
    public static String getBiTrackingJsonStrExtStr(HashMap<String, Object> map) {
        List<String> jsonKeys = new ArrayList<String>();
        for (Map.Entry<String, Object> oEntry : map.entrySet()) {
            jsonKeys.add(oEntry.getKey());
        }

        StringBuilder jsonBuilder = new StringBuilder();
        for (int i = 0; i < jsonKeys.size(); i++) {
            String key = jsonKeys.get(i);
            String value = String.valueOf(map.get(key));
            jsonBuilder.append(key).append(":").append(value).append(",");
        }
        // Removes the trailing comma. The size check keeps an empty map at an empty string.
        if (map.size() > 0) {
            jsonBuilder.deleteCharAt(jsonBuilder.length() - 1);
        }
        return jsonBuilder.toString();
    }

    private static void printParams(HashMap<String, Object> params) {
    }
}
