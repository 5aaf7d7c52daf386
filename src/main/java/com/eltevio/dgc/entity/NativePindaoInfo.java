package com.eltevio.dgc.entity;

/**
 * 服务器推荐的默认频道，存在本地表里
 */
public class NativePindaoInfo extends PindaoInfo {
}
