/*
 * Base presenter that stores the attached view weakly and hands out a lazily built dynamic proxy
 * of the V interface. getView and getModel both resolve their classes from the generic arguments
 * declared by the direct subclass of BasePresenter. Those arguments must therefore be concrete
 * types there. A proxy call forwards to the live view or returns a default for its return type,
 * and the proxy answers Object methods itself.
 */
package com.cyroto.androidbase.base;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;

/**
 * MVP-Presenter 基类。V、M 取自子类声明的泛型参数：Model 在首次 getModel() 时用无参构造创建；
 * 视图以弱引用保存，getView() 返回 V 接口的代理，视图未绑定或已解绑时调用被忽略（返回 null / 0 / false）。
 */
public abstract class BasePresenter<V extends IBaseView, M extends BaseModel> implements IBasePresenter {

    /**
     * volatile so that attach or detach on one thread is seen by proxy calls on another without
     * locking.
     */
    private volatile WeakReference<IBaseView> mViewRef;
    /**
     * Built once and reused across attach and detach, because the handler reads mViewRef on every
     * call.
     */
    private V mViewProxy;
    private M mModel;

    @Override
    public void attach(IBaseView baseView) {
        mViewRef = new WeakReference<>(baseView);
    }

    @Override
    public void detach() {
        mViewRef = null;
    }

    @SuppressWarnings("unchecked")
    public synchronized V getView() {
        if (mViewProxy == null) {
            Class<?> viewClass = typeArgument(0);
            // When V is not an interface no proxy can be built, so the raw current view, possibly
            // null, is returned and nothing is cached.
            if (viewClass == null || !viewClass.isInterface()) {
                return (V) currentView();
            }
            mViewProxy = (V) Proxy.newProxyInstance(viewClass.getClassLoader(), new Class<?>[]{viewClass}, viewHandler());
        }
        return mViewProxy;
    }

    @SuppressWarnings("unchecked")
    public synchronized M getModel() {
        if (mModel == null) {
            Class<?> modelClass = typeArgument(1);
            if (modelClass == null) {
                throw new IllegalStateException(getClass().getName() + " does not declare its model type");
            }
            try {
                // Requires a no-arg constructor, and setAccessible lets a private one work. Any
                // reflective failure becomes an IllegalStateException.
                Constructor<?> constructor = modelClass.getDeclaredConstructor();
                constructor.setAccessible(true);
                mModel = (M) constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create model " + modelClass.getName(), e);
            }
        }
        return mModel;
    }

    private IBaseView currentView() {
        WeakReference<IBaseView> ref = mViewRef;
        // Null both when no view is attached and when the view has been garbage collected.
        return ref == null ? null : ref.get();
    }

    private InvocationHandler viewHandler() {
        return (proxy, method, args) -> {
            IBaseView view = currentView();
            // equals and hashCode use proxy identity. toString, the only other Object method a
            // proxy dispatches, shows the current view.
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals":
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    default:
                        return "ViewProxy{" + view + "}";
                }
            }
            if (view == null) {
                // With no view, e.g. an int method returns 0, a boolean method false, and void or
                // object methods null.
                return defaultValue(method.getReturnType());
            }
            try {
                return method.invoke(view, args);
            } catch (java.lang.reflect.InvocationTargetException e) {
                // Unwrapped so callers see the view's own exception instead of
                // InvocationTargetException.
                throw e.getCause();
            }
        };
    }

    private static Object defaultValue(Class<?> type) {
        // The boxed default must match the primitive exactly, because the proxy unboxes it to the
        // method's return type; an Integer for a long method would fail.
        if (!type.isPrimitive() || type == void.class) {
            return null;
        }
        if (type == boolean.class) {
            return false;
        }
        if (type == char.class) {
            return (char) 0;
        }
        if (type == float.class) {
            return 0f;
        }
        if (type == double.class) {
            return 0d;
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == int.class) {
            return 0;
        }
        // Only short and byte are left by this point.
        return type == short.class ? (Object) (short) 0 : (Object) (byte) 0;
    }

    private Class<?> typeArgument(int index) {
        Class<?> cls = getClass();
        // Stops at the class whose direct superclass is BasePresenter; e.g. for LoginPresenter
        // extends BasePresenter<ILoginView, LoginModel>, index 1 resolves to LoginModel.
        while (cls.getSuperclass() != null && cls.getSuperclass() != BasePresenter.class) {
            cls = cls.getSuperclass();
        }
        Type type = cls.getGenericSuperclass();
        // A raw subclass has no parameterized superclass, so null is returned.
        if (!(type instanceof ParameterizedType)) {
            return null;
        }
        Type arg = ((ParameterizedType) type).getActualTypeArguments()[index];
        // A parameterized argument such as Model<X> is reduced to its raw class; type variables
        // and wildcards yield null.
        if (arg instanceof ParameterizedType) {
            arg = ((ParameterizedType) arg).getRawType();
        }
        return arg instanceof Class ? (Class<?>) arg : null;
    }
}
