/*
 * Callback through which a chosen payment method is passed to whoever listens.
 */
package com.mellerex.efilm.adapter;

import com.mellerex.efilm.model.PayType;

/**
 * @Description :支付方式选择监听
 */
public interface PayTypeSelectListener {
	void onPayTypeSelected(PayType selectItem);
}
