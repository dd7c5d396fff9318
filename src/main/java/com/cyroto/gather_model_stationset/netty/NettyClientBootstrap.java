/*
 * Builds a Netty client for one host and port and keeps it connected. Each new channel gets an
 * idle-state handler, the Decode stage and a fresh NettyClientHandler. The handler reports connect
 * and disconnect back through TcpStatusListener, which this class implements. Those reports are
 * forwarded to the ConnectionStatus and drive reConnect, which retries every two seconds until
 * closeConnection sets isClosed. setRawDataListener must be called before connectToServer, because
 * each new handler captures the listener when its channel is created.
 */
package com.cyroto.gather_model_stationset.netty;

import android.util.Log;

import com.cyroto.gather_model_stationset.ConnectionStatus;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.AdaptiveRecvByteBufAllocator;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.timeout.IdleStateHandler;
import io.netty.util.concurrent.GenericFutureListener;

import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

public class NettyClientBootstrap implements TcpStatusListener {
    private static final String TAG = NettyClientBootstrap.class.getSimpleName();
    private boolean isSendHeart = false;//是否发送心跳
    private boolean isConnected = false;//是否已连接
    /**
     * Written by the caller's thread and read by event-loop tasks, so it is volatile so that a
     * scheduled retry sees a close.
     */
    private volatile boolean isClosed = false;//是否已主动关闭
    private String host;
    private int port;
    private TcpData heart;//心跳指令
    private Bootstrap bootstrap;
    private Channel mCurrentChannel;
    private InetSocketAddress mInetSocketAddress;
    private ConnectionStatus connectStatusListener;//连接状态
    private TcpRawDataListener mTcpRawDataListener;
    private NioEventLoopGroup eventLoopGroup;
    private NettyClientHandler mNettyClientHandler;

    /**
     * @param port            端口号
     * @param host            服务器
     */
    public NettyClientBootstrap(int port, String host,ConnectionStatus connectStatusListener) {
        this.port = port;
        this.host = host;
        this.connectStatusListener= connectStatusListener;
        eventLoopGroup = new NioEventLoopGroup();
        bootstrap = new Bootstrap();
        bootstrap.channel(NioSocketChannel.class);
        bootstrap.option(ChannelOption.SO_KEEPALIVE, true);
        // Each read buffer starts at 32 KB and adapts between 1 KB and 64 KB, so a single read,
        // and so a single decoded message, holds at most 64 KB.
        bootstrap.option(ChannelOption.RCVBUF_ALLOCATOR, new AdaptiveRecvByteBufAllocator(1024, 1024 * 32, 1024 * 64));//设置Socket接收缓冲区大小
        bootstrap.group(eventLoopGroup);//通过nio方式来接收连接和处理连接
        bootstrap.remoteAddress(host, port);
        bootstrap.handler(new ChannelInitializer<SocketChannel>() {
            @Override
            protected void initChannel(SocketChannel ch) throws Exception {
                // A new handler is made for every channel, replacing the field, so sendMsg always
                // goes to the most recent connection's handler.
                mNettyClientHandler = new NettyClientHandler(NettyClientBootstrap.this, mTcpRawDataListener);
                // The final 0 disables the all-idle timer.
                ch.pipeline().addLast(new IdleStateHandler(20, 10, 0));//20秒没读消息，10秒没写消息，触发空闲事件
                ch.pipeline().addLast(new Decode());//自定义解码器
                ch.pipeline().addLast(mNettyClientHandler);//添加handler处理数据
            }
        });
    }

    public void setRawDataListener(TcpRawDataListener listener) {
        this.mTcpRawDataListener = listener;
    }

    /**
     * Returns false until a channel has been initialised at least once.
     */
    public boolean sendMsg(byte[] msg) {
        if (mNettyClientHandler != null) {
            return mNettyClientHandler.sendMsg(msg);
        } else {
            return false;
        }
    }

    //建立连接
    public void connectToServer() {
        // Resetting both flags lets a connection that was closed on purpose be opened again.
        isConnected = false;
        isClosed = false;
        // An already active channel is left alone, so repeated calls do not open a second
        // connection.
        if (null == mCurrentChannel || !mCurrentChannel.isActive()) {
            try {
                bootstrap.connect(new InetSocketAddress(host, port)).addListener(new GenericFutureListener<ChannelFuture>() {
                    @Override
                    public void operationComplete(ChannelFuture channelFuture) throws Exception {
                        if (channelFuture.isSuccess()) {//监听是否连接成功
                            mCurrentChannel = channelFuture.channel();
                            isConnected = true;
                        } else {
                            // A failed attempt retries through reConnect; isConnected is still
                            // false here, so a retry is scheduled unless the client has been
                            // closed.
                            reConnect();
                        }
                    }
                });
            } catch (Exception e) {
                // Exceptions thrown before the future exists take the same retry path.
                reConnect();
                Log.d(TAG, "NettyCheckTcpUnConnect" + "------" + e.toString());
            }
        }
    }


    //重新建立连接
    public void reConnect() {
        // Does nothing while isConnected is true, the current channel is active or the connection
        // was closed on purpose. Otherwise it connects again 2 s later without blocking the
        // calling thread, and a failed attempt comes back here.
        if (bootstrap == null) {
            throw new IllegalArgumentException("bootstrap cannot be null");
        }
        if (!isConnected && !isClosed) {
            if (null == mCurrentChannel || !mCurrentChannel.isActive()) {
                // The retry runs on the event loop, and isClosed is checked again when it fires so
                // that a close during the two-second wait cancels it.
                eventLoopGroup.schedule(() -> {
                    if (!isClosed) {
                        connectToServer();
                    }
                }, 2, TimeUnit.SECONDS);
            }
        }
    }

    //关闭连接
    public void closeConnection() {
        // Blocks until the close completes; an interrupt is only printed. The handler's
        // disConnected then finds isClosed set and does not reconnect.
        isClosed = true;
        if (mCurrentChannel != null && mCurrentChannel.isOpen()) {
            try {
                mCurrentChannel.close().sync();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onConnected() {
        connectStatusListener.onConnected();
        isConnected = true;
    }

    /**
     * Also called after an exception on a channel that may still be open; reConnect then finds the
     * channel active and schedules nothing.
     */
    @Override
    public void disConnected() {
        connectStatusListener.onDisconnected();
        isConnected = false;
        reConnect();
    }

}
