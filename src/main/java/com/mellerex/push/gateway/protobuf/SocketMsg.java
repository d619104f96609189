package com.mellerex.push.gateway.protobuf;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.GeneratedMessage;

/**
 * Holds the file descriptor for SocketMsg.proto and the descriptors and reflection tables for
 * ClientMsg, ServerMsg and KVStore. The static initializer below fills all of them once.
 */
public final class SocketMsg
{
	static Descriptors.Descriptor internal_static_ClientMsg_descriptor;
	static GeneratedMessage.FieldAccessorTable internal_static_ClientMsg_fieldAccessorTable;
	static Descriptors.Descriptor internal_static_ServerMsg_descriptor;
	static GeneratedMessage.FieldAccessorTable internal_static_ServerMsg_fieldAccessorTable;
	static Descriptors.Descriptor internal_static_KVStore_descriptor;
	static GeneratedMessage.FieldAccessorTable internal_static_KVStore_fieldAccessorTable;
	static Descriptors.FileDescriptor descriptor;

	private SocketMsg()
	{
	}

	public static Descriptors.FileDescriptor getDescriptor()
	{
		return descriptor;
	}

	public static void registerAllExtensions(ExtensionRegistry extensionregistry)
	{
	}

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

		// The protobuf runtime calls this once with the built file descriptor. It stores the
		// descriptor first, because the lines below read it back through getDescriptor().
		Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner()
		{
			public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root)
			{
				descriptor = root;

				// The indexes 0, 1 and 2 follow the order in which the message types are declared
				// in descriptorData. If that data is reordered, these indexes must change with it.
				internal_static_ClientMsg_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(0);
				// These are the camel-case field names in field-number order. Reflection uses them
				// to find the getX, setX and hasX methods, so they must match the accessors on the
				// message and its builder.
				internal_static_ClientMsg_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_ClientMsg_descriptor, new String[] { "Command",
						"UniqueId", "AppKey", "UserId", "MsgId", "ReportStatus", "Params" });

				internal_static_ServerMsg_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(1);
				internal_static_ServerMsg_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_ServerMsg_descriptor, new String[] { "Command",
						"AppKey", "MsgId", "UserId", "Title", "Content", "ActionType", "ActionContent", "HeartbeatSeconds", "NextConnectTime", "Params" });

				internal_static_KVStore_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(2);
				internal_static_KVStore_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_KVStore_descriptor, new String[] { "Key", "Value" });

				// Returning null means no extension registry is needed to re-parse the descriptor.
				return null;
			}
		};
		// The empty array is passed because this file depends on no other proto files.
		Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[0], assigner);
	}

}
