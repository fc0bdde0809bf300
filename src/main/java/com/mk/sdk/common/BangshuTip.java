/*
 * Holds the anti-addiction notice as one static, non-final string whose <br/> breaks need HTML
 * rendering.
 */
package com.mk.sdk.common;

/**
 * 版署（国家新闻出版署）防沉迷提示文案，内容可包含HTML
 */
public class BangshuTip {

    public static String addictedTip = "亲爱的玩家：<br/>"
            + "根据国家新闻出版署防止未成年人沉迷网络游戏的相关规定，"
            + "未成年用户仅可在周五、周六、周日及法定节假日的20时至21时进行游戏，其余时间无法为未成年用户提供游戏服务。<br/>"
            + "请合理安排游戏时间，注意休息，享受健康生活。";
}
