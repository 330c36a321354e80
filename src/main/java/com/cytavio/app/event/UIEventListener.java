package com.cytavio.app.event;

import android.os.Message;

/**
 * 定义UI事件处理 
 */
public interface UIEventListener {
	/**
	 * 处理接收到的UI事件
	 * @param msg 接收的消息对象
	 */
	abstract void handleUIEvent(Message msg);
}
