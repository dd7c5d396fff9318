package com.cyroto.device.msgdecoder.message;

/**
 * 命令包头部
 * $$
 */
public class BinaryCommandMessageHeader extends MessageHeader {

    /**
     * 第一个字节
     */
    public final byte F1;

    /**
     * 第二个字节
     */
    public final byte F2;

    /**
     * ASCII消息的ID
     */
    public final String id;

    /**
     * 整个ASCII消息的头
     */
    public final String header;

    /**
     * {@link #id}的字节
     */
    public final byte[] headerBytes;

    /**
     * 消息的最后两个字节
     * <tfoot>
     * <tr><td>0x0D (CR)</td></tr>
     * <tr><td>0x0A (LF)</td></tr>
     * </tfoot>
     */
    public final byte FE2;
    public final byte FE1;

    /**
     * 指定消息的ASCII标识符
     *
     * @param id ASCII 消息Id
     * @see #BinaryCommandMessageHeader(char, char, String, char, char)
     */
    public BinaryCommandMessageHeader(String id) {
        this('$', '$', id, '\r', '\n');
    }

    /**
     * @param firstSync        第一个同步字符(ie '$')
     * @param secondSync       第二个同步字符(ie '$')
     * @param id               ASCII消息Id (ie "CMD,100," or "GPGST,")
     * @param trailerChar2     消息结尾的第一个字符(ie '\r')
     * @param trailerChar1     消息结尾的最后一个字符(ie '\n')
     */
    public BinaryCommandMessageHeader(char firstSync, char secondSync, String id, char trailerChar2, char trailerChar1) {
        // Length counts only one sync byte plus id, so the second '$' is not included, and header
        // omits it as well.
        super((byte) firstSync, id.length() + 1, Message.MessageType.C);
        this.F1 = (byte) firstSync;
        this.F2 = (byte) secondSync;
        this.id = id;
        this.header = firstSync + id;
        this.headerBytes = id.getBytes();
        // FE2 holds the first trailer byte (CR) and FE1 the last (LF). The names run opposite to
        // arrival order.
        this.FE2 = (byte) trailerChar2;
        this.FE1 = (byte) trailerChar1;
    }

}
