/*
 * Collects conference-side helpers around one registered Handler. A ConfSession instance stores
 * its Handler in the session manager's concurrent cache under a key when it is constructed, and
 * removes that entry in unregisterHandler, so those two calls bracket the handler's lifetime. The
 * static methods work on their own. They probe the device and network to pick a connection level,
 * dump a Bitmap to an uncompressed 24-bit BMP file, save a conference chat message into the
 * database and in-memory stores, and turn QueryParams into native conference-control parameters.
 */
package com.talletia.ucs.sdk.session;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.ocx.FireConfControlPara;
import com.talletia.ucs.ocx.FireIMSConfMethodPara;
import com.talletia.ucs.ocx.FireQueryConfStruct;
import com.talletia.ucs.ocx.OcxNative;
import com.talletia.ucs.sdk.database.UcsDatabaseManager;
import com.talletia.ucs.sdk.entity.ChatMessage;
import com.talletia.ucs.sdk.entity.QueryParams;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.service.SessionManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

public class ConfSession
{
    /**
     * Log tag.
     */
    private static final String TAG = ConfSession.class.getSimpleName();
    /**
     * Resolved once per instance from the application singleton; the constructor and
     * unregisterHandler both use its concurrent cache.
     */
    private SessionManager dataManager = UCSApplication.getInstance().getDataStore();
    
    /**
     * Cache key given to the constructor; unregisterHandler removes the entry stored under it.
     */
    private String sessionKey;
    
    /**
     * Registers the handler at once, so it stays in the shared cache until unregisterHandler is
     * called on this instance.
     */
    public ConfSession(String key, Handler handler)
    {
        dataManager.getConcurrentCache().put(key, handler);
        
        sessionKey = key;
    }
    
    public final void unregisterHandler()
    {
        dataManager.getConcurrentCache().remove(sessionKey);
    }
    
    /**
     * Reads PowerManager's PROXIMITY_SCREEN_OFF_WAKE_LOCK constant through reflection and parses
     * its text as an int. A lookup, access or argument failure leaves the result at -1, so callers
     * can test for -1 before using the flag.
     */
    public static int getProximityWakeLockFlag()
    {
        int flag = -1;
        try
        {
            Class<?> clazz = Class.forName(PowerManager.class.getName());
            Field field = clazz.getDeclaredField("PROXIMITY_SCREEN_OFF_WAKE_LOCK");
            // The field is static, so the object passed to get is ignored; parsing its string form
            // yields the int constant.
            flag = Integer.parseInt(field.get(clazz).toString());
        }
        catch (ClassNotFoundException e)
        {
        }
        catch (NoSuchFieldException e)
        {
        }
        catch (IllegalArgumentException e)
        {
        }
        catch (IllegalAccessException e)
        {
        }
        return flag;
    }
    
    /**
     * Returns 3 only when the active network is available and is Wi-Fi, Ethernet or LTE mobile,
     * and the device also has more than 2 CPU entries, more than 768000 kB of memory and a max CPU
     * frequency above 1000000 kHz. Every other case returns 1, including a null context or no
     * active network.
     */
    public static int getConnectionLevel(Context context)
    {
        boolean is3GYESor4GYES = false;
        if (context != null)
        {
            // 得到连接管理器对象
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // 获取网络状态信息
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            // Wi-Fi, Ethernet and LTE count as a fast connection
            if (activeNetInfo != null && activeNetInfo.isAvailable())
            {
                if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI
                    || activeNetInfo.getType() == ConnectivityManager.TYPE_ETHERNET)
                {
                    is3GYESor4GYES = true;
                }
                else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE)
                {
                    // Other mobile subtypes leave the flag false.
                    int netType = activeNetInfo.getSubtype();
                    if (netType == TelephonyManager.NETWORK_TYPE_LTE)
                    {
                        is3GYESor4GYES = true;
                    }
                }
            }
        }
        // The && chain short-circuits, so the sysfs and /proc reads happen only on a fast network.
        // Example: Wi-Fi, 4 CPU entries, MemTotal 2000000 kB and a max frequency of 1500000 kHz
        // pass all four tests and give 3.
        if (is3GYESor4GYES && getCpuCount() > 2 && getMemTotal() > 768 * 1000 && Integer.parseInt(getCpuMaxFreq()) > (1000 * 1000))
            return 3;
        
        return 1;
    }
    
    /**
     * Writes the bitmap as a 54-byte header (a 14-byte file header plus a 40-byte info header)
     * followed by 24-bit pixel data, replacing the file's contents. A null bitmap or an empty
     * filename only logs an error. IO failures are printed and swallowed, so callers get no signal
     * of failure.
     */
    public static void saveBitmapAsBmp(Bitmap bm, String filename)
    {
        try
        {
            if (bm == null || TextUtils.isEmpty(filename))
            {
                UcsLog.error(TAG, "--- bitmap is NULL || filename is NULL ---");
                return;
            }
            int nBmpWidth = bm.getWidth();
            int nBmpHeight = bm.getHeight();
            
            // Row stride is 3 bytes per pixel plus width % 4 padding bytes. Example: width 5 and
            // height 2 give a stride of 16, a 32-byte buffer and a bfSize of 86.
            int bufferSize = nBmpHeight * (nBmpWidth * 3 + nBmpWidth % 4);
            // 先写入文件头
            File file = new File(filename);
            if (!file.exists())
            {
                file.createNewFile();
            }
            FileOutputStream fileos = new FileOutputStream(filename);
            // bfType 位图文件的类型，必须为BM
            writeWord(fileos, 0x4D42);
            // bfSize 该位图文件的大小，包括文件头在内
            writeDWord(fileos, 54 + bufferSize);
            // bfReserved1 保留，必须设置为0
            writeWord(fileos, 0);
            // bfReserved2 保留，必须设置为0
            writeWord(fileos, 0);
            // bfOffBits 文件头到实际的位图数据的偏移字节数
            writeDWord(fileos, 54);
            
            // biSize BITMAPINFOHEADER结构所需要的字数
            writeDWord(fileos, 40);
            // biWidth 位图的宽度，以像素为单位
            writeLong(fileos, nBmpWidth);
            // biHeight 位图的高度，以像素为单位
            writeLong(fileos, nBmpHeight);
            // biPlanes 目标设备的级别，必须为1
            writeWord(fileos, 1);
            // 3 BiBitCount每个像素所需的位数，必须是1(双色)，4(16色)，8(256色)或24(高彩色)之一。
            // biCompression位图压缩类型，有效的值为BI_RGB，BI_RLE8，BI_RLE4，BI_BITFIELDS(都是一些Windows定义好的常量)
            writeWord(fileos, 24);
            // biCompression 位图压缩类型，必须是 0(不压缩)
            writeDWord(fileos, 0);
            // biSizeImage 位图的大小(其中包含了为了补齐行数是4的倍数而添加的空字节)，以字节为单位
            writeDWord(fileos, 0);
            // biXPelsPerMeter 位图水平分辨率，每米像素数
            writeLong(fileos, 0);
            // biYPelsPerMeter 位图垂直分辨率，每米像素数
            writeLong(fileos, 0);
            // 4 biClrUsed 位图实际使用的颜色表中的颜色数
            writeDWord(fileos, 0);
            // 5 biClrImportant 位图显示过程中重要的颜色数
            writeDWord(fileos, 0);
            
            // Rows are stored bottom-up: source row y goes to buffer row h, which starts at the
            // last row and moves up, so y = 0 lands at offset stride * (height - 1).
            int h = nBmpHeight - 1;
            int w = 0;
            int off = 0;
            
            byte[] buffer = new byte[bufferSize];
            int nBmpWidth_1 = nBmpWidth * 3 + nBmpWidth % 4;
            
            for (int y = 0; y < nBmpHeight; y++)
            {
                off = 0;
                for (int x = 0; x < nBmpWidth; x++)
                {
                    // Example: with width 5 and height 2, pixel (1, 0) starts at 16 * 1 + 3 = 19.
                    w = nBmpWidth_1 * h + off;
                    
                    int pixel = bm.getPixel(x, y);
                    // Channels are written in blue, green, red order and alpha is dropped; padding
                    // bytes keep their zero default.
                    buffer[w] = (byte)Color.blue(pixel);
                    buffer[w + 1] = (byte)Color.green(pixel);
                    buffer[w + 2] = (byte)Color.red(pixel);
                    
                    off += 3;
                }
                h--;
            }
            fileos.write(buffer);
            
            fileos.flush();
            fileos.close();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Writes the low 16 bits of value little-endian, low byte first, as the BMP header fields are
     * laid out.
     */
    private static void writeWord(FileOutputStream stream, int value)
        throws IOException
    {
        byte[] b = new byte[2];
        
        b[0] = (byte)(value & 0xff);
        b[1] = (byte)(value >> 8 & 0xff);
        
        stream.write(b);
    }
    
    /**
     * Writes the low 32 bits little-endian, so 86 becomes the bytes 0x56, 0x00, 0x00, 0x00; any
     * higher bits are discarded.
     */
    private static void writeDWord(FileOutputStream stream, long value)
        throws IOException
    {
        byte[] b = new byte[4];
        b[0] = (byte)(value & 0xff);
        b[1] = (byte)(value >> 8 & 0xff);
        b[2] = (byte)(value >> 16 & 0xff);
        b[3] = (byte)(value >> 24 & 0xff);
        
        stream.write(b);
    }
    
    /**
     * Same byte layout as writeDWord; used for the width, height and resolution fields.
     */
    private static void writeLong(FileOutputStream stream, long value)
        throws IOException
    {
        byte[] b = new byte[4];
        b[0] = (byte)(value & 0xff);
        b[1] = (byte)(value >> 8 & 0xff);
        b[2] = (byte)(value >> 16 & 0xff);
        b[3] = (byte)(value >> 24 & 0xff);
        
        stream.write(b);
    }
    
    /**
     * Builds a ChatMessage with a fresh UUID and the current server time, stores it, and mirrors
     * it into the in-memory stores. Nothing happens when no current user is set. A msgType of 1 is
     * stored as type 4 and any other value as type 5.
     */
    public static void saveConfMessage(String senderId, int sendType, int msgType, int readStatus, String content)
    {
        SessionManager dataManager = UCSApplication.getInstance().getDataStore();
        UcsDatabaseManager sdkManager = UCSApplication.getInstance().getSdkManager();
        
        if (null != SessionManager.currentUser)
        {
            ChatMessage selfMessage = new ChatMessage();
            selfMessage.setMsgId(CommonUtil.generateUuid());
            selfMessage.setUserId(SessionManager.currentUser.getUserId());
            selfMessage.setSenderId(senderId);
            selfMessage.setSendTime(CommonUtil.getServerTime());
            selfMessage.setMsgType(msgType == 1 ? 4 : 5);
            selfMessage.setContent(content);
            selfMessage.setSendType(sendType);
            selfMessage.setReadStatus(readStatus);
            sdkManager.insertChatMsg(selfMessage.toContentValues());

            // Only a sender already known to the session store gets its last refresh time updated
            // in the database.
            UserInfo user = dataManager.getSessionStore().getUser(senderId);
            if (user != null)
            {
                user.setLastRefreshTime(CommonUtil.getServerTime());
                sdkManager.updateUserInfo(user.getUserId(), user.getOwnerId(), user.toContentValues());
            }
            
            // Only messages saved with readStatus 1 are added to the call store.
            if (readStatus == 1)
            {
                dataManager.getCallStore().addMessage(selfMessage);
            }
            
            // The friend list's message list, when present, receives the message only if the
            // sender id equals SessionManager.accessToken.
            if (dataManager.getFriendList().getMessageList() != null && senderId.equals(SessionManager.accessToken))
            {
                dataManager.getFriendList().getMessageList().add(selfMessage);
            }
        }
    }
    
    /**
     * Maps QueryParams fields onto conference parameters and returns the native call's result.
     * offset is the method code passed to the native call, limit is the control type and token is
     * the conference URI. cursor is the media kind, keyword a member URI, sortOrder the action
     * code and sortType a user id.
     */
    public static boolean sendConfRequest(QueryParams queryParams)
    {
        UcsLog.debug(TAG, "--- SendConfRequest confReqPara.iType = " + queryParams.offset + " ---");
        
        FireConfControlPara confCtrlPara = new FireConfControlPara();
        FireIMSConfMethodPara param = new FireIMSConfMethodPara(confCtrlPara);
        
        boolean bResult = false;
        // Method code 13 is a conference query: it sends a query struct (media type -1, conf type
        // 1, status 0) and returns at once, skipping the control parameters.
        if (queryParams.offset == 13)
        {
            FireQueryConfStruct para = new FireQueryConfStruct();
            para.iMediaType = -1;
            para.iConfType = 1;
            para.iStatus = 0;
            FireIMSConfMethodPara conf = new FireIMSConfMethodPara(para);
            return OcxNative.jni_bIMSConfMethod(queryParams.offset, conf);
        }
        
        confCtrlPara.iType = queryParams.limit;
        confCtrlPara.cConfURI = queryParams.token;
        // Type 1 fills creation settings. Types 2 and 4 set a member URI, type 4 also sets a user
        // id, and type 3 sets only the action code.
        if (confCtrlPara.iType == 1)
        {
            // A cursor other than Video or Audio leaves max member count and conference type unset
            // by this method.
            if (queryParams.cursor.equals("Video"))
            {
                confCtrlPara.iMaxNum = 4;
                confCtrlPara.iConfType = 1;
            }
            else if (queryParams.cursor.equals("Audio"))
            {
                confCtrlPara.iMaxNum = 6;
                confCtrlPara.iConfType = 0;
            }
            confCtrlPara.iPeriod = 120;
            confCtrlPara.cMasterPass = "";
            confCtrlPara.cMemberPass = "123456";
            confCtrlPara.cVisitorPass = "";
            confCtrlPara.iReleaseMode = 0;
            confCtrlPara.iVideoNum = 4;
            confCtrlPara.iLimiteTime = 10;
            confCtrlPara.iInitMemberNum = 0;
            confCtrlPara.cSubject = "seeyou";
        }
        else if (confCtrlPara.iType == 2)
        {
            confCtrlPara.cMemberURI = queryParams.keyword;
        }
        else if (confCtrlPara.iType == 3)
        {
            confCtrlPara.iDoType = queryParams.sortOrder;
        }
        else if (confCtrlPara.iType == 4)
        {
            confCtrlPara.cMemberURI = queryParams.keyword;
            confCtrlPara.iUserID = queryParams.sortType;
        }
        else
        {
            int iType = confCtrlPara.iType;
        }
        
        // Attaches the filled control struct right before the native call, so the call sees every
        // field set above.
        param.fireConfControlPara = confCtrlPara;
        bResult = OcxNative.jni_bIMSConfMethod(queryParams.offset, param);
        
        UcsLog.debug(TAG, "--- IMSConfMethod bResult = " + bResult);
        
        return bResult;
    }
    
    /**
     * Runs cat on cpu0's cpuinfo_max_freq, whose value is in kHz, and returns the trimmed text. An
     * IOException yields an empty string.
     */
    private static String getCpuMaxFreq()
    {
        String result = "";
        byte[] bytes = new byte[24];
        files: for (String fileName : new String[] {
            "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq" })
        {
            try
            {
                InputStream stream = new ProcessBuilder(new String[] { "/system/bin/cat", fileName }).start().getInputStream();
                
                // Each read appends the whole 24-byte buffer as text; the final trim drops the
                // trailing newline and the zero characters from unused buffer bytes.
                while (stream.read(bytes) != -1)
                {
                    result = result + new String(bytes);
                }
                stream.close();
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
                result = "";
                break files;
                
            }
        }
        return result.trim();
    }
    
    /**
     * Parses the first line of /proc/meminfo, which is MemTotal in kB. For example, "MemTotal:
     * 2048000 kB" splits on whitespace into three tokens, and the second one gives 2048000. An
     * IOException returns 0.
     */
    private static int getMemTotal()
    {
        int mTotal = 0;
        try
        {
            FileReader fr = new FileReader("/proc/meminfo");
            BufferedReader br = new BufferedReader(fr, 8192);
            String line = br.readLine();
            String arrayOfString[] = line.split("\\s+");
            
            for (String s : arrayOfString)
            {
                // Logs each token with the whole line as the log tag.
                Log.i(line, s + "\t");
            }
            mTotal = Integer.valueOf(arrayOfString[1]);
            br.close();
        }
        catch (IOException e)
        {
            
        }
        
        return mTotal;
    }
    
    /**
     * Counts the entries under /sys/devices/system/cpu/ that CpuDirFilter accepts. Any exception,
     * including the NullPointerException from a null listFiles result, falls back to 1.
     */
    private static int getCpuCount()
    {
        int numCores;
        try
        {
            // Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            // Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuDirFilter());
            numCores = files.length;
        }
        catch (Exception e)
        {
            // Print exception
            Log.d(ConfSession.TAG, "CPU Count: Failed.");
            e.printStackTrace();
            // Default to return 1 core
            numCores = 1;
        }
        return numCores;
    }
    
}
