// Stand-in for the maker's Bluetooth SDK (not published): a command to or from the device. Status 0 is success,
// 3 means busy (send again); the device fills in the response.
package com.jieli.bluetooth.bean.base;

public class CommandBase {
    private final int id;
    private final String name;
    private int status;

    public CommandBase(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return name + "{id=" + id + ", status=" + status + "}";
    }
}
