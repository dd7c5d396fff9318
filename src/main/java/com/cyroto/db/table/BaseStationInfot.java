/*
 * An ORM entity stored in table "BaseStationInfo" that holds a base station's connection
 * parameters and keys, alongside a distance, an applied flag and an error message. The checked
 * flag is kept in memory only and is never stored. clone gives callers an independent copy, so
 * they can change it without touching the original entry in a list. toString builds a stable key
 * from identity and connection fields only, so that same entry can be found again after those
 * state fields change.
 */
package com.cyroto.db.table;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * 基站信息（CORS / swas / 千寻）。id 1、2 为 swas，3 为千寻，其余为 CORS。
 */
@Table("BaseStationInfo")
public class BaseStationInfot implements Cloneable {
    /**
     * Assigned by the database on insert, so a new object keeps 0 here until it is saved.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private int id;
    @Column("stationName")
    private String stationName;
    @Column("address")
    private String address;
    @Column("port")
    private String port;
    @Column("userName")
    private String userName;
    @Column("password")
    private String password;
    @Column("dataSource")
    private String dataSource;
    @Column("qxKey")
    private String qxKey;
    @Column("qxSecret")
    private String qxSecret;
    /**
     * Stored per row, so it is only as current as the last time it was set and saved.
     */
    @Column("distance")
    private double distance;
    /**
     * The column is named "isApply" while the field and accessors use "apply"; the ORM maps them
     * by this annotation.
     */
    @Column("isApply")
    private boolean apply;
    /**
     * Maps the stored "errorMsg" column onto the field msg.
     */
    @Column("errorMsg")
    private String msg;
    /**
     * Ignored by the ORM: selection state in a list that is neither written nor read back.
     */
    @Ignore
    private boolean checked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public String getQxKey() {
        return qxKey;
    }

    public void setQxKey(String qxKey) {
        this.qxKey = qxKey;
    }

    public String getQxSecret() {
        return qxSecret;
    }

    public void setQxSecret(String qxSecret) {
        this.qxSecret = qxSecret;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public boolean isApply() {
        return apply;
    }

    public void setApply(boolean apply) {
        this.apply = apply;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Shallow copy from Object.clone: every field is copied by value, and String fields share the
     * same immutable instances.
     */
    @Override
    public BaseStationInfot clone() {
        try {
            return (BaseStationInfot) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen because the class implements Cloneable; wrapping it keeps the method
            // free of checked exceptions.
            throw new AssertionError(e);
        }
    }

    /**
     * 只含标识与连接参数，不含状态（应用标志、消息、距离、选中）与密码、密钥，用于在列表中找回同一基站。
     */
    @Override
    public String toString() {
        return "BaseStationInfot{id=" + id
                + ", stationName='" + stationName + '\''
                + ", address='" + address + '\''
                + ", port='" + port + '\''
                + ", userName='" + userName + '\''
                + ", dataSource='" + dataSource + '\''
                + '}';
    }
}
