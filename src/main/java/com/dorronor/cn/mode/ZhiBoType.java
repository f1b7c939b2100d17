package com.dorronor.cn.mode;

/**
 * Element type of the live radio drill-down cache (Constants.cacheZB). No code reads its members.
 */
public class ZhiBoType {
}
