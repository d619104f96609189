/*
 * Response model that adds the invite-friends list to the fields inherited from BaseResult.
 */
package com.mellerex.efilm.model;

import java.util.List;

/**
 * <p>
 * 邀请好友列表结果
 * </p>
 */
public class InviteListResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public List<InviteInfos> inviteInfos;// 未邀请的好友列表,包含所有系统推荐好友
}
