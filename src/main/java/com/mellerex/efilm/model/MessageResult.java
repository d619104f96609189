/*
 * Response model carrying a list of Message entries.
 */
package com.mellerex.efilm.model;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * 消息json实体类
 *
 */
public class MessageResult extends BaseResult implements Serializable{
	public List<Message> listMessage;
}
