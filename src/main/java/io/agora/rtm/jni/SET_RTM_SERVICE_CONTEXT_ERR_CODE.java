/*
 * Type-safe enumeration of two result codes, each pairing a printable name with an integer. The
 * integers are assigned in declaration order from the static counter swigNext, so OK is 0 and
 * FAILURE is 1. swigToEnum maps a native integer back to its constant, and throws
 * IllegalArgumentException for any other integer.
 */
package io.agora.rtm.jni;

public final class SET_RTM_SERVICE_CONTEXT_ERR_CODE {
  public final static SET_RTM_SERVICE_CONTEXT_ERR_CODE SET_RTM_SERVICE_CONTEXT_ERR_OK = new SET_RTM_SERVICE_CONTEXT_ERR_CODE("SET_RTM_SERVICE_CONTEXT_ERR_OK");
  public final static SET_RTM_SERVICE_CONTEXT_ERR_CODE SET_RTM_SERVICE_CONTEXT_ERR_FAILURE = new SET_RTM_SERVICE_CONTEXT_ERR_CODE("SET_RTM_SERVICE_CONTEXT_ERR_FAILURE");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static SET_RTM_SERVICE_CONTEXT_ERR_CODE swigToEnum(int swigValue) {
    // Fast path: the values equal their array positions, so 1 indexes straight to FAILURE. The
    // bounds check keeps negative or too-large inputs out, and those fall through to the linear
    // scan.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + SET_RTM_SERVICE_CONTEXT_ERR_CODE.class + " with value " + swigValue);
  }

  private SET_RTM_SERVICE_CONTEXT_ERR_CODE(String swigName) {
    this.swigName = swigName;
    // The constants are built before swigNext's own initializer runs, so the first one sees the
    // default 0. The later "= 0" only resets the counter once both values are taken.
    this.swigValue = swigNext++;
  }

  private SET_RTM_SERVICE_CONTEXT_ERR_CODE(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private SET_RTM_SERVICE_CONTEXT_ERR_CODE(String swigName, SET_RTM_SERVICE_CONTEXT_ERR_CODE swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  private static SET_RTM_SERVICE_CONTEXT_ERR_CODE[] swigValues = { SET_RTM_SERVICE_CONTEXT_ERR_OK, SET_RTM_SERVICE_CONTEXT_ERR_FAILURE };
  private static int swigNext = 0;
}
