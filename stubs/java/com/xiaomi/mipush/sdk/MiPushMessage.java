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
    private String description;
    private String topic;
    private String alias;
    private int passThrough;
    private HashMap<String, String> extra = new HashMap<String, String>();

    public String getMessageId() { return messageId; }
    public void setMessageId(String messageId) { this.messageId = messageId; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getTopic() { return topic; }
    public void setTopic(String topic) { this.topic = topic; }
    public String getAlias() { return alias; }
    public void setAlias(String alias) { this.alias = alias; }
    public int getPassThrough() { return passThrough; }
    public void setPassThrough(int passThrough) { this.passThrough = passThrough; }
    public Map<String, String> getExtra() { return extra; }
    public void setExtra(Map<String, String> extra) { this.extra = new HashMap<String, String>(extra); }

    @Override
    public String toString() {
        return "messageId={" + messageId + "},passThrough={" + passThrough + "},alias={" + alias + "},topic={"
                + topic + "},content={" + content + "},description={" + description + "},title={" + title
                + "},extra={" + extra + "}";
    }
}
