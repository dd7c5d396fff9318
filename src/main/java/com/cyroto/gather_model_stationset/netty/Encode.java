/*
 * Frames an outgoing TcpData as a four-byte big-endian length followed by its content in the
 * platform default charset; for example, "abc" becomes 00 00 00 03 61 62 63.
 */
package com.cyroto.gather_model_stationset.netty;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

public class Encode extends MessageToByteEncoder<TcpData> {
    @Override
    protected void encode(ChannelHandlerContext channelHandlerContext, TcpData msg, ByteBuf byteBuf) throws Exception {
        byte[] contents = msg.getContent().getBytes();
        byteBuf.writeInt(contents.length);//写入报文长度
        byteBuf.writeBytes(contents);
    }
}
