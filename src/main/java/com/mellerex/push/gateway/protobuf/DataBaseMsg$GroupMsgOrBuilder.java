/*
 * Read-only view shared by the message class and its builder. It lists presence checks and getters
 * for the server message, send date, alive seconds and params entries.
 */
package com.mellerex.push.gateway.protobuf;

import com.google.protobuf.MessageOrBuilder;

import java.util.List;

public abstract interface DataBaseMsg$GroupMsgOrBuilder extends MessageOrBuilder
{
  public abstract boolean hasServerMsg();

  public abstract SocketMsg$ServerMsg getServerMsg();

  /**
   * Lets callers read the nested message whether it is held as a built message or as a builder.
   */
  public abstract SocketMsg$ServerMsgOrBuilder getServerMsgOrBuilder();

  public abstract boolean hasSendDate();

  public abstract long getSendDate();

  public abstract boolean hasAliveSeconds();

  public abstract int getAliveSeconds();

  public abstract List<DataBaseMsg$KLStore> getParamsList();

  public abstract DataBaseMsg$KLStore getParams(int index);

  public abstract int getParamsCount();

  public abstract List<? extends DataBaseMsg$KLStoreOrBuilder> getParamsOrBuilderList();

  public abstract DataBaseMsg$KLStoreOrBuilder getParamsOrBuilder(int index);
}
