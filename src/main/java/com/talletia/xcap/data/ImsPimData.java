/*
 * Public-field holder pairing one user-info parameter object with one group-info parameter object.
 */
package com.talletia.xcap.data;

import com.talletia.ucs.ocx.FireIMSGotGroupInfoPara;
import com.talletia.ucs.ocx.FireIMSGotUserInfoPara;

public class ImsPimData
{
    public FireIMSGotUserInfoPara userPara;
    
    public FireIMSGotGroupInfoPara groupPara;
}
