package com.welroza.pulmonary.function.mehowapplication.server.protocol.req;

public class Test2Req extends BaseReq {

    /**
     * Declares nothing beyond the inherited fields. It differs from Test1Req only in its endpoint.
     */
    public Test2Req() {
        url = "https://203.0.113.10/t2";
    }
}
