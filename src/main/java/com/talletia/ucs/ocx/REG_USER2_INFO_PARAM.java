/*
 * Carries one public string field, chUser2Password, and nothing else.
 */
package com.talletia.ucs.ocx;

public class REG_USER2_INFO_PARAM
{
    public String chUser2Password;
}
