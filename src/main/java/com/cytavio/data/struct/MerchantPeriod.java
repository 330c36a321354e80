/*
 * Holds one instalment plan offered by a merchant, loaded from JSON, and works out the amount due
 * each period for a given product price.
 */
package com.cytavio.data.struct;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.cytavio.app.XLog;
import com.cytavio.app.utils.NumberUtils;
import com.cytavio.data.XItem;

public class MerchantPeriod implements XItem {

	public static final int STATE_NOT_HOT = 0;// 非推荐
	public static final int STATE_IS_HOT = 1;// 推荐

	public double total; // 月供
	public double manager;// 管理费
	public double interest;// 利息
	public double service;// 服务费
	public int period;// 分期数
	public double commission;// 用户手续费
	public int ishot;// 是否为热门


	@Override
	public void loadData(JSONObject obj) {
		// Fields missing from obj come back as 0. A JSONException is logged and leaves set any
		// fields read before it.
		if (obj == null) {return;}
		try {
			total = obj.getDoubleValue("total");
			manager = obj.getDoubleValue("manager");
			interest = obj.getDoubleValue("interest");
			service = obj.getDoubleValue("service");
			period = obj.getIntValue("period");
			commission = obj.getDoubleValue("commission");
			ishot = obj.getIntValue("ishot");
		} catch (JSONException e) {
			e.printStackTrace();
			XLog.d("MerchantPeriod ..." + e.getMessage());
		}

	}

	/**
	 * 单期本金加各项单期费用
	 * 
	 * @param totalMoney
	 *            商品价格
	 */
	public synchronized double initMoney(long totalMoney) {
		
		// The principal is the price split evenly, but each fee rate multiplies the whole price.
		// For example, price 1200, period 12 and interest 0.01 give 100 principal plus 12 interest
		// before getMoney. Because the division is done in double, period 0 gives an infinite
		// principal rather than an exception.
		double originMoney = NumberUtils.getMoney((double) totalMoney / period); // 单期本金
		double interestMoney = NumberUtils.getMoney(interest * totalMoney); //单点期利息
		double managerMoney = NumberUtils.getMoney(manager * totalMoney); //单点期管理费
		double serviceMoney = NumberUtils.getMoney(service * totalMoney); //单点期加速费
		double commissionMoney = NumberUtils.getMoney(commission * totalMoney);  // 用户手续费
		return NumberUtils.getMoney(originMoney+interestMoney+managerMoney+serviceMoney+commissionMoney);
	
	
	}
}
