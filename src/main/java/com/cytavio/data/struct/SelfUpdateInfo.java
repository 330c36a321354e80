/*
 * Parses the self-update check response from a raw string. loadFromStr fills the header, and then
 * version, download URL, notes, channel and the two type codes are read from obj_ret. force is
 * derived from updatetype. Without a payload only a log line is written, and the fields keep their
 * defaults.
 */
package com.cytavio.data.struct;

import com.cytavio.app.XLog;
import com.cytavio.data.XResponse;

import java.io.Serializable;

/**
 * 软件升级
 */
public final class SelfUpdateInfo extends XResponse implements
		Serializable {

	/**
	 * Fixed so that instances serialized earlier still load while the class shape stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1111000L;
	public String download_url;// 下载链接
	public String versionName;// 版本名
	public int versionCode;// 版本代码
	public String release_note;// 版本说明
	public boolean force;// 是否强制更新
	public String channel;//渠道
	
	/**
	 * Both start at the INVALID value 0, which is also what getIntValue returns for a missing key.
	 */
	public int vtype = V_TYPE_INVALID;
	public int updatetype = UPDATE_TYPE_INVALID;
	
	
	public String md5;



	public SelfUpdateInfo(String str) {
		loadFromStr(this, str);
		if (obj_ret != null) {
			download_url = obj_ret.getString("url");
			release_note = obj_ret.getString("remarks");
			versionName = obj_ret.getString("name");
			versionCode = obj_ret.getIntValue("version");
			channel = obj_ret.getString("chnl");
			vtype = obj_ret.getIntValue("vtype");
			updatetype = obj_ret.getIntValue("updatetype");
			// force is derived rather than read. Only updatetype 2 sets it true, while 1, 3 or a
			// missing value leave it false.
			force = updatetype == SelfUpdateInfo.UPDATE_TYPE_FORCE;
		} else {
			// With no payload, a zero code and a non-zero code differ only in the log message they
			// write.
			if (code == 0) {
				XLog.d("selfupdate no cache " + str);
			} else {
				XLog.d("SelfUpdateInfo" + code);
			}
		}
	}

	/**
	 * 无效
	 */
	public static final int UPDATE_TYPE_INVALID = 0;

	/**
	 * 提醒
	 */

	public static final int UPDATE_TYPE_REMIND = 1;

	/**
	 * 强制升级
	 */
	public static final int UPDATE_TYPE_FORCE = 2;

	/**
	 * 不提醒
	 */
	public static final int UPDATE_TYPE_NOREMIND = 3;

	/**
	 * 无效
	 */
	public static final int V_TYPE_INVALID = 0;

	/**
	 * 正式版
	 */
	public static final int V_TYPE_NORMAL = 1;
	/**
	 * 灰度版本
	 */
	public static final int V_TYPE_GRAY = 2;

}
