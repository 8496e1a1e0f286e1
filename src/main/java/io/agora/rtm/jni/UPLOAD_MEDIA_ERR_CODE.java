/*
 * Type-safe enumeration of upload-media result codes. OK through INTERRUPTED take 0 to 6 from the
 * shared counter, and the last two carry explicit codes 101 and 102. swigToEnum turns a native
 * integer into a constant, first by direct index, then by scanning. Unmatched integers are passed
 * to AgoraRtmServiceJNI.swigToEnumOnError along with FAILURE, so the result is no longer decided
 * in this class.
 */
package io.agora.rtm.jni;

public final class UPLOAD_MEDIA_ERR_CODE {
  public final static UPLOAD_MEDIA_ERR_CODE UPLOAD_MEDIA_ERR_OK = new UPLOAD_MEDIA_ERR_CODE("UPLOAD_MEDIA_ERR_OK");
  public final static UPLOAD_MEDIA_ERR_CODE UPLOAD_MEDIA_ERR_FAILURE = new UPLOAD_MEDIA_ERR_CODE("UPLOAD_MEDIA_ERR_FAILURE");
  public final static UPLOAD_MEDIA_ERR_CODE UPLOAD_MEDIA_ERR_INVALID_ARGUMENT = new UPLOAD_MEDIA_ERR_CODE("UPLOAD_MEDIA_ERR_INVALID_ARGUMENT");
  public final static UPLOAD_MEDIA_ERR_CODE UPLOAD_MEDIA_ERR_TIMEOUT = new UPLOAD_MEDIA_ERR_CODE("UPLOAD_MEDIA_ERR_TIMEOUT");
  public final static UPLOAD_MEDIA_ERR_CODE UPLOAD_MEDIA_ERR_SIZE_OVERFLOW = new UPLOAD_MEDIA_ERR_CODE("UPLOAD_MEDIA_ERR_SIZE_OVERFLOW");
  public final static UPLOAD_MEDIA_ERR_CODE UPLOAD_MEDIA_ERR_CONCURRENCY_LIMIT_EXCEEDED = new UPLOAD_MEDIA_ERR_CODE("UPLOAD_MEDIA_ERR_CONCURRENCY_LIMIT_EXCEEDED");
  public final static UPLOAD_MEDIA_ERR_CODE UPLOAD_MEDIA_ERR_INTERRUPTED = new UPLOAD_MEDIA_ERR_CODE("UPLOAD_MEDIA_ERR_INTERRUPTED");
  /**
   * The explicit 101 breaks the 0 to 6 run. After it swigNext becomes 102, and NOT_LOGGED_IN sets
   * it again to 103.
   */
  public final static UPLOAD_MEDIA_ERR_CODE UPLOAD_MEDIA_ERR_NOT_INITIALIZED = new UPLOAD_MEDIA_ERR_CODE("UPLOAD_MEDIA_ERR_NOT_INITIALIZED", 101);
  public final static UPLOAD_MEDIA_ERR_CODE UPLOAD_MEDIA_ERR_NOT_LOGGED_IN = new UPLOAD_MEDIA_ERR_CODE("UPLOAD_MEDIA_ERR_NOT_LOGGED_IN", 102);

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static UPLOAD_MEDIA_ERR_CODE swigToEnum(int swigValue) {
    // Only 0 to 6 hit this fast path. 101 fails the length check (9), and the loop finds it at
    // position 7.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    // The decision for unknown codes, such as 7 or 200, is left to swigToEnumOnError, with FAILURE
    // as the suggested fallback.
    return AgoraRtmServiceJNI.swigToEnumOnError(swigValue, UPLOAD_MEDIA_ERR_FAILURE);
  }

  private UPLOAD_MEDIA_ERR_CODE(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private UPLOAD_MEDIA_ERR_CODE(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    // Any constant declared later with the one-argument constructor would continue numbering from
    // here, e.g. 103 after NOT_LOGGED_IN.
    swigNext = swigValue+1;
  }

  private UPLOAD_MEDIA_ERR_CODE(String swigName, UPLOAD_MEDIA_ERR_CODE swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  private static UPLOAD_MEDIA_ERR_CODE[] swigValues = { UPLOAD_MEDIA_ERR_OK, UPLOAD_MEDIA_ERR_FAILURE, UPLOAD_MEDIA_ERR_INVALID_ARGUMENT, UPLOAD_MEDIA_ERR_TIMEOUT, UPLOAD_MEDIA_ERR_SIZE_OVERFLOW, UPLOAD_MEDIA_ERR_CONCURRENCY_LIMIT_EXCEEDED, UPLOAD_MEDIA_ERR_INTERRUPTED, UPLOAD_MEDIA_ERR_NOT_INITIALIZED, UPLOAD_MEDIA_ERR_NOT_LOGGED_IN };
  private static int swigNext = 0;
}
