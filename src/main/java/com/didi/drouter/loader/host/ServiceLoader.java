/*
 * load adds nothing, so the service table stays empty.
 */
package com.didi.drouter.loader.host;

import com.didi.drouter.store.MetaLoader;

import java.util.Map;

/**
 * 服务表：应用没有 DRouter 服务，但三张表缺一张就都不加载。
 */
public class ServiceLoader extends MetaLoader {
    @Override
    public void load(Map data) {
    }
}
