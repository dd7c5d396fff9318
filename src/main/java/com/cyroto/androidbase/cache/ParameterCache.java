/*
 * Lazily created process singleton that holds one JumpParameter per target class name; every
 * method is synchronized on the instance. Response routing is stored inside those parameters under
 * needResponse and responseClassName, and cleanResponse strips it for one requester class.
 */
package com.cyroto.androidbase.cache;

import com.cyroto.androidbase.bean.JumpParameter;

import java.util.HashMap;
import java.util.Map;

/**
 * 按目标 Activity 的类名保存跳转参数；同一类名的新参数覆盖旧参数。
 */
public class ParameterCache {

    private static final String KEY_NEED_RESPONSE = "needResponse";
    private static final String KEY_RESPONSE_CLASS_NAME = "responseClassName";

    /**
     * volatile so that double-checked locking publishes a fully constructed instance.
     */
    private static volatile ParameterCache sInstance;

    private final Map<String, JumpParameter> mParameters = new HashMap<>();

    private ParameterCache() {
    }

    public static ParameterCache getInstance() {
        if (sInstance == null) {
            synchronized (ParameterCache.class) {
                if (sInstance == null) {
                    sInstance = new ParameterCache();
                }
            }
        }
        return sInstance;
    }

    public synchronized void set(String className, JumpParameter parameter) {
        mParameters.put(className, parameter);
    }

    /**
     * 没有保存过参数时返回 null。
     */
    public synchronized JumpParameter get(String className) {
        return mParameters.get(className);
    }

    /**
     * 取消所有仍在等待回传给 className（任一实例，键为 "类名@hash"）的回传请求，
     * 之后发起的新请求才是该类唯一有效的回传目标。
     */
    public synchronized void cleanResponse(String className) {
        // The trailing @ keeps com.a.Foo from matching the instance keys of com.a.FooBar.
        String prefix = className + "@";
        for (JumpParameter parameter : mParameters.values()) {
            String target = parameter.getString(KEY_RESPONSE_CLASS_NAME);
            if (target != null && target.startsWith(prefix)) {
                // Only the two routing keys are removed; the rest of each parameter stays cached.
                parameter.remove(KEY_RESPONSE_CLASS_NAME);
                parameter.remove(KEY_NEED_RESPONSE);
            }
        }
    }
}
