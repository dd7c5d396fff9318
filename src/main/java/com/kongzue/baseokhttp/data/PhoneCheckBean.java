/*
 * Plain holder pairing a phone number with its SMS verification code.
 */
package com.kongzue.baseokhttp.data;

/**
 * @description 短信验证码登录参数
 */

public class PhoneCheckBean {
    public String phone;
    public String smsCode;
}
