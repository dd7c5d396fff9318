/*
 * Callback handing over the string list once spinner data is ready.
 */
package com.cyroto.utils.listener;

import java.util.List;

/**
 * 下拉选择框的数据就绪
 */
public interface ISpinnerDataListener {
    void setList(List<String> list);
}
