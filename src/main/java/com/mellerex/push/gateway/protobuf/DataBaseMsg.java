package com.mellerex.push.gateway.protobuf;

import com.google.protobuf.Descriptors$Descriptor;
import com.google.protobuf.Descriptors$FileDescriptor;
import com.google.protobuf.Descriptors$FileDescriptor$InternalDescriptorAssigner;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.GeneratedMessage$FieldAccessorTable;

public final class DataBaseMsg
{
  static Descriptors$FileDescriptor descriptor;
  static Descriptors$Descriptor internal_static_GroupMsg_descriptor;
  static GeneratedMessage$FieldAccessorTable internal_static_GroupMsg_fieldAccessorTable;
  static Descriptors$Descriptor internal_static_KLStore_descriptor;
  static GeneratedMessage$FieldAccessorTable internal_static_KLStore_fieldAccessorTable;
  static Descriptors$Descriptor internal_static_OneMsg_descriptor;
  static GeneratedMessage$FieldAccessorTable internal_static_OneMsg_fieldAccessorTable;
  static Descriptors$Descriptor internal_static_ReportMsg_descriptor;
  static GeneratedMessage$FieldAccessorTable internal_static_ReportMsg_fieldAccessorTable;

  private DataBaseMsg()
  {
  }

  public static Descriptors$FileDescriptor getDescriptor()
  {
    return descriptor;
  }

  public static void registerAllExtensions(ExtensionRegistry registry)
  {
  }

  static
  {
    String[] descriptorData = { "\n\u0011DataBaseMsg.proto\u001a\u000fSocketMsg.proto\"O\n\u0006OneMsg\u0012\u001d\n\tserverMsg\u0018\u0001 \u0002(\u000b2\n.ServerMsg\u0012\u0010\n\bsendDate\u0018\u0002 \u0001(\u0003\u0012\u0014\n\faliveSeconds\u0018\u0003 \u0001(\u0005\"k\n\bGroupMsg\u0012\u001d\n\tserverMsg\u0018\u0001 \u0002(\u000b2\n.ServerMsg\u0012\u0010\n\bsendDate\u0018\u0002 \u0001(\u0003\u0012\u0014\n\faliveSeconds\u0018\u0003 \u0001(\u0005\u0012\u0018\n\u0006params\u0018\u0004 \u0003(\u000b2\b.KLStore\"p\n\tReportMsg\u0012\u000e\n\u0006appKey\u0018\u0001 \u0002(\t\u0012\r\n\u0005msgId\u0018\u0002 \u0002(\t\u0012\u000e\n\u0006userId\u0018\u0003 \u0001(\t\u0012\u000e\n\u0006status\u0018\u0004 \u0002(\u0005\u0012\u0012\n\nreportDate\u0018\u0005 \u0002(\u0003\u0012\u0010\n\buniqueId\u0018\u0006 \u0001(\t\"%\n\u0007KLStore\u0012\u000b\n\u0003key\u0018\u0001 \u0002(\t\u0012\r\n\u0005value\u0018\u0002 \u0003(\tB/\n com.eshore.push.g",
        "ateway.protobufB\u000bDataBaseMsg" };
    Descriptors$FileDescriptor$InternalDescriptorAssigner assigner = new Descriptors$FileDescriptor$InternalDescriptorAssigner()
    {
      public ExtensionRegistry assignDescriptors(Descriptors$FileDescriptor fileDescriptor)
      {
        DataBaseMsg.descriptor = fileDescriptor;
        DataBaseMsg.internal_static_OneMsg_descriptor = (Descriptors$Descriptor)DataBaseMsg.getDescriptor().getMessageTypes().get(0);
        DataBaseMsg.internal_static_OneMsg_fieldAccessorTable = new GeneratedMessage$FieldAccessorTable(DataBaseMsg.internal_static_OneMsg_descriptor, new String[] { "ServerMsg", "SendDate", "AliveSeconds" });
        DataBaseMsg.internal_static_GroupMsg_descriptor = (Descriptors$Descriptor)DataBaseMsg.getDescriptor().getMessageTypes().get(1);
        DataBaseMsg.internal_static_GroupMsg_fieldAccessorTable = new GeneratedMessage$FieldAccessorTable(DataBaseMsg.internal_static_GroupMsg_descriptor, new String[] { "ServerMsg", "SendDate", "AliveSeconds", "Params" });
        DataBaseMsg.internal_static_ReportMsg_descriptor = (Descriptors$Descriptor)DataBaseMsg.getDescriptor().getMessageTypes().get(2);
        DataBaseMsg.internal_static_ReportMsg_fieldAccessorTable = new GeneratedMessage$FieldAccessorTable(DataBaseMsg.internal_static_ReportMsg_descriptor, new String[] { "AppKey", "MsgId", "UserId", "Status", "ReportDate", "UniqueId" });
        DataBaseMsg.internal_static_KLStore_descriptor = (Descriptors$Descriptor)DataBaseMsg.getDescriptor().getMessageTypes().get(3);
        DataBaseMsg.internal_static_KLStore_fieldAccessorTable = new GeneratedMessage$FieldAccessorTable(DataBaseMsg.internal_static_KLStore_descriptor, new String[] { "Key", "Value" });
        return null;
      }
    };
    Descriptors$FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors$FileDescriptor[] { SocketMsg.getDescriptor() }, assigner);
  }
}
