/*
 * Holds app-wide device state and shared constants. It keeps the currently selected speaker's info
 * and state in two mutable static fields. It defines the two map keys that DeviceInfoListener
 * reads parsed broadcast data from. It also defines a block of consecutive integer flags, 1001 to
 * 1035.
 */
package com.solvitor.cloudbox.constant;

import com.solvitor.cloudbox.model.SoundBoxInfo;
import com.solvitor.cloudbox.model.SoundBoxState;

public class DeviceData {
    /**
     * Mutable and static, so every class that reads it sees the same object until someone assigns
     * a new one.
     */
    public static SoundBoxInfo curSoundBox = new SoundBoxInfo();// 当前音箱
    public static SoundBoxState curSoundBoxState = new SoundBoxState();// 当前音箱状态
    /**
     * Key under which a parsed broadcast map holds a SoundBoxInfo;
     * DeviceInfoListener.sendDeviceInfo casts the value to that type.
     */
    public static final String soundInfoKey = "soundInfo";
    /**
     * Key under which a parsed broadcast map holds a SoundBoxState; the value is cast to that type
     * when read.
     */
    public static final String soundStateKey = "stateInfo";

    /**
     * The flags run consecutively: DATA_FLAG_n equals 1000 + n, so DATA_FLAG_35 is 1035.
     */
    public static final int DATA_FLAG_1 = 1001;
    public static final int DATA_FLAG_2 = 1002;
    public static final int DATA_FLAG_3 = 1003;
    public static final int DATA_FLAG_4 = 1004;
    public static final int DATA_FLAG_5 = 1005;
    public static final int DATA_FLAG_6 = 1006;
    public static final int DATA_FLAG_7 = 1007;
    public static final int DATA_FLAG_8 = 1008;
    public static final int DATA_FLAG_9 = 1009;
    public static final int DATA_FLAG_10 = 1010;
    public static final int DATA_FLAG_11 = 1011;
    public static final int DATA_FLAG_12 = 1012;
    public static final int DATA_FLAG_13 = 1013;
    public static final int DATA_FLAG_14 = 1014;
    public static final int DATA_FLAG_15 = 1015;
    public static final int DATA_FLAG_16 = 1016;
    public static final int DATA_FLAG_17 = 1017;
    public static final int DATA_FLAG_18 = 1018;
    public static final int DATA_FLAG_19 = 1019;
    public static final int DATA_FLAG_20 = 1020;
    public static final int DATA_FLAG_21 = 1021;
    public static final int DATA_FLAG_22 = 1022;
    public static final int DATA_FLAG_23 = 1023;
    public static final int DATA_FLAG_24 = 1024;
    public static final int DATA_FLAG_25 = 1025;
    public static final int DATA_FLAG_26 = 1026;
    public static final int DATA_FLAG_27 = 1027;
    public static final int DATA_FLAG_28 = 1028;
    public static final int DATA_FLAG_29 = 1029;
    public static final int DATA_FLAG_30 = 1030;
    public static final int DATA_FLAG_31 = 1031;
    public static final int DATA_FLAG_32 = 1032;
    public static final int DATA_FLAG_33 = 1033;
    public static final int DATA_FLAG_34 = 1034;
    public static final int DATA_FLAG_35 = 1035;

}
