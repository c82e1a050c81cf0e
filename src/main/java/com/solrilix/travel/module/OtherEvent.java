/*
 * Subclass of MessageEvent adding three request codes; the constructor forwards its status
 * unchanged to MessageEvent.
 */
package com.solrilix.travel.module;

public class OtherEvent extends MessageEvent {
    //待处理营销
    public final static int REQUEST_MARKETING_WAIT=101;
    //优惠券列表
    public final static int REQUEST_CONPON_LIST=103;
    //我的行程
    public final static int REQUEST_MY_TRIP=102;

    public OtherEvent(int status) {
        super(status);
    }
}
