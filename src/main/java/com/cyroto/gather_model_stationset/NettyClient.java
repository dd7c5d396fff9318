/*
 * Keeps one process-wide TCP client connection, built with Netty, to the server address held in
 * GlobalBuildConfig. Creating the instance through getInstance starts a background thread that
 * connects. The pipeline encodes outgoing PkgDataBean objects with ClientEncoder and passes
 * inbound data and connection events to the client's ClientHandler. The static writeData and
 * getChannel do nothing or return null until that connection exists.
 */
package com.cyroto.gather_model_stationset;

import android.os.SystemClock;
import android.util.Log;

import com.cyroto.utils.global.GlobalBuildConfig;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.net.InetSocketAddress;

public class NettyClient {

    private static final String TAG = "NettyClient";

    private static NettyClient nettyClient;

    /**
     * Stays null until a connect succeeds; writeData and the retry loop both treat null as not
     * connected.
     */
    private Channel channel;

    /**
     * Created with the client, so a listener can be registered through setOnConnectedListener
     * while the background connect is still running.
     */
    private ClientHandler handler = new ClientHandler();

    /**
     * The first call creates the client and so starts connecting; later calls return the same
     * object.
     */
    public static NettyClient getInstance() {
        if (null == nettyClient) {
            nettyClient = new NettyClient();
        }
        return nettyClient;
    }

    private NettyClient() {
        // The connect blocks on sync(), so it runs on its own thread rather than the caller's; a
        // failed connect is tried again every 2 s until one succeeds.
        new Thread(new Runnable() {
            @Override
            public void run() {
                connect();
                while (null == channel) {
                    SystemClock.sleep(2000);
                    connect();
                }
            }
        }).start();
    }

    /**
     * Returns null both before getInstance is first called and while no connection has succeeded.
     */
    public static Channel getChannel() {
        if (null == nettyClient) {
            return null;
        } else {
            return nettyClient.channel;
        }
    }

    /**
     * Drops the bytes without error when there is no client or channel yet; bytes must be non-null
     * because its length is read.
     */
    public static void writeData(byte[] bytes) {
        if (nettyClient != null && nettyClient.channel != null) {
            PkgDataBean bean = new PkgDataBean();
            bean.setData(bytes);
            bean.setDataLength(bytes.length);
            // writeAndFlush() queues the bean and flushes it to the socket.
            nettyClient.channel.writeAndFlush(bean);
        }
    }

    public void connect() {
        // Each attempt creates a new event loop group, which is shut down only when that attempt
        // fails.
        NioEventLoopGroup loopGroup = new NioEventLoopGroup();
        try {
            // sync() blocks until the connect completes and rethrows its failure, so channel is
            // assigned only after a successful connect.
            channel = new Bootstrap()
                    .channel(NioSocketChannel.class)
                    .group(loopGroup)
                    .handler(new ChannelInitializer<SocketChannel>() {
                        @Override
                        protected void initChannel(SocketChannel socketChannel) throws Exception {
                            ChannelPipeline pipeline = socketChannel.pipeline();
                            pipeline.addLast(new ClientEncoder());
                            pipeline.addLast(handler);
                        }
                    })
                    .connect(new InetSocketAddress(GlobalBuildConfig.SERVER_SWAS_IP, GlobalBuildConfig.SERVER_SWAS_PORT))
                    .sync()
                    .channel();
        } catch (Exception e) {
            // A failure is logged and the group is shut down. channel keeps its previous value.
            Log.e(TAG, "连接失败：" + e.getMessage());
            e.printStackTrace();
            loopGroup.shutdownGracefully();
        }
    }

    /**
     * Forwards to the client's handler, which calls the listener when a channel becomes active.
     */
    public void setOnConnectedListener(ClientHandler.OnConnectedListener listener) {
        handler.setOnConnectedListener(listener);
    }
}
