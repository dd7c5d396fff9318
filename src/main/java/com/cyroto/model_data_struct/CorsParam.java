/*
 * Plain holder for a differential-service login: mount point (mSource), user name and password,
 * all nullable strings whose getters and setters keep the m prefix in their names.
 */
package com.cyroto.model_data_struct;

/**
 * 差分账号登录参数：挂载点、用户名、密码。
 */
public class CorsParam {
    private String mSource;
    private String mUserName;
    private String mUserPwd;

    public String getmSource() {
        return mSource;
    }

    public void setmSource(String mSource) {
        this.mSource = mSource;
    }

    public String getmUserName() {
        return mUserName;
    }

    public void setmUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    public String getmUserPwd() {
        return mUserPwd;
    }

    public void setmUserPwd(String mUserPwd) {
        this.mUserPwd = mUserPwd;
    }
}
