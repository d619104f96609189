/*
 * Defines the three protobuf message types carried over the push gateway socket: ClientMsg,
 * ServerMsg and KVStore, the key/value entry both of them repeat as params. The static initializer
 * builds the file descriptor from embedded serialized data and fills the per-type descriptors and
 * accessor tables that each nested type's getDescriptor and internalGetFieldAccessorTable read
 * back. A message is made either by PARSER, whose private stream constructor reads tags until the
 * input ends, or by a Builder whose buildPartial copies its fields into a new message. Field
 * presence lives in bitField0_ bits, and string fields are held as String or ByteString and
 * converted lazily. isInitialized checks the required command (or key for KVStore), and build()
 * and the non-partial parse methods enforce it.
 */
package com.mellerex.push.gateway.protobuf;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Container for the file-level descriptor and the per-type descriptors and accessor tables; the
 * private constructor keeps it from being instantiated, and every message type is nested inside
 * it.
 */
public final class SocketMsg
{
	/**
	 * The six internal_static fields stay null until the assigner in the static block below sets
	 * them; each nested type's getDescriptor and internalGetFieldAccessorTable return these shared
	 * objects.
	 */
	static Descriptors.Descriptor internal_static_ClientMsg_descriptor;
	static GeneratedMessage.FieldAccessorTable internal_static_ClientMsg_fieldAccessorTable;
	static Descriptors.Descriptor internal_static_ServerMsg_descriptor;
	static GeneratedMessage.FieldAccessorTable internal_static_ServerMsg_fieldAccessorTable;
	static Descriptors.Descriptor internal_static_KVStore_descriptor;
	static GeneratedMessage.FieldAccessorTable internal_static_KVStore_fieldAccessorTable;
	/**
	 * Root descriptor of the whole file; assignDescriptors sets it before anything else because
	 * the lookups that follow go through getDescriptor().
	 */
	static Descriptors.FileDescriptor descriptor;

	private SocketMsg()
	{
	}

	public static Descriptors.FileDescriptor getDescriptor()
	{
		return descriptor;
	}

	/**
	 * The body is empty, so the registry passed in comes back unchanged.
	 */
	public static void registerAllExtensions(ExtensionRegistry extensionregistry)
	{
	}

	/**
	 * Runs once on class initialization, before any nested type can reach its descriptor through
	 * the static fields above.
	 */
	static
	{
		// Serialized form of SocketMsg.proto
		String[] descriptorData = {
				"\n\017SocketMsg.proto\"\215\001\n\tClientMsg\022\017\n\007comm"
						+ "and\030\001 \002(\t\022\020\n\buniqueId\030\002 \001(\t\022\016\n\006appKey\030\003 \001"
						+ "(\t\022\016\n\006userId\030\004 \001(\t\022\r\n\005msgId\030\005 \001(\t\022\024\n\freport"
						+ "Status\030\006 \001(\005\022\030\n\006params\030\007 \003(\0132\b.KVStore\"\343\001\n"
						+ "\tServerMsg\022\017\n\007command\030\001 \002(\t\022\016\n\006appKey\030\002 \001(\t\022" + "\r\n\005msgId\030\003 \001(\t\022\016\n\006userId\030\004 \001(\t\022\r\n\005title\030\005 "
						+ "\001(\t\022\017\n\007content\030\006 \001(\t\022\022\n\nactionType\030\007 \001(\005\022\025\n\r"
						+ "actionContent\030\b \001(\t\022\030\n\020heartbeatSeconds\030\t \001" + "(\005\022\027\n\017nextConnectTime\030\n \001(\t\022\030\n\006params\030\013 \003(\013"
						+ "2\b.KVStore\"%\n\007KVStore\022\013\n\003key\030\001 \002(\t\022\r\n\005value\030"
						+ "\002 \001(\tB-\n com.mellerex.push.gateway.protobufB" + "\tSocketMsg" };

		// internalBuildGeneratedFileFrom parses descriptorData into a FileDescriptor and then
		// calls this callback with it; returning null tells the library that no extension registry
		// is needed to re-read any options.
		Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner()
		{
			public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root)
			{
				// Must come first: the getDescriptor() calls below return this field, which would
				// still be null otherwise.
				descriptor = root;

				// Indexes 0, 1 and 2 follow the order in which the message types appear in the
				// serialized data. Each FieldAccessorTable pairs its camel-case names with the
				// descriptor's fields by position, so the names must stay in field-number order.
				internal_static_ClientMsg_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(0);
				// Seven names for ClientMsg fields 1 to 7; reflective access builds accessor
				// method names from them, so "Command" is resolved through methods such as
				// hasCommand and getCommand.
				internal_static_ClientMsg_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_ClientMsg_descriptor, new String[] { "Command",
						"UniqueId", "AppKey", "UserId", "MsgId", "ReportStatus", "Params" });

				internal_static_ServerMsg_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(1);
				// Eleven names for ServerMsg fields 1 to 11, in the same order as the tag cases of
				// its parse constructor.
				internal_static_ServerMsg_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_ServerMsg_descriptor, new String[] { "Command",
						"AppKey", "MsgId", "UserId", "Title", "Content", "ActionType", "ActionContent", "HeartbeatSeconds", "NextConnectTime", "Params" });

				internal_static_KVStore_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(2);
				// KVStore has two fields, key (1) and value (2).
				internal_static_KVStore_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_KVStore_descriptor, new String[] { "Key", "Value" });

				return null;
			}
		};
		// The empty dependency array means the descriptor imports no other file, so the KVStore
		// references inside ClientMsg and ServerMsg resolve to the type defined in this same file.
		Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[0], assigner);
	}

	/**
	 * Read-only view shared by ClientMsg and ClientMsg.Builder, so code that only reads fields can
	 * take either one. hasX reports the presence bit; getX returns "" or 0 when the field is
	 * unset.
	 */
	public static interface ClientMsgOrBuilder extends MessageOrBuilder
	{
		public abstract boolean hasCommand();

		public abstract String getCommand();

		public abstract ByteString getCommandBytes();

		public abstract boolean hasUniqueId();

		public abstract String getUniqueId();

		public abstract ByteString getUniqueIdBytes();

		public abstract boolean hasAppKey();

		public abstract String getAppKey();

		public abstract ByteString getAppKeyBytes();

		public abstract boolean hasUserId();

		public abstract String getUserId();

		public abstract ByteString getUserIdBytes();

		public abstract boolean hasMsgId();

		public abstract String getMsgId();

		public abstract ByteString getMsgIdBytes();

		public abstract boolean hasReportStatus();

		public abstract int getReportStatus();

		public abstract List<KVStore> getParamsList();

		public abstract KVStore getParams(int paramInt);

		public abstract int getParamsCount();

		public abstract List<? extends KVStoreOrBuilder> getParamsOrBuilderList();

		public abstract KVStoreOrBuilder getParamsOrBuilder(int paramInt);
	}

	/**
	 * Immutable once parsed or built, apart from the memoized caches and the lazy
	 * String/ByteString swap inside the string getters, which replace a field's representation
	 * without changing its encoded bytes.
	 */
	public static final class ClientMsg extends GeneratedMessage implements ClientMsgOrBuilder
	{
		/**
		 * Every parse enters through the private stream constructor. AbstractParser's parseFrom
		 * variants then call isInitialized and throw if command or any KVStore key is missing;
		 * parsePartialFrom, which Builder.mergeFrom uses, skips that check.
		 */
		public static Parser<ClientMsg> PARSER = new AbstractParser<ClientMsg>()
		{
			public ClientMsg parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException
			{
				return new ClientMsg(input, extensionRegistry);
			}
		};

		private static final long serialVersionUID = 0L;
		/**
		 * Created with the no-init constructor and completed by the static block below.
		 * Builder.mergeFrom compares against it by identity to skip merging an empty message.
		 */
		private static final ClientMsg defaultInstance = new ClientMsg(true);
		private final UnknownFieldSet unknownFields;
		/**
		 * Presence bits: 0x1 to 0x20 mark fields 1 to 6 in number order. Setting command and
		 * reportStatus gives 0x1 | 0x20 = 0x21. params has no bit; its presence is the list size.
		 */
		int bitField0_;
		public static final int COMMAND_FIELD_NUMBER = 1;
		/**
		 * Holds a String or a ByteString: parsing stores the raw bytes, and each getter leaves
		 * behind whichever form it last produced.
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
		List<KVStore> params_;
		/**
		 * -1 means not yet computed, 0 false, 1 true; it is cached because the check walks every
		 * nested KVStore.
		 */
		private byte memoizedIsInitialized = -1;
		/**
		 * -1 until getSerializedSize first runs; the encoded bytes do not change after
		 * construction, so the first result stays valid.
		 */
		private int memoizedSerializedSize = -1;

		static
		{
			// The no-init constructor leaves every field null; this fills in "", 0 and the empty
			// list so the default instance reads like an empty message.
			defaultInstance.initFields();
		}

		private ClientMsg(GeneratedMessage.Builder<?> builder)
		{
			// The base constructor takes what it needs from the builder; buildPartial copies the
			// field values in after this returns.
			super(builder);
			this.unknownFields = builder.getUnknownFields();
		}

		private ClientMsg(boolean noInit)
		{
			// Used only for defaultInstance; fields stay null until its static block calls
			// initFields.
			this.unknownFields = UnknownFieldSet.getDefaultInstance();
		}

		public static ClientMsg getDefaultInstance()
		{
			return defaultInstance;
		}

		public ClientMsg getDefaultInstanceForType()
		{
			return defaultInstance;
		}

		public final UnknownFieldSet getUnknownFields()
		{
			return this.unknownFields;
		}

		private ClientMsg(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException
		{
			// Defaults go in first so any field absent from the input reads as "" or 0, and params
			// as the shared empty list.
			initFields();

			// Local flag, separate from bitField0_: 0x40 is set once params_ has been replaced by
			// this message's own ArrayList.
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
					// readTag returns 0 at the end of the input, which ends the loop. Otherwise
					// the tag is field number << 3 | wire type.
					int tag = input.readTag();
					switch (tag)
					{
						case 0:
							done = true;
							break;
						default:
							// An unrecognized tag is stored in unknownFields, so writeTo emits it
							// again. A false result, which parseUnknownField gives for an
							// end-group tag, also stops reading.
							if (!parseUnknownField(input, unknownFields, extensionRegistry, tag))
							{
								done = true;
							}
							break;
						// 10 = 1 << 3 | 2, field 1 length-delimited. The bytes stay undecoded
						// until getCommand runs. If a field repeats in the input, the last
						// occurrence wins, because each read overwrites the one before.
						case 10:
							this.bitField0_ |= 1;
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
						// 48 = 6 << 3 | 0, field 6 as a varint-encoded int32.
						case 48:
							this.bitField0_ |= 32;
							this.reportStatus_ = input.readInt32();
							break;
						case 58:
							// 58 = 7 << 3 | 2. The first params entry swaps the immutable shared
							// empty list for an ArrayList and later entries append to it, so three
							// entries in the input give a list of three in wire order.
							if ((mutable_bitField0_ & 0x40) != 64)
							{
								this.params_ = new ArrayList<>();
								mutable_bitField0_ |= 64;
							}
							// readMessage reads the length prefix, then parses one KVStore without
							// checking it, so a nested entry with no key is caught only by
							// isInitialized.
							this.params_.add(input.readMessage(KVStore.PARSER, extensionRegistry));
					}

				}
			}
			catch (InvalidProtocolBufferException e)
			{
				// Attaching this half-filled message lets Builder.mergeFrom keep the fields read
				// before the failure.
				throw e.setUnfinishedMessage(this);
			}
			catch (IOException e)
			{
				// Any other I/O error is rewrapped so callers handle a single exception type that
				// still carries the partial message.
				throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
			}
			finally
			{
				// Runs on success and on failure alike: the list is frozen only if it was replaced
				// (the empty list already rejects changes), and unknownFields is always built so a
				// partial message is complete enough to merge.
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
			// Binds the shared table to the message and builder classes the first time it is used;
			// later calls get back the already-bound table.
			return SocketMsg.internal_static_ClientMsg_fieldAccessorTable.ensureFieldAccessorsInitialized(ClientMsg.class, ClientMsg.Builder.class);
		}

		public Parser<ClientMsg> getParserForType()
		{
			return PARSER;
		}

		public boolean hasCommand()
		{
			// A default or unset message answers false here even though getCommand still returns
			// "".
			return (this.bitField0_ & 0x1) == 1;
		}

		/**
		 * Decodes a ByteString held from parsing as UTF-8. The String is cached only when the
		 * bytes are valid UTF-8; otherwise the original bytes stay in place so reserialization
		 * reproduces them exactly, and each call decodes them again.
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
		 * The reverse conversion: a String is encoded once and the ByteString cached, so writeTo
		 * and getSerializedSize, which both call this, do not encode it twice.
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

		/**
		 * Same lazy decode and caching as getCommand, applied to uniqueId_.
		 */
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

		/**
		 * Same conversion as getCommand, applied to appKey_; an unset field returns the "" put
		 * there by initFields.
		 */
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

		/**
		 * Same conversion as getCommand, applied to msgId_.
		 */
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
			// getReportStatus gives 0 both when 0 was sent and when the field is absent; only this
			// bit tells the two apart.
			return (this.bitField0_ & 0x20) == 32;
		}

		public int getReportStatus()
		{
			return this.reportStatus_;
		}

		public List<KVStore> getParamsList()
		{
			// Returns the message's own list, not a copy; the parse constructor and buildPartial
			// leave it either wrapped as unmodifiable or as the shared empty list.
			return this.params_;
		}

		public List<? extends KVStoreOrBuilder> getParamsOrBuilderList()
		{
			return this.params_;
		}

		public int getParamsCount()
		{
			return this.params_.size();
		}

		public KVStore getParams(int index)
		{
			// Throws IndexOutOfBoundsException for an index outside 0 to getParamsCount() - 1.
			return this.params_.get(index);
		}

		public KVStoreOrBuilder getParamsOrBuilder(int index)
		{
			return this.params_.get(index);
		}

		private void initFields()
		{
			// Defaults for an unset message; has-bits stay clear, so these values are never
			// written out.
			this.command_ = "";
			this.uniqueId_ = "";
			this.appKey_ = "";
			this.userId_ = "";
			this.msgId_ = "";
			this.reportStatus_ = 0;
			this.params_ = Collections.emptyList();
		}

		public final boolean isInitialized()
		{
			// Returns the memoized answer after the first call; the walk below runs at most once
			// per message.
			byte isInitialized = this.memoizedIsInitialized;
			if (isInitialized != -1)
			{
				return isInitialized == 1;
			}

			// command is ClientMsg's only required field; without it the message fails and the
			// result is memoized as 0.
			if (!hasCommand())
			{
				this.memoizedIsInitialized = 0;
				return false;
			}

			// Every nested KVStore must have its key. For params [{key "a"}, {value "b" only}], i
			// = 1 fails and the whole message is reported uninitialized.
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
			// Computing the size first memoizes the size of each nested KVStore, which
			// writeMessage needs for their length prefixes.
			getSerializedSize();
			// Only fields with their presence bit are written, in ascending field number; a field
			// set to "" still goes out, as a zero-length value.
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
			// Each KVStore goes out as its own length-delimited entry under field 7, in list
			// order, which is the order the parse constructor rebuilds.
			for (int i = 0; i < this.params_.size(); i++)
				output.writeMessage(7, this.params_.get(i));
			// Fields kept from parsing that this class does not know are written after the known
			// ones.
			getUnknownFields().writeTo(output);
		}

		/**
		 * Sum of tag, length and payload bytes for each present field. With only command "ping"
		 * set: 1 tag byte + 1 length byte + 4 bytes = 6.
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
			// A varint int32 costs 1 to 5 bytes for non-negative values, but a negative one is
			// sign-extended to 10, so reportStatus 1 adds 2 bytes and -1 adds 11.
			if ((this.bitField0_ & 0x20) == 32)
				size += CodedOutputStream.computeInt32Size(6, this.reportStatus_);
			for (int i = 0; i < this.params_.size(); i++)
				size += CodedOutputStream.computeMessageSize(7, this.params_.get(i));
			size += getUnknownFields().getSerializedSize();
			this.memoizedSerializedSize = size;
			return size;
		}

		/**
		 * Java serialization goes through GeneratedMessage's replacement, which stores the message
		 * as its encoded bytes rather than its fields.
		 */
		protected Object writeReplace() throws ObjectStreamException
		{
			return super.writeReplace();
		}

		/**
		 * Each parseFrom variant delegates to PARSER and throws InvalidProtocolBufferException on
		 * malformed input or when the result fails isInitialized.
		 */
		public static ClientMsg parseFrom(ByteString data) throws InvalidProtocolBufferException
		{
			return PARSER.parseFrom(data);
		}

		public static ClientMsg parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException
		{
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static ClientMsg parseFrom(byte[] data) throws InvalidProtocolBufferException
		{
			return PARSER.parseFrom(data);
		}

		public static ClientMsg parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException
		{
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static ClientMsg parseFrom(InputStream input) throws InvalidProtocolBufferException
		{
			return PARSER.parseFrom(input);
		}

		public static ClientMsg parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException
		{
			return PARSER.parseFrom(input, extensionRegistry);
		}

		/**
		 * Reads a varint length prefix and then exactly that many bytes; at a clean end of stream
		 * it returns null rather than throwing.
		 */
		public static ClientMsg parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException
		{
			return PARSER.parseDelimitedFrom(input);
		}

		public static ClientMsg parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException
		{
			return PARSER.parseDelimitedFrom(input, extensionRegistry);
		}

		public static ClientMsg parseFrom(CodedInputStream input) throws InvalidProtocolBufferException
		{
			return PARSER.parseFrom(input);
		}

		public static ClientMsg parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException
		{
			return PARSER.parseFrom(input, extensionRegistry);
		}

		/**
		 * A fresh builder with every field unset and no parent.
		 */
		public static ClientMsg.Builder newBuilder()
		{
			return ClientMsg.Builder.create();
		}

		public ClientMsg.Builder newBuilderForType()
		{
			return newBuilder();
		}

		public static ClientMsg.Builder newBuilder(ClientMsg prototype)
		{
			// Copies every field that is set in prototype; passing the default instance yields an
			// empty builder because mergeFrom returns early for it.
			return newBuilder().mergeFrom(prototype);
		}

		public ClientMsg.Builder toBuilder()
		{
			return newBuilder(this);
		}

		protected ClientMsg.Builder newBuilderForType(GeneratedMessage.BuilderParent parent)
		{
			// A builder tied to a parent, used when this message is edited through an enclosing
			// builder; its onChanged calls notify that parent.
			ClientMsg.Builder builder = new ClientMsg.Builder(parent);
			return builder;
		}


		/**
		 * Protobuf type {@code ClientMsg}: the builder. build() fails when a required field is unset.
		 */
		public static final class Builder extends GeneratedMessage.Builder<Builder> implements ClientMsgOrBuilder
		{
			public static final Descriptors.Descriptor getDescriptor()
			{
				return SocketMsg.internal_static_ClientMsg_descriptor;
			}

			protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable()
			{
				// Same shared table as the message class, bound to the same pair of classes.
				return SocketMsg.internal_static_ClientMsg_fieldAccessorTable.ensureFieldAccessorsInitialized(ClientMsg.class, ClientMsg.Builder.class);
			}

			private Builder()
			{
			}

			private Builder(GeneratedMessage.BuilderParent parent)
			{
				super(parent);
			}

			private static Builder create()
			{
				return new Builder();
			}

			/**
			 * Bits 0x1 to 0x20 match the message's presence bits. 0x40 means params_ is this
			 * builder's own ArrayList and may be changed in place; clear means the list may be
			 * shared or immutable and must be copied first.
			 */
			private int bitField0_;
			private Object command_ = "";
			private Object uniqueId_ = "";
			private Object appKey_ = "";
			private Object userId_ = "";
			private Object msgId_ = "";
			private int reportStatus_ = 0;
			private List<KVStore> params_ = Collections.emptyList();

			/**
			 * Resets every field and all bits, including 0x40, so the next addParams starts a new
			 * list instead of touching one a built message may hold.
			 */
			public Builder clear()
			{
				super.clear();
				command_ = "";
				uniqueId_ = "";
				appKey_ = "";
				userId_ = "";
				msgId_ = "";
				reportStatus_ = 0;
				params_ = Collections.emptyList();
				bitField0_ = 0;
				return this;
			}

			/**
			 * Round-trips through buildPartial, which freezes params, so afterwards the original
			 * and the clone each copy the list before their next add.
			 */
			public Builder clone()
			{
				return create().mergeFrom(buildPartial());
			}

			public Descriptors.Descriptor getDescriptorForType()
			{
				return SocketMsg.internal_static_ClientMsg_descriptor;
			}

			public ClientMsg getDefaultInstanceForType()
			{
				return ClientMsg.getDefaultInstance();
			}

			/**
			 * Throws UninitializedMessageException when command or any nested KVStore key is
			 * unset; buildPartial skips that check.
			 */
			public ClientMsg build()
			{
				ClientMsg result = buildPartial();
				if (!result.isInitialized())
				{
					throw newUninitializedMessageException(result);
				}
				return result;
			}

			public ClientMsg buildPartial()
			{
				// Field values below are copied whether or not they were set; only the presence
				// bits decide what counts as set and what gets serialized.
				ClientMsg result = new ClientMsg(this);
				// Bits are translated one by one so the result gets 0x1 to 0x20 only; the
				// builder's list-ownership bit 0x40 is never copied into the message.
				int from_bitField0_ = bitField0_;
				int to_bitField0_ = 0;
				if (((from_bitField0_ & 0x1) == 0x1))
				{
					to_bitField0_ |= 0x1;
				}
				result.command_ = command_;
				if (((from_bitField0_ & 0x2) == 0x2))
				{
					to_bitField0_ |= 0x2;
				}
				result.uniqueId_ = uniqueId_;
				if (((from_bitField0_ & 0x4) == 0x4))
				{
					to_bitField0_ |= 0x4;
				}
				result.appKey_ = appKey_;
				if (((from_bitField0_ & 0x8) == 0x8))
				{
					to_bitField0_ |= 0x8;
				}
				result.userId_ = userId_;
				if (((from_bitField0_ & 0x10) == 0x10))
				{
					to_bitField0_ |= 0x10;
				}
				result.msgId_ = msgId_;
				if (((from_bitField0_ & 0x20) == 0x20))
				{
					to_bitField0_ |= 0x20;
				}
				result.reportStatus_ = reportStatus_;
				// If the builder owns a mutable list, it is wrapped before the message shares it,
				// and the bit is cleared so the next addParams copies. Adding two params,
				// building, then adding a third leaves the message with two and the builder with
				// three.
				if (((bitField0_ & 0x40) == 0x40))
				{
					params_ = Collections.unmodifiableList(params_);
					bitField0_ = (bitField0_ & ~0x40);
				}
				result.params_ = params_;
				result.bitField0_ = to_bitField0_;
				// Lets GeneratedMessage.Builder reset its change tracking, so a later edit
				// notifies any parent again.
				onBuilt();
				return result;
			}

			/**
			 * A ClientMsg takes the typed path below; any other message is merged field by field
			 * through the base class, using descriptors.
			 */
			public Builder mergeFrom(Message other)
			{
				if (other instanceof ClientMsg)
				{
					return mergeFrom((ClientMsg) other);
				}
				super.mergeFrom(other);
				return this;
			}

			public Builder mergeFrom(ClientMsg other)
			{
				// An identity check, not equality: a different message with nothing set still runs
				// the checks below, and with no bits set it changes nothing.
				if (other == ClientMsg.getDefaultInstance())
					return this;
				// Each field set in other overwrites this builder's value; unset fields leave it
				// alone. The raw Object is copied, so a String or ByteString keeps its form.
				if (other.hasCommand())
				{
					bitField0_ |= 0x1;
					command_ = other.command_;
					onChanged();
				}
				if (other.hasUniqueId())
				{
					bitField0_ |= 0x2;
					uniqueId_ = other.uniqueId_;
					onChanged();
				}
				if (other.hasAppKey())
				{
					bitField0_ |= 0x4;
					appKey_ = other.appKey_;
					onChanged();
				}
				if (other.hasUserId())
				{
					bitField0_ |= 0x8;
					userId_ = other.userId_;
					onChanged();
				}
				if (other.hasMsgId())
				{
					bitField0_ |= 0x10;
					msgId_ = other.msgId_;
					onChanged();
				}
				if (other.hasReportStatus())
				{
					// The setter sets 0x20 and calls onChanged, the same steps the string fields
					// do inline.
					setReportStatus(other.getReportStatus());
				}
				// params are appended, never replaced. An empty builder list adopts other's
				// immutable list without copying and clears 0x40, so a later add copies it.
				// Otherwise the list is made mutable and other's entries go on the end: [a] merged
				// with [b, c] gives [a, b, c].
				if (!other.params_.isEmpty())
				{
					if (params_.isEmpty())
					{
						params_ = other.params_;
						bitField0_ = (bitField0_ & ~0x40);
					}
					else
					{
						ensureParamsIsMutable();
						params_.addAll(other.params_);
					}
					onChanged();
				}
				// Unknown fields carried by other are merged into this builder's set, so they
				// survive into the next build.
				mergeUnknownFields(other.getUnknownFields());
				return this;
			}

			/**
			 * Not memoized, because the builder's fields can still change; the rule is the same as
			 * the message's.
			 */
			public final boolean isInitialized()
			{
				if (!hasCommand())
				{
					return false;
				}
				for (int i = 0; i < getParamsCount(); i++)
				{
					if (!getParams(i).isInitialized())
					{
						return false;
					}
				}
				return true;
			}

			/**
			 * Parses a whole message with parsePartialFrom, so required fields are not checked,
			 * then merges it in. On a parse failure the partial message is taken from the
			 * exception and merged in the finally block before the exception propagates, so the
			 * builder keeps whatever was read.
			 */
			public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException
			{
				ClientMsg parsedMessage = null;
				try
				{
					parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
				}
				catch (InvalidProtocolBufferException e)
				{
					parsedMessage = (ClientMsg) e.getUnfinishedMessage();
					throw e;
				}
				finally
				{
					if (parsedMessage != null)
					{
						mergeFrom(parsedMessage);
					}
				}
				return this;
			}

			// required string command = 1;
			public boolean hasCommand()
			{
				// Builder presence bit 0x1; it is set by setCommand or by merging a message whose
				// command is set.
				return ((bitField0_ & 0x1) == 0x1);
			}

			/**
			 * A ByteString arrives here only by merging a parsed message; it is decoded, and the
			 * String replaces it for later reads.
			 */
			public String getCommand()
			{
				Object ref = command_;
				if (!(ref instanceof String))
				{
					String s = ((ByteString) ref).toStringUtf8();
					command_ = s;
					return s;
				}
				return (String) ref;
			}

			/**
			 * Encodes and stores the ByteString, so buildPartial hands the message the encoded
			 * form.
			 */
			public ByteString getCommandBytes()
			{
				Object ref = command_;
				if (ref instanceof String)
				{
					ByteString b = ByteString.copyFromUtf8((String) ref);
					command_ = b;
					return b;
				}
				return (ByteString) ref;
			}

			/**
			 * null is rejected with NullPointerException; "" is accepted and still marks the field
			 * present.
			 */
			public Builder setCommand(String value)
			{
				if (value == null)
				{
					throw new NullPointerException();
				}
				bitField0_ |= 0x1;
				command_ = value;
				onChanged();
				return this;
			}

			// optional string uniqueId = 2;
			public boolean hasUniqueId()
			{
				return ((bitField0_ & 0x2) == 0x2);
			}

			public String getUniqueId()
			{
				Object ref = uniqueId_;
				if (!(ref instanceof String))
				{
					String s = ((ByteString) ref).toStringUtf8();
					uniqueId_ = s;
					return s;
				}
				return (String) ref;
			}

			public ByteString getUniqueIdBytes()
			{
				Object ref = uniqueId_;
				if (ref instanceof String)
				{
					ByteString b = ByteString.copyFromUtf8((String) ref);
					uniqueId_ = b;
					return b;
				}
				return (ByteString) ref;
			}

			/**
			 * Same rules as setCommand: null throws, "" is kept and marked present with bit 0x2.
			 */
			public Builder setUniqueId(String value)
			{
				if (value == null)
				{
					throw new NullPointerException();
				}
				bitField0_ |= 0x2;
				uniqueId_ = value;
				onChanged();
				return this;
			}

			// optional string appKey = 3;
			public boolean hasAppKey()
			{
				return ((bitField0_ & 0x4) == 0x4);
			}

			public String getAppKey()
			{
				Object ref = appKey_;
				if (!(ref instanceof String))
				{
					String s = ((ByteString) ref).toStringUtf8();
					appKey_ = s;
					return s;
				}
				return (String) ref;
			}

			public ByteString getAppKeyBytes()
			{
				Object ref = appKey_;
				if (ref instanceof String)
				{
					ByteString b = ByteString.copyFromUtf8((String) ref);
					appKey_ = b;
					return b;
				}
				return (ByteString) ref;
			}

			/**
			 * Sets bit 0x4; like the other setters, it returns this so calls can be chained.
			 */
			public Builder setAppKey(String value)
			{
				if (value == null)
				{
					throw new NullPointerException();
				}
				bitField0_ |= 0x4;
				appKey_ = value;
				onChanged();
				return this;
			}

			// optional string userId = 4;
			public boolean hasUserId()
			{
				return ((bitField0_ & 0x8) == 0x8);
			}

			public String getUserId()
			{
				Object ref = userId_;
				if (!(ref instanceof String))
				{
					String s = ((ByteString) ref).toStringUtf8();
					userId_ = s;
					return s;
				}
				return (String) ref;
			}

			public ByteString getUserIdBytes()
			{
				Object ref = userId_;
				if (ref instanceof String)
				{
					ByteString b = ByteString.copyFromUtf8((String) ref);
					userId_ = b;
					return b;
				}
				return (ByteString) ref;
			}

			/**
			 * Sets bit 0x8.
			 */
			public Builder setUserId(String value)
			{
				if (value == null)
				{
					throw new NullPointerException();
				}
				bitField0_ |= 0x8;
				userId_ = value;
				onChanged();
				return this;
			}

			// optional string msgId = 5;
			public boolean hasMsgId()
			{
				return ((bitField0_ & 0x10) == 0x10);
			}

			public String getMsgId()
			{
				Object ref = msgId_;
				if (!(ref instanceof String))
				{
					String s = ((ByteString) ref).toStringUtf8();
					msgId_ = s;
					return s;
				}
				return (String) ref;
			}

			public ByteString getMsgIdBytes()
			{
				Object ref = msgId_;
				if (ref instanceof String)
				{
					ByteString b = ByteString.copyFromUtf8((String) ref);
					msgId_ = b;
					return b;
				}
				return (ByteString) ref;
			}

			/**
			 * Sets bit 0x10.
			 */
			public Builder setMsgId(String value)
			{
				if (value == null)
				{
					throw new NullPointerException();
				}
				bitField0_ |= 0x10;
				msgId_ = value;
				onChanged();
				return this;
			}

			// optional int32 reportStatus = 6;
			public boolean hasReportStatus()
			{
				return ((bitField0_ & 0x20) == 0x20);
			}

			public int getReportStatus()
			{
				return reportStatus_;
			}

			/**
			 * No null check is needed for a primitive; any int, negative ones included, is stored
			 * and marked with bit 0x20.
			 */
			public Builder setReportStatus(int value)
			{
				bitField0_ |= 0x20;
				reportStatus_ = value;
				onChanged();
				return this;
			}

			// repeated .KVStore params = 7;
			private void ensureParamsIsMutable()
			{
				// Copy-on-write: the first change after a build, merge or clear copies the current
				// list into a new ArrayList; later changes skip the copy while 0x40 stays set.
				if (!((bitField0_ & 0x40) == 0x40))
				{
					params_ = new ArrayList<KVStore>(params_);
					bitField0_ |= 0x40;
				}
			}

			public List<KVStore> getParamsList()
			{
				// Read-only wrapper over the list params_ refers to now; callers cannot add
				// through it and must use addParams.
				return Collections.unmodifiableList(params_);
			}

			public int getParamsCount()
			{
				return params_.size();
			}

			public KVStore getParams(int index)
			{
				return params_.get(index);
			}

			public KVStoreOrBuilder getParamsOrBuilder(int index)
			{
				return params_.get(index);
			}

			public List<? extends KVStoreOrBuilder> getParamsOrBuilderList()
			{
				return Collections.unmodifiableList(params_);
			}

			/**
			 * null throws before the list is copied, so a rejected add leaves both the list and
			 * the ownership bit unchanged.
			 */
			public Builder addParams(KVStore value)
			{
				if (value == null)
				{
					throw new NullPointerException();
				}
				ensureParamsIsMutable();
				params_.add(value);
				onChanged();
				return this;
			}
		}
	}

	/**
	 * Read-only view shared by ServerMsg and ServerMsg.Builder. has-methods read presence bits,
	 * and getters return "" or 0 for unset fields.
	 */
	public interface ServerMsgOrBuilder extends MessageOrBuilder {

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

	    KVStore getParams(int index);

	    int getParamsCount();

	    List<KVStore> getParamsList();

	    KVStoreOrBuilder getParamsOrBuilder(int index);

	    List<? extends KVStoreOrBuilder> getParamsOrBuilderList();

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

	/**
	 * Protobuf type {@code ServerMsg}
	 */
	public static final class ServerMsg extends GeneratedMessage implements ServerMsgOrBuilder {
	    /**
	     * Each field number n and wire type w give the parse tag n << 3 | w: heartbeatSeconds (9,
	     * varint) reads as 72, and params (11, length-delimited) as 90.
	     */
	    public static final int ACTIONCONTENT_FIELD_NUMBER = 8;
	    public static final int ACTIONTYPE_FIELD_NUMBER = 7;
	    public static final int APPKEY_FIELD_NUMBER = 2;
	    public static final int COMMAND_FIELD_NUMBER = 1;
	    public static final int CONTENT_FIELD_NUMBER = 6;
	    public static final int HEARTBEATSECONDS_FIELD_NUMBER = 9;
	    public static final int MSGID_FIELD_NUMBER = 3;
	    public static final int NEXTCONNECTTIME_FIELD_NUMBER = 10;
	    public static final int PARAMS_FIELD_NUMBER = 11;
	    public static final int TITLE_FIELD_NUMBER = 5;
	    public static final int USERID_FIELD_NUMBER = 4;
	    private static final long serialVersionUID = 0L;
	    /**
	     * Same role as ClientMsg.PARSER; the private stream constructor below does the work.
	     */
	    public static Parser<ServerMsg> PARSER = new AbstractParser<ServerMsg>()
		{
			public ServerMsg parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException
			{
				return new ServerMsg(input, extensionRegistry);
			}
		};
	    /**
	     * Built without field values; the static block fills them and Builder.mergeFrom uses the
	     * instance as an identity marker.
	     */
	    private static final ServerMsg defaultInstance = new ServerMsg(
	            true);

	    static {
	        defaultInstance.initFields();
	    }

	    private final UnknownFieldSet unknownFields;
	    private int           memoizedSerializedSize;
	    /**
	     * Bits 0x1 to 0x200 mark fields 1 to 10 in number order, so title (5) is 0x10 and
	     * heartbeatSeconds (9) is 0x100 = 256; params presence is the list size.
	     */
	    int             bitField0_;
	    // required string command = 1;
	    Object command_;
	    // optional string appKey = 2;
	    Object                      appKey_;
	    // optional string msgId = 3;
	    Object                      msgId_;
	    // optional string userId = 4;
	    Object                      userId_;
	    // optional string title = 5;
	    Object                      title_;
	    // optional string content = 6;
	    Object                      content_;
	    // optional int32 actionType = 7;
	    int                  actionType_;
	    // optional string actionContent = 8;
	    Object                      actionContent_;
	    // optional int32 heartbeatSeconds = 9;
	    int                  heartbeatSeconds_;
	    // optional string nextConnectTime = 10;
	    Object                      nextConnectTime_;
	    // repeated .KVStore params = 11;
	    List<KVStore> params_;
	    /**
	     * Unlike ClientMsg, these two caches have no initializer, so each constructor sets them to
	     * -1; a leftover 0 would read as "not initialized" and "size 0".
	     */
	    private byte memoizedIsInitialized;

	    // Use ServerMsg.newBuilder() to construct.
	    private ServerMsg(GeneratedMessage.Builder<?> builder) {

	        // Field values are copied in by buildPartial after this returns; unknown fields come
	        // from the builder.
	        super(builder);
	        this.unknownFields = builder.getUnknownFields();
	        this.memoizedIsInitialized = -1;
	        this.memoizedSerializedSize = -1;
	    }

	    private ServerMsg(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
	        this.memoizedIsInitialized = -1;
	        this.memoizedSerializedSize = -1;
	        // Defaults first, so fields absent from the input read as "" or 0.
	        this.initFields();
	        // 1024 = 0x400, set once params_ has been replaced by this message's own ArrayList.
	        int mutable_bitField0_ = 0;
	        UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();

	        try {
	            boolean done = false;
	            while (!done) {
	                // 0 marks the end of the input; any other value is field number << 3 | wire
	                // type.
	                int tag = input.readTag();
	                switch (tag) {
	                    case 0: {
	                        done = true;
	                        break;
	                    }
	                    default: {
	                        // Unknown tags are kept for reserialization; false, given for an
	                        // end-group tag, stops reading.
	                        if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
	                            done = true;
	                        }
	                        break;
	                    }
	                    case 10: {
	                        this.bitField0_ |= 1;
	                        this.command_ = input.readBytes();
	                        break;
	                    }
	                    case 18: {
	                        this.bitField0_ |= 2;
	                        this.appKey_ = input.readBytes();
	                        break;
	                    }
	                    case 26: {
	                        this.bitField0_ |= 4;
	                        this.msgId_ = input.readBytes();
	                        break;
	                    }
	                    case 34: {
	                        this.bitField0_ |= 8;
	                        this.userId_ = input.readBytes();
	                        break;
	                    }
	                    case 42: {
	                        this.bitField0_ |= 16;
	                        this.title_ = input.readBytes();
	                        break;
	                    }
	                    case 50: {
	                        this.bitField0_ |= 32;
	                        this.content_ = input.readBytes();
	                        break;
	                    }
	                    // 56 = 7 << 3 | 0, actionType as a varint int32.
	                    case 56: {
	                        this.bitField0_ |= 64;
	                        this.actionType_ = input.readInt32();
	                        break;
	                    }
	                    case 66: {
	                        this.bitField0_ |= 128;
	                        this.actionContent_ = input.readBytes();
	                        break;
	                    }
	                    // 72 = 9 << 3 | 0, heartbeatSeconds as a varint int32.
	                    case 72: {
	                        this.bitField0_ |= 256;
	                        this.heartbeatSeconds_ = input.readInt32();
	                        break;
	                    }
	                    // 82 = 10 << 3 | 2; nextConnectTime stays as raw bytes until its getter
	                    // decodes them.
	                    case 82: {
	                        this.bitField0_ |= 512;
	                        this.nextConnectTime_ = input.readBytes();
	                        break;
	                    }
	                    // 90 = 11 << 3 | 2. The first entry replaces the immutable empty list and
	                    // later ones append in wire order; each nested KVStore is parsed without a
	                    // required-field check.
	                    case 90: {
	                        if ((mutable_bitField0_ & 1024) != 1024) {
	                            this.params_ = new ArrayList<KVStore>();
	                            mutable_bitField0_ |= 1024;
	                        }
	                        this.params_.add(input.readMessage(KVStore.PARSER, extensionRegistry));
	                        break;
	                    }
	                }
	            }
	        } catch (InvalidProtocolBufferException e) {
	            // The partial message rides on the exception so Builder.mergeFrom can keep what
	            // was read.
	            throw e.setUnfinishedMessage(this);
	        } catch (IOException e) {
	            throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
	        } finally {
	            // Runs on failure too: it freezes the list only if it was replaced and always
	            // builds the unknown-field set.
	            if ((mutable_bitField0_ & 1024) == 1024) {
	                this.params_ = Collections.unmodifiableList(this.params_);
	            }
	            this.unknownFields = unknownFields.build();
	            this.makeExtensionsImmutable();
	        }
	    }

	    /**
	     * Only defaultInstance uses this; its fields stay null until the static block calls
	     * initFields.
	     */
	    private ServerMsg(boolean noInit) {
	        this.memoizedIsInitialized = -1;
	        this.memoizedSerializedSize = -1;
	        this.unknownFields = UnknownFieldSet.getDefaultInstance();
	    }

	    public static ServerMsg getDefaultInstance() {
	        return defaultInstance;
	    }

	    public static final Descriptors.Descriptor getDescriptor() {
	        return SocketMsg.internal_static_ServerMsg_descriptor;
	    }

	    /**
	     * Defaults for every field; has-bits stay clear, so none of these is serialized.
	     */
	    private void initFields() {
	        this.command_ = "";
	        this.appKey_ = "";
	        this.msgId_ = "";
	        this.userId_ = "";
	        this.title_ = "";
	        this.content_ = "";
	        this.actionType_ = 0;
	        this.actionContent_ = "";
	        this.heartbeatSeconds_ = 0;
	        this.nextConnectTime_ = "";
	        this.params_ = Collections.emptyList();
	    }

	    public static ServerMsg.Builder newBuilder() {
	        return ServerMsg.Builder.create();
	    }

	    /**
	     * Copies every set field of prototype; the default instance gives back an empty builder.
	     */
	    public static ServerMsg.Builder newBuilder(ServerMsg prototype) {
	        return newBuilder().mergeFrom(prototype);
	    }

	    /**
	     * Reads a varint length prefix and then one message; returns null at a clean end of
	     * stream.
	     */
	    public static ServerMsg parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
	        return ServerMsg.PARSER.parseDelimitedFrom(input);
	    }

	    public static ServerMsg parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
	        return ServerMsg.PARSER.parseDelimitedFrom(input, extensionRegistry);
	    }

	    /**
	     * All parseFrom variants check isInitialized, so input without command fails with
	     * InvalidProtocolBufferException.
	     */
	    public static ServerMsg parseFrom(ByteString data) throws InvalidProtocolBufferException {
	        return ServerMsg.PARSER.parseFrom(data);
	    }

	    public static ServerMsg parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
	        return ServerMsg.PARSER.parseFrom(data, extensionRegistry);
	    }

	    public static ServerMsg parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
	        return ServerMsg.PARSER.parseFrom(input);
	    }

	    public static ServerMsg parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
	        return ServerMsg.PARSER.parseFrom(input, extensionRegistry);
	    }

	    public static ServerMsg parseFrom(InputStream input) throws InvalidProtocolBufferException {
	        return ServerMsg.PARSER.parseFrom(input);
	    }

	    public static ServerMsg parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
	        return ServerMsg.PARSER.parseFrom(input, extensionRegistry);
	    }

	    public static ServerMsg parseFrom(byte[] data) throws InvalidProtocolBufferException {
	        return ServerMsg.PARSER.parseFrom(data);
	    }

	    public static ServerMsg parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
	        return ServerMsg.PARSER.parseFrom(data, extensionRegistry);
	    }

	    // optional string actionContent = 8;
	    @Override
	    public final String getActionContent() {
	        // Decodes parsed bytes as UTF-8 on first read and caches the String only when the
	        // bytes are valid UTF-8; invalid bytes are kept as they are and decoded again on each
	        // call.
	        Object ref = this.actionContent_;
	        if (ref instanceof String) return (String) ref;
	        else {
	            ByteString bs = (ByteString) ref;
	            String s;
	            if (bs.isValidUtf8()) this.actionContent_ = (s = bs.toStringUtf8());
	            else s = bs.toStringUtf8();
	            return s;
	        }
	    }

	    @Override
	    public final ByteString getActionContentBytes() {
	        Object ref = this.actionContent_;
	        if (ref instanceof String) {
	            ByteString b;
	            // Encodes once and caches the ByteString, which writeTo and getSerializedSize both
	            // use.
	            this.actionContent_ = (b = ByteString.copyFromUtf8((String) ref));
	            return b;
	        } else return (ByteString) ref;
	    }

	    // optional int32 actionType = 7;
	    @Override
	    public final int getActionType() {
	        // 0 for both an absent field and an explicit 0; hasActionType tells them apart.
	        return actionType_;
	    }

	    // optional string appKey = 2;
	    @Override
	    public final String getAppKey() {
	        Object ref = this.appKey_;
	        // Same lazy decode as getActionContent, applied to appKey_.
	        if (ref instanceof String) return (String) ref;
	        else {
	            ByteString bs = (ByteString) ref;
	            String s;
	            if (bs.isValidUtf8()) this.appKey_ = (s = bs.toStringUtf8());
	            else s = bs.toStringUtf8();
	            return s;
	        }
	    }

	    @Override
	    public final ByteString getAppKeyBytes() {
	        Object ref = this.appKey_;
	        if (ref instanceof String) {
	            ByteString b;
	            this.appKey_ = (b = ByteString.copyFromUtf8((String) ref));
	            return b;
	        } else return (ByteString) ref;
	    }

	    // required string command = 1;
	    @Override
	    public final String getCommand() {
	        Object ref = this.command_;
	        // Same lazy decode; command is ServerMsg's required field, yet this still returns ""
	        // on a default instance.
	        if (ref instanceof String) return (String) ref;
	        else {
	            ByteString bs = (ByteString) ref;
	            String s;
	            if (bs.isValidUtf8()) this.command_ = (s = bs.toStringUtf8());
	            else s = bs.toStringUtf8();
	            return s;
	        }
	    }

	    @Override
	    public final ByteString getCommandBytes() {
	        Object ref = this.command_;
	        if (ref instanceof String) {
	            ByteString b;
	            this.command_ = (b = ByteString.copyFromUtf8((String) ref));
	            return b;
	        } else return (ByteString) ref;
	    }

	    // optional string content = 6;
	    @Override
	    public final String getContent() {
	        Object ref = this.content_;
	        if (ref instanceof String) return (String) ref;
	        else {
	            ByteString bs = (ByteString) ref;
	            String s;
	            if (bs.isValidUtf8()) this.content_ = (s = bs.toStringUtf8());
	            else s = bs.toStringUtf8();
	            return s;
	        }
	    }

	    @Override
	    public final ByteString getContentBytes() {
	        Object ref = this.content_;
	        if (ref instanceof String) {
	            ByteString b;
	            this.content_ = (b = ByteString.copyFromUtf8((String) ref));
	            return b;
	        } else return (ByteString) ref;
	    }

	    @Override
	    public final ServerMsg getDefaultInstanceForType() {
	        return ServerMsg.defaultInstance;
	    }

	    // optional int32 heartbeatSeconds = 9;
	    @Override
	    public final int getHeartbeatSeconds() {
	        // 0 when unset; check hasHeartbeatSeconds to tell absence from an explicit 0.
	        return heartbeatSeconds_;
	    }

	    // optional string msgId = 3;
	    @Override
	    public final String getMsgId() {
	        Object ref = this.msgId_;
	        if (ref instanceof String) return (String) ref;
	        else {
	            ByteString bs = (ByteString) ref;
	            String s;
	            if (bs.isValidUtf8()) this.msgId_ = (s = bs.toStringUtf8());
	            else s = bs.toStringUtf8();
	            return s;
	        }
	    }

	    @Override
	    public final ByteString getMsgIdBytes() {
	        Object ref = this.msgId_;
	        if (ref instanceof String) {
	            ByteString b;
	            this.msgId_ = (b = ByteString.copyFromUtf8((String) ref));
	            return b;
	        } else return (ByteString) ref;
	    }

	    // optional string nextConnectTime = 10;
	    @Override
	    public final String getNextConnectTime() {
	        Object ref = this.nextConnectTime_;
	        // Same lazy decode as the other string getters, applied to nextConnectTime_.
	        if (ref instanceof String) return (String) ref;
	        else {
	            ByteString bs = (ByteString) ref;
	            String s;
	            if (bs.isValidUtf8()) this.nextConnectTime_ = (s = bs
	                                                               .toStringUtf8());
	            else s = bs.toStringUtf8();
	            return s;
	        }
	    }

	    @Override
	    public final ByteString getNextConnectTimeBytes() {
	        Object ref = this.nextConnectTime_;
	        if (ref instanceof String) {
	            ByteString b;
	            this.nextConnectTime_ = (b = ByteString.copyFromUtf8((String) ref));
	            return b;
	        } else return (ByteString) ref;
	    }

	    // repeated .KVStore params = 11;
	    @Override
	    public final KVStore getParams(int index) {
	        return this.params_.get(index);
	    }

	    @Override
	    public final int getParamsCount() {
	        return this.params_.size();
	    }

	    @Override
	    public final List<KVStore> getParamsList() {
	        // The message's own list, which the constructors and buildPartial leave unmodifiable
	        // or as the shared empty list.
	        return this.params_;
	    }

	    @Override
	    public final KVStoreOrBuilder getParamsOrBuilder(int index) {
	        return this.params_.get(index);
	    }

	    @Override
	    public final List<? extends KVStoreOrBuilder> getParamsOrBuilderList() {
	        return this.params_;
	    }

	    @Override
	    public final Parser<ServerMsg> getParserForType() {
	        return ServerMsg.PARSER;
	    }

	    @Override
	    public final int getSerializedSize() {
	        // Memoized after the first call. All field numbers here are below 16, so each tag
	        // takes one byte: heartbeatSeconds 30 costs 1 tag byte + 1 varint byte = 2, and title
	        // "hi" costs 1 + 1 + 2 = 4.
	        int size = this.memoizedSerializedSize;
	        if (size != -1) return size;
	        else {
	            int size_ = 0;
	            if ((this.bitField0_ & 1) == 1) size_ += CodedOutputStream
	                    .computeBytesSize(1, this.getCommandBytes());
	            if ((this.bitField0_ & 2) == 2) size_ += CodedOutputStream
	                    .computeBytesSize(2, this.getAppKeyBytes());
	            if ((this.bitField0_ & 4) == 4) size_ += CodedOutputStream
	                    .computeBytesSize(3, this.getMsgIdBytes());
	            if ((this.bitField0_ & 8) == 8) size_ += CodedOutputStream
	                    .computeBytesSize(4, this.getUserIdBytes());
	            if ((this.bitField0_ & 16) == 16) size_ += CodedOutputStream
	                    .computeBytesSize(5, this.getTitleBytes());
	            if ((this.bitField0_ & 32) == 32) size_ += CodedOutputStream
	                    .computeBytesSize(6, this.getContentBytes());
	            if ((this.bitField0_ & 64) == 64) size_ += CodedOutputStream
	                    .computeInt32Size(7, this.actionType_);
	            if ((this.bitField0_ & 128) == 128) size_ += CodedOutputStream
	                    .computeBytesSize(8, this.getActionContentBytes());
	            if ((this.bitField0_ & 256) == 256) size_ += CodedOutputStream
	                    .computeInt32Size(9, this.heartbeatSeconds_);
	            if ((this.bitField0_ & 512) == 512) size_ += CodedOutputStream
	                    .computeBytesSize(10, this.getNextConnectTimeBytes());
	            // Each params entry costs its tag, a varint length and the nested message's own
	            // size, which this call memoizes in each KVStore.
	            for (int i = 0; i < this.params_.size(); ++i)
	                size_ += CodedOutputStream.computeMessageSize(11,
	                    this.params_.get(i));
	            // Unknown fields kept from parsing count toward the size because writeTo emits
	            // them too.
	            size_ += this.getUnknownFields().getSerializedSize();
	            this.memoizedSerializedSize = size_;
	            return size_;
	        }
	    }

	    // optional string title = 5;
	    @Override
	    public final String getTitle() {
	        Object ref = this.title_;
	        if (ref instanceof String) return (String) ref;
	        else {
	            ByteString bs = (ByteString) ref;
	            String s;
	            if (bs.isValidUtf8()) this.title_ = (s = bs.toStringUtf8());
	            else s = bs.toStringUtf8();
	            return s;
	        }
	    }

	    @Override
	    public final ByteString getTitleBytes() {
	        Object ref = this.title_;
	        if (ref instanceof String) {
	            ByteString b;
	            this.title_ = (b = ByteString.copyFromUtf8((String) ref));
	            return b;
	        } else return (ByteString) ref;
	    }

	    @Override
	    public final UnknownFieldSet getUnknownFields() {
	        return this.unknownFields;
	    }

	    // optional string userId = 4;
	    @Override
	    public final String getUserId() {
	        Object ref = this.userId_;
	        if (ref instanceof String) return (String) ref;
	        else {
	            ByteString bs = (ByteString) ref;
	            String s;
	            if (bs.isValidUtf8()) this.userId_ = (s = bs.toStringUtf8());
	            else s = bs.toStringUtf8();
	            return s;
	        }
	    }

	    @Override
	    public final ByteString getUserIdBytes() {
	        Object ref = this.userId_;
	        if (ref instanceof String) {
	            ByteString b;
	            this.userId_ = (b = ByteString.copyFromUtf8((String) ref));
	            return b;
	        } else return (ByteString) ref;
	    }

	    // optional string actionContent = 8;
	    @Override
	    public final boolean hasActionContent() {
	        // Bit 0x80 = 128 belongs to field 8; the has-methods below follow the same
	        // field-number-to-bit pattern.
	        return (this.bitField0_ & 128) == 128;
	    }

	    // optional int32 actionType = 7;
	    @Override
	    public final boolean hasActionType() {
	        return (this.bitField0_ & 64) == 64;
	    }

	    // optional string appKey = 2;
	    @Override
	    public final boolean hasAppKey() {
	        return (this.bitField0_ & 2) == 2;
	    }

	    // required string command = 1;
	    @Override
	    public final boolean hasCommand() {
	        return (this.bitField0_ & 1) == 1;
	    }

	    // optional string content = 6;
	    @Override
	    public final boolean hasContent() {
	        return (this.bitField0_ & 32) == 32;
	    }

	    // optional int32 heartbeatSeconds = 9;
	    @Override
	    public final boolean hasHeartbeatSeconds() {
	        return (this.bitField0_ & 256) == 256;
	    }

	    // optional string msgId = 3;
	    @Override
	    public final boolean hasMsgId() {
	        return (this.bitField0_ & 4) == 4;
	    }

	    // optional string nextConnectTime = 10;
	    @Override
	    public final boolean hasNextConnectTime() {
	        return (this.bitField0_ & 512) == 512;
	    }

	    // optional string title = 5;
	    @Override
	    public final boolean hasTitle() {
	        return (this.bitField0_ & 16) == 16;
	    }

	    // optional string userId = 4;
	    @Override
	    public final boolean hasUserId() {
	        return (this.bitField0_ & 8) == 8;
	    }

	    @Override
	    protected final GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
	        // The shared accessor table, bound on first use to ServerMsg and its builder.
	        return SocketMsg.internal_static_ServerMsg_fieldAccessorTable
	                .ensureFieldAccessorsInitialized(
	                    ServerMsg.class, ServerMsg.Builder.class);
	    }

	    @Override
	    public final boolean isInitialized() {
	        // Memoized like ClientMsg's: command is required, and every params entry must have its
	        // key.
	        final byte isInitialized = this.memoizedIsInitialized;
	        if (isInitialized != -1) return isInitialized == 1;
	        else {
	            if (!this.hasCommand()) {
	                this.memoizedIsInitialized = 0;
	                return false;
	            }
	            for (int i = 0; i < this.getParamsCount(); i++)
	                if (!this.getParams(i).isInitialized()) {
	                    this.memoizedIsInitialized = 0;
	                    return false;
	                }
	            this.memoizedIsInitialized = 1;
	            return true;
	        }
	    }

	    @Override
	    public final ServerMsg.Builder newBuilderForType() {
	        return ServerMsg.newBuilder();
	    }

	    @Override
	    protected final ServerMsg.Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
	        return new ServerMsg.Builder(parent);
	    }

	    @Override
	    public final ServerMsg.Builder toBuilder() {
	        return ServerMsg.newBuilder(this);
	    }

	    @Override
	    protected final Object writeReplace() throws ObjectStreamException {
	        return super.writeReplace();
	    }

	    @Override
	    public final void writeTo(CodedOutputStream output) throws IOException {
	        // Sizing first memoizes the nested KVStore sizes that writeMessage uses for their
	        // length prefixes.
	        this.getSerializedSize();
	        // Present fields go out in ascending field number; unset ones are skipped even though
	        // their getters return defaults.
	        if ((this.bitField0_ & 1) == 1) output.writeBytes(1,
	            this.getCommandBytes());
	        if ((this.bitField0_ & 2) == 2) output.writeBytes(2,
	            this.getAppKeyBytes());
	        if ((this.bitField0_ & 4) == 4) output.writeBytes(3,
	            this.getMsgIdBytes());
	        if ((this.bitField0_ & 8) == 8) output.writeBytes(4,
	            this.getUserIdBytes());
	        if ((this.bitField0_ & 16) == 16) output.writeBytes(5,
	            this.getTitleBytes());
	        if ((this.bitField0_ & 32) == 32) output.writeBytes(6,
	            this.getContentBytes());
	        if ((this.bitField0_ & 64) == 64) output.writeInt32(7,
	            this.actionType_);
	        if ((this.bitField0_ & 128) == 128) output.writeBytes(8,
	            this.getActionContentBytes());
	        if ((this.bitField0_ & 256) == 256) output.writeInt32(9,
	            this.heartbeatSeconds_);
	        if ((this.bitField0_ & 512) == 512) output.writeBytes(10,
	            this.getNextConnectTimeBytes());
	        // One field-11 entry per list element, then the unknown fields kept from parsing.
	        for (int i = 0; i < this.params_.size(); ++i)
	            output.writeMessage(11, this.params_.get(i));
	        this.getUnknownFields().writeTo(output);
	    }

		/**
		 * Protobuf type {@code ServerMsg}: the builder. build() fails when a required field is unset.
		 */
		public static final class Builder extends GeneratedMessage.Builder<Builder> implements ServerMsgOrBuilder
		{
			public static final Descriptors.Descriptor getDescriptor()
			{
				return SocketMsg.internal_static_ServerMsg_descriptor;
			}

			protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable()
			{
				return SocketMsg.internal_static_ServerMsg_fieldAccessorTable.ensureFieldAccessorsInitialized(ServerMsg.class, ServerMsg.Builder.class);
			}

			private Builder()
			{
			}

			private Builder(GeneratedMessage.BuilderParent parent)
			{
				super(parent);
			}

			private static Builder create()
			{
				return new Builder();
			}

			/**
			 * Bits 0x1 to 0x200 match the message's presence bits; 0x400 means params_ is this
			 * builder's own ArrayList and may be changed in place.
			 */
			private int bitField0_;
			private Object command_ = "";
			private Object appKey_ = "";
			private Object msgId_ = "";
			private Object userId_ = "";
			private Object title_ = "";
			private Object content_ = "";
			private int actionType_ = 0;
			private Object actionContent_ = "";
			private int heartbeatSeconds_ = 0;
			private Object nextConnectTime_ = "";
			private List<KVStore> params_ = Collections.emptyList();

			/**
			 * Resets every field and all bits, 0x400 included, so later adds start a new list.
			 */
			public Builder clear()
			{
				super.clear();
				command_ = "";
				appKey_ = "";
				msgId_ = "";
				userId_ = "";
				title_ = "";
				content_ = "";
				actionType_ = 0;
				actionContent_ = "";
				heartbeatSeconds_ = 0;
				nextConnectTime_ = "";
				params_ = Collections.emptyList();
				bitField0_ = 0;
				return this;
			}

			public Builder clone()
			{
				// buildPartial freezes params, so the original and the clone each copy the list
				// before their next add.
				return create().mergeFrom(buildPartial());
			}

			public Descriptors.Descriptor getDescriptorForType()
			{
				return SocketMsg.internal_static_ServerMsg_descriptor;
			}

			public ServerMsg getDefaultInstanceForType()
			{
				return ServerMsg.getDefaultInstance();
			}

			/**
			 * Throws UninitializedMessageException when command or a nested KVStore key is
			 * missing.
			 */
			public ServerMsg build()
			{
				ServerMsg result = buildPartial();
				if (!result.isInitialized())
				{
					throw newUninitializedMessageException(result);
				}
				return result;
			}

			public ServerMsg buildPartial()
			{
				// Values are copied whether or not they were set; the translated bits decide which
				// ones count as present.
				ServerMsg result = new ServerMsg(this);
				int from_bitField0_ = bitField0_;
				int to_bitField0_ = 0;
				if (((from_bitField0_ & 0x1) == 0x1))
				{
					to_bitField0_ |= 0x1;
				}
				result.command_ = command_;
				if (((from_bitField0_ & 0x2) == 0x2))
				{
					to_bitField0_ |= 0x2;
				}
				result.appKey_ = appKey_;
				if (((from_bitField0_ & 0x4) == 0x4))
				{
					to_bitField0_ |= 0x4;
				}
				result.msgId_ = msgId_;
				if (((from_bitField0_ & 0x8) == 0x8))
				{
					to_bitField0_ |= 0x8;
				}
				result.userId_ = userId_;
				if (((from_bitField0_ & 0x10) == 0x10))
				{
					to_bitField0_ |= 0x10;
				}
				result.title_ = title_;
				if (((from_bitField0_ & 0x20) == 0x20))
				{
					to_bitField0_ |= 0x20;
				}
				result.content_ = content_;
				if (((from_bitField0_ & 0x40) == 0x40))
				{
					to_bitField0_ |= 0x40;
				}
				result.actionType_ = actionType_;
				if (((from_bitField0_ & 0x80) == 0x80))
				{
					to_bitField0_ |= 0x80;
				}
				result.actionContent_ = actionContent_;
				if (((from_bitField0_ & 0x100) == 0x100))
				{
					to_bitField0_ |= 0x100;
				}
				result.heartbeatSeconds_ = heartbeatSeconds_;
				if (((from_bitField0_ & 0x200) == 0x200))
				{
					to_bitField0_ |= 0x200;
				}
				result.nextConnectTime_ = nextConnectTime_;
				// An owned list is wrapped before the message shares it, and 0x400 is cleared so
				// the next addParams copies rather than changing the built message's params.
				if (((bitField0_ & 0x400) == 0x400))
				{
					params_ = Collections.unmodifiableList(params_);
					bitField0_ = (bitField0_ & ~0x400);
				}
				result.params_ = params_;
				result.bitField0_ = to_bitField0_;
				onBuilt();
				return result;
			}

			/**
			 * A ServerMsg takes the typed path; other messages are merged field by field through
			 * the base class.
			 */
			public Builder mergeFrom(Message other)
			{
				if (other instanceof ServerMsg)
				{
					return mergeFrom((ServerMsg) other);
				}
				super.mergeFrom(other);
				return this;
			}

			public Builder mergeFrom(ServerMsg other)
			{
				// An identity check; an empty message that is not the default instance passes
				// through and changes nothing.
				if (other == ServerMsg.getDefaultInstance())
					return this;
				// Fields set in other overwrite this builder's values; unset ones leave them
				// alone.
				if (other.hasCommand())
				{
					bitField0_ |= 0x1;
					command_ = other.command_;
					onChanged();
				}
				if (other.hasAppKey())
				{
					bitField0_ |= 0x2;
					appKey_ = other.appKey_;
					onChanged();
				}
				if (other.hasMsgId())
				{
					bitField0_ |= 0x4;
					msgId_ = other.msgId_;
					onChanged();
				}
				if (other.hasUserId())
				{
					bitField0_ |= 0x8;
					userId_ = other.userId_;
					onChanged();
				}
				if (other.hasTitle())
				{
					bitField0_ |= 0x10;
					title_ = other.title_;
					onChanged();
				}
				if (other.hasContent())
				{
					bitField0_ |= 0x20;
					content_ = other.content_;
					onChanged();
				}
				if (other.hasActionType())
				{
					// The setter sets 0x40 and calls onChanged, as the string branches do inline.
					setActionType(other.getActionType());
				}
				if (other.hasActionContent())
				{
					bitField0_ |= 0x80;
					actionContent_ = other.actionContent_;
					onChanged();
				}
				if (other.hasHeartbeatSeconds())
				{
					// Sets 0x100 through the setter, so onChanged runs as it does for the other
					// fields.
					setHeartbeatSeconds(other.getHeartbeatSeconds());
				}
				if (other.hasNextConnectTime())
				{
					bitField0_ |= 0x200;
					nextConnectTime_ = other.nextConnectTime_;
					onChanged();
				}
				// params are appended: an empty list adopts other's immutable list without copying
				// and clears 0x400; a non-empty one is made mutable and extended.
				if (!other.params_.isEmpty())
				{
					if (params_.isEmpty())
					{
						params_ = other.params_;
						bitField0_ = (bitField0_ & ~0x400);
					}
					else
					{
						ensureParamsIsMutable();
						params_.addAll(other.params_);
					}
					onChanged();
				}
				mergeUnknownFields(other.getUnknownFields());
				return this;
			}

			/**
			 * Recomputed on each call, since builder fields can change between calls.
			 */
			public final boolean isInitialized()
			{
				if (!hasCommand())
				{
					return false;
				}
				for (int i = 0; i < getParamsCount(); i++)
				{
					if (!getParams(i).isInitialized())
					{
						return false;
					}
				}
				return true;
			}

			/**
			 * Partial parse, then merge; on failure the partial message is still merged in the
			 * finally block before the exception propagates.
			 */
			public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException
			{
				ServerMsg parsedMessage = null;
				try
				{
					parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
				}
				catch (InvalidProtocolBufferException e)
				{
					parsedMessage = (ServerMsg) e.getUnfinishedMessage();
					throw e;
				}
				finally
				{
					if (parsedMessage != null)
					{
						mergeFrom(parsedMessage);
					}
				}
				return this;
			}

			// required string command = 1;
			public boolean hasCommand()
			{
				return ((bitField0_ & 0x1) == 0x1);
			}

			public String getCommand()
			{
				Object ref = command_;
				// A ByteString is here only after merging a parsed message; it is decoded once and
				// replaced by the String.
				if (!(ref instanceof String))
				{
					String s = ((ByteString) ref).toStringUtf8();
					command_ = s;
					return s;
				}
				return (String) ref;
			}

			public ByteString getCommandBytes()
			{
				Object ref = command_;
				if (ref instanceof String)
				{
					ByteString b = ByteString.copyFromUtf8((String) ref);
					command_ = b;
					return b;
				}
				return (ByteString) ref;
			}

			/**
			 * null throws NullPointerException; "" is kept and marks command present, which is
			 * enough for isInitialized.
			 */
			public Builder setCommand(String value)
			{
				if (value == null)
				{
					throw new NullPointerException();
				}
				bitField0_ |= 0x1;
				command_ = value;
				onChanged();
				return this;
			}

			// optional string appKey = 2;
			public boolean hasAppKey()
			{
				return ((bitField0_ & 0x2) == 0x2);
			}

			public String getAppKey()
			{
				Object ref = appKey_;
				if (!(ref instanceof String))
				{
					String s = ((ByteString) ref).toStringUtf8();
					appKey_ = s;
					return s;
				}
				return (String) ref;
			}

			public ByteString getAppKeyBytes()
			{
				Object ref = appKey_;
				if (ref instanceof String)
				{
					ByteString b = ByteString.copyFromUtf8((String) ref);
					appKey_ = b;
					return b;
				}
				return (ByteString) ref;
			}

			public Builder setAppKey(String value)
			{
				if (value == null)
				{
					throw new NullPointerException();
				}
				bitField0_ |= 0x2;
				appKey_ = value;
				onChanged();
				return this;
			}

			// optional string msgId = 3;
			public boolean hasMsgId()
			{
				return ((bitField0_ & 0x4) == 0x4);
			}

			public String getMsgId()
			{
				Object ref = msgId_;
				if (!(ref instanceof String))
				{
					String s = ((ByteString) ref).toStringUtf8();
					msgId_ = s;
					return s;
				}
				return (String) ref;
			}

			public ByteString getMsgIdBytes()
			{
				Object ref = msgId_;
				if (ref instanceof String)
				{
					ByteString b = ByteString.copyFromUtf8((String) ref);
					msgId_ = b;
					return b;
				}
				return (ByteString) ref;
			}

			public Builder setMsgId(String value)
			{
				if (value == null)
				{
					throw new NullPointerException();
				}
				bitField0_ |= 0x4;
				msgId_ = value;
				onChanged();
				return this;
			}

			// optional string userId = 4;
			public boolean hasUserId()
			{
				return ((bitField0_ & 0x8) == 0x8);
			}

			public String getUserId()
			{
				Object ref = userId_;
				if (!(ref instanceof String))
				{
					String s = ((ByteString) ref).toStringUtf8();
					userId_ = s;
					return s;
				}
				return (String) ref;
			}

			public ByteString getUserIdBytes()
			{
				Object ref = userId_;
				if (ref instanceof String)
				{
					ByteString b = ByteString.copyFromUtf8((String) ref);
					userId_ = b;
					return b;
				}
				return (ByteString) ref;
			}

			public Builder setUserId(String value)
			{
				if (value == null)
				{
					throw new NullPointerException();
				}
				bitField0_ |= 0x8;
				userId_ = value;
				onChanged();
				return this;
			}

			// optional string title = 5;
			public boolean hasTitle()
			{
				return ((bitField0_ & 0x10) == 0x10);
			}

			public String getTitle()
			{
				Object ref = title_;
				if (!(ref instanceof String))
				{
					String s = ((ByteString) ref).toStringUtf8();
					title_ = s;
					return s;
				}
				return (String) ref;
			}

			public ByteString getTitleBytes()
			{
				Object ref = title_;
				if (ref instanceof String)
				{
					ByteString b = ByteString.copyFromUtf8((String) ref);
					title_ = b;
					return b;
				}
				return (ByteString) ref;
			}

			public Builder setTitle(String value)
			{
				if (value == null)
				{
					throw new NullPointerException();
				}
				bitField0_ |= 0x10;
				title_ = value;
				onChanged();
				return this;
			}

			// optional string content = 6;
			public boolean hasContent()
			{
				return ((bitField0_ & 0x20) == 0x20);
			}

			public String getContent()
			{
				Object ref = content_;
				if (!(ref instanceof String))
				{
					String s = ((ByteString) ref).toStringUtf8();
					content_ = s;
					return s;
				}
				return (String) ref;
			}

			public ByteString getContentBytes()
			{
				Object ref = content_;
				if (ref instanceof String)
				{
					ByteString b = ByteString.copyFromUtf8((String) ref);
					content_ = b;
					return b;
				}
				return (ByteString) ref;
			}

			public Builder setContent(String value)
			{
				if (value == null)
				{
					throw new NullPointerException();
				}
				bitField0_ |= 0x20;
				content_ = value;
				onChanged();
				return this;
			}

			// optional int32 actionType = 7;
			public boolean hasActionType()
			{
				return ((bitField0_ & 0x40) == 0x40);
			}

			public int getActionType()
			{
				return actionType_;
			}

			/**
			 * Any int is accepted and marked with bit 0x40.
			 */
			public Builder setActionType(int value)
			{
				bitField0_ |= 0x40;
				actionType_ = value;
				onChanged();
				return this;
			}

			// optional string actionContent = 8;
			public boolean hasActionContent()
			{
				return ((bitField0_ & 0x80) == 0x80);
			}

			public String getActionContent()
			{
				Object ref = actionContent_;
				if (!(ref instanceof String))
				{
					String s = ((ByteString) ref).toStringUtf8();
					actionContent_ = s;
					return s;
				}
				return (String) ref;
			}

			public ByteString getActionContentBytes()
			{
				Object ref = actionContent_;
				if (ref instanceof String)
				{
					ByteString b = ByteString.copyFromUtf8((String) ref);
					actionContent_ = b;
					return b;
				}
				return (ByteString) ref;
			}

			public Builder setActionContent(String value)
			{
				if (value == null)
				{
					throw new NullPointerException();
				}
				bitField0_ |= 0x80;
				actionContent_ = value;
				onChanged();
				return this;
			}

			// optional int32 heartbeatSeconds = 9;
			public boolean hasHeartbeatSeconds()
			{
				return ((bitField0_ & 0x100) == 0x100);
			}

			public int getHeartbeatSeconds()
			{
				return heartbeatSeconds_;
			}

			/**
			 * Any int is accepted and marked with bit 0x100; no range is checked.
			 */
			public Builder setHeartbeatSeconds(int value)
			{
				bitField0_ |= 0x100;
				heartbeatSeconds_ = value;
				onChanged();
				return this;
			}

			// optional string nextConnectTime = 10;
			public boolean hasNextConnectTime()
			{
				return ((bitField0_ & 0x200) == 0x200);
			}

			public String getNextConnectTime()
			{
				Object ref = nextConnectTime_;
				if (!(ref instanceof String))
				{
					String s = ((ByteString) ref).toStringUtf8();
					nextConnectTime_ = s;
					return s;
				}
				return (String) ref;
			}

			public ByteString getNextConnectTimeBytes()
			{
				Object ref = nextConnectTime_;
				if (ref instanceof String)
				{
					ByteString b = ByteString.copyFromUtf8((String) ref);
					nextConnectTime_ = b;
					return b;
				}
				return (ByteString) ref;
			}

			/**
			 * null throws; the string is stored as given, with no format check.
			 */
			public Builder setNextConnectTime(String value)
			{
				if (value == null)
				{
					throw new NullPointerException();
				}
				bitField0_ |= 0x200;
				nextConnectTime_ = value;
				onChanged();
				return this;
			}

			// repeated .KVStore params = 11;
			private void ensureParamsIsMutable()
			{
				// Copy-on-write: the first change after a build, merge or clear copies the list
				// once and sets 0x400.
				if (!((bitField0_ & 0x400) == 0x400))
				{
					params_ = new ArrayList<KVStore>(params_);
					bitField0_ |= 0x400;
				}
			}

			public List<KVStore> getParamsList()
			{
				return Collections.unmodifiableList(params_);
			}

			public int getParamsCount()
			{
				return params_.size();
			}

			public KVStore getParams(int index)
			{
				return params_.get(index);
			}

			public KVStoreOrBuilder getParamsOrBuilder(int index)
			{
				return params_.get(index);
			}

			public List<? extends KVStoreOrBuilder> getParamsOrBuilderList()
			{
				// A read-only wrapper; changes must go through addParams.
				return Collections.unmodifiableList(params_);
			}

			/**
			 * null is rejected before any copy, so a failed add leaves the list untouched.
			 */
			public Builder addParams(KVStore value)
			{
				if (value == null)
				{
					throw new NullPointerException();
				}
				ensureParamsIsMutable();
				params_.add(value);
				onChanged();
				return this;
			}
		}
	}

	/**
	 * Read-only view shared by KVStore and its Builder.
	 */
	public static interface KVStoreOrBuilder extends MessageOrBuilder
	{
		public abstract boolean hasKey();

		public abstract String getKey();

		public abstract ByteString getKeyBytes();

		public abstract boolean hasValue();

		public abstract String getValue();

		public abstract ByteString getValueBytes();
	}

	/**
	 * Protobuf type {@code KVStore}: one key/value parameter of a ClientMsg or ServerMsg.
	 */
	public static final class KVStore extends GeneratedMessage implements KVStoreOrBuilder
	{
		/**
		 * Also the parser ClientMsg and ServerMsg pass to readMessage for each nested params
		 * entry.
		 */
		public static Parser<KVStore> PARSER = new AbstractParser<KVStore>()
		{
			public KVStore parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException
			{
				return new KVStore(input, extensionRegistry);
			}
		};

		private static final long serialVersionUID = 0L;
		/**
		 * Filled by the static block below and used as an identity marker in Builder.mergeFrom.
		 */
		private static final KVStore defaultInstance = new KVStore(true);
		private final UnknownFieldSet unknownFields;
		/**
		 * 0x1 marks key and 0x2 marks value.
		 */
		int bitField0_;
		public static final int KEY_FIELD_NUMBER = 1;
		Object key_;
		public static final int VALUE_FIELD_NUMBER = 2;
		Object value_;
		private byte memoizedIsInitialized = -1;
		private int memoizedSerializedSize = -1;

		static
		{
			defaultInstance.initFields();
		}

		private KVStore(GeneratedMessage.Builder<?> builder)
		{
			super(builder);
			this.unknownFields = builder.getUnknownFields();
		}

		private KVStore(boolean noInit)
		{
			this.unknownFields = UnknownFieldSet.getDefaultInstance();
		}

		public static KVStore getDefaultInstance()
		{
			return defaultInstance;
		}

		public KVStore getDefaultInstanceForType()
		{
			return defaultInstance;
		}

		public final UnknownFieldSet getUnknownFields()
		{
			return this.unknownFields;
		}

		private KVStore(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException
		{
			// Defaults first, so a missing value reads as "".
			initFields();
			UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
			try
			{
				boolean done = false;
				while (!done)
				{
					// 0 ends the loop at the end of the nested bytes, since readMessage limits the
					// stream to the entry's declared length.
					int tag = input.readTag();
					switch (tag)
					{
						case 0:
							done = true;
							break;
						default:
							if (!parseUnknownField(input, unknownFields, extensionRegistry, tag))
							{
								done = true;
							}
							break;
						// 10 = 1 << 3 | 2, the key as raw bytes.
						case 10:
							this.bitField0_ |= 1;
							this.key_ = input.readBytes();
							break;
						// 18 = 2 << 3 | 2, the value as raw bytes.
						case 18:
							this.bitField0_ |= 2;
							this.value_ = input.readBytes();
							break;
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
				// With no repeated field, only the unknown-field set needs finishing, on failure
				// as well as on success.
				this.unknownFields = unknownFields.build();
				makeExtensionsImmutable();
			}
		}

		public static final Descriptors.Descriptor getDescriptor()
		{
			return SocketMsg.internal_static_KVStore_descriptor;
		}

		protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable()
		{
			return SocketMsg.internal_static_KVStore_fieldAccessorTable.ensureFieldAccessorsInitialized(KVStore.class, KVStore.Builder.class);
		}

		public Parser<KVStore> getParserForType()
		{
			return PARSER;
		}

		public boolean hasKey()
		{
			return (this.bitField0_ & 0x1) == 1;
		}

		/**
		 * Decodes on first read and caches the String only for valid UTF-8, so invalid bytes are
		 * kept for exact reserialization.
		 */
		public String getKey()
		{
			Object ref = this.key_;
			if ((ref instanceof String))
			{
				return (String) ref;
			}
			ByteString bs = (ByteString) ref;
			String s = bs.toStringUtf8();
			if (bs.isValidUtf8())
			{
				this.key_ = s;
			}
			return s;
		}

		/**
		 * Encodes once and caches the bytes for writeTo and getSerializedSize.
		 */
		public ByteString getKeyBytes()
		{
			Object ref = this.key_;
			if ((ref instanceof String))
			{
				ByteString b = ByteString.copyFromUtf8((String) ref);
				this.key_ = b;
				return b;
			}
			return (ByteString) ref;
		}

		public boolean hasValue()
		{
			return (this.bitField0_ & 0x2) == 2;
		}

		public String getValue()
		{
			Object ref = this.value_;
			if ((ref instanceof String))
			{
				return (String) ref;
			}
			ByteString bs = (ByteString) ref;
			String s = bs.toStringUtf8();
			if (bs.isValidUtf8())
			{
				this.value_ = s;
			}
			return s;
		}

		public ByteString getValueBytes()
		{
			Object ref = this.value_;
			if ((ref instanceof String))
			{
				ByteString b = ByteString.copyFromUtf8((String) ref);
				this.value_ = b;
				return b;
			}
			return (ByteString) ref;
		}

		private void initFields()
		{
			this.key_ = "";
			this.value_ = "";
		}

		/**
		 * key is the only required field; value may be absent. The result is memoized like
		 * ClientMsg's.
		 */
		public final boolean isInitialized()
		{
			byte isInitialized = this.memoizedIsInitialized;
			if (isInitialized != -1)
			{
				return isInitialized == 1;
			}
			if (!hasKey())
			{
				this.memoizedIsInitialized = 0;
				return false;
			}
			this.memoizedIsInitialized = 1;
			return true;
		}

		public void writeTo(CodedOutputStream output) throws IOException
		{
			// Fills the size cache before writing; when this KVStore is nested, the parent's
			// getSerializedSize has usually filled it already.
			getSerializedSize();
			if ((this.bitField0_ & 0x1) == 1)
				output.writeBytes(1, getKeyBytes());
			if ((this.bitField0_ & 0x2) == 2)
				output.writeBytes(2, getValueBytes());
			getUnknownFields().writeTo(output);
		}

		/**
		 * With key "id" and value "7": (1 + 1 + 2) + (1 + 1 + 1) = 7 bytes, and the parent adds
		 * its own tag and length prefix on top.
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
				size += CodedOutputStream.computeBytesSize(1, getKeyBytes());
			if ((this.bitField0_ & 0x2) == 2)
				size += CodedOutputStream.computeBytesSize(2, getValueBytes());
			size += getUnknownFields().getSerializedSize();
			this.memoizedSerializedSize = size;
			return size;
		}

		protected Object writeReplace() throws ObjectStreamException
		{
			return super.writeReplace();
		}

		/**
		 * The only static parse helper here; other sources go through PARSER directly, which
		 * applies the same required-key check.
		 */
		public static KVStore parseFrom(byte[] data) throws InvalidProtocolBufferException
		{
			return PARSER.parseFrom(data);
		}

		public static Builder newBuilder()
		{
			return Builder.create();
		}

		public Builder newBuilderForType()
		{
			return newBuilder();
		}

		/**
		 * Copies key and value if set; the default instance yields an empty builder.
		 */
		public static Builder newBuilder(KVStore prototype)
		{
			return newBuilder().mergeFrom(prototype);
		}

		public Builder toBuilder()
		{
			return newBuilder(this);
		}

		protected Builder newBuilderForType(GeneratedMessage.BuilderParent parent)
		{
			return new Builder(parent);
		}

		/**
		 * Protobuf type {@code KVStore}: the builder. build() fails when a required field is unset.
		 */
		public static final class Builder extends GeneratedMessage.Builder<Builder> implements KVStoreOrBuilder
		{
			public static final Descriptors.Descriptor getDescriptor()
			{
				return SocketMsg.internal_static_KVStore_descriptor;
			}

			protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable()
			{
				return SocketMsg.internal_static_KVStore_fieldAccessorTable.ensureFieldAccessorsInitialized(KVStore.class, KVStore.Builder.class);
			}

			private Builder()
			{
			}

			private Builder(GeneratedMessage.BuilderParent parent)
			{
				super(parent);
			}

			private static Builder create()
			{
				return new Builder();
			}

			/**
			 * Same bits as the message: 0x1 key, 0x2 value; with no repeated field there is no
			 * ownership bit.
			 */
			private int bitField0_;
			private Object key_ = "";
			private Object value_ = "";

			public Builder clear()
			{
				super.clear();
				key_ = "";
				value_ = "";
				bitField0_ = 0;
				return this;
			}

			public Builder clone()
			{
				// Round-trips through buildPartial; with only string fields, nothing is shared
				// that either builder could change.
				return create().mergeFrom(buildPartial());
			}

			public Descriptors.Descriptor getDescriptorForType()
			{
				return SocketMsg.internal_static_KVStore_descriptor;
			}

			public KVStore getDefaultInstanceForType()
			{
				return KVStore.getDefaultInstance();
			}

			/**
			 * Throws UninitializedMessageException when key is unset.
			 */
			public KVStore build()
			{
				KVStore result = buildPartial();
				if (!result.isInitialized())
				{
					throw newUninitializedMessageException(result);
				}
				return result;
			}

			public KVStore buildPartial()
			{
				// Both values are copied as they are; only the translated bits mark which ones
				// were set.
				KVStore result = new KVStore(this);
				int from_bitField0_ = bitField0_;
				int to_bitField0_ = 0;
				if (((from_bitField0_ & 0x1) == 0x1))
				{
					to_bitField0_ |= 0x1;
				}
				result.key_ = key_;
				if (((from_bitField0_ & 0x2) == 0x2))
				{
					to_bitField0_ |= 0x2;
				}
				result.value_ = value_;
				result.bitField0_ = to_bitField0_;
				onBuilt();
				return result;
			}

			public Builder mergeFrom(Message other)
			{
				if (other instanceof KVStore)
				{
					return mergeFrom((KVStore) other);
				}
				super.mergeFrom(other);
				return this;
			}

			public Builder mergeFrom(KVStore other)
			{
				// An identity check; set fields in other overwrite this builder's, unset ones do
				// not.
				if (other == KVStore.getDefaultInstance())
					return this;
				if (other.hasKey())
				{
					bitField0_ |= 0x1;
					key_ = other.key_;
					onChanged();
				}
				if (other.hasValue())
				{
					bitField0_ |= 0x2;
					value_ = other.value_;
					onChanged();
				}
				mergeUnknownFields(other.getUnknownFields());
				return this;
			}

			/**
			 * Recomputed on every call; true exactly when the key bit is set.
			 */
			public final boolean isInitialized()
			{
				if (!hasKey())
				{
					return false;
				}
				return true;
			}

			/**
			 * Partial parse, then merge; on failure what was read is still merged before the
			 * exception propagates.
			 */
			public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException
			{
				KVStore parsedMessage = null;
				try
				{
					parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
				}
				catch (InvalidProtocolBufferException e)
				{
					parsedMessage = (KVStore) e.getUnfinishedMessage();
					throw e;
				}
				finally
				{
					if (parsedMessage != null)
					{
						mergeFrom(parsedMessage);
					}
				}
				return this;
			}

			// required string key = 1;
			public boolean hasKey()
			{
				return ((bitField0_ & 0x1) == 0x1);
			}

			public String getKey()
			{
				Object ref = key_;
				// A ByteString arrives only by merging a parsed KVStore; it is decoded once and
				// replaced by the String.
				if (!(ref instanceof String))
				{
					String s = ((ByteString) ref).toStringUtf8();
					key_ = s;
					return s;
				}
				return (String) ref;
			}

			public ByteString getKeyBytes()
			{
				Object ref = key_;
				if (ref instanceof String)
				{
					ByteString b = ByteString.copyFromUtf8((String) ref);
					key_ = b;
					return b;
				}
				return (ByteString) ref;
			}

			/**
			 * null throws NullPointerException; "" is accepted and satisfies the required-key
			 * check.
			 */
			public Builder setKey(String value)
			{
				if (value == null)
				{
					throw new NullPointerException();
				}
				bitField0_ |= 0x1;
				key_ = value;
				onChanged();
				return this;
			}

			// optional string value = 2;
			public boolean hasValue()
			{
				return ((bitField0_ & 0x2) == 0x2);
			}

			public String getValue()
			{
				Object ref = value_;
				if (!(ref instanceof String))
				{
					String s = ((ByteString) ref).toStringUtf8();
					value_ = s;
					return s;
				}
				return (String) ref;
			}

			public ByteString getValueBytes()
			{
				Object ref = value_;
				if (ref instanceof String)
				{
					ByteString b = ByteString.copyFromUtf8((String) ref);
					value_ = b;
					return b;
				}
				return (ByteString) ref;
			}

			/**
			 * null throws; otherwise it sets bit 0x2. The parameter is named value, like the
			 * field, so the field is assigned through value_.
			 */
			public Builder setValue(String value)
			{
				if (value == null)
				{
					throw new NullPointerException();
				}
				bitField0_ |= 0x2;
				value_ = value;
				onChanged();
				return this;
			}
		}
	}
}
