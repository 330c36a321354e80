package com.cytavio.app.event;

import android.os.Message;

/**
 * 定义缓存事件监听者 
 */
public interface CacheEventListener {
	/**
	 * 处理接收到的缓存事件
	 * @param msg 接收的消息对象
	 */
	abstract void handleCacheEvent(Message msg);
}
