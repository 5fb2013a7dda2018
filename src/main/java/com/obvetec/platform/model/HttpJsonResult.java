/*
 * Base class for response envelopes; code and msg are public fields with no accessors, and
 * subclasses add their own data field.
 */
package com.obvetec.platform.model;

import java.io.Serializable;

/**
 * 服务器返回结果的公共部分（code、msg），子类再声明各自的 data
 */
public class HttpJsonResult implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 返回码，200 为成功
     */
    public int code;
    /**
     * 提示信息
     */
    public String msg;
}
