/*
 * Paged reply list response with total, page number, page size, a reason text and the replies.
 */
package com.mellerex.efilm.model;

import java.io.Serializable;
import java.util.List;

/**
 * <p>
 * 回复列表结果
 * </p>
 */
public class ReplyResult extends BaseResult implements Serializable {

    public String reson;
    public String sum;
    public String pageNo;
    public String pageSize;
    public List<Reply> replyList;
}
