/*
 * Holds one protobuf key/value-list entry: a required string key (field 1) and a repeated string
 * value (field 2). Strings are kept as either String or raw ByteString and converted lazily by the
 * getters, which cache the converted form back into the field. The stream constructor reached
 * through PARSER fills the fields and records key presence in bitField0_. writeTo and
 * getSerializedSize use that bit and the value list, and both validation and size are cached after
 * first use.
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
import com.google.protobuf.LazyStringArrayList;
import com.google.protobuf.LazyStringList;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;
import com.google.protobuf.UnknownFieldSet$Builder;
import com.google.protobuf.UnmodifiableLazyStringList;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;
import java.util.List;

public final class DataBaseMsg$KLStore extends GeneratedMessage
  implements DataBaseMsg$KLStoreOrBuilder
{
  private static final long serialVersionUID = 0L;
  private static final DataBaseMsg$KLStore defaultInstance = new DataBaseMsg$KLStore(true);
  private final UnknownFieldSet unknownFields;
  /**
   * Only bit 0x1 is used, for key; values have no presence bit.
   */
  int bitField0_;
  public static final int KEY_FIELD_NUMBER = 1;
  /**
   * Holds either a String or a ByteString; getKey and getKeyBytes swap between the two.
   */
  Object key_;
  public static final int VALUE_FIELD_NUMBER = 2;
  /**
   * Shared empty list until parsing finds a field-2 record; after parsing it is wrapped read-only.
   */
  LazyStringList value_;
  private byte memoizedIsInitialized = -1;
  private int memoizedSerializedSize = -1;
  public static Parser<DataBaseMsg$KLStore> PARSER = new AbstractParser<DataBaseMsg$KLStore>()
  {
    public DataBaseMsg$KLStore parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException
    {
      return new DataBaseMsg$KLStore(input, extensionRegistry);
    }
  };

  static
  {
    defaultInstance.initFields();
  }

  private DataBaseMsg$KLStore(boolean noInit)
  {
    this.unknownFields = UnknownFieldSet.getDefaultInstance();
  }

  public static DataBaseMsg$KLStore getDefaultInstance()
  {
    return defaultInstance;
  }

  public final DataBaseMsg$KLStore getDefaultInstanceForType()
  {
    return defaultInstance;
  }

  public final UnknownFieldSet getUnknownFields()
  {
    return this.unknownFields;
  }

  public static final Descriptors$Descriptor getDescriptor()
  {
    return DataBaseMsg.internal_static_KLStore_descriptor;
  }

  protected final GeneratedMessage$FieldAccessorTable internalGetFieldAccessorTable()
  {
    return DataBaseMsg.internal_static_KLStore_fieldAccessorTable.ensureFieldAccessorsInitialized(DataBaseMsg$KLStore.class, DataBaseMsg$KLStore$Builder.class);
  }

  public final Parser<DataBaseMsg$KLStore> getParserForType()
  {
    return PARSER;
  }

  public final boolean hasKey()
  {
    return (this.bitField0_ & 0x1) == 1;
  }

  /**
   * Decodes stored bytes as UTF-8 and caches the String only when the bytes are valid UTF-8.
   * Invalid bytes stay as bytes, so getKeyBytes still returns them unchanged, and each call
   * decodes them again.
   */
  public final String getKey()
  {
    Object ref = this.key_;
    if ((ref instanceof String)) {
      return (String)ref;
    }
    ByteString bytes = (ByteString)ref;
    String string = bytes.toStringUtf8();
    if (bytes.isValidUtf8()) {
      this.key_ = string;
    }
    return string;
  }

  /**
   * Encodes a stored String as UTF-8 and caches the bytes in its place so serialization does not
   * re-encode. A later getKey then decodes again.
   */
  public final ByteString getKeyBytes()
  {
    Object ref = this.key_;
    if ((ref instanceof String)) {
      ByteString bytes = ByteString.copyFromUtf8((String)ref);
      this.key_ = bytes;
      return bytes;
    }
    ByteString bytes = (ByteString)ref;
    return bytes;
  }

  public final List<String> getValueList()
  {
    return this.value_;
  }

  public final int getValueCount()
  {
    return this.value_.size();
  }

  public final String getValue(int index)
  {
    // Returns the decoded String for the entry; valid indexes are 0..getValueCount()-1.
    return this.value_.get(index);
  }

  public final ByteString getValueBytes(int index)
  {
    // Returns the raw bytes of the entry; writeTo and getSerializedSize read values this way.
    return this.value_.getByteString(index);
  }

  private void initFields()
  {
    this.key_ = "";
    this.value_ = LazyStringArrayList.EMPTY;
  }

  /**
   * Only the key is required, so a message with a key and no values passes. The result is cached
   * in memoizedIsInitialized after the first call.
   */
  public final boolean isInitialized()
  {
    byte isInitialized = this.memoizedIsInitialized;
    if (isInitialized != -1)
      return isInitialized == 1;
    if (!hasKey()) {
      this.memoizedIsInitialized = 0;
      return false;
    }
    this.memoizedIsInitialized = 1;
    return true;
  }

  public final void writeTo(CodedOutputStream output)
    throws IOException
  {
    getSerializedSize();
    if ((this.bitField0_ & 0x1) == 1) {
      // The key is written with tag 10 as length-prefixed bytes. Values follow as separate tag-18
      // records in list order.
      output.writeBytes(1, getKeyBytes());
    }
    for (int i = 0; i < this.value_.size(); i++) {
      output.writeBytes(2, this.value_.getByteString(i));
    }
    getUnknownFields().writeTo(output);
  }

  /**
   * Example: key "k" gives 1 tag + 1 length + 1 byte = 3. Values "ab" and "c" give dataSize
   * (1+2)+(1+1) = 5, plus 2 tag bytes. That makes 10 bytes in all before unknown fields.
   */
  public final int getSerializedSize()
  {
    int size = this.memoizedSerializedSize;
    if (size != -1) {
      return size;
    }
    size = 0;
    if ((this.bitField0_ & 0x1) == 1) {
      size += CodedOutputStream.computeBytesSize(1, getKeyBytes());
    }
    int dataSize = 0;
    for (int i = 0; i < this.value_.size(); i++) {
      dataSize += CodedOutputStream.computeBytesSizeNoTag(this.value_.getByteString(i));
    }
    // one tag byte per repeated value
    size = size + dataSize + 1 * getValueList().size();
    size += getUnknownFields().getSerializedSize();
    this.memoizedSerializedSize = size;
    return size;
  }

  protected final Object writeReplace()
    throws ObjectStreamException
  {
    return super.writeReplace();
  }

  public static DataBaseMsg$KLStore parseFrom(ByteString data)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(data);
  }

  public static DataBaseMsg$KLStore parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(data, extensionRegistry);
  }

  public static DataBaseMsg$KLStore parseFrom(byte[] data)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(data);
  }

  public static DataBaseMsg$KLStore parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(data, extensionRegistry);
  }

  public static DataBaseMsg$KLStore parseFrom(InputStream input)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(input);
  }

  public static DataBaseMsg$KLStore parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(input, extensionRegistry);
  }

  public static DataBaseMsg$KLStore parseDelimitedFrom(InputStream input)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseDelimitedFrom(input);
  }

  public static DataBaseMsg$KLStore parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseDelimitedFrom(input, extensionRegistry);
  }

  public static DataBaseMsg$KLStore parseFrom(CodedInputStream input)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(input);
  }

  public static DataBaseMsg$KLStore parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(input, extensionRegistry);
  }

  public static DataBaseMsg$KLStore$Builder newBuilder()
  {
    return DataBaseMsg$KLStore$Builder.create();
  }

  public final DataBaseMsg$KLStore$Builder newBuilderForType()
  {
    return newBuilder();
  }

  public static DataBaseMsg$KLStore$Builder newBuilder(DataBaseMsg$KLStore prototype)
  {
    return newBuilder().mergeFrom(prototype);
  }

  public final DataBaseMsg$KLStore$Builder toBuilder()
  {
    return newBuilder(this);
  }

  protected final DataBaseMsg$KLStore$Builder newBuilderForType(GeneratedMessage$BuilderParent parent)
  {
    return new DataBaseMsg$KLStore$Builder(parent);
  }

  private DataBaseMsg$KLStore(GeneratedMessage$Builder<?> builder)
  {
    super(builder);
    this.memoizedIsInitialized = -1;
    this.memoizedSerializedSize = -1;
    this.unknownFields = builder.getUnknownFields();
  }

  /**
   * Uses the same tag loop as the other messages: 10 is field 1 and 18 is field 2, both
   * length-delimited. A repeated key record overwrites the earlier one and sets the same bit.
   * Unknown tags go to the unknown-field set.
   */
  private DataBaseMsg$KLStore(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
    this.memoizedIsInitialized = -1;
    this.memoizedSerializedSize = -1;
    initFields();
    int done = 0;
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
          this.bitField0_ |= 1;
          // Raw bytes are stored without validation; UTF-8 decoding is deferred to getKey.
          this.key_ = input.readBytes();
          break;
        case 18:
          // Replaces the shared empty list on the first value record, since that list cannot be
          // added to.
          if ((mutableBits & 0x2) != 2) {
            this.value_ = new LazyStringArrayList();
            mutableBits |= 2;
          }
          this.value_.add(input.readBytes());
        }

      }

    }
    catch (InvalidProtocolBufferException e)
    {
      throw e.setUnfinishedMessage(this);
    }
    catch (IOException e)
    {
      throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
    }
    finally {
      if ((mutableBits & 0x2) == 2) {
        // Runs even when parsing fails, so the list is read-only either way.
        this.value_ = new UnmodifiableLazyStringList(this.value_);
      }
      this.unknownFields = unknownFieldsBuilder.build();
      makeExtensionsImmutable();
    }
  }
}
