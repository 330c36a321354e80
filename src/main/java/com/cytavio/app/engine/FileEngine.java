/*
 * Uploads a byte buffer or a file through CallServer under a request number from
 * CommonUtil.getUniqueId, with this engine as the listener for the result. Server replies are
 * parsed into an XResponse and posted app-wide. Code 0 goes out as event 10240; any other code,
 * including a reply that cannot be parsed, goes out as event 10241.
 */
package com.cytavio.app.engine;

import com.cytavio.app.XApp;
import com.cytavio.app.XLog;
import com.cytavio.app.utils.CommonUtil;
import com.cytavio.app.worker.BaseBinary;
import com.cytavio.app.xprotocol.CallServer;
import com.cytavio.app.xprotocol.XListener;
import com.cytavio.data.XRequest;
import com.cytavio.data.XResponse;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

import java.io.File;

public class FileEngine extends XEngine implements XListener<String>
{
	public static FileEngine getInstance()
	{
		return (FileEngine) getInstance(FileEngine.class);
	}
	
	/**
	 * Cancels only the upload whose number is held in reqNo, then clears it so a second call does
	 * nothing. Uploads started through uploadFile(int, File) never set reqNo, so they cannot be
	 * cancelled here.
	 */
	public void canceRequest()
	{
		if(reqNo > 0)
		{
			CallServer.getRequestInstance().cancelBySign(reqNo);
			reqNo = 0;
		}
	}

	private int reqNo = 0;
	public int uploadFile(byte[] dataBuf, String fileName)
	{
		reqNo = CommonUtil.getUniqueId();
		CallServer.getRequestInstance().addUploadRequest_s(reqNo, FileEngine.this,new BaseBinary(dataBuf,fileName));
		return reqNo;
	}
	
	public int uploadFile(File file)
	{
		reqNo = CommonUtil.getUniqueId();
		CallServer.getRequestInstance().addUploadRequest(reqNo, FileEngine.this, file, null);
		return reqNo;
	}
	
	public void uploadFile(int reqNo, File file)
	{
		CallServer.getRequestInstance().addUploadRequest(reqNo, FileEngine.this, file, null);
	}

	@Override
	public void onSucceed(int what, XRequest _req, Request<String> request, Response<String> response)
	{		
		final String str = response.get();
		final XResponse res = XResponse.loadFromStr(str);
		if (res == null)
		{
			// 111 is the code reported when the reply body cannot be loaded as an XResponse.
			onFailed(what, _req, request, 111);
			return;
		}
		
		if (res.code == 0)
		{
			res.reqNo = what;
			XLog.d("file  " + res.toString());
			XApp.sendEvent(10240, res);
		}
		else
		{
			onFailed(what, _req, request, res.code);
		}
	}

	@Override
	public void onFailed(int what, XRequest _req, Request<String> request, int errorCode)
	{
		XLog.d("file failed "+errorCode);
		XResponse res = new XResponse();
		if(_req!=null)
		{
			res.reqNo = what;
		}
		res.code = errorCode;
		XApp.sendEvent(10241, res);
	}
}
