/*
 * Search result for one user, with a conversion into the search parameter object and a readable
 * dump of its fields.
 */
package com.talletia.xcap.data;

import com.talletia.ucs.ocx.FireIMSSearchUserByDNamePara;

public class QueryUserInfo
{
    public String uri, username, displayName, info, phone, local, sex, city;
    
    public String name1;
    
    public int old, online;
    
    /**
     * 转换为FireIMSSearchUserByDNamePara参数
     */
    public FireIMSSearchUserByDNamePara toPara()
    {
        FireIMSSearchUserByDNamePara mosUserInfo = new FireIMSSearchUserByDNamePara();
        mosUserInfo.pCity = city;
        mosUserInfo.pDName = displayName;
        // old and online become decimal strings, so unset values give "0"; name1, info, phone and
        // local are not carried into the parameter.
        mosUserInfo.pOld = String.valueOf(old);
        mosUserInfo.pOnline = String.valueOf(online);
        mosUserInfo.pSex = sex;
        mosUserInfo.pURI = uri;
        mosUserInfo.pUserName = username;
        return mosUserInfo;
    }
    
    @Override
    public String toString()
    {
        // username is not part of this text.
        return "QueryUserInfo [uri=" + uri + ", displayName=" + displayName + ", name1=" + name1 + ", info=" + info
               + ", phone=" + phone + ", local=" + local + ", sex=" + sex + ", old=" + old + ", city=" + city
               + ", online=" + online + "]";
    }
    
}
