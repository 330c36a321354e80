/*
 * Overridable receiver for messages whose target field points to it.
 */
package com.cytavio.app.component.invalidater;

public class ViewInvalidateMessageHandler
{
	public void handleMessage(ViewInvalidateMessage msg){};

}
