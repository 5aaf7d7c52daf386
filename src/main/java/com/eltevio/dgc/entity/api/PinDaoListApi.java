package com.eltevio.dgc.entity.api;

/**
 * 频道列表的应答
 */
public class PinDaoListApi {
}
