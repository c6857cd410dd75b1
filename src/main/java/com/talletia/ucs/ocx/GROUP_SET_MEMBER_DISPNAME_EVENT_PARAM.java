/*
 * Public field holder for the result of setting a member's display name within a group.
 */
package com.talletia.ucs.ocx;

public class GROUP_SET_MEMBER_DISPNAME_EVENT_PARAM
{
	/** out 结果*/
	public int iResultCode;
	/** out 成员URI*/
	public String  cMemberURI;
	/** out 群组URI*/
	public String cGroupURI;
	/** out 群成员名称 */
	public String cNewDispName;
}
