/*
 * Keeps two order lists from the install.orderlist command, told apart by the request's state.
 * Paying lists use state 1, cache key instalment_paying and event 10280; payed lists use state 2,
 * cache key instalment_payed and event 10281. Each getter returns the held list at once. When the
 * list is empty it seeds it from the cache and sends a request; otherwise it requests when forced
 * or 15000 ms after the last success. clear wipes both lists, times and caches, so the next getter
 * call requests again.
 */
package com.cytavio.app.engine;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.cytavio.app.XApp;
import com.cytavio.app.XLog;
import com.cytavio.app.xprotocol.CallServer;
import com.cytavio.data.XRequest;
import com.cytavio.data.XResponse;
import com.cytavio.data.struct.InstalmentPayed;
import com.cytavio.data.struct.InstalmentPaying;
import com.cytavio.data.struct.InstalmentRequest;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.List;

public class InstalmentEngine extends XEngine
{
	private static final String KEY_CACHE_INSTALMENT_PAYING = "instalment_paying";
	private static final String KEY_CACHE_INSTALMENT_PAYED = "instalment_payed";

	public static InstalmentEngine getInstance()
	{
		return (InstalmentEngine) getInstance(InstalmentEngine.class);
	}
	
	private List<InstalmentPaying> mInstalmentPayings = new ArrayList<InstalmentPaying>();
	private long mLastInstalmentPayingRequestTime = 0;

	public synchronized List<InstalmentPaying> getInstalmentPayings()
	{
		return getInstalmentPayings(false);
	}

	public synchronized List<InstalmentPaying> getInstalmentPayings(boolean force)
	{
		if (mInstalmentPayings == null || mInstalmentPayings.size() == 0)
		{
			JSONObject data = XResponse.loadFromCache(KEY_CACHE_INSTALMENT_PAYING);
			if (data != null)
			{
				mInstalmentPayings = InstalmentPaying.loadList(data, new XResponse());
			}
			sendInstalmentPayingRequest();
		}
		else if (force || System.currentTimeMillis() - mLastInstalmentPayingRequestTime > 15000)
		{
			sendInstalmentPayingRequest();
		}
		return mInstalmentPayings;
	}
	
	private void sendInstalmentPayingRequest()
	{
		InstalmentRequest req = new InstalmentRequest(1);
		CallServer.getRequestInstance().addDataRequest(req,this);
	}

	private List<InstalmentPayed> mInstalmentPayeds = new ArrayList<InstalmentPayed>();
	private long mLastInstalmentPayedRequestTime = 0;

	public synchronized List<InstalmentPayed> getInstalmentPayeds()
	{
		return getInstalmentPayeds(false);
	}

	public synchronized List<InstalmentPayed> getInstalmentPayeds(boolean force)
	{
		if (mInstalmentPayeds == null || mInstalmentPayeds.size() == 0)
		{
			JSONObject data = XResponse.loadFromCache(KEY_CACHE_INSTALMENT_PAYED);
			if (data != null)
			{
				mInstalmentPayeds = InstalmentPayed.loadList(data, new XResponse());
			}
			sendInstalmentPayedRequest();
		}
		else if (force || System.currentTimeMillis() - mLastInstalmentPayedRequestTime > 15000)
		{
			sendInstalmentPayedRequest();
		}
		return mInstalmentPayeds;
	}
	
	private void sendInstalmentPayedRequest()
	{
		InstalmentRequest req = new InstalmentRequest(2);
		CallServer.getRequestInstance().addDataRequest(req,this);
	}
	
	/**
	 * The lists are emptied in place, so callers still holding a list returned earlier see it
	 * emptied too. The zeroed times make any later non-empty list count as stale.
	 */
	public synchronized void clear(){
		mInstalmentPayeds.clear();
		mLastInstalmentPayedRequestTime = 0; 
		
		XResponse.clearCache(KEY_CACHE_INSTALMENT_PAYED);
		
		mInstalmentPayings.clear();
		mLastInstalmentPayingRequestTime = 0;

		XResponse.clearCache(KEY_CACHE_INSTALMENT_PAYING);
	}
	
	@Override
	public void onSucceed(int reqNo, XRequest _req, Request<String> request, Response<String> response)
	{
		if (_req != null && !TextUtils.isEmpty(_req.cmd))
		{
			// The cast comes before the command check, so every request that reports to this
			// engine must be an InstalmentRequest or a ClassCastException is thrown.
			InstalmentRequest re = (InstalmentRequest) _req;
			if (_req.cmd.equals("install.orderlist") && re.state ==2)
			{
				XResponse x_res = new XResponse();
				List<InstalmentPayed> list = InstalmentPayed.loadList(JSONObject.parseObject(response.get()), x_res);
				if (x_res.code == 0)
				{
					synchronized (InstalmentEngine.this)
					{
						mInstalmentPayeds = list;
					}
					mLastInstalmentPayedRequestTime = System.currentTimeMillis();
					// Saving the full reply lets a later start seed mInstalmentPayeds from the
					// cache before the server answers.
					x_res.saveToCache(KEY_CACHE_INSTALMENT_PAYED);
					XApp.sendEvent(10281,mInstalmentPayeds);
					
				}
				else
				{
					XLog.d("InstalmentEngine getInstalmentPayeds onFailed:" + x_res.code);
				}
			}
			else if(_req.cmd.equals("install.orderlist") && re.state == 1)
			{
				XResponse x_res = new XResponse();
				List<InstalmentPaying> list = InstalmentPaying.loadList(JSONObject.parseObject(response.get()), x_res); 
				if (x_res.code == 0)
				{
					synchronized (InstalmentEngine.this)
					{
						mInstalmentPayings = list;
					}
					// Stamped only on success. A failed reply leaves the previous time, so the
					// staleness window still counts from the last good reply.
					mLastInstalmentPayingRequestTime = System.currentTimeMillis();
					x_res.saveToCache(KEY_CACHE_INSTALMENT_PAYING);
					XApp.sendEvent(10280,mInstalmentPayings);
				}
				else
				{
					XLog.d("PayEngine getBankCards onFailed:" + x_res.code);
				}
			}
		}
	}

	@Override
	public void onFailed(int reqNo, XRequest _req, Request<String> request, int errorCode)
	{
		// Failures are only logged; held lists, times and caches stay as they were.
		if (_req != null && !TextUtils.isEmpty(_req.cmd))
		{
			InstalmentRequest re = (InstalmentRequest) _req;
			if (_req.cmd.equals("install.orderlist") && re.state ==2)
			{
				XLog.d("InstalmentEngine getpayed onFailed:" + errorCode);
			}
			else if(_req.cmd.equals("install.orderlist") && re.state == 1)
			{
				XLog.d("InstalmentEngine getpaying onFailed:" + errorCode);
			}
		}
	}

}
