/*
 * Empty type: no fields or methods, so instances carry no data.
 */
package com.talletia.ucs.ocx;

public class GROUP_CLASS
{
}
