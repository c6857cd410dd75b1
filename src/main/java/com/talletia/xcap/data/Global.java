/*
 * Process-wide singleton holding the XCAP and web domain strings, the Android Context and the
 * shared Authorization. getInstance creates it lazily under the class lock; getHttpAuth returns
 * null until init or setHttpAuth runs.
 */
package com.talletia.xcap.data;

import android.content.Context;

public final class Global
{
    private static Global theInstance = null;
    
    public String XCAP_DOMAIN = "", WEB_DOMAIN = "";
    
    private Context context;
    
    private Authorization httpAuth;
    
    public final Context getContext()
    {
        return context;
    }
    
    public final Authorization getHttpAuth()
    {
        return httpAuth;
    }
    
    public final void init(Context context)
    {
        this.context = context;
        // Each init replaces the Authorization, so a fresh cnonce and an nc of 00000001 replace
        // earlier state.
        httpAuth = new Authorization();
    }
    
    public final void setContext(Context context)
    {
        this.context = context;
    }
    
    public final void setHttpAuth(Authorization httpAuth)
    {
        this.httpAuth = httpAuth;
    }
    
    public static Global getInstance()
    {
        synchronized (Global.class)
        {
            if (null == theInstance)
            {
                theInstance = new Global();
            }
        }
        return theInstance;
    }
    
}
