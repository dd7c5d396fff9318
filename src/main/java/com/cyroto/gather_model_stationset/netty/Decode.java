/*
 * Turns each batch of bytes the pipeline hands it into one byte array, with no length or delimiter
 * framing, so message boundaries follow how the data arrived rather than the sender's message
 * layout.
 */
package com.cyroto.gather_model_stationset.netty;

import android.util.Log;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.ArrayList;
import java.util.List;

public class Decode extends ByteToMessageDecoder {
    private static final String TAG = Decode.class.getSimpleName();
    @Override
    protected void decode(ChannelHandlerContext channelHandlerContext, ByteBuf byteBuf, List<Object> list) throws Exception {
        decodeLocal(channelHandlerContext, byteBuf, list);
    }

    // 读取全部可读字节作为一条消息
    private void decodeLocal(ChannelHandlerContext channelHandlerContext, ByteBuf byteBuf, List<Object> list) {
        // All readable bytes are consumed, so the base decoder has nothing left over and waits for
        // the next read before calling again.
        List<Byte> values = new ArrayList<>();
        while (byteBuf.isReadable()) {
            byte value = byteBuf.readByte();
            values.add(value);
        }
        byte[] bytes = new byte[values.size()];
        for (int i = 0; i < values.size(); i++) {
            bytes[i] = values.get(i);
        }
        // The log uses the platform default charset, while the handler decodes as UTF-8.
        Log.d(TAG, "LocalDecode:Msg" + new String(bytes));
        list.add(bytes);
    }
}
