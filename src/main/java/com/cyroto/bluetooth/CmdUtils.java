/*
 * Builds command frames as the ASCII text "$CMD,<type>[,args]*" followed by four more bytes that
 * end in CR LF. It passes each frame to ComUtils.doCheckSum and returns that result.
 */
package com.cyroto.bluetooth;

import com.cyroto.device.utils.ComUtils;

import java.util.List;

public class CmdUtils {

    /**
     * For type 3 and the list ["a", "b"], the text is "$CMD,3,a,b*" (11 bytes) and the array is 15
     * bytes. Bytes 13 and 14 are CR and LF, and bytes 11 and 12 are still zero when the checksum
     * is called.
     */
    public static byte[] combineCmd(int type, List<String> list){
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.setLength(0);
        stringBuilder.append("$CMD");
        stringBuilder.append(",");
        stringBuilder.append(type);
        // A null or empty list produces the same frame as the one-argument overload.
        if(list != null && list.size() > 0) {
            stringBuilder.append(",");
            for (int i = 0; i < list.size(); i++) {
                stringBuilder.append(list.get(i));
                if (i != list.size() - 1) {
                    stringBuilder.append(",");
                }
            }
        }
        stringBuilder.append("*");
        byte[] preCmd =  stringBuilder.toString().getBytes();
        int length = preCmd.length + 4;
        byte[] sendCmd = new byte[length];
        System.arraycopy(preCmd, 0, sendCmd, 0, preCmd.length);
        sendCmd[length-2] = 0X0D;
        sendCmd[length-1] = 0X0A;
        return ComUtils.doCheckSum(sendCmd,length);
    }

    /**
     * 不带参数
     */
    public static byte[] combineCmd(int type){
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.setLength(0);
		stringBuilder.append("$CMD");
		stringBuilder.append(",");
		stringBuilder.append(type);
		stringBuilder.append("*");
		byte[] preCmd =  stringBuilder.toString().getBytes();
		int length = preCmd.length + 4;
		byte[] sendCmd = new byte[length];
		System.arraycopy(preCmd, 0, sendCmd, 0, preCmd.length);
        //回车换行
        sendCmd[length-2] = 0X0D;
        sendCmd[length-1] = 0X0A;
		return ComUtils.doCheckSum(sendCmd,length);
    }
}
