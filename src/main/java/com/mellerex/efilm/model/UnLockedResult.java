/*
 * Response carrying the unlock flag for the invite wallet.
 */
package com.mellerex.efilm.model;

/**
 * 邀请好友拆钱包结果
 */
public class UnLockedResult extends BaseResult {

    public String unlockFlag;
}
