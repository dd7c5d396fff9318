package com.cyroto.androidbase.base;

/**
 * MVP-Model阶层 基类
 */
public abstract class BaseModel {

}
