/*
 * Wraps the native old request struct, which carries a uuid string and a long tm, for
 * SWASEncrypt.encode_request_data_old; ownership and release follow the same pattern as the other
 * wrappers.
 */
package com.velviro.swasencrypt;

public class swas_request_param_old_t {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  /**
   * With cMemoryOwn false the handle only borrows the address, and delete forgets it without
   * freeing it.
   */
  protected swas_request_param_old_t(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(swas_request_param_old_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * The collector may run this late or never, so calling delete directly frees native memory
   * sooner.
   */
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        SWASEncryptJNI.delete_swas_request_param_old_t(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setUuid(String value) {
    SWASEncryptJNI.swas_request_param_old_t_uuid_set(swigCPtr, this, value);
  }

  public String getUuid() {
    return SWASEncryptJNI.swas_request_param_old_t_uuid_get(swigCPtr, this);
  }

  public void setTm(long value) {
    SWASEncryptJNI.swas_request_param_old_t_tm_set(swigCPtr, this, value);
  }

  public long getTm() {
    return SWASEncryptJNI.swas_request_param_old_t_tm_get(swigCPtr, this);
  }

  public swas_request_param_old_t() {
    this(SWASEncryptJNI.new_swas_request_param_old_t(), true);
  }

}
