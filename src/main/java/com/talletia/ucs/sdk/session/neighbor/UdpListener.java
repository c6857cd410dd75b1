/*
 * Runs the UDP side of neighbor discovery on port 13091: the constructor binds the socket, run
 * loops on receive, and sendMessage builds and sends packets from any thread. Each received
 * datagram is decoded as GBK and dropped if it came from one of this device's IPv4 addresses.
 * Otherwise it is parsed into a ReceivedMessage and posted to NeighborScanner's handler. running
 * is set only when binding succeeds, so a failed listener's run returns at once. stopListening
 * clears running and closes the socket, which unblocks the pending receive and ends the loop; the
 * loop then closes the socket and releases any multicast lock.
 */
package com.talletia.ucs.sdk.session.neighbor;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * 使用局域网内UDP端口，与其他终端通信。
 * UDP端口号：13091
 * 
 */
public final class UdpListener extends Thread
{
    /**
     * Captured once in the constructor, so addresses the device gains later are not recognized as
     * local.
     */
    private String[] localAddresses; // 本机IP，用户收到来自本机信息的时候，对来自本机的信息不进行处理。

    private int messageType = 0; // 消息编号

    /**
     * volatile because stopListening writes it from another thread while run reads it.
     */
    private volatile boolean running = false;

    private DatagramSocket socket = null;

    private DatagramPacket sendPacket = null;

    private DatagramPacket receivePacket = null;

    /**
     * A datagram longer than 1000 bytes is cut to fit, because receivePacket wraps this buffer
     * with that length.
     */
    private byte[] receiveBuffer = new byte[1000]; // 接收到的数据包内容

    private byte[] sendBuffer = null; // 发送数据包内容

    private Context context;
    private NeighborScanner scanner;
    private WifiManager.MulticastLock multicastLock;

    public UdpListener( Context context, NeighborScanner scanner )
    {
        this.context = context;
        this.scanner = scanner;
        
        localAddresses = UdpListener.getLocalIpAddresses();

        try
        {
            // The multicast lock is taken only on devices whose model name contains HTC, and it is
            // released on the bind-failure path and at the end of run.
            if ( android.os.Build.MODEL.contains( "HTC" ) )
            {
                WifiManager wm = (WifiManager)context.getSystemService( Context.WIFI_SERVICE );
                multicastLock = wm.createMulticastLock( "test wifi" );
                multicastLock.acquire();
            }
            // Created unbound so that SO_REUSEADDR can be set before bind, since the option only
            // takes effect if set before binding.
            socket = new DatagramSocket( null ); // 创建一个无绑定的数据包 socket
            socket.setReuseAddress( true ); // 允许重新绑定地址和端口
            socket.bind( new InetSocketAddress( 13091 ) );
        }
        catch ( SocketException socketexception )
        {
            Log.e( "SigCommunicator", "Socket binds failed: UDP port 13091" );
            socketexception.printStackTrace();

            if ( multicastLock != null )
            {
                multicastLock.release();
            }

            if ( socket != null )
            {
                socket.close();
                socket = null;
            }
            // Returning here leaves running false and socket null; sends then go nowhere and run
            // ends immediately.
            return;
        }
        receivePacket = new DatagramPacket( receiveBuffer, 1000 );
        running = true; // 是否循环标志
        Log.i( "SigCommunicator", "Socket starts listening..." );
    }

    /**
     * synchronized because broadcast and reply threads may send at once and share sendBuffer and
     * sendPacket.
     */
    private synchronized void sendBytes( String paramString, InetAddress paramInetAddress )
    {
        try
        {
            // Encoded as GBK, matching the decoding in run.
            sendBuffer = paramString.getBytes( "gbk" ); // 将字符转换为字节，并存储
            // Sent to port 13091, where peers listen, not to the sender's source port.
            sendPacket = new DatagramPacket( sendBuffer, sendBuffer.length, paramInetAddress,
                    13091 );// 发送主程序 udp端口号

            // When binding failed, the packet is built but not sent; a send on a socket already
            // closed by stopListening throws and is logged below.
            if ( socket != null )
                socket.send( sendPacket );
            sendPacket = null;
        }
        catch ( UnsupportedEncodingException localUnsupportedEncodingException )
        {
            // system doesn't support gbk.
            localUnsupportedEncodingException.printStackTrace();
            Log.e( "SigCommunicator", "System doesn't support GBK." );
        }
        catch ( IOException localIOException )
        {
            // send failed.
            localIOException.printStackTrace();
            sendPacket = null;
            Log.e( "SigCommunicator", "Send packet failed." );
        }
    }

    private boolean isLocalAddress( String host )
    {
        boolean rtnval = false;
        // Compares text against getHostAddress strings, so only an exact IPv4 text match counts as
        // local.
        for ( int i = 0; i < localAddresses.length; i++ )
        {
            if ( host.equals( localAddresses[i] ) )
            {
                rtnval = true;// 本机IP equal
                break;
            }
        }
        return rtnval;
    }

    private static String[] getLocalIpAddresses()
    {
        ArrayList ipAddreses = new ArrayList();
        try
        {
            Enumeration localEnumeration1 = NetworkInterface.getNetworkInterfaces(); // 从多个IP地址选择出非回环地址的IPV4（xx.xx.xx.xx）地址
            while ( localEnumeration1.hasMoreElements() )
            {
                Enumeration localEnumeration2 = ( (NetworkInterface)localEnumeration1
                        .nextElement() ).getInetAddresses();
                while ( localEnumeration2.hasMoreElements() )
                {
                    InetAddress localInetAddress = ( (InetAddress)localEnumeration2.nextElement() );
                    // Keeps only non-loopback IPv4 addresses, the ones this device's own
                    // broadcasts arrive from.
                    if ( ( !( localInetAddress.isLoopbackAddress() ) && ( InetAddressUtils
                            .isIPv4Address( localInetAddress.getHostAddress() ) ) ) )
                    {
                        ipAddreses.add( localInetAddress.getHostAddress() );
                    }
                }
            }
        }
        catch ( SocketException localSocketException )
        {
            // On failure the addresses gathered so far are returned, possibly none, in which case
            // no packet is treated as local.
            Log.e( "SigCommunicator", "Failed to get local IP." );
            localSocketException.printStackTrace();
        }
        return (String[])ipAddreses.toArray( new String[0] );
    }// GetLocalIPAddress

    /**
     * 离开本控件，停止接收与发送
     */
    public final void stopListening()
    {
        // Closing the socket makes the blocked receive throw, which breaks the loop; clearing
        // running first also stops the loop if a packet had just arrived.
        running = false;
        // 关闭与释放socket
        if ( socket != null )
        {
            socket.close();
        }
    }

    /**
     * @param targetAddress
     *            : InetAddress
     * @param command
     *            ：3（查询请求），17（查询响应）
     * @param tempStr
     *            ： 消息内容
     * @param version
     *            ： 本机版本信息，1，2等
     */
    public final void sendMessage( InetAddress targetAddress, int command, String tempStr, int version )
    {
        NeighborMessage msg = new NeighborMessage();
        msg.version = version;
        msg.command = command;
        // Stage is always 1, the only stage ScannerHandler accepts.
        msg.stage = 1;
        if ( tempStr != null )
        {
            msg.payload = tempStr;
        }
        else
        {
            // A null payload is sent as the text "null", so a broadcast request becomes
            // "2:3:1:null\0".
            msg.payload = "null";
        }
        // The trailing \0 is removed by trim in NeighborMessage on the receiving side.
        this.sendBytes( new StringBuffer().append( msg.version ).append( ":" )
                .append( msg.command ).append( ":" ).append( msg.stage ).append( ":" )
                .append( msg.payload ).append( "\0" ).toString(), targetAddress );
    }// sendMessage

    public final void run()
    {
        while ( running )
        {
            try
            {
                //此方法在接收到数据报之前一直阻塞 原始的receivePacket 
                socket.receive( receivePacket );
            }
            catch ( final IOException e )
            {
                Log.e( "SigCommunicator", "UDP Listening stops." );
                break;
            }
            // Rechecked after receive because stopListening may have run while receive was
            // blocked.
            if ( !running )
                break;

            // Empty datagrams are skipped without parsing.
            if ( receivePacket.getLength() == 0 )
                continue;

            // Decoded as GBK to match sendBytes; afterwards, packets from this device's own
            // addresses, such as its own broadcasts, are skipped.
            String sipString;
            try
            {
                sipString = new String( receiveBuffer, 0, receivePacket.getLength(), "gbk" );
            }
            catch ( UnsupportedEncodingException e1 )
            {
                e1.printStackTrace();
                Log.e( "SigCommunicator", "接收数据时，系统不支持GBK编码" );
                continue;
            }

            // 如果不是来自本机的消息
            if ( !( isLocalAddress( receivePacket.getAddress().getHostAddress() ) ) )
            {
                if ( !running )
                    break;
                // A parse failure, such as a non-numeric field or fewer than three fields, is
                // logged with the raw text, and the loop keeps listening.
                try
                {
                    // originalInetAddress, originalPort, version, command,
                    // stage, payload
                    ReceivedMessage _message = new ReceivedMessage( sipString, receivePacket.getAddress(), receivePacket.getPort() );
                    // Posts command, messageType and stage as the handler's what, arg1 and arg2,
                    // so parsing stays on this thread and handling happens on the scanner's
                    // thread.
                    scanner.sendHandlerMessage( _message.message.command, messageType, _message.message.stage, _message );
                }
                catch ( Exception exception )
                {
                    // parsing received message failed.
                    Log.e( "SigCommunicator", "received invalid message: " + sipString );
                    exception.printStackTrace();
                }
            }
            if ( receivePacket != null )
            {
                // receive shrinks the packet length to the last datagram's size, so it is reset to
                // the full buffer first; without this, later datagrams would be cut to that size.
                receivePacket.setLength( 1000 );
            }
        }
        if ( receivePacket != null )
            receivePacket = null;
        if ( socket != null )
        {
            socket.close();
            socket = null;
        }

        // Releases the lock only if it is still held, matching the HTC-only acquire in the
        // constructor.
        if ( android.os.Build.MODEL.contains( "HTC" ) && multicastLock != null && multicastLock.isHeld() )
        {
            multicastLock.release();
        }
    }
}
