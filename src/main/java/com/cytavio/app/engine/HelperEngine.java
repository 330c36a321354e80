/*
 * Holds the HelperInfo list from the doc.Docslist request, cached under the key helper. getData
 * returns the held list at once and asks the server again when no list is held or the last success
 * is older than twelve hours. A successful reply swaps the list in, posts event 10390 with no
 * payload and saves the reply to the cache.
 */
package com.cytavio.app.engine;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.cytavio.app.XApp;
import com.cytavio.app.XLog;
import com.cytavio.app.xprotocol.CallServer;
import com.cytavio.data.XRequest;
import com.cytavio.data.XResponse;
import com.cytavio.data.struct.HelperInfo;
import com.cytavio.data.struct.HelperRequest;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;

public class HelperEngine extends XEngine
{
	
	public static HelperEngine getInstance()
	{
		return (HelperEngine) getInstance(HelperEngine.class);
	}
	
	public synchronized ArrayList<HelperInfo> getData()
	{
		if(list == null)
		{
			JSONObject data = XResponse.loadFromCache("helper");
			if(data != null)
			{
				list = HelperInfo.loadList(data, new XResponse());
			}
			
			sendRequest(false);
		}
		else if(System.currentTimeMillis()-last_request_time>1000*60*60*12)
		{
			sendRequest(false);
		}
		
		return list;
	}

	public void sendRequest(boolean bUserAction)
	{
		HelperRequest req = new HelperRequest();
		CallServer.getRequestInstance().addDataRequest(req,this);
	}

	private ArrayList<HelperInfo> list = new ArrayList<HelperInfo>();
	private long last_request_time = 0;

	@Override
	public void onSucceed(int reqNo, XRequest _req, Request<String> request, Response<String> response)
	{
		if(_req!=null && !TextUtils.isEmpty(_req.cmd))
		{
			if(_req.cmd.equals("doc.Docslist"))
			{
				XResponse x_res = new XResponse();
				ArrayList<HelperInfo> _list = HelperInfo.loadList(JSONObject.parseObject(response.get()), x_res);
				if(x_res.code == 0)
				{
					synchronized (HelperEngine.this)
					{
						list = _list;
					}
					XApp.sendEvent(10390);
					last_request_time = System.currentTimeMillis();
					x_res.saveToCache("helper");
				}
				else
				{
					// A parsed reply with a nonzero code goes the same way as a transport failure,
					// which only logs it.
					onFailed(reqNo, _req, request, x_res.code);
				}
			}
		}
	}
	@Override
	public void onFailed(int reqNo, XRequest _req, Request<String> request, int errorCode)
	{
		if(_req!=null && !TextUtils.isEmpty(_req.cmd))
		{
			if(_req.cmd.equals("doc.Docslist"))
			{
				XLog.d("HelperEngine onFailed:" + errorCode);
			}
		}
	}
}
