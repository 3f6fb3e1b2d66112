/*
 * The signed-in user: channels set cid, token, nick name and channel type, but only cid can be
 * read back, and ChannelSdkBase adds it to the login verify params.
 */
package com.pritatix.sdk.bean;

public class UserBean {
    private String cid;
    private String token;
    private String nickName;
    private int channelType;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }
}
