/*
 * No fields or methods are declared; instances carry no data here.
 */
package com.talletia.ucs.ocx;

public class FireDispUICmdForEcp2ResultPara
{
}
