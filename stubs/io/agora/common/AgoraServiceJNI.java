// Stand-in for the Agora SDK's native bridge (io.agora.common, not served by any registry), for the
// members the SWIG wrapper io.agora.rtm.jni.SWIGTYPE_p_long_long calls: a "pointer" is a handle to a
// long cell kept in this process.
package io.agora.common;

import java.util.HashMap;
import java.util.Map;

public class AgoraServiceJNI {
    private static final Map<Long, Long> CELLS = new HashMap<>();
    private static long nextHandle = 1;

    public static synchronized long newLongLongPointer() {
        long handle = nextHandle++;
        CELLS.put(handle, 0L);
        return handle;
    }

    public static synchronized void deleteLongLongPointer(long pointer) {
        CELLS.remove(pointer);
    }

    public static synchronized long dereferenceLongLongPointer(long pointer) {
        Long value = CELLS.get(pointer);
        return value == null ? 0 : value;
    }
}
