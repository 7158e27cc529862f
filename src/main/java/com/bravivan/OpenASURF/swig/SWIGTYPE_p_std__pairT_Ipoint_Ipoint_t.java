/*
 * Opaque holder for a native handle with no delete method, so it never frees anything, and getCPtr
 * gives the handle or 0 for null.
 */
package com.bravivan.OpenASURF.swig;

public class SWIGTYPE_p_std__pairT_Ipoint_Ipoint_t {
  private long swigCPtr;
  
  protected SWIGTYPE_p_std__pairT_Ipoint_Ipoint_t(long cPtr, boolean futureUse)
  {
    this.swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_std__pairT_Ipoint_Ipoint_t()
  {
    this.swigCPtr = 0L;
  }
  
  protected static long getCPtr(SWIGTYPE_p_std__pairT_Ipoint_Ipoint_t obj)
  {
    return obj == null ? 0L : obj.swigCPtr;
  }
}
