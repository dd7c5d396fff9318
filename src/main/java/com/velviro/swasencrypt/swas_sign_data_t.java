/*
 * Wraps the native struct that holds the user_name, password and bt_sn strings. It is given as the
 * first argument to both create_username_psswrd variants, along with a swas_sign_param_t and a
 * byte array.
 */
package com.velviro.swasencrypt;

public class swas_sign_data_t {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected swas_sign_data_t(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(swas_sign_data_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Because delete zeroes swigCPtr, this does nothing for a handle that was already deleted by
   * hand.
   */
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        // swigCMemOwn is cleared before this call, so even if it throws, a later delete will not
        // free the struct again.
        SWASEncryptJNI.delete_swas_sign_data_t(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setUser_name(String value) {
    SWASEncryptJNI.swas_sign_data_t_user_name_set(swigCPtr, this, value);
  }

  public String getUser_name() {
    return SWASEncryptJNI.swas_sign_data_t_user_name_get(swigCPtr, this);
  }

  public void setPassword(String value) {
    SWASEncryptJNI.swas_sign_data_t_password_set(swigCPtr, this, value);
  }

  public String getPassword() {
    return SWASEncryptJNI.swas_sign_data_t_password_get(swigCPtr, this);
  }

  public void setBt_sn(String value) {
    SWASEncryptJNI.swas_sign_data_t_bt_sn_set(swigCPtr, this, value);
  }

  public String getBt_sn() {
    return SWASEncryptJNI.swas_sign_data_t_bt_sn_get(swigCPtr, this);
  }

  public swas_sign_data_t() {
    this(SWASEncryptJNI.new_swas_sign_data_t(), true);
  }

}
