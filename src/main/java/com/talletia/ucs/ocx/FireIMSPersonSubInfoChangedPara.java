/*
 * Notice that a user's profile changed: the user's URI and a photo index string.
 */
package com.talletia.ucs.ocx;

public class FireIMSPersonSubInfoChangedPara
{
    public String cURI;
    public String cPhotoIndex;
}
