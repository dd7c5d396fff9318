/*
 * Inbound Netty handler for the client channel. Each received buffer is drained into a byte array
 * and logged as UTF-8 text. Connect and disconnect events are logged, and a connect also notifies
 * an optional OnConnectedListener.
 */
package com.cyroto.gather_model_stationset;

import android.util.Log;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

public class ClientHandler extends SimpleChannelInboundHandler<ByteBuf> {
    private static final String TAG = "ClientHandler";
    private OnConnectedListener listener;

    @Override
    protected void channelRead0(ChannelHandlerContext channelHandlerContext, ByteBuf msg) throws Exception {
        // Copies out every readable byte. SimpleChannelInboundHandler releases msg once this
        // method returns, so the data must not be kept as a ByteBuf.
        int len = msg.readableBytes();
        byte[] arr = new byte[len];
        msg.readBytes(arr);
        // Bytes that are not valid UTF-8 are replaced in the logged text rather than causing an
        // error.
        Log.d(TAG, "ClientHandlerchannelRead0  msg: len: " + len + " " + new String(arr, 0, len, "UTF-8"));
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        Log.d(TAG, "ClientHandler与服务端连接成功：" + ctx.toString());
        // The listener is optional; with none set, a connection is only logged.
        if (null != listener) {
            listener.onConnected();
        }
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        Log.d(TAG, "ClientHandler与服务端断开连接：" + ctx.toString());
    }

    /**
     * Replaces any earlier listener; it is used on the next channelActive.
     */
    public void setOnConnectedListener(OnConnectedListener listener) {
        this.listener = listener;
    }

    /**
     * 连接成功回调
     */
    public interface OnConnectedListener {
        void onConnected();
    }
}
