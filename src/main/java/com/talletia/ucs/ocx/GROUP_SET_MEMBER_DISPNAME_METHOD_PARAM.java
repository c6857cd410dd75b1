/*
 * No fields or methods are declared; instances carry no data here.
 */
package com.talletia.ucs.ocx;

public class GROUP_SET_MEMBER_DISPNAME_METHOD_PARAM
{
}
