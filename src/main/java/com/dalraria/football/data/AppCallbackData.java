/*
 * Carries the fields of a callback as mutable strings: code, type, param, currency code, signature
 * and JSON. The static factories differ only in which fields they set. Any field a factory skips
 * stays null, so readers must expect null for exactly those fields.
 */
package com.dalraria.football.data;

public class AppCallbackData {
    private String code;
    private String signature;
    private String type;
    private String param;
    private String json;
    private String currencyCode;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    /**
     * Sets only code and type; param, currencyCode, signature and json stay null.
     */
    public static AppCallbackData createData(String code,String type)
    {
        AppCallbackData callbackData = new AppCallbackData();
        callbackData.setCode(code);
        callbackData.setType(type);
        return callbackData;
    }

    /**
     * Adds param to the two-argument form; currencyCode, signature and json stay null.
     */
    public static AppCallbackData createData(String code,String type,String param)
    {
        AppCallbackData callbackData = new AppCallbackData();
        callbackData.setCode(code);
        callbackData.setType(type);
        callbackData.setParam(param);
        return callbackData;
    }

    /**
     * Sets code, type, param and currencyCode; signature and json stay null.
     */
    public static AppCallbackData createData(String code,String type,String param,String currencyCode)
    {
        AppCallbackData callbackData = new AppCallbackData();
        callbackData.setCode(code);
        callbackData.setType(type);
        callbackData.setParam(param);
        callbackData.setCurrencyCode(currencyCode);
        return callbackData;
    }

    /**
     * Unlike the other factories, this one fills signature and json instead of param, so param and
     * currencyCode stay null. The argument order is code, type, signature, json, and swapping the
     * last two would still compile.
     */
    public static AppCallbackData createGooglePayData(String code,String type,String signature,String json)
    {
        AppCallbackData callbackData = new AppCallbackData();
        callbackData.setCode(code);
        callbackData.setType(type);
        callbackData.setSignature(signature);
        callbackData.setJson(json);
        return callbackData;
    }
}
