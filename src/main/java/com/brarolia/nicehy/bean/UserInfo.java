/*
 * Gson fills this plain data object from the api/login answer by field name, AMTApplication caches
 * it, and UserInfoDbManager stores every field as JSON and reads it back. Because Gson maps by
 * field name, renaming a field changes both the API key it expects and the JSON key it stores, so
 * a row saved before the rename reads back without that value.
 */
package com.brarolia.nicehy.bean;

/**
 * The signed-in user as the API's login answer gives it (field names are its JSON keys): the
 * account, its merchant (商家) profile and its stall (档口) images.
 */
public class UserInfo {
    /**
     * This is the key of the user's SQLite row. AMTApplication.getUserInfo looks the row up with
     * the id it reads from KEY_LOGIN_USERID.
     */
    private String userId;
    /**
     * BasePresenter sends the token it reads from SpUtil KEY_TOKEN, not this field.
     */
    private String token;
    private String nickName;
    private String headImg;
    /**
     * Gson leaves the int default 0 when the answer lacks the key.
     */
    private int is_vip;
    private int is_member;
    private String merchant_nickname;
    private String merchant_tel;
    private String merchant_wx;
    private String merchant_qq;
    private String merchant_sign;
    private String merchant_head_img;
    private String photo_code;
    private String dk_head_img;

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public int getIs_member() {
        return is_member;
    }

    public String getMerchant_nickname() {
        return merchant_nickname;
    }

    public String getMerchant_tel() {
        return merchant_tel;
    }

    public String getMerchant_wx() {
        return merchant_wx;
    }

    public String getMerchant_qq() {
        return merchant_qq;
    }

    public String getMerchant_sign() {
        return merchant_sign;
    }

    public String getMerchant_head_img() {
        return merchant_head_img;
    }

    public void setMerchant_head_img(String merchant_head_img) {
        this.merchant_head_img = merchant_head_img;
    }

    /**
     * These setters have no getters here, but Gson still writes the fields when UserInfoDbManager
     * stores the user.
     */
    public void setPhoto_code(String photo_code) {
        this.photo_code = photo_code;
    }

    public void setDk_head_img(String dk_head_img) {
        this.dk_head_img = dk_head_img;
    }
}
