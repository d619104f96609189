/*
 * Read access to a key and its value list, shared by the message and its builder, with String and
 * raw-byte forms of each.
 */
package com.mellerex.push.gateway.protobuf;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

import java.util.List;

public abstract interface DataBaseMsg$KLStoreOrBuilder extends MessageOrBuilder
{
  public abstract boolean hasKey();

  public abstract String getKey();

  public abstract ByteString getKeyBytes();

  public abstract List<String> getValueList();

  public abstract int getValueCount();

  public abstract String getValue(int index);

  public abstract ByteString getValueBytes(int index);
}
