package com.quatator.finance.wxapi;

import java.io.Serializable;

/**
 * The fields of WeChat's sns/userinfo answer that the app uses.
 */
public class WXUserInfo implements Serializable {

    public String unionid;
    public String openid;
    public String nickname;
    public String headimgurl;
}
