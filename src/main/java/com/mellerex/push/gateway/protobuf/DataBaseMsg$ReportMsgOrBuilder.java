/*
 * Read access to the report's six fields, shared by the message and its builder. It gives a
 * presence check for each field and both String and raw-byte getters for the four string fields.
 */
package com.mellerex.push.gateway.protobuf;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public abstract interface DataBaseMsg$ReportMsgOrBuilder extends MessageOrBuilder
{
  public abstract boolean hasAppKey();

  public abstract String getAppKey();

  /**
   * Returns the key's bytes, which can differ from what getAppKey decodes when the stored bytes
   * are not valid UTF-8.
   */
  public abstract ByteString getAppKeyBytes();

  public abstract boolean hasMsgId();

  public abstract String getMsgId();

  public abstract ByteString getMsgIdBytes();

  public abstract boolean hasUserId();

  public abstract String getUserId();

  public abstract ByteString getUserIdBytes();

  public abstract boolean hasStatus();

  public abstract int getStatus();

  public abstract boolean hasReportDate();

  public abstract long getReportDate();

  public abstract boolean hasUniqueId();

  public abstract String getUniqueId();

  public abstract ByteString getUniqueIdBytes();
}
