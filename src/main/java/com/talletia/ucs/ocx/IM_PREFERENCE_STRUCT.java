/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.talletia.ucs.ocx;

public class IM_PREFERENCE_STRUCT
{
}
