/*
 * Cancel-order response whose only added field, unlockActFlag, holds "1" until a response sets it.
 */
package com.mellerex.efilm.model.show;

import com.mellerex.efilm.model.BaseResult;

/**
 * 取消订单
 * 
 */
public class ShowCancelOrderModel extends BaseResult {

	private static final long serialVersionUID = 1L;
	/**
	 * 锁定成功状态标记 1 未锁定 2 锁定
	 */
	public String unlockActFlag = "1";

	public ShowCancelOrderModel() {
	}
}
