/*
 * Opaque wrapper around a native handle with no accessors or cleanup, and the futureUse flag is
 * accepted and ignored.
 */
package com.bravivan.OpenASURF.swig;

public class SWIGTYPE_p_float {
  private long swigCPtr;
  
  protected SWIGTYPE_p_float(long cPtr, boolean futureUse)
  {
    this.swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_float()
  {
    this.swigCPtr = 0L;
  }
  
  protected static long getCPtr(SWIGTYPE_p_float obj)
  {
    return obj == null ? 0L : obj.swigCPtr;
  }
}
