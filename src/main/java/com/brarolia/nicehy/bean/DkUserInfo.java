package com.brarolia.nicehy.bean;

/**
 * A user's stall (档口) profile from the dk detail API: contact fields, head image, payment code
 * image (photo_code) and its link.
 */
public class DkUserInfo {
    private String nickname;
    private String tel;
    private String wx;
    private String qq;
    private String sign;
    private String head_img;
    private String photo_code;
    private String photo_link;

    public String getNickname() {
        return nickname;
    }

    public String getTel() {
        return tel;
    }

    public String getWx() {
        return wx;
    }

    public String getQq() {
        return qq;
    }

    public String getSign() {
        return sign;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getPhoto_code() {
        return photo_code;
    }

    public void setPhoto_code(String photo_code) {
        this.photo_code = photo_code;
    }

    public String getPhoto_link() {
        return photo_link;
    }
}
