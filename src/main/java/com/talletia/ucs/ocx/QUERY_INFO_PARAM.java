package com.talletia.ucs.ocx;

public class QUERY_INFO_PARAM
{
}
