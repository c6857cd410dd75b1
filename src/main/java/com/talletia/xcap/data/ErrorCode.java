/*
 * Result code constants; INPUT_ILLEGAL is BASE_CODE plus FAIL, so 0 + -1 = -1, the same value as
 * FAIL.
 */
package com.talletia.xcap.data;

public class ErrorCode
{
    
    private static final int BASE_CODE = 0;
    
    public static final int SUCCESS = 0;
    
    public static final int FAIL = -1;
    
    public static final class XCAP_QUERY_RESULT
    {
        public static final int SUCCESS = 0;
        
        public static final int INPUT_ILLEGAL = BASE_CODE + FAIL;
    }
    
}
