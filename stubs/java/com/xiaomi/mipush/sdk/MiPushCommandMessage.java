// Stand-in for the Xiaomi push SDK's com.xiaomi.mipush.sdk.MiPushCommandMessage: the answer to
// a register/alias/topic command.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MiPushCommandMessage implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String command;
    private final ArrayList<String> commandArguments;
    private final long resultCode;
    private final String reason;

    public MiPushCommandMessage(String command, List<String> commandArguments, long resultCode, String reason) {
        this.command = command;
        this.commandArguments = commandArguments == null ? null : new ArrayList<String>(commandArguments);
        this.resultCode = resultCode;
        this.reason = reason;
    }

    public String getCommand() { return command; }
    public List<String> getCommandArguments() { return commandArguments; }
    public long getResultCode() { return resultCode; }
    public String getReason() { return reason; }

    @Override
    public String toString() {
        return "command={" + command + "}, resultCode={" + resultCode + "}, reason={" + reason
                + "}, commandArguments={" + commandArguments + "}";
    }
}
