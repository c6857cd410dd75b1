/*
 * Public field holder, with no logic, for one entry in the full group list: group identity, owner,
 * usage, type and card etag.
 */
package com.talletia.ucs.ocx;

public class FireAllGroupPara// 全部群列表信息的回调函数参数
{

    /** 群用户标识 */
    public String cGroupURI;
    /** 群名称 */
    public String cGroupName;
    /** 创建群的用户ID */
    public String cOwnerURI;
    /** 群的使用标识 */
    public int iGroupUsage;
    /** 群权限 */
    public int iGroupType;
    /** 类型 */
    public String cType;
    /** 群名片etag值 */
    public String cEtag;
}
