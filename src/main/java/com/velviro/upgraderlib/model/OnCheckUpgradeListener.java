/*
 * Receives the check outcome: null on failure, otherwise the server's result.
 */
package com.velviro.upgraderlib.model;

import com.velviro.upgraderlib.bean.CheckUpgradeResultBean;

public interface OnCheckUpgradeListener {

    /**
     * 返回了接口的结果
     */
    void onCheckResult(CheckUpgradeResultBean bean);

}
