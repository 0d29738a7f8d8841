package com.welroza.pulmonary.function.mehowapplication.server.protocol.resp;

/**
 * Describe: 肺容量测试的保存接口
 */
public class SvcDataSaveResp extends BaseResp {
}
