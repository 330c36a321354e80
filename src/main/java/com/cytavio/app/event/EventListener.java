package com.cytavio.app.event;

import android.os.Message;

/**
 * 定义任务完成事件处理 
 */
public interface EventListener {
	/**
	 * 处理处理结束的任务消息
	 * @param msg 接收的消息对象
	 */
	abstract void handleEvent(Message msg);
}
