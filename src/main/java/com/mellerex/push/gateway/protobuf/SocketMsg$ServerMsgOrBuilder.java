package com.mellerex.push.gateway.protobuf;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

import java.util.List;

/**
 * Read-only view of a ServerMsg's fields. Each string field has a String getter and a raw-bytes
 * getter, singular fields have a presence check, and params is read by index, count or whole list.
 */
public interface SocketMsg$ServerMsgOrBuilder extends MessageOrBuilder {

    String getActionContent();

    ByteString getActionContentBytes();

    int getActionType();

    String getAppKey();

    ByteString getAppKeyBytes();

    String getCommand();

    ByteString getCommandBytes();

    String getContent();

    ByteString getContentBytes();

    int getHeartbeatSeconds();

    String getMsgId();

    ByteString getMsgIdBytes();

    String getNextConnectTime();

    ByteString getNextConnectTimeBytes();

    SocketMsg$KVStore getParams(int index);

    int getParamsCount();

    List<SocketMsg$KVStore> getParamsList();

    SocketMsg$KVStoreOrBuilder getParamsOrBuilder(int index);

    List<? extends SocketMsg$KVStoreOrBuilder> getParamsOrBuilderList();

    String getTitle();

    ByteString getTitleBytes();

    String getUserId();

    ByteString getUserIdBytes();

    boolean hasActionContent();

    boolean hasActionType();

    boolean hasAppKey();

    boolean hasCommand();

    boolean hasContent();

    boolean hasHeartbeatSeconds();

    boolean hasMsgId();

    boolean hasNextConnectTime();

    boolean hasTitle();

    boolean hasUserId();
}
