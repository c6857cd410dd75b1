package com.talletia.ucs.ocx;

/**
 * Public field holder for one entry of the logged-in user's address list, including profile text,
 * age and an etag.
 */
public class FireIMSGotAddressListPara // 获取登陆用户的地址列表产生的回调参数
{
    /** in 指向用户URI的指针地址 */
    public String pURI;
    /** in 指向用户名字的指针地址 */
    public String cName;
    /** in 用户的真实姓名 */
    public String cRealName;
    /** in 用户的年龄 */
    public int iOld;
    /** in 用户的性别 */
    public String cSex;
    /** in 用户的生日 */
    public String cBirthday;
    /** in 用户的兴趣 */
    public String cInterest;
    /** in 用户的职业 */
    public String cOccupation;
    /** in 用户所在国家 */
    public String cCountry;
    /** 地址列表项的版本etag值 */
    public String cAddrlistEtag;

    @Override
    public String toString()
    {
        // toString prints only cName and cRealName, for example "cName:x cRealName:y"; a field
        // that is still null appears as the text null.
        StringBuffer result = new StringBuffer();

        result.append("cName:").append(cName);
        result.append(" cRealName:").append(cRealName);

        return result.toString();
    }
}
