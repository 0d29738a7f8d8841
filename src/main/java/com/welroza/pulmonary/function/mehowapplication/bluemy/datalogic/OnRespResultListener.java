/*
 * Callback that reports a decoded result code as success or failure.
 */
package com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic;

/**
 * 回调接口，在收到数据后解析结果回调，通知是否传输成功
 *
 */
public interface OnRespResultListener {
    void onSuccess(int result);
    void onFailure(int result);
}
