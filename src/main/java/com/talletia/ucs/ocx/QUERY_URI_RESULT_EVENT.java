/*
 * Empty type: no fields or methods, so instances carry no data.
 */
package com.talletia.ucs.ocx;

public class QUERY_URI_RESULT_EVENT
{
}
