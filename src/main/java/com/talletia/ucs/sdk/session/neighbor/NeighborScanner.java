/*
 * Discovers other devices on the local network and answers their discovery requests. When Wi-Fi is
 * connected, startScan opens a UdpListener and broadcasts a request immediately, then again after
 * 50 and 100 ms. Received packets reach handleReceived through ScannerHandler on the handler's
 * thread. Responses become NeighborInfo entries reported to the listener, and requests are
 * answered by ScanRequestThread using localLogin and nickname. stop closes the listener and clears
 * communicator, which the sending threads read.
 */
package com.talletia.ucs.sdk.session.neighbor;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.receiver.NetWorkReceiver;

import java.net.InetAddress;
import java.util.ArrayList;

/**
 * 邻居终端扫描
 * 向局域网内广播数据包，收集返回的设备信息
 *
 */
public class NeighborScanner
{
    private static final String tag = NeighborScanner.class.getSimpleName();

    private Handler handler;
    String localLogin;
    String nickname; // 本机在局域网内的名称
    private boolean scanning = false;
    private Context context;

    private NeighborListener listener;

    private ArrayList neighbors; // 扫描到的终端群
    UdpListener communicator;

    public NeighborScanner( Context paramContext, String localLogin, String nickname )
    {
        this.context = paramContext;
        setLocalUser( localLogin, nickname );
        neighbors = new ArrayList(); // 存储扫描到的终端
        // ScannerHandler uses Handler's no-argument constructor, so the scanner must be created on
        // a thread that has a Looper, and handleReceived runs on that thread.
        handler = new ScannerHandler( this );
    }

    /**
     * 结束扫描
     */
    public final void stop()
    {
        if ( scanning )
        {
            if ( communicator != null )
            {
                communicator.stopListening();
                communicator = null;
            }
            scanning = false;
        }
    }

    public final void sendHandlerMessage( int arg1, int arg3, int arg4, Object obj )
    {
        // obtainMessage maps arg1 to what, arg3 to arg1 and arg4 to arg2. UdpListener passes the
        // command, messageType and the stage, and ScannerHandler acts only when arg2, the stage,
        // is 1.
        handler.sendMessage( handler.obtainMessage( arg1, arg3, arg4, obj ) );
    }

    /**
     * 开始扫描
     * 
     * @param listener
     */
    public final void startScan( NeighborListener listener )
    {
        // Without Wi-Fi and with no scan already running, the call does nothing and the listener
        // is not stored.
        if ( NetWorkReceiver.isWifiConnected() )
        {
            if ( !scanning )
            {
                if ( communicator != null )
                {
                    communicator.stopListening();
                }
                // 启动监听 UdpListener extends Thread
                communicator = new UdpListener( context, this );
                communicator.start();

                scanning = true;
            }
        }
        // Every call, even while already scanning, replaces the listener and clears the found
        // list, so earlier neighbors are reported again.
        if ( scanning )
        {
            this.listener = listener;
            neighbors.clear();
            ScanTask scanTask = new BroadcastStarter( this );
            scanTask.execute();
            // Each RepeatTimer fires once, giving three broadcasts in total: now, at 50 ms and at
            // 100 ms.
            new RepeatTimer( handler, scanTask, 50 );
            new RepeatTimer( handler, scanTask, 100 );
        }
    }

    public final void handleReceived( ReceivedMessage msg )
    {
        switch ( msg.message.command )
        {
            case 17: // 终端接收到查询响应消息
                NeighborMessage pkt = msg.message;
                InetAddress addr = msg.address;
				try
				{
                    NeighborInfo info = new NeighborInfo( pkt.version, pkt.payload );
                    // Responses with an empty login or carrying this device's own login are
                    // ignored.
                    if ( !TextUtils.isEmpty( info.login )
                            && !info.login.equals( this.localLogin ) )
					{
                        // indexOf uses NeighborInfo.equals, so a second response from the same
                        // login is dropped.
                        if ( neighbors.indexOf( info ) == -1 )
                        {
                            neighbors.add( info );
                            UcsLog.debug( NeighborScanner.tag,
									"Find new neighbor: " + info.toString() );
                            if ( listener != null )
                               listener.onNeighborFound( info );
						}
					}
				}
				catch ( Exception e )
				{
					UcsLog.error( NeighborScanner.tag, pkt.toString() );
					e.printStackTrace();
				}
                break;
            case 3: // 终端接收到查询请求
                // The reply is sent from a new thread, which keeps the socket send off the
                // handler's thread.
                new ScanRequestThread( this, msg ).start();
                break;
			default:
				break;
		}
	}

    /**
     * 以新登录的帐号应答局域网内的扫描，昵称不变；密码不在局域网内发送
     */
    public final void login( String account, String password )
    {
        // Only the login changes; the password is not used.
        setLocalUser( account, nickname );
    }

    public final void setLocalUser( String paramString1, String nicknameStr )
    {
        this.localLogin = paramString1;
        // A null or blank nickname is replaced by a fixed placeholder string.
        if ( ( nicknameStr == null ) || ( nicknameStr.trim().equals( "" ) ) )
        {
            nickname = "对方未设置昵称";
        }
        else
        {
            nickname = nicknameStr;
        }
    }
}
