/*
 * Stores a native handle that getCPtr hands back, returning 0 for null, and it never releases the
 * handle.
 */
package com.bravivan.OpenASURF.swig;

public class SWIGTYPE_p_int {
  private long swigCPtr;
  
  protected SWIGTYPE_p_int(long cPtr, boolean futureUse)
  {
    this.swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_int()
  {
    this.swigCPtr = 0L;
  }
  
  protected static long getCPtr(SWIGTYPE_p_int obj)
  {
    return obj == null ? 0L : obj.swigCPtr;
  }
}
