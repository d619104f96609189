/*
 * A Voucher list with a type and a list of type names. userNumber starts as the text "0", and
 * userCount as the int 0.
 */
package com.mellerex.efilm.model.show;

import com.mellerex.efilm.model.Voucher;

import java.util.ArrayList;
import java.util.List;

public class VoucherShow {
	public String userNumber = "0";
	public List<Voucher> vouchers = new ArrayList<Voucher>();
	public String type = "";
	public List<String> typeList = new ArrayList<String>();
	public int userCount;
	
}
