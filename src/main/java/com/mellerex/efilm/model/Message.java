/*
 * Model of one notice or message with subject, content, status, creation date and a web link.
 */
package com.mellerex.efilm.model;

/**
 * <p/>
 * 消息
 * </p>
 */
public class Message {

	public final static int TYPE_NOTICE = 1;
	public final static int TYPE_MESSAGE = 2;
	public String id;
	public String subject;
	public String content;
	public String type;
	public String status;
	public String createDate;
	public String wapUrl;
}
