package com.welroza.pulmonary.function.mehowapplication.server.protocol.resp;

/**
 * Describe: 呼吸训练测试结果保存
 */
public class BreathTrainSaveResp extends BaseResp {
}
