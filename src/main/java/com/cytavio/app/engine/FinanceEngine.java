/*
 * Keeps the list of Finance entries from the user.creditTypes request, backed by a cache under the
 * key finance so a cold start can show the last saved list. getFinances returns whatever is held
 * at once, and sends a request when the list is empty, forced or stale. The fresh list arrives
 * later in onSucceed, which swaps it in and posts it as event 10200. isNeedUpdate and
 * couldGetLimit recompute their flags from the current list on each call.
 */
package com.cytavio.app.engine;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.cytavio.app.XApp;
import com.cytavio.app.XLog;
import com.cytavio.app.xprotocol.CallServer;
import com.cytavio.data.XRequest;
import com.cytavio.data.XResponse;
import com.cytavio.data.struct.FinanceRequest;
import com.cytavio.data.struct.Finance;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.List;

public class FinanceEngine extends XEngine
{
	private static final String KEY_CACHE_FINANCE = "finance";

	private List<Finance> mFinances = new ArrayList<Finance>(); // 金融超市
	private long mLastFinanceRequestTime = 0; // Finance 数据请求成功的时间

	private volatile boolean mIsNeedUpdate = false;
	private volatile boolean mCouldGetLimit = false;

	public static FinanceEngine getInstance()
	{
		return (FinanceEngine) getInstance(FinanceEngine.class);
	}

	public synchronized List<Finance> getFinances(boolean bForce)
	{
		if (mFinances == null || mFinances.size() == 0)
		{
			JSONObject data = XResponse.loadFromCache(KEY_CACHE_FINANCE);
			if (data != null)
			{
				mFinances = Finance.loadList(data, new XResponse());
			}
			
			sendFinanceRequest();
		}
		else if (bForce || System.currentTimeMillis() - mLastFinanceRequestTime > 15000)
		{
			sendFinanceRequest();
		}
		return mFinances;
	}

	@SuppressWarnings("unchecked")
	public void sendFinanceRequest()
	{
		FinanceRequest req = new FinanceRequest();
		CallServer.getRequestInstance().addDataRequest(req, this);
	}

	/**
	 * Both flags start false. For states [2, 4], mIsNeedUpdate becomes true and mCouldGetLimit
	 * false; for [2, 2] it is the reverse. An empty or null list leaves both false.
	 */
	private synchronized void updateFlags()
	{
		mIsNeedUpdate = false;
		mCouldGetLimit = false;
		if (mFinances != null && mFinances.size() != 0)
		{
			boolean couldGetLimit = true;
			Finance finance = null;
			
			int size = mFinances.size();
			for(int i = 0;i<size;i++)
			{
				finance = mFinances.get(i);
				if(finance.state == 4) // 是否需要申请提额
				{
					mIsNeedUpdate = true;
				}
				
				if(finance.state != 2) // 是否已提额
				{
					couldGetLimit = false;
				}
			}
			mCouldGetLimit = couldGetLimit;
		}
	}
	
	/**
	 * 是否需要进行提额操作(每种授信下方都会提示)
	 */
	public boolean isNeedUpdate()
	{
		updateFlags();
		return mIsNeedUpdate;
	}
	
	/**
	 * 是否需要显示提额入口（所有授信都达到完成状态）
	 */
	public boolean couldGetLimit()
	{
		updateFlags();
		return mCouldGetLimit;
	}

	@Override
	public void onSucceed(int reqNo, XRequest _req, Request<String> request, Response<String> response)
	{
		if (_req != null && !TextUtils.isEmpty(_req.cmd) && _req.cmd.equals("user.creditTypes"))
		{
			XResponse x_res = new XResponse();
			List<Finance> _list = Finance.loadList(JSONObject.parseObject(response.get()), x_res);
			if (x_res.code == 0)
			{
				synchronized (FinanceEngine.this)
				{
					mFinances = _list;
				}
				// Stamped only on success, so a failed request leaves the time of the last good
				// reply and the staleness window keeps counting from it.
				mLastFinanceRequestTime = System.currentTimeMillis();
				XApp.sendEvent(10200, mFinances);
				x_res.saveToCache(KEY_CACHE_FINANCE);
			}
			else
			{
				XLog.d("FinanceEngine onFailed:" + x_res.code);
			}
		}
	}

	@Override
	public void onFailed(int reqNo, XRequest _req, Request<String> request, int errorCode)
	{
		if (_req != null && !TextUtils.isEmpty(_req.cmd) && _req.cmd.equals("user.creditTypes"))
		{
			XLog.d("FinanceEngine onFailed:" + errorCode);
		}
	}
}
