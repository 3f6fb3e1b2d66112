/*
 * Ad states with fixed codes 1 to 10; getByStatus maps a code back, e.g. 3 gives LOADSUCCESS,
 * while 11 or null gives null.
 */
package com.pritatix.sdk.constant;

public enum AdStatusEnum {
    START(1),
    LOAD(2),
    LOADSUCCESS(3),
    SHOW(4),
    CLICK(5),
    CLOSE(6),
    ERROR(7),
    COMPLETE(8),
    SDKREWARD(9),
    GAMEREWARD(10);

    private final int status;

    AdStatusEnum(int status) {
        this.status = status;
    }

    public static AdStatusEnum getByStatus(Integer status) {
        if (status == null) {
            return null;
        }
        for (AdStatusEnum e : values()) {
            if (e.status == status) {
                return e;
            }
        }
        return null;
    }
}
