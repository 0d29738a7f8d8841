package com.welroza.pulmonary.function.mehowapplication.server.protocol.req;

public class Test1Req extends BaseReq {

    /**
     * Declares nothing beyond the inherited fields. It differs from Test2Req only in its endpoint.
     */
    public Test1Req() {
        url = "https://203.0.113.10/t1";
    }
}
