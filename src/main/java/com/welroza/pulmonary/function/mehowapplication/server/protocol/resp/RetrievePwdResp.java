package com.welroza.pulmonary.function.mehowapplication.server.protocol.resp;

/**
 * Describe: 找回密码
 */
public class RetrievePwdResp extends BaseResp {
}
