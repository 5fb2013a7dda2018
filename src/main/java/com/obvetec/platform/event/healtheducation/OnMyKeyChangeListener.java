package com.obvetec.platform.event.healtheducation;

import java.util.EventListener;

/**
 * 监听者，本例是针对健康宣教搜索关键字的改变进行监听
 */
public interface OnMyKeyChangeListener extends EventListener {

    /**
     * 事件源被改变的事件
     */
    public void OnMyKeyChange(Object source, String keystring);
}
