/*
 * Declares the native entry points of the SWASEncrypt library: the four operations, and for each
 * struct type a new_ function that returns an address, a delete_ function that frees it, and a get
 * and set pair per field. Each field accessor takes the address together with the wrapper object.
 * Wrapper constructors call new_, accessors forward to native code while the handle lives, and
 * delete() calls delete_ at most once. The static block loads the library when the class is
 * initialized, so loading is attempted before any native method can run.
 */
package com.velviro.swasencrypt;

import java.util.logging.Level;
import java.util.logging.Logger;

public class SWASEncryptJNI {

    /**
     * Each long argument is a struct address from getCPtr, and it is 0 for a null wrapper. Passing
     * the wrapper as well keeps it reachable, so its finalizer cannot free the struct while the
     * native call runs.
     */
    public final static native int encode_request_data(long jarg1, swas_code_t jarg1_, long jarg2, swas_request_param_t jarg2_);

    public final static native int create_username_psswrd(long jarg1, swas_sign_data_t jarg1_, long jarg2, swas_sign_param_t jarg2_, byte[] jarg3);

    /**
     * Takes swas_request_param_old_t, which carries only uuid and tm, where encode_request_data
     * takes sn, device_id, tm and code_type.
     */
    public final static native int encode_request_data_old(long jarg1, swas_code_t jarg1_, long jarg2, swas_request_param_old_t jarg2_);

    public final static native int create_username_psswrd_old(long jarg1, swas_sign_data_t jarg1_, long jarg2, swas_sign_param_t jarg2_, byte[] jarg3);

    /**
     * Returns the address of a newly allocated struct; the public wrapper constructor stores it
     * with ownership set to true.
     */
    public final static native long new_swas_code_t();

    /**
     * Wrappers call this at most once per address, because delete() clears swigCMemOwn before the
     * call and zeroes swigCPtr after it.
     */
    public final static native void delete_swas_code_t(long jarg1);

    public final static native void swas_code_t_code_len_set(long jarg1, swas_code_t jarg1_, int jarg2);

    public final static native int swas_code_t_code_len_get(long jarg1, swas_code_t jarg1_);

    public final static native void swas_code_t_code_set(long jarg1, swas_code_t jarg1_, String jarg2);

    public final static native String swas_code_t_code_get(long jarg1, swas_code_t jarg1_);

    public final static native long new_swas_sign_data_t();

    public final static native void delete_swas_sign_data_t(long jarg1);

    public final static native void swas_sign_data_t_user_name_set(long jarg1, swas_sign_data_t jarg1_, String jarg2);

    public final static native String swas_sign_data_t_user_name_get(long jarg1, swas_sign_data_t jarg1_);

    public final static native void swas_sign_data_t_password_set(long jarg1, swas_sign_data_t jarg1_, String jarg2);

    public final static native String swas_sign_data_t_password_get(long jarg1, swas_sign_data_t jarg1_);

    public final static native void swas_sign_data_t_bt_sn_set(long jarg1, swas_sign_data_t jarg1_, String jarg2);

    public final static native String swas_sign_data_t_bt_sn_get(long jarg1, swas_sign_data_t jarg1_);

    public final static native long new_swas_sign_param_t();

    public final static native void delete_swas_sign_param_t(long jarg1);

    public final static native void swas_sign_param_t_sn_set(long jarg1, swas_sign_param_t jarg1_, String jarg2);

    public final static native String swas_sign_param_t_sn_get(long jarg1, swas_sign_param_t jarg1_);

    public final static native void swas_sign_param_t_device_id_set(long jarg1, swas_sign_param_t jarg1_, String jarg2);

    public final static native String swas_sign_param_t_device_id_get(long jarg1, swas_sign_param_t jarg1_);

    public final static native void swas_sign_param_t_tm_set(long jarg1, swas_sign_param_t jarg1_, long jarg2);

    public final static native long swas_sign_param_t_tm_get(long jarg1, swas_sign_param_t jarg1_);

    public final static native long new_swas_request_param_old_t();

    public final static native void delete_swas_request_param_old_t(long jarg1);

    public final static native void swas_request_param_old_t_uuid_set(long jarg1, swas_request_param_old_t jarg1_, String jarg2);

    public final static native String swas_request_param_old_t_uuid_get(long jarg1, swas_request_param_old_t jarg1_);

    public final static native void swas_request_param_old_t_tm_set(long jarg1, swas_request_param_old_t jarg1_, long jarg2);

    public final static native long swas_request_param_old_t_tm_get(long jarg1, swas_request_param_old_t jarg1_);

    public final static native long new_swas_request_param_t();

    public final static native void delete_swas_request_param_t(long jarg1);

    public final static native void swas_request_param_t_sn_set(long jarg1, swas_request_param_t jarg1_, String jarg2);

    public final static native String swas_request_param_t_sn_get(long jarg1, swas_request_param_t jarg1_);

    public final static native void swas_request_param_t_device_id_set(long jarg1, swas_request_param_t jarg1_, String jarg2);

    public final static native String swas_request_param_t_device_id_get(long jarg1, swas_request_param_t jarg1_);

    public final static native void swas_request_param_t_tm_set(long jarg1, swas_request_param_t jarg1_, long jarg2);

    public final static native long swas_request_param_t_tm_get(long jarg1, swas_request_param_t jarg1_);

    public final static native void swas_request_param_t_code_type_set(long jarg1, swas_request_param_t jarg1_, short jarg2);

    public final static native short swas_request_param_t_code_type_get(long jarg1, swas_request_param_t jarg1_);

    static {
        try {
            // loadLibrary maps the name to a platform file, such as libSWASEncrypt.so on Linux,
            // and searches for it on java.library.path.
            System.loadLibrary("SWASEncrypt");
        } catch (UnsatisfiedLinkError e) {
            // If the library cannot be found, the error is logged and passed on to the caller, so
            // the first use of this class fails with an error that the caller can handle.
            Logger.getLogger(SWASEncryptJNI.class.getName()).log(Level.SEVERE, "Unable to load native library SWASEncrypt", e);
            // An Error thrown from a static initializer leaves the class unusable, so later uses
            // fail with NoClassDefFoundError rather than this error.
            throw e;
        }
    }

}
