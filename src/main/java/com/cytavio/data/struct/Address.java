package com.cytavio.data.struct;

import android.text.TextUtils;

public class Address {

	public String mProvince;
	
	public String mCity;
	
	public String mRegion;
	
	public String mDetail;
	
	
	public Address(String area,String detail,String separator){
		
		// split treats separator as a regular expression, so characters such as "|" or "." need
		// escaping.
		if(!TextUtils.isEmpty(area) && !TextUtils.isEmpty(separator)){
			String[] array = area.split(separator);
			// Two parts give an empty region; fewer than two also give an empty city.
			if(array.length ==3){
				mRegion = array[2];
			}else{
				mRegion = "";
			}
			mProvince  = array[0];
			mCity	   = array.length > 1 ? array[1] : "";
			mDetail	   = detail;
		}
		
	}
	
}
