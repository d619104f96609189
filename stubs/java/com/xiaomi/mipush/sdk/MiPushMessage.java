// Stand-in for the Xiaomi push SDK's com.xiaomi.mipush.sdk.MiPushMessage: one pushed message.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MiPushMessage implements Serializable {
    private static final long serialVersionUID = 1L;
    private String messageId;
    private String content;
    private String title;
    private HashMap<String, String> extra = new HashMap<String, String>();

    public String getMessageId() { return messageId; }
    public void setMessageId(String messageId) { this.messageId = messageId; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public Map<String, String> getExtra() { return extra; }

    @Override
    public String toString() {
        return "messageId={" + messageId + "},content={" + content + "},title={" + title + "},extra={" + extra + "}";
    }
}
