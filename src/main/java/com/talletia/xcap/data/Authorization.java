/*
 * Holds one account's digest credentials and the server's challenge values, and computes the
 * digest response from them. setAccount derives the user and resource-list SIP URIs, other setters
 * store realm, nonce, qop, method and password, and setResponse hashes these with the per-object
 * random cnonce and the counter nc, which setNC advances between responses.
 */
package com.talletia.xcap.data;

import android.text.TextUtils;

import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.xcap.data.ConstValue.HTTP_REQUEST_TYPE;
import com.talletia.xcap.util.MD5;

import java.io.Serializable;
import java.security.SecureRandom;

public class Authorization implements Serializable
{
    private static final long serialVersionUID = 1L;
    private static final SecureRandom RANDOM = new SecureRandom();
    private String realm = "", nonce = "", account = "", password = "";
    /**
     * Because account is still empty here, userURI starts empty while rlsURI starts as "sip:rls_"
     * plus imsDomain; setAccount rebuilds both from the imsDomain value at that call.
     */
    public String userURI = TextUtils.isEmpty(account) ? "" : ("sip:" + account + SessionManager.imsDomain), rlsURI = "sip:rls_" + account + SessionManager.imsDomain;
    private String qop = "qop";
    public String cnonce = newCnonce(), newPwd = "";
    public String nc = "00000001";
    private String method = HTTP_REQUEST_TYPE.TYPES[HTTP_REQUEST_TYPE.GET];
    private String eTag = "";
    
    private static String newCnonce()
    {
        // Sixteen random bytes, each printed as two lowercase hex digits, give a 32-character
        // cnonce that is drawn once per object.
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes)
        {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
    
    public String getMethod()
    {
        return method;
    }
    
    public String getNonce()
    {
        return nonce;
    }
    
    public String getQop()
    {
        return qop;
    }
    
    public String getRealm()
    {
        return realm;
    }
    
    public String geteTag()
    {
        return eTag;
    }
    
    public void setAccount(String account)
    {
        this.account = account;
        this.userURI = "sip:" + account + SessionManager.imsDomain;
        this.rlsURI = "sip:rls_" + account + SessionManager.imsDomain;
    }
    
    public void setMethod(String method)
    {
        this.method = method;
    }
    
    public void setNC()
    {
        String NC = "";
        String num = nc;
        
        // nc is read as a decimal number, incremented and left-padded with zeros, e.g. "00000001"
        // becomes "00000002"; at 99999999 it restarts at 2.
        int i = Integer.parseInt(num);
        
        if (i == 99999999)
        {
            i = 2;
        }
        else
        {
            i = i + 1;
        }
        
        if (String.valueOf(i).length() < 8)
        {
            int j = String.valueOf(i).length();
            
            for (int k = j; k < 8; k++)
            {
                NC += "0";
                
            }
            NC += String.valueOf(i);
        }
        nc = NC;
        
    }
    
    public void setNonce(String nonce)
    {
        this.nonce = nonce;
    }
    
    public void setPassword(String password)
    {
        this.password = password;
    }
    
    public void setQop(String qop)
    {
        this.qop = qop;
    }
    
    public void setRealm(String realm)
    {
        this.realm = realm;
    }
    
    public String setResponse(String uriForResponse)
    {
        // First hash covers user URI, realm and password, second covers method and request URI,
        // and the final hash joins both with nonce, nc, cnonce and qop; unset fields join as empty
        // text, so set them first.
        String first = userURI + ":" + realm + ":" + password;
        first = MD5.MD5Hash(first);
        String second = method + ":" + uriForResponse;
        second = MD5.MD5Hash(second);
        String third = first + ":" + nonce + ":" + nc + ":" + cnonce + ":" + qop + ":" + second;
        return MD5.MD5Hash(third);
    }
    
    public void seteTag(String eTag)
    {
        this.eTag = eTag;
    }
    
}
