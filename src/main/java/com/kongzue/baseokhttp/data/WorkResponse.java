/*
 * Serializable record of one returned item. It has getters for the top-level fields but no setters
 * or constructor. Because the fields are private, only code inside the class or something that
 * writes private fields by reflection can fill them.
 */
package com.kongzue.baseokhttp.data;

import java.io.Serializable;
import java.util.List;

/**
 * @description 造点数据返回
 * 预设点
 */

public class WorkResponse implements Serializable {

    private int id;
    /**
     * userId and feature are typed Object, so their runtime shape depends on the input and must be
     * checked before casting.
     */
    private Object userId;
    private String sn;
    private String name;
    private int type;
    private String createtime;
    private String endtime;
    private String data;
    private int jobid;
    private Object feature;
    private int action;
    /**
     * radius and depth are stored as strings, not numbers, so parse them before doing arithmetic.
     */
    private String radius;
    private String depth;

    public int getId() {
        return id;
    }

    public Object getUserId() {
        return userId;
    }

    public String getSn() {
        return sn;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getJobid() {
        return jobid;
    }

    public Object getFeature() {
        return feature;
    }

    public int getAction() {
        return action;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getData() {
        return data;
    }

    public String getRadius() {
        return radius;
    }

    public String getDepth() {
        return depth;
    }

    /**
     * Nested serializable holder of a list of point strings and a length. It has no accessors, so
     * only code within the class or reflection can reach its values.
     */
    public static class DataBean implements Serializable {
        private List<String> point;
        private int len;
    }
}
