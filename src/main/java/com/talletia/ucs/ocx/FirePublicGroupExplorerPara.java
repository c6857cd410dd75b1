/*
 * Public field holder, with no logic, for one public group found by exploring; whether joining
 * needs permission is kept as an int.
 */
package com.talletia.ucs.ocx;

/**
 * 查找公共群用户发起消息里面包含的结构体信息
 *
 */

public class FirePublicGroupExplorerPara
{
    
    public String cIdentifier;  
   
    public String cGName;  
    
    public String cGURI;  
   
    public String cOwnerURI;  
   
    public String cClass;  
   
    public String cGSubject;  
   
    public String cGBulletin;  
   
    public String cHomeID;
   
    public String cGroupClassID;  
   
    public int iNeedPermit;  

}
