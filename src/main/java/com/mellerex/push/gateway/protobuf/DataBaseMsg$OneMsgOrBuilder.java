/*
 * Read access to the server message, send date and alive seconds, shared by the message and its
 * builder so either can be read the same way.
 */
package com.mellerex.push.gateway.protobuf;

import com.google.protobuf.MessageOrBuilder;

public abstract interface DataBaseMsg$OneMsgOrBuilder extends MessageOrBuilder
{
  public abstract boolean hasServerMsg();

  public abstract SocketMsg$ServerMsg getServerMsg();

  public abstract SocketMsg$ServerMsgOrBuilder getServerMsgOrBuilder();

  public abstract boolean hasSendDate();

  public abstract long getSendDate();

  public abstract boolean hasAliveSeconds();

  public abstract int getAliveSeconds();
}
