package com.welroza.pulmonary.function.mehowapplication.server.protocol.resp;

/**
 * Describe: 修改密码
 */
public class PwdChangeResp extends BaseResp {
}
