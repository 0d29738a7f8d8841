package com.welroza.pulmonary.function.mehowapplication.server.protocol.resp;

/**
 * Describe: 六分钟步行试验保存接口
 * 记录一次六分钟步行测试的结果
 */
public class Mwt6SaveResp extends BaseResp {
}
