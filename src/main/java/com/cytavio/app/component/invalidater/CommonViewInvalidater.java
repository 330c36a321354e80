/*
 * Gates view-refresh messages on a readiness check that subclasses define. While
 * canHandleMessage() is true, a message is handled at once or after one main-thread post;
 * otherwise it is appended to a synchronized first-in, first-out queue. Every handled message is
 * followed by handleQueueMsg(), which drains the backlog in arrival order until the queue empties
 * or readiness turns false. A message goes to its own target handler when it has one; otherwise it
 * goes to this object's handleMessage, which subclasses override.
 */
package com.cytavio.app.component.invalidater;

import com.cytavio.app.utils.HandlerUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public abstract class CommonViewInvalidater implements IViewInvalidater
{
	/**
	 * Pending messages, oldest first. They are added only when canHandleMessage() is false and
	 * removed only by handleQueueMsg.
	 */
	private List<ViewInvalidateMessage> messageQueue;
	
	public CommonViewInvalidater()
	{
		messageQueue = Collections.synchronizedList(new LinkedList<ViewInvalidateMessage>());
	}
	
	/**
	 * 立刻发送一个空的消息处理
	 * @param what
	 */
	public synchronized void sendEmptyMessage(final int what)
	{
		final ViewInvalidateMessage msg = new ViewInvalidateMessage(what, null, null);
		if(canHandleMessage())
		{
			// 当前可以处理消息则直接处理,否则加入到队列中
			handleMessage(msg);
			handleQueueMsg();
		}
		else
		{
			messageQueue.add(msg);
		}
	}
	
	/**
	 * 延迟一个Looper时间
	 * @param what
	 */
	public synchronized void dispatchEmptyMessage(final int what)
	{
		// Unlike dispatchMessage, the readiness check runs inside the posted task, so it reflects
		// the state on the main thread when that task runs.
		HandlerUtils.getMainHandler().post(
				new Runnable()
				{
					@Override
					public void run()
					{
						final ViewInvalidateMessage msg = new ViewInvalidateMessage(what, null, null);
						if(canHandleMessage())
						{
							// 当前可以处理消息则直接处理,否则加入到队列中
							handleMessage(msg);
							handleQueueMsg();
						}
						else
						{
							messageQueue.add(msg);
						}
					}
				}
				);
	}
	
	/**
	 * 立刻发送一个消息处理
	 * @param msg
	 */
	public synchronized void sendMessage(ViewInvalidateMessage msg)
	{
		if(msg == null)
		{
			return;
		}
		
		if(canHandleMessage())
		{
			if(msg.target != null)
			{
				msg.target.handleMessage(msg);
			}
			else
			{
				handleMessage(msg);
			}
			handleQueueMsg();
		}
		else
		{
			// 当前可以处理消息则直接处理,否则加入到队列中
			messageQueue.add(msg);
		}
	}
	
	/**
	 * 延迟一个Looper后处理消息
	 * @param msg
	 */
	public synchronized void dispatchMessage(ViewInvalidateMessage msg)
	{
		if(msg == null)
		{
			return;
		}
		
		final ViewInvalidateMessage mMsg = msg;
		// Readiness is checked here, before posting; the posted task handles the message without
		// checking again.
		if(canHandleMessage())
		{
			HandlerUtils.getMainHandler().post(
					new Runnable()
					{
						@Override
						public void run()
						{
							if(mMsg.target != null)
							{
								mMsg.target.handleMessage(mMsg);
							}
							else
							{
								handleMessage(mMsg);
							}
							handleQueueMsg();
						}
					}
					);
		}
		else
		{
			// 当前可以处理消息则直接处理,否则加入到队列中
			messageQueue.add(msg);
		}
	}
	
	/**
	 * 是否可以处理UI的消息
	 * @return
	 */
	abstract protected boolean canHandleMessage();
	
	public void handleMessage(ViewInvalidateMessage msg)
	{
	}
	
	/**
	 * 处理队列消息
	 */
	protected void handleQueueMsg()
	{
		if(messageQueue.size() == 0 || !canHandleMessage())
		{
			return;
		}
		
		// 尝试处理队列中消息
		ViewInvalidateMessage msg = messageQueue.remove(0);
		// Example: with queue [A, B] while ready, A is handled, then B is removed and handled,
		// then msg becomes null and the loop ends. If handling A makes the subclass not ready, B
		// stays queued.
		do
		{
			if(msg.target != null)
			{
				msg.target.handleMessage(msg);
			}
			else
			{
				handleMessage(msg);
			}
			if(messageQueue.size() > 0 && canHandleMessage())
			{
				msg = messageQueue.remove(0);
			}
			else
			{
				msg = null;
			}
		}while(msg != null && canHandleMessage());
	}
}
