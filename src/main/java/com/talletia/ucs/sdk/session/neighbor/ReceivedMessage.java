/*
 * Pairs a parsed NeighborMessage with the sender's address and port.
 */
package com.talletia.ucs.sdk.session.neighbor;

import java.net.InetAddress;

/**
 * 接收到的信息(也就是说信息是从哪来的)
 * 
 */
public final class ReceivedMessage
{
    NeighborMessage message;

    InetAddress address; // 终端 IP地址

    int port; // 终端端口

    /**
     * 
     * @param packet
     *            原始信息:（inetaddress, port, [version, command, stage,
     *            payload]）
     * @param address
     *            :终端 IP地址
     * @param port
     *            ：终端端口
     */
    public ReceivedMessage( String packet, InetAddress address, int port )
    {
        // Parsing throws on a malformed packet, so construction fails, and UdpListener.run logs
        // the packet and drops it.
        message = new NeighborMessage( packet );
        this.address = address;
        this.port = port;
    }
}
