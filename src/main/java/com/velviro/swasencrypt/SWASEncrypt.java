/*
 * Offers the four native operations as static methods that take wrapper objects instead of raw
 * addresses. Each method converts its wrappers with getCPtr, hands both the address and the
 * wrapper to SWASEncryptJNI, and returns the native int status unchanged. SWASEncryptConstants,
 * which the class implements, names 0 as success and negative values as error codes.
 */
package com.velviro.swasencrypt;

public class SWASEncrypt implements SWASEncryptConstants {
  public static int encode_request_data(swas_code_t req_code, swas_request_param_t req_param) {
    // A null wrapper is sent to native code as address 0.
    return SWASEncryptJNI.encode_request_data(swas_code_t.getCPtr(req_code), req_code, swas_request_param_t.getCPtr(req_param), req_param);
  }

  public static int create_username_psswrd(swas_sign_data_t sign_data, swas_sign_param_t sign_param, byte[] encryt_string_16) {
    return SWASEncryptJNI.create_username_psswrd(swas_sign_data_t.getCPtr(sign_data), sign_data, swas_sign_param_t.getCPtr(sign_param), sign_param, encryt_string_16);
  }

  public static int encode_request_data_old(swas_code_t req_code, swas_request_param_old_t req_param) {
    return SWASEncryptJNI.encode_request_data_old(swas_code_t.getCPtr(req_code), req_code, swas_request_param_old_t.getCPtr(req_param), req_param);
  }

  public static int create_username_psswrd_old(swas_sign_data_t sign_data, swas_sign_param_t sign_param, byte[] encryt_string_16) {
    return SWASEncryptJNI.create_username_psswrd_old(swas_sign_data_t.getCPtr(sign_data), sign_data, swas_sign_param_t.getCPtr(sign_param), sign_param, encryt_string_16);
  }

}
