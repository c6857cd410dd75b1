/*
 * Shared constants: default time, int and paging values, a Base64-encoded separator, and HTTP
 * method names indexed by the HTTP_REQUEST_TYPE codes.
 */
package com.talletia.xcap.data;

import android.util.Base64;

public final class ConstValue
{
    public static final String DEFAULT_TIME = "1970-01-01 00:00:00";
    
    public static final int DEFAULT_INT = -1, DEFAULT_PAGE_SIZE = 30, DEFAULT_START_PAGE = 0;
    
    public static final String DEFAULT_SPLIT = Base64.encodeToString("%5bX.C.A.P%5d".getBytes(), Base64.DEFAULT);
    
    public static final class HTTP_REQUEST_TYPE
    {
        /**
         * TIME_OUT (30000) shares this list but is not an index into TYPES.
         */
        public static final int POST = 0, GET = 1, DELETE = 2, PUT = 3, TIME_OUT = 30 * 1000;
        
        public static final String[] TYPES = { "POST", "GET", "DELETE", "PUT" };
    }
}
