package com.mellerex.push.gateway.protobuf;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SocketMsg$ClientMsg extends GeneratedMessage implements SocketMsg$ClientMsgOrBuilder
{
	public static Parser<SocketMsg$ClientMsg> PARSER = new SocketMsg$ClientMsg$1();

	private static final long serialVersionUID = 0L;
	/**
	 * This instance is created with the no-init constructor. It only gets its defaults in the
	 * static block below, which runs after this initializer.
	 */
	private static final SocketMsg$ClientMsg defaultInstance = new SocketMsg$ClientMsg(true);
	private final UnknownFieldSet unknownFields;
	/**
	 * Presence bits: 0x1 command, 0x2 uniqueId, 0x4 appKey, 0x8 userId, 0x10 msgId, 0x20
	 * reportStatus. params has no bit, so an empty list means absent.
	 */
	int bitField0_;
	public static final int COMMAND_FIELD_NUMBER = 1;
	/**
	 * Each string field holds either a String or a ByteString. The getters convert lazily and swap
	 * in the converted form.
	 */
	Object command_;
	public static final int UNIQUEID_FIELD_NUMBER = 2;
	Object uniqueId_;
	public static final int APPKEY_FIELD_NUMBER = 3;
	Object appKey_;
	public static final int USERID_FIELD_NUMBER = 4;
	Object userId_;
	public static final int MSGID_FIELD_NUMBER = 5;
	Object msgId_;
	public static final int REPORTSTATUS_FIELD_NUMBER = 6;
	int reportStatus_;
	public static final int PARAMS_FIELD_NUMBER = 7;
	List<SocketMsg$KVStore> params_;
	/**
	 * -1 means not yet computed; 1 means initialized and 0 means not. The cache holds because
	 * field values never change after construction.
	 */
	private byte memoizedIsInitialized = -1;
	private int memoizedSerializedSize = -1;

	static
	{
		defaultInstance.initFields();
	}

	private SocketMsg$ClientMsg(GeneratedMessage.Builder<?> builder)
	{
		super(builder);
		this.unknownFields = builder.getUnknownFields();
	}

	private SocketMsg$ClientMsg(boolean noInit)
	{
		this.unknownFields = UnknownFieldSet.getDefaultInstance();
	}

	public static SocketMsg$ClientMsg getDefaultInstance()
	{
		return defaultInstance;
	}

	public SocketMsg$ClientMsg getDefaultInstanceForType()
	{
		return defaultInstance;
	}

	public final UnknownFieldSet getUnknownFields()
	{
		return this.unknownFields;
	}

	/**
	 * Parses the wire format directly into this instance. On any failure, the partly filled
	 * message travels with the exception via setUnfinishedMessage.
	 */
	private SocketMsg$ClientMsg(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException
	{
		initFields();

		// Bit 0x40 records that params_ has been replaced by a private ArrayList. Until then it
		// still holds the shared empty list from initFields, and nothing may be added to it.
		int mutable_bitField0_ = 0;
		UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
		try
		{
			boolean done = false;
			while (true)
			{
				if (done)
				{
					break;
				}
				// A tag is (field number << 3) | wire type. For example, 10 is field 1
				// length-delimited (1<<3|2), 48 is field 6 varint (6<<3|0), and 58 is field 7
				// length-delimited (7<<3|2).
				int tag = input.readTag();
				switch (tag)
				{
					// Tag 0 marks the end of input.
					case 0:
						done = true;
						break;
					default:
						// Unrecognised fields are kept in unknownFields so they are written back
						// out by writeTo. A false return (end-group tag) ends the loop.
						if (!parseUnknownField(input, unknownFields, extensionRegistry, tag))
						{
							done = true;
						}
						break;
					case 10:
						// If the same tag appears twice, the later value overwrites the earlier
						// one.
						this.bitField0_ |= 1;
						// The field is stored as raw bytes; UTF-8 decoding is deferred until
						// getCommand.
						this.command_ = input.readBytes();
						break;
					case 18:
						this.bitField0_ |= 2;
						this.uniqueId_ = input.readBytes();
						break;
					case 26:
						this.bitField0_ |= 4;
						this.appKey_ = input.readBytes();
						break;
					case 34:
						this.bitField0_ |= 8;
						this.userId_ = input.readBytes();
						break;
					case 42:
						this.bitField0_ |= 16;
						this.msgId_ = input.readBytes();
						break;
					case 48:
						this.bitField0_ |= 32;
						this.reportStatus_ = input.readInt32();
						break;
					case 58:
						if ((mutable_bitField0_ & 0x40) != 64)
						{
							this.params_ = new ArrayList<>();
							mutable_bitField0_ |= 64;
						}
						this.params_.add(input.readMessage(SocketMsg$KVStore.PARSER, extensionRegistry));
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
		finally
		{
			// This runs on both success and failure, so the unfinished message attached to the
			// exception also ends up with an unmodifiable list.
			if ((mutable_bitField0_ & 0x40) == 64)
				this.params_ = Collections.unmodifiableList(this.params_);
			this.unknownFields = unknownFields.build();
			makeExtensionsImmutable();
		}
	}

	public static final Descriptors.Descriptor getDescriptor()
	{
		return SocketMsg.internal_static_ClientMsg_descriptor;
	}

	protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable()
	{
		return SocketMsg.internal_static_ClientMsg_fieldAccessorTable.ensureFieldAccessorsInitialized(SocketMsg$ClientMsg.class, SocketMsg$ClientMsg$Builder.class);
	}

	public Parser<SocketMsg$ClientMsg> getParserForType()
	{
		return PARSER;
	}

	/**
	 * This tests presence, not emptiness: it returns true even when command was set to "".
	 */
	public boolean hasCommand()
	{
		return (this.bitField0_ & 0x1) == 1;
	}

	/**
	 * The first call decodes the bytes, but the String is cached only when they are valid UTF-8.
	 * Otherwise every call decodes again, and getCommandBytes keeps returning the original bytes.
	 */
	public String getCommand()
	{
		Object ref = this.command_;

		if ((ref instanceof String))
		{
			return (String) ref;
		}
		ByteString bs = (ByteString) ref;
		String s = bs.toStringUtf8();
		if (bs.isValidUtf8())
		{
			this.command_ = s;
		}
		return s;
	}

	/**
	 * This is the inverse of getCommand: it encodes once and caches the ByteString in place of the
	 * String.
	 */
	public ByteString getCommandBytes()
	{
		Object ref = this.command_;
		if ((ref instanceof String))
		{
			ByteString b = ByteString.copyFromUtf8((String) ref);
			this.command_ = b;
			return b;
		}
		return (ByteString) ref;
	}

	public boolean hasUniqueId()
	{
		return (this.bitField0_ & 0x2) == 2;
	}

	public String getUniqueId()
	{
		Object ref = this.uniqueId_;
		if ((ref instanceof String))
		{
			return (String) ref;
		}
		ByteString bs = (ByteString) ref;
		String s = bs.toStringUtf8();
		if (bs.isValidUtf8()) {
			this.uniqueId_ = s;
		}
		return s;
	}

	public ByteString getUniqueIdBytes()
	{
		Object ref = this.uniqueId_;
		if ((ref instanceof String))
		{
			ByteString b = ByteString.copyFromUtf8((String) ref);
			this.uniqueId_ = b;
			return b;
		}
		return (ByteString) ref;
	}

	public boolean hasAppKey()
	{
		return (this.bitField0_ & 0x4) == 4;
	}

	public String getAppKey()
	{
		Object ref = this.appKey_;

		if ((ref instanceof String))
		{
			return (String) ref;
		}
		ByteString bs = (ByteString) ref;
		String s = bs.toStringUtf8();
		if (bs.isValidUtf8())
		{
			this.appKey_ = s;
		}
		return s;
	}

	public ByteString getAppKeyBytes()
	{
		Object ref = this.appKey_;
		if ((ref instanceof String))
		{
			ByteString b = ByteString.copyFromUtf8((String) ref);
			this.appKey_ = b;
			return b;
		}
		return (ByteString) ref;
	}

	public boolean hasUserId()
	{
		return (this.bitField0_ & 0x8) == 8;
	}

	public String getUserId()
	{
		Object ref = this.userId_;

		if ((ref instanceof String))
		{
			return (String) ref;
		}
		ByteString bs = (ByteString) ref;
		String s = bs.toStringUtf8();
		if (bs.isValidUtf8())
		{
			this.userId_ = s;
		}
		return s;
	}

	public ByteString getUserIdBytes()
	{
		Object ref = this.userId_;
		if ((ref instanceof String))
		{
			ByteString b = ByteString.copyFromUtf8((String) ref);
			this.userId_ = b;
			return b;
		}
		return (ByteString) ref;
	}

	public boolean hasMsgId()
	{
		return (this.bitField0_ & 0x10) == 16;
	}

	public String getMsgId()
	{
		Object ref = this.msgId_;
		if ((ref instanceof String))
		{
			return (String) ref;
		}
		ByteString bs = (ByteString) ref;
		String s = bs.toStringUtf8();
		if (bs.isValidUtf8())
			this.msgId_ = s;
		return s;
	}

	public ByteString getMsgIdBytes()
	{
		Object ref = this.msgId_;
		if ((ref instanceof String))
		{
			ByteString b = ByteString.copyFromUtf8((String) ref);
			this.msgId_ = b;
			return b;
		}
		return (ByteString) ref;
	}

	public boolean hasReportStatus()
	{
		return (this.bitField0_ & 0x20) == 32;
	}

	/**
	 * Returns 0 when unset; use hasReportStatus to tell an unset value from an explicit 0.
	 */
	public int getReportStatus()
	{
		return this.reportStatus_;
	}

	public List<SocketMsg$KVStore> getParamsList()
	{
		return this.params_;
	}

	public List<? extends SocketMsg$KVStoreOrBuilder> getParamsOrBuilderList()
	{
		return this.params_;
	}

	public int getParamsCount()
	{
		return this.params_.size();
	}

	public SocketMsg$KVStore getParams(int index)
	{
		return this.params_.get(index);
	}

	public SocketMsg$KVStoreOrBuilder getParamsOrBuilder(int index)
	{
		return this.params_.get(index);
	}

	private void initFields()
	{
		this.command_ = "";
		this.uniqueId_ = "";
		this.appKey_ = "";
		this.userId_ = "";
		this.msgId_ = "";
		this.reportStatus_ = 0;
		this.params_ = Collections.emptyList();
	}

	/**
	 * Checks only that command is present and that every params entry is itself initialized.
	 */
	public final boolean isInitialized()
	{
		byte isInitialized = this.memoizedIsInitialized;
		if (isInitialized != -1)
		{
			return isInitialized == 1;
		}

		if (!hasCommand())
		{
			this.memoizedIsInitialized = 0;
			return false;
		}

		for (int i = 0; i < getParamsCount(); i++)
		{
			if (!getParams(i).isInitialized())
			{
				this.memoizedIsInitialized = 0;
				return false;
			}

		}

		this.memoizedIsInitialized = 1;
		return true;
	}

	public void writeTo(CodedOutputStream output) throws IOException
	{
		// getSerializedSize is called first so the sizes of nested params entries are cached
		// before their length prefixes are written.
		getSerializedSize();
		// Only fields whose presence bit is set are written, so a field explicitly set to "" or 0
		// is still sent.
		if ((this.bitField0_ & 0x1) == 1)
			output.writeBytes(1, getCommandBytes());
		if ((this.bitField0_ & 0x2) == 2)
			output.writeBytes(2, getUniqueIdBytes());
		if ((this.bitField0_ & 0x4) == 4)
			output.writeBytes(3, getAppKeyBytes());
		if ((this.bitField0_ & 0x8) == 8)
			output.writeBytes(4, getUserIdBytes());
		if ((this.bitField0_ & 0x10) == 16)
			output.writeBytes(5, getMsgIdBytes());
		if ((this.bitField0_ & 0x20) == 32)
			output.writeInt32(6, this.reportStatus_);
		for (int i = 0; i < this.params_.size(); i++)
			output.writeMessage(7, this.params_.get(i));
		getUnknownFields().writeTo(output);
	}

	/**
	 * This must count exactly what writeTo emits, field for field.
	 */
	public int getSerializedSize()
	{
		int size = this.memoizedSerializedSize;
		if (size != -1)
		{
			return size;
		}
		size = 0;
		if ((this.bitField0_ & 0x1) == 1)
			size += CodedOutputStream.computeBytesSize(1, getCommandBytes());
		if ((this.bitField0_ & 0x2) == 2)
			size += CodedOutputStream.computeBytesSize(2, getUniqueIdBytes());
		if ((this.bitField0_ & 0x4) == 4)
			size += CodedOutputStream.computeBytesSize(3, getAppKeyBytes());
		if ((this.bitField0_ & 0x8) == 8)
			size += CodedOutputStream.computeBytesSize(4, getUserIdBytes());
		if ((this.bitField0_ & 0x10) == 16)
			size += CodedOutputStream.computeBytesSize(5, getMsgIdBytes());
		if ((this.bitField0_ & 0x20) == 32)
			size += CodedOutputStream.computeInt32Size(6, this.reportStatus_);
		for (int i = 0; i < this.params_.size(); i++)
			size += CodedOutputStream.computeMessageSize(7, this.params_.get(i));
		size += getUnknownFields().getSerializedSize();
		this.memoizedSerializedSize = size;
		return size;
	}

	/**
	 * Java serialization goes through the superclass replacement form, which carries the protobuf
	 * bytes.
	 */
	protected Object writeReplace() throws ObjectStreamException
	{
		return super.writeReplace();
	}

	public static SocketMsg$ClientMsg parseFrom(ByteString data) throws InvalidProtocolBufferException
	{
		return PARSER.parseFrom(data);
	}

	public static SocketMsg$ClientMsg parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException
	{
		return PARSER.parseFrom(data, extensionRegistry);
	}

	public static SocketMsg$ClientMsg parseFrom(byte[] data) throws InvalidProtocolBufferException
	{
		return PARSER.parseFrom(data);
	}

	public static SocketMsg$ClientMsg parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException
	{
		return PARSER.parseFrom(data, extensionRegistry);
	}

	public static SocketMsg$ClientMsg parseFrom(InputStream input) throws InvalidProtocolBufferException
	{
		return PARSER.parseFrom(input);
	}

	public static SocketMsg$ClientMsg parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException
	{
		return PARSER.parseFrom(input, extensionRegistry);
	}

	/**
	 * Reads a varint length prefix before the message, so several messages can share one stream.
	 */
	public static SocketMsg$ClientMsg parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException
	{
		return PARSER.parseDelimitedFrom(input);
	}

	public static SocketMsg$ClientMsg parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException
	{
		return PARSER.parseDelimitedFrom(input, extensionRegistry);
	}

	public static SocketMsg$ClientMsg parseFrom(CodedInputStream input) throws InvalidProtocolBufferException
	{
		return PARSER.parseFrom(input);
	}

	public static SocketMsg$ClientMsg parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException
	{
		return PARSER.parseFrom(input, extensionRegistry);
	}

	public static SocketMsg$ClientMsg$Builder newBuilder()
	{
		return SocketMsg$ClientMsg$Builder.create();
	}

	public SocketMsg$ClientMsg$Builder newBuilderForType()
	{
		return newBuilder();
	}

	public static SocketMsg$ClientMsg$Builder newBuilder(SocketMsg$ClientMsg prototype)
	{
		return newBuilder().mergeFrom(prototype);
	}

	public SocketMsg$ClientMsg$Builder toBuilder()
	{
		return newBuilder(this);
	}

	/**
	 * Creates a builder tied to a parent, for editing this message while it is nested inside
	 * another builder.
	 */
	protected SocketMsg$ClientMsg$Builder newBuilderForType(GeneratedMessage.BuilderParent parent)
	{
		SocketMsg$ClientMsg$Builder builder = new SocketMsg$ClientMsg$Builder(parent);
		return builder;
	}

}
