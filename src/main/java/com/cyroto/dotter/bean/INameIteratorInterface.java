package com.cyroto.dotter.bean;

public interface INameIteratorInterface {
    /**
     *
     * @desc 获取 bean 的 name 字段
     *
     */
    String getName();
}
