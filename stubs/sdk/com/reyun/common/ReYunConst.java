// Stand-in for ReYun's ReYunConst (ReYun analytics SDK, not on Maven): the debug switch.
package com.reyun.common;

public class ReYunConst {
    public static boolean DebugMode = false;
}
