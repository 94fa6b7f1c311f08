package com.quatator.finance.wxapi;

/**
 * WechatLoginManager holds its listener weakly, so an implementation must stay referenced
 * elsewhere.
 */
public interface WechatLoginListener {

    /**
     * The WeChat user who has just authorised the app.
     */
    void onWechatUserInfo(WXUserInfo wxUserInfo);
}
