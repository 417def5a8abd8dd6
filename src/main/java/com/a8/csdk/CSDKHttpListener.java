package com.a8.csdk;

import com.yanzhenjie.nohttp.rest.Response;

/**
 * what is the value given to CSDKCallServer.add; CSDKActionTask always passes 1.
 */
public interface CSDKHttpListener<T> {

    /**
     * 服务响应失败。
     *
     * @param response 服务器处理结果。
     */
	void onFailed(int what, Response<T> response);

    /**
     * 服务响应成功。
     *
     * @param response 服务器处理结果。
     */
	void onSucceed(int what, Response<T> response);
}
