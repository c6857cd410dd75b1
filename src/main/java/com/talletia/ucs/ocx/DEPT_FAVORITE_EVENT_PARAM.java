/*
 * Declares nothing inside, so an instance of it holds no data.
 */
package com.talletia.ucs.ocx;

public class DEPT_FAVORITE_EVENT_PARAM
{
}
