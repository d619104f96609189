package com.mellerex.push.gateway.protobuf;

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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Protobuf type {@code ServerMsg}
 */
public final class SocketMsg$ServerMsg extends GeneratedMessage implements SocketMsg$ServerMsgOrBuilder {
    /**
     * These numbers are the wire identifiers. Changing one breaks compatibility with every peer
     * that uses the old number.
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
    public static Parser<SocketMsg$ServerMsg> PARSER = new SocketMsg$ServerMsg$1();
    /**
     * The shared empty instance. Fields are filled by the static block below, because this
     * constructor does not set them.
     */
    private static final SocketMsg$ServerMsg defaultInstance = new SocketMsg$ServerMsg(
            true);

    static {
        defaultInstance.initFields();
    }

    private final UnknownFieldSet unknownFields;
    private int           memoizedSerializedSize;
    /**
     * Presence bits: 1 command, 2 appKey, 4 msgId, 8 userId, 16 title, 32 content, 64 actionType,
     * 128 actionContent, 256 heartbeatSeconds, 512 nextConnectTime. A set bit means the field is
     * written even if its value equals the default.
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
    List<SocketMsg$KVStore> params_;
    private byte memoizedIsInitialized;

    // Use SocketMsg$ServerMsg.newBuilder() to construct.
    private SocketMsg$ServerMsg(GeneratedMessage$Builder<?> builder) {

        // Fields are assigned by the builder through the package-private members. Both caches
        // start unset.
        super(builder);
        this.unknownFields = builder.getUnknownFields();
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
    }

    /**
     * Decodes one message from the wire. Every field starts at its default, and only the fields
     * actually present set their presence bit. If the same singular field appears twice, the later
     * value wins. Each repeated params entry is appended in order.
     */
    private SocketMsg$ServerMsg(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.initFields();
        int mutable_bitField0_ = 0;
        UnknownFieldSet$Builder unknownFields = UnknownFieldSet.newBuilder();

        try {
            boolean done = false;
            while (!done) {
                // A tag is (field number << 3) | wire type. For example, 10 = field 1 with wire
                // type 2 (length-delimited), 56 = field 7 with wire type 0 (varint) and 90 = field
                // 11 with type 2. If a field's type or number changes, these cases must change
                // with it.
                int tag = input.readTag();
                switch (tag) {
                    // Tag 0 means the input is exhausted, so parsing stops normally.
                    case 0: {
                        done = true;
                        break;
                    }
                    // Unrecognised fields are kept in unknownFields, so they survive a
                    // parse-and-write round trip. A false return (an end-group tag) ends this
                    // message.
                    default: {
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
                    case 72: {
                        this.bitField0_ |= 256;
                        this.heartbeatSeconds_ = input.readInt32();
                        break;
                    }
                    case 82: {
                        this.bitField0_ |= 512;
                        this.nextConnectTime_ = input.readBytes();
                        break;
                    }
                    case 90: {
                        // The list starts as the shared empty list from initFields, which cannot
                        // be added to. A fresh ArrayList is created on the first element, and the
                        // local 1024 flag records that it exists.
                        if ((mutable_bitField0_ & 1024) != 1024) {
                            this.params_ = new ArrayList<SocketMsg$KVStore>();
                            mutable_bitField0_ |= 1024;
                        }
                        this.params_.add(input.readMessage(SocketMsg$KVStore.PARSER, extensionRegistry));
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // The partly filled message goes with the exception, and the finally block still
            // freezes it before the caller can see it.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Any other I/O failure is reported as InvalidProtocolBufferException, so callers
            // handle a single exception type.
            throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
        } finally {
            // Only a list created during this parse is wrapped as unmodifiable. The shared empty
            // list is left untouched.
            if ((mutable_bitField0_ & 1024) == 1024) {
                this.params_ = Collections.unmodifiableList(this.params_);
            }
            this.unknownFields = unknownFields.build();
            this.makeExtensionsImmutable();
        }
    }

    /**
     * Used only for the default instance. Fields stay null until initFields runs.
     */
    private SocketMsg$ServerMsg(boolean noInit) {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
    }

    public static SocketMsg$ServerMsg getDefaultInstance() {
        return defaultInstance;
    }

    public static final Descriptors$Descriptor getDescriptor() {
        return SocketMsg.internal_static_ServerMsg_descriptor;
    }

    /**
     * Defaults for absent fields: empty strings, zero ints and an immutable empty params list.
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

    public static SocketMsg$ServerMsg$Builder newBuilder() {
        return SocketMsg$ServerMsg$Builder.create();
    }

    public static SocketMsg$ServerMsg$Builder newBuilder(SocketMsg$ServerMsg prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    public static SocketMsg$ServerMsg parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
        return SocketMsg$ServerMsg.PARSER.parseDelimitedFrom(input);
    }

    public static SocketMsg$ServerMsg parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return SocketMsg$ServerMsg.PARSER.parseDelimitedFrom(input, extensionRegistry);
    }

    public static SocketMsg$ServerMsg parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return SocketMsg$ServerMsg.PARSER.parseFrom(data);
    }

    public static SocketMsg$ServerMsg parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return SocketMsg$ServerMsg.PARSER.parseFrom(data, extensionRegistry);
    }

    public static SocketMsg$ServerMsg parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return SocketMsg$ServerMsg.PARSER.parseFrom(input);
    }

    public static SocketMsg$ServerMsg parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return SocketMsg$ServerMsg.PARSER.parseFrom(input, extensionRegistry);
    }

    public static SocketMsg$ServerMsg parseFrom(InputStream input) throws InvalidProtocolBufferException {
        return SocketMsg$ServerMsg.PARSER.parseFrom(input);
    }

    public static SocketMsg$ServerMsg parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return SocketMsg$ServerMsg.PARSER.parseFrom(input, extensionRegistry);
    }

    public static SocketMsg$ServerMsg parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return SocketMsg$ServerMsg.PARSER.parseFrom(data);
    }

    public static SocketMsg$ServerMsg parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return SocketMsg$ServerMsg.PARSER.parseFrom(data, extensionRegistry);
    }

    // optional string actionContent = 8;
    @Override
    public final String getActionContent() {
        // String fields hold either a String or the raw ByteString read from the wire. Decoding is
        // deferred until first access.
        Object ref = this.actionContent_;
        if (ref instanceof String) return (String) ref;
        else {
            ByteString bs = (ByteString) ref;
            String s;
            // The decoded String replaces the bytes only when they are valid UTF-8. Otherwise the
            // raw bytes are kept, so re-serialising reproduces the input exactly, and each call
            // decodes again with replacement characters.
            if (bs.isValidUtf8()) this.actionContent_ = (s = bs.toStringUtf8());
            else s = bs.toStringUtf8();
            return s;
        }
    }

    @Override
    public final ByteString getActionContentBytes() {
        // The UTF-8 encoding is cached in place of the String, so size computation and writing
        // encode it only once.
        Object ref = this.actionContent_;
        if (ref instanceof String) {
            ByteString b;
            this.actionContent_ = (b = ByteString.copyFromUtf8((String) ref));
            return b;
        } else return (ByteString) ref;
    }

    // optional int32 actionType = 7;
    @Override
    public final int getActionType() {
        return actionType_;
    }

    // optional string appKey = 2;
    @Override
    public final String getAppKey() {
        Object ref = this.appKey_;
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
    public final SocketMsg$ServerMsg getDefaultInstanceForType() {
        return SocketMsg$ServerMsg.defaultInstance;
    }

    // optional int32 heartbeatSeconds = 9;
    @Override
    public final int getHeartbeatSeconds() {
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
    public final SocketMsg$KVStore getParams(int index) {
        return this.params_.get(index);
    }

    @Override
    public final int getParamsCount() {
        return this.params_.size();
    }

    /**
     * After parsing, this is either the shared empty list or an unmodifiable wrapper, so callers
     * cannot add to it.
     */
    @Override
    public final List<SocketMsg$KVStore> getParamsList() {
        return this.params_;
    }

    @Override
    public final SocketMsg$KVStoreOrBuilder getParamsOrBuilder(int index) {
        return this.params_.get(index);
    }

    @Override
    public final List<? extends SocketMsg$KVStoreOrBuilder> getParamsOrBuilderList() {
        return this.params_;
    }

    @Override
    public final Parser<SocketMsg$ServerMsg> getParserForType() {
        return SocketMsg$ServerMsg.PARSER;
    }

    @Override
    public final int getSerializedSize() {
        // -1 means not yet computed. The cache is sound only because the message does not change
        // after construction.
        int size = this.memoizedSerializedSize;
        if (size != -1) return size;
        else {
            int size_ = 0;
            // Each string field costs tag + length prefix + bytes. For example, a 4-byte command
            // takes 1 + 1 + 4 = 6 bytes.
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
            // int32 uses a plain varint, so actionType 1 costs 2 bytes, but any negative value is
            // sign-extended to 10 bytes, giving 11 in total.
            if ((this.bitField0_ & 64) == 64) size_ += CodedOutputStream
                    .computeInt32Size(7, this.actionType_);
            if ((this.bitField0_ & 128) == 128) size_ += CodedOutputStream
                    .computeBytesSize(8, this.getActionContentBytes());
            if ((this.bitField0_ & 256) == 256) size_ += CodedOutputStream
                    .computeInt32Size(9, this.heartbeatSeconds_);
            if ((this.bitField0_ & 512) == 512) size_ += CodedOutputStream
                    .computeBytesSize(10, this.getNextConnectTimeBytes());
            // Each params entry is written as its own field-11 record with a length prefix. There
            // is no presence bit, and an empty list adds nothing.
            for (int i = 0; i < this.params_.size(); ++i)
                size_ += CodedOutputStream.computeMessageSize(11,
                    this.params_.get(i));
            // Unknown fields count toward the size because writeTo emits them.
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
        // This reports presence, not content, so a command set to "" still counts as present.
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
    protected final GeneratedMessage$FieldAccessorTable internalGetFieldAccessorTable() {
        return SocketMsg.internal_static_ServerMsg_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                    SocketMsg$ServerMsg.class, SocketMsg$ServerMsg$Builder.class);
    }

    @Override
    public final boolean isInitialized() {
        // Cache states are -1 = not checked, 0 = missing required data, 1 = complete.
        final byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized != -1) return isInitialized == 1;
        else {
            // command is the only required field. A message without it fails this check even if
            // every other field is set.
            if (!this.hasCommand()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            // A params entry missing its own required data makes the whole message incomplete.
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
    public final SocketMsg$ServerMsg$Builder newBuilderForType() {
        return SocketMsg$ServerMsg.newBuilder();
    }

    @Override
    protected final SocketMsg$ServerMsg$Builder newBuilderForType(GeneratedMessage$BuilderParent parent) {
        return new SocketMsg$ServerMsg$Builder(parent);
    }

    @Override
    public final SocketMsg$ServerMsg$Builder toBuilder() {
        return SocketMsg$ServerMsg.newBuilder(this);
    }

    /**
     * Java serialization goes through the superclass replacement object rather than these fields.
     */
    @Override
    protected final Object writeReplace() {
        return super.writeReplace();
    }

    @Override
    public final void writeTo(CodedOutputStream output) throws IOException {
        // Computing the size first memoises it for this message and for each params entry, whose
        // sizes are needed as length prefixes in writeMessage.
        this.getSerializedSize();
        // The field order and presence checks here must match getSerializedSize exactly, or the
        // memoised size will disagree with the bytes written.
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
        for (int i = 0; i < this.params_.size(); ++i)
            output.writeMessage(11, this.params_.get(i));
        // Unknown fields go last, after all known fields, in the order they were read.
        this.getUnknownFields().writeTo(output);
    }
}
