/*
 * Holds one protobuf report record of six fields: string app key, message id, user id and unique
 * id, an int32 status and an int64 report date. The string fields are stored as String or
 * ByteString and converted lazily by their getters, which cache the converted form. The stream
 * constructor reached through PARSER fills fields and sets one presence bit per field.
 * isInitialized requires four of them, and writeTo and getSerializedSize emit only fields whose
 * bits are set, followed by unknown fields kept from parsing.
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

public final class DataBaseMsg$ReportMsg extends GeneratedMessage
  implements DataBaseMsg$ReportMsgOrBuilder
{
  private static final long serialVersionUID = 0L;
  private static final DataBaseMsg$ReportMsg defaultInstance = new DataBaseMsg$ReportMsg(true);
  private final UnknownFieldSet unknownFields;
  /**
   * One bit per field in field-number order: 0x1 appKey, 0x2 msgId, 0x4 userId, 0x8 status, 0x10
   * reportDate, 0x20 uniqueId.
   */
  int bitField0_;
  public static final int APPKEY_FIELD_NUMBER = 1;
  /**
   * Each Object string field holds either a String or a ByteString, switched by its getter pair.
   */
  Object appKey_;
  public static final int MSGID_FIELD_NUMBER = 2;
  Object msgId_;
  public static final int USERID_FIELD_NUMBER = 3;
  Object userId_;
  public static final int STATUS_FIELD_NUMBER = 4;
  int status_;
  public static final int REPORTDATE_FIELD_NUMBER = 5;
  long reportDate_;
  public static final int UNIQUEID_FIELD_NUMBER = 6;
  Object uniqueId_;
  /**
   * -1 unknown, 0 invalid, 1 valid; set on the first isInitialized call.
   */
  private byte memoizedIsInitialized = -1;
  private int memoizedSerializedSize = -1;
  /**
   * Delegates to the stream constructor; the inherited non-partial parse methods reject records
   * missing required fields.
   */
  public static Parser<DataBaseMsg$ReportMsg> PARSER = new AbstractParser<DataBaseMsg$ReportMsg>()
  {
    public DataBaseMsg$ReportMsg parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException
    {
      return new DataBaseMsg$ReportMsg(input, extensionRegistry);
    }
  };

  static
  {
    defaultInstance.initFields();
  }

  /**
   * Used only for the default instance, whose fields are set by the static block.
   */
  private DataBaseMsg$ReportMsg(boolean noInit)
  {
    this.unknownFields = UnknownFieldSet.getDefaultInstance();
  }

  public static DataBaseMsg$ReportMsg getDefaultInstance()
  {
    return defaultInstance;
  }

  public final DataBaseMsg$ReportMsg getDefaultInstanceForType()
  {
    return defaultInstance;
  }

  public final UnknownFieldSet getUnknownFields()
  {
    return this.unknownFields;
  }

  public static final Descriptors$Descriptor getDescriptor()
  {
    return DataBaseMsg.internal_static_ReportMsg_descriptor;
  }

  protected final GeneratedMessage$FieldAccessorTable internalGetFieldAccessorTable()
  {
    return DataBaseMsg.internal_static_ReportMsg_fieldAccessorTable.ensureFieldAccessorsInitialized(DataBaseMsg$ReportMsg.class, DataBaseMsg$ReportMsg$Builder.class);
  }

  public final Parser<DataBaseMsg$ReportMsg> getParserForType()
  {
    return PARSER;
  }

  public final boolean hasAppKey()
  {
    return (this.bitField0_ & 0x1) == 1;
  }

  /**
   * Decodes stored bytes as UTF-8 and keeps the String only if the bytes were valid, so malformed
   * bytes remain available unchanged through getAppKeyBytes. The other string getters follow the
   * same rule.
   */
  public final String getAppKey()
  {
    Object ref = this.appKey_;
    if ((ref instanceof String)) {
      return (String)ref;
    }
    ByteString bytes = (ByteString)ref;
    String string = bytes.toStringUtf8();
    if (bytes.isValidUtf8()) {
      this.appKey_ = string;
    }
    return string;
  }

  /**
   * Replaces a stored String with its UTF-8 bytes so later writes and size counts reuse them. A
   * following getAppKey decodes again.
   */
  public final ByteString getAppKeyBytes()
  {
    Object ref = this.appKey_;
    if ((ref instanceof String)) {
      ByteString bytes = ByteString.copyFromUtf8((String)ref);
      this.appKey_ = bytes;
      return bytes;
    }
    ByteString bytes = (ByteString)ref;
    return bytes;
  }

  public final boolean hasMsgId()
  {
    return (this.bitField0_ & 0x2) == 2;
  }

  public final String getMsgId()
  {
    Object ref = this.msgId_;
    if ((ref instanceof String)) {
      return (String)ref;
    }
    ByteString bytes = (ByteString)ref;
    String string = bytes.toStringUtf8();
    if (bytes.isValidUtf8()) {
      this.msgId_ = string;
    }
    return string;
  }

  public final ByteString getMsgIdBytes()
  {
    Object ref = this.msgId_;
    if ((ref instanceof String)) {
      ByteString bytes = ByteString.copyFromUtf8((String)ref);
      this.msgId_ = bytes;
      return bytes;
    }
    ByteString bytes = (ByteString)ref;
    return bytes;
  }

  public final boolean hasUserId()
  {
    return (this.bitField0_ & 0x4) == 4;
  }

  public final String getUserId()
  {
    Object ref = this.userId_;
    if ((ref instanceof String)) {
      return (String)ref;
    }
    ByteString bytes = (ByteString)ref;
    String string = bytes.toStringUtf8();
    if (bytes.isValidUtf8()) {
      this.userId_ = string;
    }
    return string;
  }

  public final ByteString getUserIdBytes()
  {
    Object ref = this.userId_;
    if ((ref instanceof String)) {
      ByteString bytes = ByteString.copyFromUtf8((String)ref);
      this.userId_ = bytes;
      return bytes;
    }
    ByteString bytes = (ByteString)ref;
    return bytes;
  }

  public final boolean hasStatus()
  {
    return (this.bitField0_ & 0x8) == 8;
  }

  public final int getStatus()
  {
    return this.status_;
  }

  public final boolean hasReportDate()
  {
    // 0x10 is 16, so the comparison is true exactly when the report-date bit is set.
    return (this.bitField0_ & 0x10) == 16;
  }

  public final long getReportDate()
  {
    return this.reportDate_;
  }

  public final boolean hasUniqueId()
  {
    // 0x20 is 32, the sixth presence bit.
    return (this.bitField0_ & 0x20) == 32;
  }

  public final String getUniqueId()
  {
    Object ref = this.uniqueId_;
    if ((ref instanceof String)) {
      return (String)ref;
    }
    ByteString bytes = (ByteString)ref;
    String string = bytes.toStringUtf8();
    if (bytes.isValidUtf8()) {
      this.uniqueId_ = string;
    }
    return string;
  }

  public final ByteString getUniqueIdBytes()
  {
    Object ref = this.uniqueId_;
    if ((ref instanceof String)) {
      ByteString bytes = ByteString.copyFromUtf8((String)ref);
      this.uniqueId_ = bytes;
      return bytes;
    }
    ByteString bytes = (ByteString)ref;
    return bytes;
  }

  /**
   * Seeds empty strings and zeros so getters never return null before parsing; no bits are set.
   */
  private void initFields()
  {
    this.appKey_ = "";
    this.msgId_ = "";
    this.userId_ = "";
    this.status_ = 0;
    this.reportDate_ = 0L;
    this.uniqueId_ = "";
  }

  /**
   * Requires appKey, msgId, status and reportDate; userId and uniqueId may be missing. Checks stop
   * at the first missing field, and the outcome is cached.
   */
  public final boolean isInitialized()
  {
    byte isInitialized = this.memoizedIsInitialized;
    if (isInitialized != -1)
      return isInitialized == 1;
    if (!hasAppKey()) {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (!hasMsgId()) {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (!hasStatus()) {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (!hasReportDate()) {
      this.memoizedIsInitialized = 0;
      return false;
    }
    this.memoizedIsInitialized = 1;
    return true;
  }

  public final void writeTo(CodedOutputStream output)
    throws IOException
  {
    // Fills the size cache before writing; the result is not used here.
    getSerializedSize();
    // Fields are written in field-number order and only when present, so an absent userId or
    // uniqueId adds no bytes.
    if ((this.bitField0_ & 0x1) == 1) {
      output.writeBytes(1, getAppKeyBytes());
    }
    if ((this.bitField0_ & 0x2) == 2) {
      output.writeBytes(2, getMsgIdBytes());
    }
    if ((this.bitField0_ & 0x4) == 4) {
      output.writeBytes(3, getUserIdBytes());
    }
    if ((this.bitField0_ & 0x8) == 8) {
      // A negative status is written as a ten-byte varint, since int32 values are sign-extended to
      // 64 bits.
      output.writeInt32(4, this.status_);
    }
    if ((this.bitField0_ & 0x10) == 16) {
      output.writeInt64(5, this.reportDate_);
    }
    if ((this.bitField0_ & 0x20) == 32) {
      output.writeBytes(6, getUniqueIdBytes());
    }
    getUnknownFields().writeTo(output);
  }

  /**
   * Example: appKey "ab", msgId "x", status 1 and reportDate 5 give (1+1+2) + (1+1+1) + 2 + 2 = 11
   * bytes before unknown fields. Each string costs tag, length and bytes; each small number costs
   * a tag plus one varint byte.
   */
  public final int getSerializedSize()
  {
    int size = this.memoizedSerializedSize;
    if (size != -1) {
      return size;
    }
    size = 0;
    if ((this.bitField0_ & 0x1) == 1) {
      size += CodedOutputStream.computeBytesSize(1, getAppKeyBytes());
    }
    if ((this.bitField0_ & 0x2) == 2) {
      size += CodedOutputStream.computeBytesSize(2, getMsgIdBytes());
    }
    if ((this.bitField0_ & 0x4) == 4) {
      size += CodedOutputStream.computeBytesSize(3, getUserIdBytes());
    }
    if ((this.bitField0_ & 0x8) == 8) {
      size += CodedOutputStream.computeInt32Size(4, this.status_);
    }
    if ((this.bitField0_ & 0x10) == 16) {
      size += CodedOutputStream.computeInt64Size(5, this.reportDate_);
    }
    if ((this.bitField0_ & 0x20) == 32) {
      size += CodedOutputStream.computeBytesSize(6, getUniqueIdBytes());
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

  public static DataBaseMsg$ReportMsg parseFrom(ByteString data)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(data);
  }

  public static DataBaseMsg$ReportMsg parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(data, extensionRegistry);
  }

  public static DataBaseMsg$ReportMsg parseFrom(byte[] data)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(data);
  }

  public static DataBaseMsg$ReportMsg parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(data, extensionRegistry);
  }

  public static DataBaseMsg$ReportMsg parseFrom(InputStream input)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(input);
  }

  public static DataBaseMsg$ReportMsg parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(input, extensionRegistry);
  }

  public static DataBaseMsg$ReportMsg parseDelimitedFrom(InputStream input)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseDelimitedFrom(input);
  }

  public static DataBaseMsg$ReportMsg parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseDelimitedFrom(input, extensionRegistry);
  }

  public static DataBaseMsg$ReportMsg parseFrom(CodedInputStream input)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(input);
  }

  public static DataBaseMsg$ReportMsg parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(input, extensionRegistry);
  }

  public static DataBaseMsg$ReportMsg$Builder newBuilder()
  {
    return DataBaseMsg$ReportMsg$Builder.create();
  }

  public final DataBaseMsg$ReportMsg$Builder newBuilderForType()
  {
    return newBuilder();
  }

  public static DataBaseMsg$ReportMsg$Builder newBuilder(DataBaseMsg$ReportMsg prototype)
  {
    return newBuilder().mergeFrom(prototype);
  }

  public final DataBaseMsg$ReportMsg$Builder toBuilder()
  {
    return newBuilder(this);
  }

  protected final DataBaseMsg$ReportMsg$Builder newBuilderForType(GeneratedMessage$BuilderParent parent)
  {
    return new DataBaseMsg$ReportMsg$Builder(parent);
  }

  private DataBaseMsg$ReportMsg(GeneratedMessage$Builder<?> builder)
  {
    super(builder);
    this.unknownFields = builder.getUnknownFields();
  }

  /**
   * Each tag is the field number times eight plus the wire type. 10, 18, 26 and 50 are fields 1,
   * 2, 3 and 6 as length-delimited bytes; 32 and 40 are fields 4 and 5 as varints. Tag 0 ends the
   * loop, as does a false from parseUnknownField, and other tags are stored as unknown fields.
   */
  private DataBaseMsg$ReportMsg(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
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
          this.bitField0_ |= 1;
          // Raw bytes are stored without UTF-8 checking; decoding waits for getAppKey.
          this.appKey_ = input.readBytes();
          break;
        case 18:
          this.bitField0_ |= 2;
          this.msgId_ = input.readBytes();
          break;
        case 26:
          this.bitField0_ |= 4;
          this.userId_ = input.readBytes();
          break;
        case 32:
          this.bitField0_ |= 8;
          // A repeated status record overwrites the earlier one; the bit stays set.
          this.status_ = input.readInt32();
          break;
        case 40:
          this.bitField0_ |= 16;
          this.reportDate_ = input.readInt64();
          break;
        case 50:
          this.bitField0_ |= 32;
          this.uniqueId_ = input.readBytes();
        }

      }

    }
    catch (InvalidProtocolBufferException e)
    {
      // The partly filled report is attached to the exception so callers can see what was read.
      throw e.setUnfinishedMessage(this);
    }
    catch (IOException e)
    {
      // Other I/O errors are converted to the protocol exception with the partial message
      // attached.
      throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
    }
    finally {
      // Runs on every exit, so a failed parse still has its unknown fields built.
      this.unknownFields = unknownFieldsBuilder.build();
      makeExtensionsImmutable();
    }
  }
}
