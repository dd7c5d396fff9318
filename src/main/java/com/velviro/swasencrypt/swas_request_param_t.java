/*
 * Wraps the native request struct that is passed, together with a swas_code_t, to
 * SWASEncrypt.encode_request_data. It holds sn and device_id as strings, tm as a long and
 * code_type as a short. Each field is read and written straight through SWASEncryptJNI with this
 * handle's address.
 */
package com.velviro.swasencrypt;

public class swas_request_param_t {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected swas_request_param_t(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(swas_request_param_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Synchronized, so an explicit call racing the finalizer cannot free the struct twice;
   * afterwards swigCPtr is 0 and a second call does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        SWASEncryptJNI.delete_swas_request_param_t(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setSn(String value) {
    SWASEncryptJNI.swas_request_param_t_sn_set(swigCPtr, this, value);
  }

  public String getSn() {
    return SWASEncryptJNI.swas_request_param_t_sn_get(swigCPtr, this);
  }

  public void setDevice_id(String value) {
    SWASEncryptJNI.swas_request_param_t_device_id_set(swigCPtr, this, value);
  }

  public String getDevice_id() {
    return SWASEncryptJNI.swas_request_param_t_device_id_get(swigCPtr, this);
  }

  public void setTm(long value) {
    SWASEncryptJNI.swas_request_param_t_tm_set(swigCPtr, this, value);
  }

  public long getTm() {
    return SWASEncryptJNI.swas_request_param_t_tm_get(swigCPtr, this);
  }

  public void setCode_type(short value) {
    SWASEncryptJNI.swas_request_param_t_code_type_set(swigCPtr, this, value);
  }

  public short getCode_type() {
    return SWASEncryptJNI.swas_request_param_t_code_type_get(swigCPtr, this);
  }

  /**
   * Allocates a fresh native struct that this handle owns.
   */
  public swas_request_param_t() {
    this(SWASEncryptJNI.new_swas_request_param_t(), true);
  }

}
