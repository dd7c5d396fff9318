/*
 * View-type constants for a list adapter; each is a distinct single bit, so the title type is 1
 * and the Bluetooth device type is 2.
 */
package com.cyroto.homepage.consts;

public interface RecycleViewDataType {

    //需要显示的数据类型（标题类型）
    int TYPE_TITLE = 0X0001 << 0;
    //需要显示的数据类型（设备类型）
    int TYPE_BLUETOOTH = 0X0001 << 1;


}
