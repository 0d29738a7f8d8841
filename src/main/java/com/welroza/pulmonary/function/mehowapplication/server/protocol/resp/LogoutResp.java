package com.welroza.pulmonary.function.mehowapplication.server.protocol.resp;

/**
 * Describe: 注销
 */
public class LogoutResp extends BaseResp {

}
