/*
 * Reflection-based injector. bindPresenter scans the view's class and its superclasses for
 * @InjectPresenter fields typed as an IBasePresenter. It creates each presenter with a no-arg
 * constructor, writes it into the field, attaches the view and records it. unbindPresenter
 * detaches every recorded presenter and clears the list.
 */
package com.cyroto.androidbase.proxy;

import com.cyroto.androidbase.base.IBasePresenter;
import com.cyroto.androidbase.base.IBaseView;
import com.cyroto.androidbase.inject.InjectPresenter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 为视图中标注了 {@link InjectPresenter} 的字段创建 Presenter 并 attach，解绑时 detach。
 * 字段类型须实现 IBasePresenter 且有无参构造；其他类型的字段保持不变。
 */
class ProxyImpl<V extends IBaseView> {

    private final V mView;
    private final List<IBasePresenter> mPresenters = new ArrayList<>();

    ProxyImpl(V view) {
        mView = view;
    }

    public void bindPresenter() {
        // Unbinds first, so a second bind detaches the earlier presenters before replacing them.
        unbindPresenter();
        // Superclass fields are included up to Object, so annotated fields in a base activity are
        // injected too.
        for (Class<?> cls = mView.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                if (field.getAnnotation(InjectPresenter.class) == null
                        || !IBasePresenter.class.isAssignableFrom(field.getType())) {
                    continue;
                }
                IBasePresenter presenter = newPresenter(field);
                presenter.attach(mView);
                mPresenters.add(presenter);
            }
        }
    }

    public void unbindPresenter() {
        for (IBasePresenter presenter : mPresenters) {
            presenter.detach();
        }
        mPresenters.clear();
    }

    private IBasePresenter newPresenter(Field field) {
        try {
            // The declared field type itself is instantiated, so it must be a concrete class with
            // a no-arg constructor.
            java.lang.reflect.Constructor<?> constructor = field.getType().getDeclaredConstructor();
            constructor.setAccessible(true);
            IBasePresenter presenter = (IBasePresenter) constructor.newInstance();
            field.setAccessible(true);
            field.set(mView, presenter);
            return presenter;
        } catch (ReflectiveOperationException e) {
            // A failure aborts the scan; presenters attached earlier in the same pass stay in
            // mPresenters.
            throw new IllegalStateException("cannot inject presenter " + field, e);
        }
    }
}
