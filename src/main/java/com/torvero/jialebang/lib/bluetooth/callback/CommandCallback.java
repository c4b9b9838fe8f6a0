package com.torvero.jialebang.lib.bluetooth.callback;

/**
 * Reply of a device command: success with the reply, or failed (offline or timed out).
 * The device sets its type before waiting for the reply.
 */
public abstract class CommandCallback {
    private int type;

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public abstract void success(String command);

    public abstract void failed();
}
