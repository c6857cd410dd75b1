/*
 * Public field holder for the result of a version comparison, with download details, an action
 * code and a return code.
 */
package com.talletia.ucs.ocx;

public class FireVersionCompareResult
{
    public String cCurrent; //   版本号

    public String cDownLoadUrl;

    public String ctimestamp;

    public int iAction;  // 动作描述

    public int iReturnCode; //返回错误码

    public String cVersionDescribe; //   版本描述
    
    /**
     * This field, cUpdateUrl, cUpdateFileUrl and iType have package access only, so code outside
     * com.talletia.ucs.ocx sees just the public fields.
     */
    String cServer;

    String cUpdateUrl;

    String cUpdateFileUrl;
    
    public int iUpdateFileSize; // 下载文件的大小
    
    int iType; // 程序升级 //  哪个平台

    
   
}
