/*
 * Thin wrapper that forwards posting and observing on one key's channel to the library Observable
 * it was given; it keeps no state of its own.
 */
package com.belvidor.databus.core;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

/**
 * 一个键上的事件通道，转交给 live-event-bus-x 的同名通道。
 */
public final class Observable<T> {

    private final com.jeremyliao.liveeventbus.core.Observable<T> mDelegate;

    /**
     * Package-private, so instances are built inside this package, as LiveEventBusCore.with does.
     */
    Observable(com.jeremyliao.liveeventbus.core.Observable<T> delegate) {
        mDelegate = delegate;
    }

    /**
     * 发送消息；主线程外调用时切到主线程发送。
     */
    public void post(T value) {
        mDelegate.post(value);
    }

    /**
     * 按发送顺序逐条投递给观察者（同步切到主线程）。
     */
    public void postOrderly(T value) {
        mDelegate.postOrderly(value);
    }

    /**
     * 生命周期感知的观察，owner 销毁时自动移除。观察者的元素类型不受 T 约束（无类型的键上可直接绑定
     * 如 {@code this::diff(boolean)}）；类型不符的消息由总线捕获 ClassCastException 并记录日志后跳过。
     */
    @SuppressWarnings("unchecked")
    public <R> void observe(LifecycleOwner owner, Observer<R> observer) {
        // The cast is unchecked: R is never compared with T here, and the observer is registered
        // as given.
        mDelegate.observe(owner, (Observer<T>) observer);
    }

    /**
     * 不随生命周期移除的观察。
     */
    public void observeForever(Observer<T> observer) {
        mDelegate.observeForever(observer);
    }
}
