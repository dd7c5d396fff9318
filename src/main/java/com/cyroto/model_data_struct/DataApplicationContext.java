/*
 * Process-wide singleton holding the Android Application, so code without a Context can look up
 * string resources. setApplicationContext must run before getCommonString, which otherwise
 * dereferences a null field.
 */
package com.cyroto.model_data_struct;

import android.app.Application;

public class DataApplicationContext {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile DataApplicationContext instance;
    private Application mApplication;

    public static DataApplicationContext getInstance() {
        if (instance == null) {
            synchronized (DataApplicationContext.class) {
                if (instance == null) {
                    instance = new DataApplicationContext();
                }
            }
        }
        return instance;
    }

    private DataApplicationContext() {
    }

    public void setApplicationContext(Application application) {
        mApplication = application;
    }

    public Application getApplicationContext() {
        return mApplication;
    }

    public String getCommonString(int mRes) {
        return mApplication.getResources().getString(mRes);
    }

}
