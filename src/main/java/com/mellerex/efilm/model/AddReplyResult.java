package com.mellerex.efilm.model;

import java.util.List;

/**
 * @ClassName: AddReplyResult
 * @Description: 讨论
 */
public class AddReplyResult extends BaseResult {
	private static final long serialVersionUID = -3989281956850953663L;
	/**
	 * Values arrive as strings; convert sum before any arithmetic.
	 */
	public String sum;
	//总页数
	public String reson;
	//评论结果
	public List<Reply> replyList;
}
