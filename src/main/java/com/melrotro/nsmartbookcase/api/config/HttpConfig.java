/*
 * Holds the default server base URL and the request timeout.
 */
package com.melrotro.nsmartbookcase.api.config;

public class HttpConfig {
    public static String BASE_URL = "https://lib.example";
    public static long HTTP_TIME = 8000;        // 默认8秒超时，单位：毫秒
}
