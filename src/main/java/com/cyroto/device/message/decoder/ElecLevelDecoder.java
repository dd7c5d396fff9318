/*
 * Turns a three-field frame into an ElecLevelBean whose level is the third field.
 */
package com.cyroto.device.message.decoder;

import android.util.Log;

import com.cyroto.device.msgdecoder.decoder.SupportedMessages;
import com.cyroto.device.msgdecoder.message.Message;
import com.cyroto.model_data_struct.ElecLevelBean;
import com.cyroto.utils.NumberParseUtil;

import java.util.Arrays;

public class ElecLevelDecoder extends AgGatherMessageDecoder<ElecLevelBean> {

    private static final String TAG = ElecLevelDecoder.class.getSimpleName();

    private final int mEleDataLen = 3;

    @Override
    protected ElecLevelBean onDecode(String[] eleLevelRaw) {
        Log.d(TAG, "ElectricLevel: " + Arrays.toString(eleLevelRaw));

        // Exactly three fields are required, and a longer or shorter frame yields null rather than
        // a partial bean.
        if (null == eleLevelRaw || eleLevelRaw.length != mEleDataLen) {
            return null;
        }

        ElecLevelBean elecBean = new ElecLevelBean();
        // Level text that cannot be parsed becomes 0, so a level of 0 may mean either a real 0 or
        // bad input.
        elecBean.setLevel(NumberParseUtil.parseInt(eleLevelRaw[2], 0));
        return elecBean;
    }

    @Override
    public Message getMessage() {
        return SupportedMessages.ASCII.POINT_GATHER_ELECLEVEL;
    }
}
