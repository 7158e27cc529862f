/*
 * Stores a native handle set once at construction, or 0 by default, and exposes it through getCPtr
 * without managing its lifetime.
 */
package com.bravivan.OpenASURF.swig;

public class SWIGTYPE_p_std__vectorT_Ipoint_t {
  private long swigCPtr;
  
  protected SWIGTYPE_p_std__vectorT_Ipoint_t(long cPtr, boolean futureUse)
  {
    this.swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_std__vectorT_Ipoint_t()
  {
    this.swigCPtr = 0L;
  }
  
  protected static long getCPtr(SWIGTYPE_p_std__vectorT_Ipoint_t obj)
  {
    return obj == null ? 0L : obj.swigCPtr;
  }
}
