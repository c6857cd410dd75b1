/*
 * Public-field record of names, a URI, a list count and a raw entry list.
 */
package com.talletia.xcap.data;

import java.util.List;

public class OneRls
{
    public String pGroupName, pURI, pListName, pDisplayName;
    public int iListNum;
    public List rlsentryList;
}
