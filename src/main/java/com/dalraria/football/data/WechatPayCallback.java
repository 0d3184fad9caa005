package com.dalraria.football.data;

/**
 * Payload of the 'receipt' callback for a payment result. Serialised with gson, so an orderId left
 * null is not written: {"code":-1,"type":3}.
 */
public class WechatPayCallback {
    private int code;
    private int type;
    private Integer orderId;

    public static WechatPayCallback createData(int code, int orderId, int type) {
        WechatPayCallback callback = createData(code, type);
        callback.orderId = orderId;
        return callback;
    }

    /**
     * Without an order id.
     */
    public static WechatPayCallback createData(int code, int type) {
        WechatPayCallback callback = new WechatPayCallback();
        callback.code = code;
        callback.type = type;
        return callback;
    }
}
