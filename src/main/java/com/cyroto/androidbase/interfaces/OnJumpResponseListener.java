/*
 * Single-method callback, so it can be supplied as a lambda.
 */
package com.cyroto.androidbase.interfaces;

import com.cyroto.androidbase.bean.JumpParameter;

/**
 * 被跳转的 Activity 回传结果时的回调。
 */
public interface OnJumpResponseListener {

    void OnResponse(JumpParameter parameter);
}
