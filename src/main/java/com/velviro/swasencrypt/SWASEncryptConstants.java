/*
 * Declares the native library's status codes, with SWAS_ERR_SUCCESS as 0 and each failure as a
 * distinct negative value from -1 to -11, along with fixed length values.
 */
package com.velviro.swasencrypt;

public interface SWASEncryptConstants {
  public final static int SWAS_ERR_CODE = -4;
  public final static int SWAS_ERR_DATA_TOO_LARGE = -11;
  public final static int SWAS_ERR_INPUT = -3;
  public final static int SWAS_ERR_KEY_PAIR = -2;
  public final static int SWAS_ERR_KEY_SIZE = -1;
  public final static int SWAS_ERR_PARSE_CODE = -5;
  public final static int SWAS_ERR_PARSE_DATA = -6;
  public final static int SWAS_ERR_RSA_BUF_CREATE = -7;
  public final static int SWAS_ERR_RSA_ENCODE_FAILED = -10;
  public final static int SWAS_ERR_RSA_KEYPAIR_CREATE = -8;
  public final static int SWAS_ERR_RSA_SIGN_FAILED = -9;
  public final static int SWAS_ERR_SUCCESS = 0;
  public final static int DVI_LEN_ACT = 16;
  /**
   * Derived as 16 + 1 = 17, one more than DVI_LEN_ACT.
   */
  public final static int DVI_LEN = (DVI_LEN_ACT + 1);
  public final static int SN_LEN = 16;
  public final static int SN_KEY_LEN = 2048;
  public final static int PRIVATE_KEY_LEN = 2048;
  public final static int PUBLIC_KEY_LEN = 2048;
  public final static int CODE_MAX_LEN = 100;
  /**
   * Equals the address that getCPtr returns for a null wrapper.
   */
  public final static int NULL = 0;
}
