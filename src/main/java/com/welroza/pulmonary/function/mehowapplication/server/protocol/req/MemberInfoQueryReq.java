package com.welroza.pulmonary.function.mehowapplication.server.protocol.req;

/**
 * Describe: 成员信息查询
 */
public class MemberInfoQueryReq extends BaseReq {

    /**
     * Has no fields of its own. The request is defined by the inherited fields and this endpoint.
     */
    public MemberInfoQueryReq() {
        url = "https://203.0.113.10/member_info_query";
    }
}
