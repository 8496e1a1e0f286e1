/*
 * Wraps the address of a native long long together with a flag saying whether this object owns
 * that memory. The public constructor allocates the value natively and owns it, dereference reads
 * it, and delete (also reached from finalize) frees it only when owned.
 */
package io.agora.rtm.jni;

import io.agora.common.AgoraServiceJNI;

public class SWIGTYPE_p_long_long {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected SWIGTYPE_p_long_long(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(SWIGTYPE_p_long_long obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    // The flag is cleared and the address is zeroed, so a second delete (for example an explicit
    // call followed by finalize) does nothing.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        AgoraServiceJNI.deleteLongLongPointer(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public static long dereference(SWIGTYPE_p_long_long value) {
    // A null wrapper reads as 0 instead of touching native memory.
    return (value == null) ? 0 : AgoraServiceJNI.dereferenceLongLongPointer(value.swigCPtr);
  }

  public SWIGTYPE_p_long_long() {
    this(AgoraServiceJNI.newLongLongPointer(), true);
  }

}
