package com.welbelix.fusionsdk.entity;

/**
 * 渠道用户信息（渠道适配器可返回，默认无）
 */
public class ChannelUserInfo {
}
