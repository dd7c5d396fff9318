/*
 * Defines the model, view and presenter roles for the learning page. The presenter asks the model
 * for the video list, then reports either a parsed VideoParam or a failure to the view.
 */
package com.cyroto.gather_model_learning.contract;

import android.content.Context;

import com.cyroto.androidbase.base.IBasePresenter;
import com.cyroto.androidbase.base.IBaseView;
import com.cyroto.model_data_struct.VideoParam;
import com.kongzue.baseokhttp.listener.ResponseListener;

public interface LearningContract {
    /**
     * M
     */
    interface ILearningModel {
        void getRemoteVideoUrl(Context context, ResponseListener listener);
    }
    /**
     * V
     */
    interface ILearningView extends IBaseView {
        void onVideoUrlLoaded(VideoParam param);
        void onFailed();

    }
    /**
     * P
     */
    interface ILearningPresenter extends IBasePresenter {
        void getRemoteVideoUrl();
    }
}
