package com.eltevio.dgc.util.http;

import com.ixmerel.tools.http.WHttpUtils;

/**
 * 应用的 HTTP 请求
 */
public class OCHttpUtils extends WHttpUtils {
}
