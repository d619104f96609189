/*
 * Holds one immutable protobuf message with four fields: a required nested server message, an
 * optional 64-bit send date, an optional 32-bit alive-seconds count and a repeated list of
 * key/value store entries. A stream constructor, reached through PARSER and the static parseFrom
 * overloads, reads tagged fields and records in bitField0_ which singular fields arrived. writeTo
 * and getSerializedSize then emit and measure only the fields whose bits are set, followed by any
 * unknown fields kept from parsing. Validation and size are computed once and cached in two memo
 * fields, and builders come from the separate builder type.
 */
package com.mellerex.push.gateway.protobuf;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors$Descriptor;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.GeneratedMessage$Builder;
import com.google.protobuf.GeneratedMessage$BuilderParent;
import com.google.protobuf.GeneratedMessage$FieldAccessorTable;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;
import com.google.protobuf.UnknownFieldSet$Builder;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DataBaseMsg$GroupMsg extends GeneratedMessage
  implements DataBaseMsg$GroupMsgOrBuilder
{
  private static final long serialVersionUID = 0L;
  /**
   * Shared empty instance. It is built with the constructor that skips field setup, so its fields
   * get their defaults only from the static block below. Because no presence bit is set, it
   * reports isInitialized as false.
   */
  private static final DataBaseMsg$GroupMsg defaultInstance = new DataBaseMsg$GroupMsg(true);
  private final UnknownFieldSet unknownFields;
  /**
   * Presence bits for the singular fields: 0x1 serverMsg, 0x2 sendDate, 0x4 aliveSeconds. The
   * repeated params field has no bit; it counts as present when its list is non-empty.
   */
  int bitField0_;
  public static final int SERVERMSG_FIELD_NUMBER = 1;
  SocketMsg$ServerMsg serverMsg_;
  public static final int SENDDATE_FIELD_NUMBER = 2;
  long sendDate_;
  public static final int ALIVESECONDS_FIELD_NUMBER = 3;
  int aliveSeconds_;
  public static final int PARAMS_FIELD_NUMBER = 4;
  List<DataBaseMsg$KLStore> params_;
  /**
   * Tri-state cache for isInitialized: -1 not yet computed, 0 false, 1 true.
   */
  private byte memoizedIsInitialized = -1;
  /**
   * Cached byte count from getSerializedSize, -1 until first computed.
   */
  private int memoizedSerializedSize = -1;
  /**
   * Parses by running the stream constructor. The partial form does not check required fields; the
   * non-partial parse methods inherited from AbstractParser do that afterwards.
   */
  public static Parser<DataBaseMsg$GroupMsg> PARSER = new AbstractParser<DataBaseMsg$GroupMsg>()
  {
    public DataBaseMsg$GroupMsg parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException
    {
      return new DataBaseMsg$GroupMsg(input, extensionRegistry);
    }
  };

  static
  {
    defaultInstance.initFields();
  }

  /**
   * Skips initFields. Used only for the default instance, which the static block fills.
   */
  private DataBaseMsg$GroupMsg(boolean noInit)
  {
    this.unknownFields = UnknownFieldSet.getDefaultInstance();
  }

  public static DataBaseMsg$GroupMsg getDefaultInstance()
  {
    return defaultInstance;
  }

  public final DataBaseMsg$GroupMsg getDefaultInstanceForType()
  {
    return defaultInstance;
  }

  public final UnknownFieldSet getUnknownFields()
  {
    return this.unknownFields;
  }

  public static final Descriptors$Descriptor getDescriptor()
  {
    return DataBaseMsg.internal_static_GroupMsg_descriptor;
  }

  protected final GeneratedMessage$FieldAccessorTable internalGetFieldAccessorTable()
  {
    return DataBaseMsg.internal_static_GroupMsg_fieldAccessorTable.ensureFieldAccessorsInitialized(DataBaseMsg$GroupMsg.class, DataBaseMsg$GroupMsg$Builder.class);
  }

  public final Parser<DataBaseMsg$GroupMsg> getParserForType()
  {
    return PARSER;
  }

  public final boolean hasServerMsg()
  {
    // Tests the presence bit, not the value, so a message parsed with a default ServerMsg still
    // reports true here.
    return (this.bitField0_ & 0x1) == 1;
  }

  public final SocketMsg$ServerMsg getServerMsg()
  {
    // Never null on a message made by the stream constructor or on the default instance, because
    // initFields seeds the default ServerMsg. When the bit is clear, this returns that default.
    return this.serverMsg_;
  }

  public final SocketMsg$ServerMsgOrBuilder getServerMsgOrBuilder()
  {
    return this.serverMsg_;
  }

  public final boolean hasSendDate()
  {
    return (this.bitField0_ & 0x2) == 2;
  }

  public final long getSendDate()
  {
    return this.sendDate_;
  }

  public final boolean hasAliveSeconds()
  {
    return (this.bitField0_ & 0x4) == 4;
  }

  public final int getAliveSeconds()
  {
    return this.aliveSeconds_;
  }

  public final List<DataBaseMsg$KLStore> getParamsList()
  {
    // Returns the stored list itself. After parsing it is either the shared empty list or an
    // unmodifiable wrapper, so callers cannot add to it.
    return this.params_;
  }

  public final List<? extends DataBaseMsg$KLStoreOrBuilder> getParamsOrBuilderList()
  {
    return this.params_;
  }

  public final int getParamsCount()
  {
    return this.params_.size();
  }

  public final DataBaseMsg$KLStore getParams(int index)
  {
    // Throws IndexOutOfBoundsException for an index outside 0..getParamsCount()-1.
    return this.params_.get(index);
  }

  public final DataBaseMsg$KLStoreOrBuilder getParamsOrBuilder(int index)
  {
    return this.params_.get(index);
  }

  /**
   * Puts every field at its protobuf default so getters return non-null values before or without
   * parsing. Presence bits are left untouched.
   */
  private void initFields()
  {
    this.serverMsg_ = SocketMsg$ServerMsg.getDefaultInstance();
    this.sendDate_ = 0L;
    this.aliveSeconds_ = 0;
    this.params_ = Collections.emptyList();
  }

  /**
   * Requires serverMsg to be present and itself initialized, and every params entry to be
   * initialized. sendDate and aliveSeconds are optional, and an empty params list passes. The
   * result is stored in memoizedIsInitialized after the first call, and nothing in this class
   * resets it.
   */
  public final boolean isInitialized()
  {
    byte isInitialized = this.memoizedIsInitialized;
    if (isInitialized != -1)
      return isInitialized == 1;
    if (!hasServerMsg()) {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (!getServerMsg().isInitialized()) {
      this.memoizedIsInitialized = 0;
      return false;
    }
    for (int i = 0; i < getParamsCount(); i++) {
      if (!getParams(i).isInitialized()) {
        this.memoizedIsInitialized = 0;
        return false;
      }
    }
    this.memoizedIsInitialized = 1;
    return true;
  }

  public final void writeTo(CodedOutputStream output)
    throws IOException
  {
    // Fills the size cache before writing; the returned value is not used here.
    getSerializedSize();
    // Fields are written in field-number order, each only when its bit is set, so an unset
    // optional costs no bytes.
    if ((this.bitField0_ & 0x1) == 1) {
      output.writeMessage(1, this.serverMsg_);
    }
    if ((this.bitField0_ & 0x2) == 2) {
      output.writeInt64(2, this.sendDate_);
    }
    if ((this.bitField0_ & 0x4) == 4) {
      output.writeInt32(3, this.aliveSeconds_);
    }
    // Each entry is written as its own field-4 record with a length prefix, in list order.
    for (int i = 0; i < this.params_.size(); i++) {
      output.writeMessage(4, this.params_.get(i));
    }
    // Unknown fields kept from parsing are appended so they survive a read-write round trip.
    getUnknownFields().writeTo(output);
  }

  /**
   * Adds tag plus payload bytes for each present field. Example: sendDate 5 and aliveSeconds 60
   * with nothing else give 2 + 2 = 4 bytes, one tag byte and one varint byte each. A negative
   * aliveSeconds takes 10 varint bytes plus its tag.
   */
  public final int getSerializedSize()
  {
    int size = this.memoizedSerializedSize;
    if (size != -1) {
      return size;
    }
    size = 0;
    if ((this.bitField0_ & 0x1) == 1) {
      size += CodedOutputStream.computeMessageSize(1, this.serverMsg_);
    }
    if ((this.bitField0_ & 0x2) == 2) {
      size += CodedOutputStream.computeInt64Size(2, this.sendDate_);
    }
    if ((this.bitField0_ & 0x4) == 4) {
      size += CodedOutputStream.computeInt32Size(3, this.aliveSeconds_);
    }
    for (int i = 0; i < this.params_.size(); i++) {
      size += CodedOutputStream.computeMessageSize(4, this.params_.get(i));
    }
    size += getUnknownFields().getSerializedSize();
    this.memoizedSerializedSize = size;
    return size;
  }

  protected final Object writeReplace()
    throws ObjectStreamException
  {
    return super.writeReplace();
  }

  public static DataBaseMsg$GroupMsg parseFrom(ByteString data)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(data);
  }

  public static DataBaseMsg$GroupMsg parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(data, extensionRegistry);
  }

  public static DataBaseMsg$GroupMsg parseFrom(byte[] data)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(data);
  }

  public static DataBaseMsg$GroupMsg parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(data, extensionRegistry);
  }

  public static DataBaseMsg$GroupMsg parseFrom(InputStream input)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(input);
  }

  public static DataBaseMsg$GroupMsg parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(input, extensionRegistry);
  }

  public static DataBaseMsg$GroupMsg parseDelimitedFrom(InputStream input)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseDelimitedFrom(input);
  }

  public static DataBaseMsg$GroupMsg parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseDelimitedFrom(input, extensionRegistry);
  }

  public static DataBaseMsg$GroupMsg parseFrom(CodedInputStream input)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(input);
  }

  public static DataBaseMsg$GroupMsg parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(input, extensionRegistry);
  }

  public static DataBaseMsg$GroupMsg$Builder newBuilder()
  {
    return DataBaseMsg$GroupMsg$Builder.create();
  }

  public final DataBaseMsg$GroupMsg$Builder newBuilderForType()
  {
    return newBuilder();
  }

  public static DataBaseMsg$GroupMsg$Builder newBuilder(DataBaseMsg$GroupMsg prototype)
  {
    return newBuilder().mergeFrom(prototype);
  }

  public final DataBaseMsg$GroupMsg$Builder toBuilder()
  {
    return newBuilder(this);
  }

  protected final DataBaseMsg$GroupMsg$Builder newBuilderForType(GeneratedMessage$BuilderParent parent)
  {
    return new DataBaseMsg$GroupMsg$Builder(parent);
  }

  private DataBaseMsg$GroupMsg(GeneratedMessage$Builder<?> builder)
  {
    super(builder);
    this.unknownFields = builder.getUnknownFields();
  }

  /**
   * Reads tags until end of input (tag 0) or an end-group tag that parseUnknownField rejects. Each
   * tag is the field number shifted left by three, ORed with the wire type: 10 is field 1
   * length-delimited, 16 is field 2 varint, 24 is field 3 varint and 34 is field 4
   * length-delimited. Any other tag is kept in the unknown-field set.
   */
  private DataBaseMsg$GroupMsg(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    initFields();
    int done = 0;
    // Local flags for repeated fields whose mutable list was created during this parse; 0x8 marks
    // params.
    int mutableBits = 0;
    UnknownFieldSet$Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();
    try
    {
      while (done == 0)
      {
        int tag = input.readTag();
        switch (tag) {
        case 0:
          done = 1;
          break;
        default:
          if (!parseUnknownField(input, unknownFieldsBuilder, extensionRegistry, tag))
            done = 1;
          break;
        case 10:
          SocketMsg$ServerMsg$Builder serverMsgBuilder = null;
          // A second field-1 record is merged onto the first instead of replacing it, following
          // protobuf merge rules for repeated occurrences of a singular message.
          if ((this.bitField0_ & 0x1) == 1) {
            serverMsgBuilder = this.serverMsg_.toBuilder();
          }
          this.serverMsg_ = input.readMessage(SocketMsg$ServerMsg.PARSER, extensionRegistry);
          if (serverMsgBuilder != null) {
            serverMsgBuilder.mergeFrom(this.serverMsg_);
            this.serverMsg_ = serverMsgBuilder.buildPartial();
          }
          // The bit is set after the read, so a failure inside readMessage leaves hasServerMsg
          // unchanged.
          this.bitField0_ |= 1;
          break;
        case 16:
          this.bitField0_ |= 2;
          this.sendDate_ = input.readInt64();
          break;
        case 24:
          this.bitField0_ |= 4;
          this.aliveSeconds_ = input.readInt32();
          break;
        case 34:
          // The shared empty list from initFields cannot be added to, so a fresh ArrayList
          // replaces it on the first field-4 record.
          if ((mutableBits & 0x8) != 8) {
            this.params_ = new ArrayList<>();
            mutableBits |= 8;
          }
          this.params_.add(input.readMessage(DataBaseMsg$KLStore.PARSER, extensionRegistry));
        }

      }

    }
    catch (InvalidProtocolBufferException e)
    {
      // Attaches the partly filled message to the exception so callers can inspect what was read.
      throw e.setUnfinishedMessage(this);
    }
    catch (IOException e)
    {
      // Other I/O failures are rethrown as InvalidProtocolBufferException, also carrying the
      // partial message.
      throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
    }
    finally {
      // Runs on success and failure alike, so even a partial message exposes params as a read-only
      // list.
      if ((mutableBits & 0x8) == 8) {
        this.params_ = Collections.unmodifiableList(this.params_);
      }
      this.unknownFields = unknownFieldsBuilder.build();
      makeExtensionsImmutable();
    }
  }
}
