/*
 * Declares nothing inside, so an instance of it holds no data.
 */
package com.talletia.ucs.ocx;

public class GROUP_QUERY_CLASS_METHOD_PARAM
{
}
