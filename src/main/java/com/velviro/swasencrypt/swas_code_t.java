/*
 * Wraps one native code struct by address, with a flag that tells whether this object must free
 * it. The public constructor allocates and owns the struct. The accessors forward code and
 * code_len to the native getters and setters. delete releases the struct once, and finalize calls
 * it as a fallback.
 */
package com.velviro.swasencrypt;

public class swas_code_t {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected swas_code_t(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(swas_code_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        SWASEncryptJNI.delete_swas_code_t(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setCode_len(int value) {
    SWASEncryptJNI.swas_code_t_code_len_set(swigCPtr, this, value);
  }

  public int getCode_len() {
    return SWASEncryptJNI.swas_code_t_code_len_get(swigCPtr, this);
  }

  public void setCode(String value) {
    SWASEncryptJNI.swas_code_t_code_set(swigCPtr, this, value);
  }

  public String getCode() {
    return SWASEncryptJNI.swas_code_t_code_get(swigCPtr, this);
  }

  public swas_code_t() {
    this(SWASEncryptJNI.new_swas_code_t(), true);
  }

}
