/*
 * Screen-jump callback taking a Context, a type and a token state.
 */
package com.cyroto.utils.global;

import android.content.Context;

public interface JumpActivityListener {

    int NORMAL_EXIT_LOGIN = 0x1;
    int TOKEN_INVALID = 10;

    void jumpToActivity(Context context, int type, int tokenState);

}
