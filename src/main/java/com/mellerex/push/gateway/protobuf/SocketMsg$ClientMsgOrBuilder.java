package com.mellerex.push.gateway.protobuf;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

import java.util.List;

/**
 * Read-only view shared by ClientMsg and its builder, so code typed against it accepts either one.
 */
public abstract interface SocketMsg$ClientMsgOrBuilder extends MessageOrBuilder
{
	/**
	 * The has methods report presence, separating unset fields from fields set to "" or 0.
	 */
	public abstract boolean hasCommand();

	/**
	 * The string getters return "" when the field is unset.
	 */
	public abstract String getCommand();

	public abstract ByteString getCommandBytes();

	public abstract boolean hasUniqueId();

	public abstract String getUniqueId();

	public abstract ByteString getUniqueIdBytes();

	public abstract boolean hasAppKey();

	public abstract String getAppKey();

	public abstract ByteString getAppKeyBytes();

	public abstract boolean hasUserId();

	public abstract String getUserId();

	public abstract ByteString getUserIdBytes();

	public abstract boolean hasMsgId();

	public abstract String getMsgId();

	public abstract ByteString getMsgIdBytes();

	public abstract boolean hasReportStatus();

	public abstract int getReportStatus();

	public abstract List<SocketMsg$KVStore> getParamsList();

	public abstract SocketMsg$KVStore getParams(int paramInt);

	public abstract int getParamsCount();

	public abstract List<? extends SocketMsg$KVStoreOrBuilder> getParamsOrBuilderList();

	public abstract SocketMsg$KVStoreOrBuilder getParamsOrBuilder(int paramInt);
}
