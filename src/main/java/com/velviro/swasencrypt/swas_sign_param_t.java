/*
 * Wraps the native struct with sn and device_id strings and a long tm, which is the second
 * argument of both create_username_psswrd variants. It has the same fields as swas_request_param_t
 * except code_type.
 */
package com.velviro.swasencrypt;

public class swas_sign_param_t {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected swas_sign_param_t(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for null, so a missing argument reaches native code as the NULL constant's value
   * instead of throwing here.
   */
  protected static long getCPtr(swas_sign_param_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        SWASEncryptJNI.delete_swas_sign_param_t(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setSn(String value) {
    SWASEncryptJNI.swas_sign_param_t_sn_set(swigCPtr, this, value);
  }

  public String getSn() {
    return SWASEncryptJNI.swas_sign_param_t_sn_get(swigCPtr, this);
  }

  public void setDevice_id(String value) {
    SWASEncryptJNI.swas_sign_param_t_device_id_set(swigCPtr, this, value);
  }

  public String getDevice_id() {
    return SWASEncryptJNI.swas_sign_param_t_device_id_get(swigCPtr, this);
  }

  /**
   * tm crosses to native code as a Java long, and no range check happens on the Java side.
   */
  public void setTm(long value) {
    SWASEncryptJNI.swas_sign_param_t_tm_set(swigCPtr, this, value);
  }

  public long getTm() {
    return SWASEncryptJNI.swas_sign_param_t_tm_get(swigCPtr, this);
  }

  public swas_sign_param_t() {
    this(SWASEncryptJNI.new_swas_sign_param_t(), true);
  }

}
