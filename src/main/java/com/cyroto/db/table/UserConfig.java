/*
 * An ORM entity in table "UserConfig" for the signed-in user's token, ids, contact details, image
 * address and key. Every text field starts as an empty string, so a fresh object yields "" rather
 * than null.
 */
package com.cyroto.db.table;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * 当前登录用户的信息，只存一行（id 由调用方设为 1）。
 */
@Table("UserConfig")
public class UserConfig {
    /**
     * BY_MYSELF means the ORM does not generate this key, so it must be set before saving. Reusing
     * the same id replaces the single stored row instead of adding another.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    private int id;
    @Column("token")
    private String token = "";
    @Column("userId")
    private String userId = "";
    @Column("name")
    private String name = "";
    @Column("phone")
    private String phone = "";
    @Column("imageUrl")
    private String imageUrl = "";
    @Column("swasKey")
    private String swasKey = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSwasKey() {
        return swasKey;
    }

    public void setSwasKey(String swasKey) {
        this.swasKey = swasKey;
    }
}
