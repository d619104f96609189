package com.mellerex.efilm.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply model; field names are the JSON names the server sends.
 */
public class Critics implements Serializable {
	public String id;
	public String userId;
	public String userName;
	public String headPic;
	public String content;
	public String score;
	public String createTime;
	public String praiseNum;
	public String replyNum;
	public List<Reply> replyList;
}
