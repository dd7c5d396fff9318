/*
 * Fetches the data source names a station offers and hands them to a spinner listener, and shows a
 * confirm popup before connecting. getDataSourceList resets the shared parse state, configures the
 * shared DataSourceGetConnect singleton with the station and two callbacks, then starts it on a
 * new thread. Connection outcomes go to the EditSuccessListener passed in, while the parsed names
 * go to the listener given to setDataListLitener. That call must come first, because its context
 * is also used to turn error resource ids into text.
 */
package com.cyroto.gather_model_stationset.model;

import android.content.Context;
import android.util.Log;

import com.cyroto.androidbase.base.BaseModel;
import com.cyroto.db.table.BaseStationInfot;
import com.cyroto.difference.DataSourceGetConnect;
import com.cyroto.difference.IDataSourceGet;
import com.cyroto.difference.IReceiver;
import com.cyroto.gather_model_stationset.R;
import com.cyroto.gather_model_stationset.contract.AddStationContract;
import com.cyroto.gather_model_stationset.contract.EditSuccessListener;
import com.cyroto.utils.StationInfoSpUtils;
import com.cyroto.utils.listener.ISpinnerDataListener;
import com.cyroto.utils.view.PopUtils;
import com.cyroto.utils.view.condition.widget.NoticePopup;
import com.lxj.xpopup.XPopup;

import java.util.ArrayList;
import java.util.List;

public class AddStationModel extends BaseModel implements AddStationContract.IAddStationModel {
    private static final String TAG = AddStationModel.class.getSimpleName();
    private ISpinnerDataListener mISpinnerDataListener;
    private EditSuccessListener mEditSuccessListener;
    private Context mContext;
    /**
     * Parse state for one fetch: the text gathered since the SOURCETABLE line, whether that line
     * has been seen, and the names extracted. All three are reset at the start of each
     * getDataSourceList call.
     */
    private String mDataSourceStr="";
    private boolean mReceiveSuccess=false;
    private final List<String> mDSList = new ArrayList<>();

    @Override
    public void setDataListLitener(ISpinnerDataListener listener, Context context) {
        this.mISpinnerDataListener = listener;
        this.mContext = context;
    }

    private List<BaseStationInfot> getDataList() {
        return StationInfoSpUtils.getAllList();
    }

    @Override
    public void setEditSuccessListener(EditSuccessListener listener) {
        this.mEditSuccessListener = listener;
    }

    @Override
    public void getDataSourceList(BaseStationInfot baseStationInfot, EditSuccessListener listener) {
        mDataSourceStr = "";
        mReceiveSuccess = false;
        mDSList.clear();
        // Blanks any data source already chosen on the passed station object before it is handed
        // to the connection.
        baseStationInfot.setDataSource("");
        // Stops the shared singleton before its station and callbacks are replaced, so a running
        // session is not left with the old settings.
        DataSourceGetConnect.getInstance().stop();
        DataSourceGetConnect.getInstance().setBaseStationInfo(baseStationInfot);
        DataSourceGetConnect.getInstance().setReceiver(new IReceiver() {
            @Override
            public void receive(byte[] bytes) {
                // Any received bytes count as a successful connection; the payload itself is
                // ignored here.
                listener.diffConnectSucceed();
            }

            @Override
            public void connectFailed(int stringId) {
                // Failure callbacks turn the resource id into text with mContext. Connect failures
                // go to failed, while socket, login and read/write problems all go to
                // otherException.
                listener.failed(mContext.getString(stringId));
            }

            @Override
            public void socketException(int stringId) {
                listener.otherException(mContext.getString(stringId));
            }

            @Override
            public void loginFailed(int stringId) {
                listener.otherException(mContext.getString(stringId));
            }

            @Override
            public void readOrWriteException(int stringId) {
                listener.otherException(mContext.getString(stringId));
            }
        });

        DataSourceGetConnect.getInstance().setIDataSourceGet((line) -> {
            Log.d(TAG, "getDataSourceList: " + line);
            // Lines before the one starting with SOURCETABLE are dropped; from that line on, every
            // line, including that one, is appended to mDataSourceStr.
            if(line.startsWith("SOURCETABLE")){
                mReceiveSuccess = true;
            }
            if(mReceiveSuccess){
                mDataSourceStr += line;
                if(line.contains("ENDSOURCETABLE")){
                    Log.d(TAG, "getDataSourceList: mDataSourceStr:"+mDataSourceStr);
                    // Source table: skip the header lines and the closing ENDSOURCETABLE line,
                    // then take the second ';'-separated field of each record as the data source name
                    String[] ss = mDataSourceStr.split("\n");
                    for (String s : ss) {
                        Log.d(TAG, "getDataSourceList:split: "+s);
                    }
                    for (int i = 6; i < ss.length - 1; i++) {
                        String[] split = ss[i].split(";");
                        if(split.length > 2){
                            mDSList.add(split[1]);
                        }
                    }

                    Log.d(TAG, "getDataSourceList: mDSList:"+mDSList);
                    // The listener gets mDSList itself, the same list instance that the next fetch
                    // clears.
                    mISpinnerDataListener.setList(mDSList);
                }
            }
        });

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                DataSourceGetConnect.getInstance().start();
            }
        };

        // start() runs on a new thread, so the caller returns at once and every result arrives
        // through the callbacks above.
        new Thread(runnable).start();
    }

    @Override
    public void diffDataConnect(Context context, BaseStationInfot baseStationInfot) {
        // Asks for confirmation. Confirming only shows the loading indicator with the connecting
        // text, and the popup is destroyed on dismiss.
        NoticePopup popup = new NoticePopup(context, new NoticePopup.OnButtonClick(){
            @Override
            public void onConfirm(String editText, boolean isSelected) {
                PopUtils.startLoading(context, context.getString(R.string.connecting));
            }
        }
                ,"", false);
        popup.setContentStr(context.getString(R.string.notice_apply));
        new XPopup.Builder(context).autoOpenSoftInput(true)
                .dismissOnTouchOutside(true)
                .isDestroyOnDismiss(true)
                .asCustom(popup).show();
    }
}
