package com.mellerex.efilm.model;

/**
 * <p/>
 * 分享文案
 */
public class ShareMsgResult extends BaseResult {

    /**
     * Title and text for sharing, both plain strings.
     */
    public String shareTitle;//分享标题
    public String shareMsg;//文案内容
}
