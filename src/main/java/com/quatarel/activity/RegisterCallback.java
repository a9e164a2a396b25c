/*
 * Receives the push service's registration result and only prints it: the device token on success,
 * or the error code and message on failure.
 */
package com.quatarel.activity;

import com.tencent.android.tpush.XGIOperateCallback;

class RegisterCallback implements XGIOperateCallback {
	final MainActivity activity;
	
	RegisterCallback(MainActivity activity) {
		this.activity = activity;
	}
	
	public void onSuccess(Object o, int i) {
		System.out.println("注册成功，设备token为：" + o);
	}
	
	public void onFail(Object o, int i, String s) {
		System.out.println("注册失败，错误码：" + i + ",错误信息：" + s);
	}
}
