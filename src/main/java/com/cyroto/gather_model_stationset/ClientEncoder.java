/*
 * Netty outbound encoder that serialises each PkgDataBean by writing only its data bytes, with no
 * length prefix or framing, into the outgoing buffer.
 */
package com.cyroto.gather_model_stationset;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

public class ClientEncoder extends MessageToByteEncoder<PkgDataBean> {

    @Override
    protected void encode(ChannelHandlerContext channelHandlerContext, PkgDataBean pkgDataBean, ByteBuf byteBuf) throws Exception {
        byteBuf.writeBytes(pkgDataBean.getData());
    }
}
