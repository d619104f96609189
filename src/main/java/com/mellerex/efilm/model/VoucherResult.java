/*
 * Response holding a list of Voucher entries, plus two static builders that return hard-coded
 * sample responses instead of server data. Each builder creates a new result, sets result to "00",
 * fills a fresh list and attaches it last. Every call therefore returns independent objects that a
 * caller may change.
 */
package com.mellerex.efilm.model;

import java.util.ArrayList;
import java.util.List;

public class VoucherResult extends BaseResult {

	public List<Voucher> listVoucher;

	/**
	 * 生成兑换券的测试数据
	 * */
	public static VoucherResult loadData4DuiHuan() {

		List<Voucher> data = null;
		VoucherResult result = null;

		result = new VoucherResult();
		result.result = "00";
		data = new ArrayList<Voucher>();

		// Twelve entries are built as four repeats of the same three id/expiry pairs, so ids are
		// not unique within the list. Only voucherId and endLife are set here.
		Voucher voucher4Test01 = new Voucher();
		voucher4Test01.voucherId = "6666";
		voucher4Test01.endLife = "2013-6-31";
		data.add(voucher4Test01);

		Voucher voucher4Test02 = new Voucher();
		voucher4Test02.voucherId = "644545";
		voucher4Test02.endLife = "2013-11-31";
		data.add(voucher4Test02);

		Voucher voucher4Test03 = new Voucher();
		voucher4Test03.voucherId = "11111";
		voucher4Test03.endLife = "2013-4-1";
		data.add(voucher4Test03);

		Voucher voucher4Test04 = new Voucher();
		voucher4Test04.voucherId = "6666";
		voucher4Test04.endLife = "2013-6-31";
		data.add(voucher4Test04);

		Voucher voucher4Test05 = new Voucher();
		voucher4Test05.voucherId = "644545";
		voucher4Test05.endLife = "2013-11-31";
		data.add(voucher4Test05);

		Voucher voucher4Test06 = new Voucher();
		voucher4Test06.voucherId = "11111";
		voucher4Test06.endLife = "2013-4-1";
		data.add(voucher4Test06);

		Voucher voucher4Test07 = new Voucher();
		voucher4Test07.voucherId = "6666";
		voucher4Test07.endLife = "2013-6-31";
		data.add(voucher4Test07);

		Voucher voucher4Test08 = new Voucher();
		voucher4Test08.voucherId = "644545";
		voucher4Test08.endLife = "2013-11-31";
		data.add(voucher4Test08);

		Voucher voucher4Test09 = new Voucher();
		voucher4Test09.voucherId = "11111";
		voucher4Test09.endLife = "2013-4-1";
		data.add(voucher4Test09);

		Voucher voucher4Test10 = new Voucher();
		voucher4Test10.voucherId = "6666";
		voucher4Test10.endLife = "2013-6-31";
		data.add(voucher4Test10);

		Voucher voucher4Test11 = new Voucher();
		voucher4Test11.voucherId = "644545";
		voucher4Test11.endLife = "2013-11-31";
		data.add(voucher4Test11);

		Voucher voucher4Test12 = new Voucher();
		voucher4Test12.voucherId = "11111";
		voucher4Test12.endLife = "2013-4-1";
		data.add(voucher4Test12);
		// Attached after filling, so the returned result holds all twelve vouchers in insertion
		// order.
		result.listVoucher = data;

		return result;
	}

	/**
	 * 生成优惠券的测试数据
	 * */
	public static VoucherResult loadData4YouHui() {

		List<Voucher> data = null;
		VoucherResult result = null;

		result = new VoucherResult();
		result.result = "00";
		data = new ArrayList<Voucher>();

		// Four coupons, each with voucherId, discountCash as text and endLife. The third and
		// fourth share id "888888" but differ in amount and expiry, so the id alone does not pick
		// out one entry here.
		Voucher voucher4Test01 = new Voucher();
		voucher4Test01.voucherId = "123123123";
		voucher4Test01.discountCash = "10";
		voucher4Test01.endLife = "2013-12-31";
		data.add(voucher4Test01);

		Voucher voucher4Test02 = new Voucher();
		voucher4Test02.voucherId = "556123";
		voucher4Test02.discountCash = "5";
		voucher4Test02.endLife = "2013-5-31";
		data.add(voucher4Test02);

		Voucher voucher4Test03 = new Voucher();
		voucher4Test03.voucherId = "888888";
		voucher4Test03.discountCash = "8";
		voucher4Test03.endLife = "2013-8-1";
		data.add(voucher4Test03);

		Voucher voucher4Test04 = new Voucher();
		voucher4Test04.voucherId = "888888";
		voucher4Test04.discountCash = "120";
		voucher4Test04.endLife = "2013-10-01";
		data.add(voucher4Test04);

		// Holds four entries in insertion order, with amounts 10, 5, 8 and 120.
		result.listVoucher = data;

		return result;
	}
}
