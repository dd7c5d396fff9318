/*
 * Maps a GNGGA frame, split into fields, onto a GgaBean, parsing numbers with zero defaults. It
 * then stores an XOR check string computed from the bean's own text form.
 */
package com.cyroto.device.message.decoder;

import com.cyroto.device.msgdecoder.decoder.SupportedMessages;
import com.cyroto.device.msgdecoder.message.Message;
import com.cyroto.device.utils.ComUtils;
import com.cyroto.model_data_struct.gnss.GgaBean;
import com.cyroto.utils.NumberParseUtil;

public class GnggaMessageDecoder extends AgGatherMessageDecoder<GgaBean> {

    private static final String TAG = GnggaMessageDecoder.class.getSimpleName();

    private final String GNGGA = "GNGGA";
    private final int gGaLen = 15;
    private boolean canUploadGgaData = false;

    @Override
    protected GgaBean onDecode(String[] ggaRaws) {

        // Fields 0 to 14 are read, so fewer than 15 gives null, while extra fields are accepted
        // and kept in the element array.
        if ((ggaRaws == null) || (ggaRaws.length < gGaLen)) {
            return null;
        }

        GgaBean ggaBean = new GgaBean();
        ggaBean.setElement(ggaRaws);
        ggaBean.setHeader(GNGGA);
        ggaBean.setUtc(ggaRaws[1]);
        // Each numeric field that fails to parse becomes 0 instead of rejecting the whole frame.
        ggaBean.setLatitude(NumberParseUtil.parseDouble(ggaRaws[2], 0.0));
        ggaBean.setLatDir(ggaRaws[3]);
        ggaBean.setLongitude(NumberParseUtil.parseDouble(ggaRaws[4], 0.0));
        ggaBean.setLonDir(ggaRaws[5]);
        ggaBean.setRtkFlag(NumberParseUtil.parseInt(ggaRaws[6], 0));
        ggaBean.setSats(NumberParseUtil.parseInt(ggaRaws[7], 0));
        ggaBean.sethDop(NumberParseUtil.parseFloat(ggaRaws[8], 0.0F));
        ggaBean.setAlt(NumberParseUtil.parseFloat(ggaRaws[9], 0.0F));
        ggaBean.setaUnits(ggaRaws[10]);
        ggaBean.setUndulation(NumberParseUtil.parseFloat(ggaRaws[11], 0.0F));
        ggaBean.setuUnits(ggaRaws[12]);
        ggaBean.setAge(NumberParseUtil.parseInt(ggaRaws[13], 0));
        ggaBean.setStationId(ggaRaws[14]);

        // 计算异或校验
        byte[] ggaBytes = ggaBean.toString().getBytes();
        // The check is taken from toString after every field is set, so it must stay the last
        // step, since a field set afterwards would leave the check stale.
        String xor = ComUtils.xor(ggaBytes);
        ggaBean.setCheck(xor);
        return ggaBean;
    }


    @Override
    public Message getMessage() {
        return SupportedMessages.ASCII.POINT_GATHER_GNGGA;
    }
}
