/*
 * Fetches instalment details for one order id in two views: unpaid (type 1, command
 * install.nopayorderdetail) and all (type 2, command install.orderdetail). On every call, each
 * getter reloads its view from the cache key prefix plus oid, so the field holds the list for the
 * order last asked for. It sends a request when that list is empty, forced, or its cache time is
 * over 15000 ms old. onSucceed drops replies equal to the held list. Otherwise it swaps the list
 * in, posts event 10300 or 10301, saves the reply under the same key and stores the save time in
 * Settings.
 */
package com.cytavio.app.engine;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.cytavio.app.Settings;
import com.cytavio.app.XApp;
import com.cytavio.app.XLog;
import com.cytavio.app.event.EventDispatcher;
import com.cytavio.app.xprotocol.CallServer;
import com.cytavio.data.XRequest;
import com.cytavio.data.XResponse;
import com.cytavio.data.struct.InstalmentDetail;
import com.cytavio.data.struct.InstalmentDetailAllRequest;
import com.cytavio.data.struct.InstalmentDetailNoPayRequest;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;

public class InstalmentDetailEngine extends XEngine
{
	public static InstalmentDetailEngine getInstance()
	{
		return (InstalmentDetailEngine) getInstance(InstalmentDetailEngine.class);
	}
	
	public synchronized ArrayList<InstalmentDetail> getNoPayDetails(String oid)
	{
		XLog.d("oid:"+oid);
		return getNoPayDetails(oid,false);
	}
	public synchronized ArrayList<InstalmentDetail> getNoPayDetails(String oid,boolean force)
	{
		// The cache is read even when the field already holds data, so a list held for another oid
		// is replaced before any staleness check.
		JSONObject data = XResponse.loadFromCache(CACHE_INSTALMENT_DETAIL_NO_PAY+oid);
		if(data != null)
		{
			noPayDetails = InstalmentDetail.loadList(data, new XResponse(),1);
		}
		else
		{
			noPayDetails = new ArrayList<InstalmentDetail>();
		}
		
		// With no cache for this oid, an empty list is returned while the request is pending.
		if(noPayDetails == null || noPayDetails.size() == 0)
		{
			sendNoPayDataRequest(oid);
		}
		else if(force || System.currentTimeMillis()-XResponse.getCacheTime(CACHE_INSTALMENT_DETAIL_NO_PAY+oid)>15000)
		{
			sendNoPayDataRequest(oid);
		}
		
		return noPayDetails;	
	}
	public synchronized ArrayList<InstalmentDetail> getAllDetails(String oid)
	{
		return getAllDetails(oid,false);
	}
	public synchronized ArrayList<InstalmentDetail> getAllDetails(String oid,boolean force)
	{
		JSONObject data = XResponse.loadFromCache(CACHE_INSTALMENT_DETAIL_ALL+oid);
		if(data != null)
		{
			allDetails = InstalmentDetail.loadList(data, new XResponse(), 2);
		}
		else
		{
			allDetails = new ArrayList<InstalmentDetail>();
		}
		
		if(allDetails == null || allDetails.size() == 0)
		{
			sendAllDetailDataRequest(oid);
		}
		else if(force || System.currentTimeMillis()-XResponse.getCacheTime(CACHE_INSTALMENT_DETAIL_ALL+oid)>15000)
		{	
			sendAllDetailDataRequest(oid);
		}
		return allDetails;	
	}
	
	private void sendNoPayDataRequest(String oid)
	{
		// The 1 passed here comes back as re.type in onSucceed and is handed to
		// InstalmentDetail.loadList when the reply is parsed.
		InstalmentDetailNoPayRequest req = new InstalmentDetailNoPayRequest(oid,1);
		CallServer.getRequestInstance().addDataRequest(req,this);
	}
	
	private void sendAllDetailDataRequest(String oid)
	{
		InstalmentDetailAllRequest req = new InstalmentDetailAllRequest(oid,2);
		CallServer.getRequestInstance().addDataRequest(req,this);
	}
	
	/**
	 * Keys are prefix plus oid, so instalmentDetail1 with oid 88 gives instalmentDetail188.
	 * onSucceed tells the two views apart by which prefix the key contains.
	 */
	private static final String CACHE_INSTALMENT_DETAIL_NO_PAY = "instalmentDetail1";
	private static final String CACHE_INSTALMENT_DETAIL_ALL = "instalmentDetail2";
	private static final String CACHE_INSTALMENT_DETAIL_HEAD = "instalmentDetail";
	
	private ArrayList<InstalmentDetail> noPayDetails = new ArrayList<InstalmentDetail>();
	private ArrayList<InstalmentDetail> allDetails = new ArrayList<InstalmentDetail>();

	@Override
	public void onSucceed(int reqNo, XRequest _req, Request<String> request, Response<String> response)
	{
		if (_req != null && !TextUtils.isEmpty(_req.cmd))
		{
			XResponse res = new XResponse();
			if (_req.cmd.equals("install.orderdetail"))
			{
				InstalmentDetailAllRequest re = (InstalmentDetailAllRequest) _req;
				ArrayList<InstalmentDetail> list = InstalmentDetail.loadList(JSONObject.parseObject(response.get()), res,re.type);
				// local_ext carries the cache key to the shared block after both branches, which
				// picks the event and the cache entry from it.
				res.local_ext = CACHE_INSTALMENT_DETAIL_ALL+re.oid;
				if (res.code == 0)
				{
					// An unchanged list returns here, so no event is posted, the cache is not
					// rewritten and its Settings time is not renewed.
					if (InstalmentDetail.equals(list, allDetails))
					{
						return;
					}

					synchronized (InstalmentDetailEngine.this)
					{
						allDetails = list;
					}
				}
				else
				{
					XLog.d("InstalmentDetailEngine allDetails onFailed:" + res.code);
				}
			}
			else if (_req.cmd.equals("install.nopayorderdetail"))
			{
				InstalmentDetailNoPayRequest re = (InstalmentDetailNoPayRequest) _req;
				ArrayList<InstalmentDetail> list = InstalmentDetail.loadList(JSONObject.parseObject(response.get()), res,re.type);
				res.local_ext = CACHE_INSTALMENT_DETAIL_NO_PAY+re.oid;
				if (res.code == 0)
				{
					if (InstalmentDetail.equals(list, noPayDetails))
					{
						return;
					}

					synchronized (InstalmentDetailEngine.this)
					{
						noPayDetails = list;
					}
				}
				else
				{
					XLog.d("InstalmentDetailEngine noPayDetails onFailed:" + res.code);
				}
			}

			// A nonzero code skips this shared block, so failures are only logged.
			if (res.code == 0)
			{
				EventDispatcher event = XApp.self().getEventDispatcher();
				if (res.local_ext.contains(CACHE_INSTALMENT_DETAIL_NO_PAY))
				{
					event.sendMessage(event.obtainMessage(10300));
				}
				else if (res.local_ext.contains(CACHE_INSTALMENT_DETAIL_ALL))
				{
					event.sendMessage(event.obtainMessage(10301));
				}
				res.saveToCache(res.local_ext);
				Settings.get().set(res.local_ext, System.currentTimeMillis());
			}
		}
	}

	@Override
	public void onFailed(int reqNo, XRequest _req, Request<String> request, int errorCode)
	{
		if (_req != null && !TextUtils.isEmpty(_req.cmd))
		{
			if (_req.cmd.equals("install.orderdetail"))
			{
				XLog.d("InstalmentDetailEngine allDetails onFailed:" + errorCode);
			}
			else if(_req.cmd.equals("install.nopayorderdetail"))
			{
				XLog.d("InstalmentDetailEngine noPayDetails onFailed:" + errorCode);	
			}
		}
	}
}
