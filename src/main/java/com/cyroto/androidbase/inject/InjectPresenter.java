package com.cyroto.androidbase.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注在 BaseActivity / BaseFragment 子类的 Presenter 字段上；ProxyActivity / ProxyFragment
 * 在 bindPresenter 时用无参构造创建该字段类型的实例、attach 当前视图并赋值，unbindPresenter 时 detach。
 * 只处理实现了 IBasePresenter 的字段类型。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectPresenter {
}
