/*
 * Pairs an int status code with an optional payload, where only code 1 counts as success. The
 * constructor is private, so the static factories are the only way to build one.
 * createFailedResult carries a null payload, and createResult may carry any code.
 */
package com.cyroto.model_data_struct.msg;

public class ResultWrapper<T> {
    private final int code;
    private final T t;

    public static <T>ResultWrapper<T> createResult(int code, T res) {
        return new ResultWrapper<>(code, res);
    }

    public static <T> ResultWrapper<T> createFailedResult(int code) {
        return new ResultWrapper<>(code, null);
    }

    public static <T> ResultWrapper<T> createSuccessResult(T t) {
        return new ResultWrapper<>(1, t);
    }

    private ResultWrapper(int code, T t) {
        this.code = code;
        this.t = t;
    }

    public boolean isSuccess() {
        return code == 1;
    }

    public int getCode() {
        return code;
    }

    public T get() {
        return t;
    }
}
