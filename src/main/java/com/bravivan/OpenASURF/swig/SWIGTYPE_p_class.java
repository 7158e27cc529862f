/*
 * Holds a native handle only so it can be passed to other calls, and getCPtr yields it, or 0 when
 * given null.
 */
package com.bravivan.OpenASURF.swig;

public class SWIGTYPE_p_class {
  private long swigCPtr;
  
  protected SWIGTYPE_p_class(long cPtr, boolean futureUse)
  {
    this.swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_class()
  {
    this.swigCPtr = 0L;
  }
  
  protected static long getCPtr(SWIGTYPE_p_class obj)
  {
    return obj == null ? 0L : obj.swigCPtr;
  }
}
