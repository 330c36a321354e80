package com.cytavio.app.module.init.task;

import com.cytavio.app.engine.AppSettingEngine;
import com.cytavio.app.engine.FeedsEngine;
import com.cytavio.app.module.init.AbstractInitTask;

/**
 * Startup task that kicks off loading app settings and feed preparation.
 */
public class ScheduleJobTask extends AbstractInitTask {

	@Override
	public boolean doInit() throws Exception
	{
		try
		{
			//1、触发获取应用设置等
			AppSettingEngine.getInstance().getSetting();

			//2、触发Feeds数据预处理
			FeedsEngine.getInstance().prepare();

			return true;
		}
		catch (Exception ex)
		{
			// Rethrown so AbstractInitTask reports it through onInitError.
			throw ex;
		}
	}

}
