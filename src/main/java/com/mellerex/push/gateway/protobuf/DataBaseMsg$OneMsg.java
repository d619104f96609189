/*
 * Holds one protobuf message with a required nested server message and optional send date and
 * alive-seconds values. These are the same first three fields as the group variant, without a
 * parameter list. PARSER and the static parseFrom overloads run the stream constructor, which
 * fills fields and presence bits. writeTo and getSerializedSize emit only fields whose bits are
 * set, then unknown fields kept from parsing, and validation and size are computed once per
 * instance and cached.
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

public final class DataBaseMsg$OneMsg extends GeneratedMessage
  implements DataBaseMsg$OneMsgOrBuilder
{
  private static final long serialVersionUID = 0L;
  /**
   * Shared default instance. It is made without field setup and filled by the static block; with
   * no bits set, it fails isInitialized.
   */
  private static final DataBaseMsg$OneMsg defaultInstance = new DataBaseMsg$OneMsg(true);
  private final UnknownFieldSet unknownFields;
  /**
   * Presence bits: 0x1 serverMsg, 0x2 sendDate, 0x4 aliveSeconds.
   */
  int bitField0_;
  public static final int SERVERMSG_FIELD_NUMBER = 1;
  SocketMsg$ServerMsg serverMsg_;
  public static final int SENDDATE_FIELD_NUMBER = 2;
  long sendDate_;
  public static final int ALIVESECONDS_FIELD_NUMBER = 3;
  int aliveSeconds_;
  /**
   * -1 unknown, 0 invalid, 1 valid.
   */
  private byte memoizedIsInitialized = -1;
  private int memoizedSerializedSize = -1;
  /**
   * Delegates to the stream constructor; required-field checks happen in the inherited non-partial
   * parse methods.
   */
  public static Parser<DataBaseMsg$OneMsg> PARSER = new AbstractParser<DataBaseMsg$OneMsg>()
  {
    public DataBaseMsg$OneMsg parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException
    {
      return new DataBaseMsg$OneMsg(input, extensionRegistry);
    }
  };

  static
  {
    defaultInstance.initFields();
  }

  private DataBaseMsg$OneMsg(boolean noInit)
  {
    this.unknownFields = UnknownFieldSet.getDefaultInstance();
  }

  public static DataBaseMsg$OneMsg getDefaultInstance()
  {
    return defaultInstance;
  }

  public final DataBaseMsg$OneMsg getDefaultInstanceForType()
  {
    return defaultInstance;
  }

  public final UnknownFieldSet getUnknownFields()
  {
    return this.unknownFields;
  }

  public static final Descriptors$Descriptor getDescriptor()
  {
    return DataBaseMsg.internal_static_OneMsg_descriptor;
  }

  protected final GeneratedMessage$FieldAccessorTable internalGetFieldAccessorTable()
  {
    return DataBaseMsg.internal_static_OneMsg_fieldAccessorTable.ensureFieldAccessorsInitialized(DataBaseMsg$OneMsg.class, DataBaseMsg$OneMsg$Builder.class);
  }

  public final Parser<DataBaseMsg$OneMsg> getParserForType()
  {
    return PARSER;
  }

  public final boolean hasServerMsg()
  {
    // Reads the bit only, so an explicitly sent default value still counts as present.
    return (this.bitField0_ & 0x1) == 1;
  }

  public final SocketMsg$ServerMsg getServerMsg()
  {
    // Returns the default ServerMsg, not null, when the field was never set, for instances set up
    // by initFields.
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

  /**
   * Returns 0 when absent; use hasSendDate to tell an absent date from an explicit 0.
   */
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

  /**
   * Sets protobuf defaults without touching bitField0_, so every has-method stays false until a
   * field is read.
   */
  private void initFields()
  {
    this.serverMsg_ = SocketMsg$ServerMsg.getDefaultInstance();
    this.sendDate_ = 0L;
    this.aliveSeconds_ = 0;
  }

  /**
   * Valid only when serverMsg is present and its own required fields are set. The two numeric
   * fields never affect the result.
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
    this.memoizedIsInitialized = 1;
    return true;
  }

  public final void writeTo(CodedOutputStream output)
    throws IOException
  {
    // Fills the size cache first; the value itself is discarded.
    getSerializedSize();
    if ((this.bitField0_ & 0x1) == 1) {
      output.writeMessage(1, this.serverMsg_);
    }
    if ((this.bitField0_ & 0x2) == 2) {
      output.writeInt64(2, this.sendDate_);
    }
    if ((this.bitField0_ & 0x4) == 4) {
      output.writeInt32(3, this.aliveSeconds_);
    }
    getUnknownFields().writeTo(output);
  }

  /**
   * Example: with serverMsg absent, sendDate 1 takes 2 bytes (tag plus one varint byte).
   * aliveSeconds 300 takes 3 bytes (tag plus two varint bytes, since 300 needs more than seven
   * bits). The total is 5.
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
    size += getUnknownFields().getSerializedSize();
    this.memoizedSerializedSize = size;
    return size;
  }

  protected final Object writeReplace()
    throws ObjectStreamException
  {
    return super.writeReplace();
  }

  public static DataBaseMsg$OneMsg parseFrom(ByteString data)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(data);
  }

  public static DataBaseMsg$OneMsg parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(data, extensionRegistry);
  }

  public static DataBaseMsg$OneMsg parseFrom(byte[] data)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(data);
  }

  public static DataBaseMsg$OneMsg parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(data, extensionRegistry);
  }

  public static DataBaseMsg$OneMsg parseFrom(InputStream input)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(input);
  }

  public static DataBaseMsg$OneMsg parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(input, extensionRegistry);
  }

  public static DataBaseMsg$OneMsg parseDelimitedFrom(InputStream input)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseDelimitedFrom(input);
  }

  public static DataBaseMsg$OneMsg parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseDelimitedFrom(input, extensionRegistry);
  }

  public static DataBaseMsg$OneMsg parseFrom(CodedInputStream input)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(input);
  }

  public static DataBaseMsg$OneMsg parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(input, extensionRegistry);
  }

  public static DataBaseMsg$OneMsg$Builder newBuilder()
  {
    return DataBaseMsg$OneMsg$Builder.create();
  }

  public final DataBaseMsg$OneMsg$Builder newBuilderForType()
  {
    return newBuilder();
  }

  public static DataBaseMsg$OneMsg$Builder newBuilder(DataBaseMsg$OneMsg prototype)
  {
    return newBuilder().mergeFrom(prototype);
  }

  public final DataBaseMsg$OneMsg$Builder toBuilder()
  {
    return newBuilder(this);
  }

  protected final DataBaseMsg$OneMsg$Builder newBuilderForType(GeneratedMessage$BuilderParent parent)
  {
    return new DataBaseMsg$OneMsg$Builder(parent);
  }

  private DataBaseMsg$OneMsg(GeneratedMessage$Builder<?> builder)
  {
    super(builder);
    this.unknownFields = builder.getUnknownFields();
  }

  /**
   * Loops on tags: 10 is field 1 length-delimited, 16 is field 2 varint, 24 is field 3 varint. Tag
   * 0 ends input, and a false from parseUnknownField ends a group. Any other tag, including one
   * from a field this class does not declare, is stored as unknown.
   */
  private DataBaseMsg$OneMsg(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
    initFields();
    int done = 0;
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
          // A repeated field-1 record is merged into the earlier one rather than replacing it.
          if ((this.bitField0_ & 0x1) == 1) {
            serverMsgBuilder = this.serverMsg_.toBuilder();
          }
          this.serverMsg_ = input.readMessage(SocketMsg$ServerMsg.PARSER, extensionRegistry);
          if (serverMsgBuilder != null) {
            serverMsgBuilder.mergeFrom(this.serverMsg_);
            this.serverMsg_ = serverMsgBuilder.buildPartial();
          }
          this.bitField0_ |= 1;
          break;
        case 16:
          // A repeated scalar record simply overwrites the earlier value.
          this.bitField0_ |= 2;
          this.sendDate_ = input.readInt64();
          break;
        case 24:
          this.bitField0_ |= 4;
          this.aliveSeconds_ = input.readInt32();
        }

      }

    }
    catch (InvalidProtocolBufferException e)
    {
      // The partial message is attached so the caller can see what was read before the failure.
      throw e.setUnfinishedMessage(this);
    }
    catch (IOException e)
    {
      throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
    }
    finally {
      // Runs on every exit, so even a failed parse leaves a built unknown-field set.
      this.unknownFields = unknownFieldsBuilder.build();
      makeExtensionsImmutable();
    }
  }
}
