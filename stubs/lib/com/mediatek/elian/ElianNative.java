/*
 * Stand-in for the sound box's Wi-Fi provisioning native library (ElianNative; a device's
 * library, not served). Nothing native is loaded: LoadLib reports that the library is absent.
 */
package com.mediatek.elian;

public class ElianNative {

    public static boolean LoadLib() {
        return false;
    }
}
