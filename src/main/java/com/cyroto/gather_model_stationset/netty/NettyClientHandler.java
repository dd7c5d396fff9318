/*
 * Inbound end of the client pipeline. It keeps the channel context once the connection becomes
 * active and writes outgoing bytes through it. It passes each byte array from Decode to the
 * raw-data listener, and it reports activation, deactivation and errors to the status listener.
 * The send methods return false until channelActive has stored a context.
 */
package com.cyroto.gather_model_stationset.netty;

import android.util.Log;

import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.util.CharsetUtil;

public class NettyClientHandler extends SimpleChannelInboundHandler<Object> {
    private static final String TAG = NettyClientHandler.class.getSimpleName();

    public static final int MIN_CLICK_DELAY_TIME = 30000;
    private long lastTime = 0;
    private ChannelHandlerContext mChannelHandlerContext;

    private TcpRawDataListener mTcpRawDataListener;
    private TcpStatusListener mStatusListener;
    public NettyClientHandler(TcpStatusListener mStatusListener, TcpRawDataListener mTcpRawDataListener) {
        this.mStatusListener=mStatusListener;
        this.mTcpRawDataListener =  mTcpRawDataListener;
    }

    public boolean sendMsg(String msg) {
        if (mChannelHandlerContext != null) {
            Channel channel = mChannelHandlerContext.channel();
            channel.writeAndFlush(msg);
            return true;
        }
        return false;
    }

    public boolean sendMsg(byte[] msg) {
        if (mChannelHandlerContext != null) {
            Channel channel = mChannelHandlerContext.channel();
            // The array is copied into a new heap buffer, and the ByteBuf goes straight to the
            // socket without an encoder.
            channel.writeAndFlush(Unpooled.buffer().writeBytes(msg));
            return true;
        }
        return false;
    }

    /**
     * 超时时触发
     *
     * @param ctx ChannelHandlerContext
     * @param evt Object
     * @throws Exception
     */
    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        if (evt instanceof IdleStateEvent) {
            IdleStateEvent e = (IdleStateEvent) evt;
            // Idle events, 20 s without reads or 10 s without writes, are only logged.
            Log.d(TAG, "NettyCheckuserEventTriggerede" + e.state());
            switch (e.state()) {
                case WRITER_IDLE:
                    System.currentTimeMillis();
                    break;
                default:
                    break;
            }
        }
    }
    
    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        mChannelHandlerContext = ctx;
        super.channelActive(ctx);

        // The context is stored before the listener is told, so a send made from onConnected
        // already has a channel.
        mStatusListener.onConnected();
    }

    @Override
    protected void channelRead0(ChannelHandlerContext channelHandlerContext, Object msg) throws Exception {
        // The cast relies on Decode emitting byte[]; the raw-data listener must have been set
        // before this channel was created.
        byte[] bytes = (byte[]) msg;
        mTcpRawDataListener.onRawData(bytes);
        String str = new String((byte[])msg, CharsetUtil.UTF_8);
        Log.d(TAG, "NettyCheckchannelRead0"  + "msg:   " + str);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        Log.d(TAG, "NettyCheckTcpHandler" + "--"+"RepeatConnect");
        mStatusListener.disConnected();
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        super.exceptionCaught(ctx, cause);
        Log.d(TAG, "NettyCheckTcpHandler" + "--"+"ErrorConnect" +"--"+cause.toString());
        // An error is reported as a disconnect even if the channel stays open.
        mStatusListener.disConnected();
    }
}
