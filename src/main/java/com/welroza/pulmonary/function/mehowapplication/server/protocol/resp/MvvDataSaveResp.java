package com.welroza.pulmonary.function.mehowapplication.server.protocol.resp;

/**
 * Describe: MVV测试的保存接口。
 * 记录一次MVV测试结果
 */
public class MvvDataSaveResp extends BaseResp {
}
