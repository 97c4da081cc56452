package com.obdavex.youli.service;

import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Device facts and request signing shared by the service screens and requests.
 */
public class FYKefuPlatformUtils {

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The parameters as unsigned query text, keys in alphabetical order: "a=1&b=2".
     */
    public static String getUrlParameters(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }

    /**
     * value as query or form text (UTF-8 URL encoding): "Nick & Co" gives "Nick+%26+Co". A null
     * value gives "null", as string concatenation writes it.
     */
    public static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * MD5 (lower-case hex) of the ordered query text followed by the app key. The key itself is
     * never part of any URL; the receiver recomputes the digest with its own copy.
     */
    public static String generateSign(Map<String, String> params, String appKey) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest((getUrlParameters(params) + appKey).getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
