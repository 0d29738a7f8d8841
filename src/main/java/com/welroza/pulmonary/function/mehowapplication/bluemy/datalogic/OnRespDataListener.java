/*
 * Generic callback that receives one response value of type T.
 */
package com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic;

/**
 * 回调接口，在收到数据时回调解析完毕后的各对象
 *
 */

public interface OnRespDataListener<T> {
    void onResponse(T data);
}
