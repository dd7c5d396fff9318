/*
 * Catalogue of shared Message constants grouped by format. General ASCII headers sit at the top
 * level, the AgGather binary reply sits in BINARY, and point-gather ASCII messages sit in ASCII.
 * Each constant is created once when its interface initialises and is then shared by every user.
 */
package com.cyroto.device.msgdecoder.decoder;

import com.cyroto.device.msgdecoder.decoder.header.CommonMsgHeader;
import com.cyroto.device.msgdecoder.decoder.header.GpggaHeader;
import com.cyroto.device.msgdecoder.decoder.header.GpgstHeader;
import com.cyroto.device.msgdecoder.message.AgGatherBinaryMessageHeader;
import com.cyroto.device.msgdecoder.message.AsciiMessageHeader;
import com.cyroto.device.msgdecoder.message.Message;

public interface SupportedMessages {

    /**
     * The five-argument form also passes '*' and a newline byte; the three-argument forms on the
     * next lines give only the start character, an empty tag and 2.
     */
    Message ASCII_COMMON_MESSAGE = new Message(new AsciiMessageHeader('$', "", '*', 2, (byte) '\n'));
    Message ASCII_MESSAGE = new Message(new AsciiMessageHeader('$', "", 2));
    /**
     * Same as ASCII_MESSAGE apart from the start character '#'.
     */
    Message ASCII_JING_HEAD_MESSAGE = new Message(new AsciiMessageHeader('#', "", 2));

    /**
     * Same header values as ASCII_MESSAGE, but a separate instance, so the two are not the same
     * object.
     */
    Message BINARY_COMMAND_MESSAGE = new Message(new AsciiMessageHeader('$', "", 2));

    /**
     * Uses the AgGather header's no-argument constructor, while the BINARY entry passes 0x23.
     */
    Message BINARY_MESSAGE = new Message(new AgGatherBinaryMessageHeader());

    /**
     * 二进制消息
     */
    interface BINARY {
        /**
         * Shares the number 0x23 with POINT_GATHER_FIRMWARE_PAGE_SEND_REP in ASCII, but wraps it
         * in an AgGather binary header rather than an ASCII one.
         */
        Message AG_GATHER_FIRMWARE_DATA_TRANS_REP = new Message(new AgGatherBinaryMessageHeader(0x23));
    }

    /**
     * ASCII 消息
     */
    interface ASCII {
        //GPGGA
        Message POINT_GATHER_GPGGA = new Message(GpggaHeader.buildGpgga());
        //GNGGA
        Message POINT_GATHER_GNGGA = new Message(GpggaHeader.buildGngga());
        //GPGST
        Message POINT_GATHER_GPGST = new Message(GpgstHeader.buildGpgst());

        //电池电量
        Message POINT_GATHER_ELECLEVEL = new Message(CommonMsgHeader.build(2));
        //主板版本
        Message POINT_GATHER_FIRMWARE_VER = new Message(CommonMsgHeader.build(4));
        //SN回复
        Message POINT_GATHER_SN_REP = new Message(CommonMsgHeader.build(6));

        //请求更新固件
        Message POINT_GATHER_FIRMWARE_REQUEST_UPDATE = new Message(CommonMsgHeader.build(0x1F));
        //固件更新包信息回复
        Message POINT_GATHER_FIRMWARE_INFO_SEND_REP = new Message(CommonMsgHeader.build(0x21));
        //更新固件包回复
        Message POINT_GATHER_FIRMWARE_PAGE_SEND_REP = new Message(CommonMsgHeader.build(0x23));
    }

}
