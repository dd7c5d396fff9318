package com.belvidor.databus.core;

/**
 * 以类型为键的事件（LiveEventBus.get(Class)）须实现此接口。
 */
public interface LiveEvent extends com.jeremyliao.liveeventbus.core.LiveEvent {
}
