/*
 * Converts a GPGST frame into a GpgstBean holding UTC time and seven error statistics, each parsed
 * as a double that defaults to 0.0 on bad text.
 */
package com.cyroto.device.message.decoder;

import android.util.Log;

import com.cyroto.device.msgdecoder.decoder.SupportedMessages;
import com.cyroto.device.msgdecoder.message.Message;
import com.cyroto.model_data_struct.gnss.GpgstBean;
import com.cyroto.utils.NumberParseUtil;

public class GpgstMessageDecoder extends AgGatherMessageDecoder<GpgstBean> {

    private static final String TAG = GpgstMessageDecoder.class.getSimpleName();

    private final String GPGST_HEADER = "GPGST";
    private final int GPGST_LEN = 9;

    @Override
    protected GpgstBean onDecode(String[] gpgstRaw) {
        // The field count is logged before the length check, so short frames still appear in the
        // log.
        if (gpgstRaw != null) {
            Log.d(TAG, "GpgstMessageDecoder: gpgstLen: " + gpgstRaw.length);
        }
        // Fields 1 to 8 are read, so at least nine fields are required, and a shorter array
        // returns null.
        if (gpgstRaw == null || gpgstRaw.length < GPGST_LEN) {
            return null;
        }
        GpgstBean gpgstBean = new GpgstBean();
        gpgstBean.setHeader(GPGST_HEADER);
        gpgstBean.setUtc(gpgstRaw[1]);
        gpgstBean.setRms(NumberParseUtil.parseDouble(gpgstRaw[2], 0.0));
        gpgstBean.setSmjrStd(NumberParseUtil.parseDouble(gpgstRaw[3], 0.0));
        gpgstBean.setSmnrStd(NumberParseUtil.parseDouble(gpgstRaw[4], 0.0));
        gpgstBean.setOrient(NumberParseUtil.parseDouble(gpgstRaw[5], 0.0));
        gpgstBean.setLatStd(NumberParseUtil.parseDouble(gpgstRaw[6], 0.0));
        gpgstBean.setLonStd(NumberParseUtil.parseDouble(gpgstRaw[7], 0.0));
        gpgstBean.setAltStd(NumberParseUtil.parseDouble(gpgstRaw[8], 0.0));

        // Unlike the GGA decoders, no check string is computed for this bean.
        return gpgstBean;
    }

    @Override
    public Message getMessage() {
        return SupportedMessages.ASCII.POINT_GATHER_GPGST;
    }
}
