package com.welbelix.fusionsdk.entity;

/**
 * 聚合SDK初始化参数
 */
public class FsInitParams {
    /** 日志级别，大于0时显示错误提示 */
    public int logLevel = 0;
    /** 提交角色数据后是否弹出结果提示框 */
    public boolean showSubmitDataTipDialog = false;
}
