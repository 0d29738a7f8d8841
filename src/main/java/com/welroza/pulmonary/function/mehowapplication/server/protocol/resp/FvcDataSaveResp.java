package com.welroza.pulmonary.function.mehowapplication.server.protocol.resp;

/**
 * Describe: 上传肺功能测试结果
 */
public class FvcDataSaveResp extends BaseResp {
}
