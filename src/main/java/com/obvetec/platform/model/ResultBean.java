/*
 * A server reply as parsed by the app. It holds the numeric code, a success flag, the message, and
 * the raw JSON text of the data part. Decoding that text into a concrete type is left to the
 * caller. The type parameter is not used by any field.
 */
package com.obvetec.platform.model;

/**
 * 服务器返回结果：code、msg，成功时 data 的原文放在 result 中（由 ResultUtil.getResult 填写）
 */
public class ResultBean<T> {
    /**
     * 返回码，200 为成功
     */
    private int code;
    /**
     * 是否成功（code == 200）
     */
    private boolean success;
    /**
     * data 的 JSON 原文
     */
    private String result;
    /**
     * 提示信息
     */
    private String msg;

    /**
     * This no-argument constructor leaves code at 0, success false, and result and msg null until
     * the setters fill them in.
     */
    public ResultBean() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * success is stored apart from code and is never worked out from it. Whoever fills the bean
     * must keep the two consistent, so that 200 goes with true.
     */
    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getResult() {
        return result;
    }

    /**
     * result holds the JSON text of data unparsed. For a failed reply it may stay null.
     */
    public void setResult(String result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
