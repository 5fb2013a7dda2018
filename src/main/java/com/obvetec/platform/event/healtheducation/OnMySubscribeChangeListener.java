/*
 * Listener interface with one callback that receives the event source and a subscribe string.
 */
package com.obvetec.platform.event.healtheducation;

import java.util.EventListener;

/**
 * 监听者，本例是针对健康宣教订阅的改变进行监听
 */
public interface OnMySubscribeChangeListener extends EventListener {
        public void OnMySubscribeChange(Object source, String subscribe);
    }
