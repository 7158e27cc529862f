/*
 * Keeps an unowned native handle, which the protected constructors set from an argument or to 0,
 * and nothing frees it.
 */
package com.bravivan.OpenASURF.swig;

public class SWIGTYPE_p_namespace {
  private long swigCPtr;
  
  protected SWIGTYPE_p_namespace(long cPtr, boolean futureUse)
  {
    this.swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_namespace()
  {
    this.swigCPtr = 0L;
  }
  
  protected static long getCPtr(SWIGTYPE_p_namespace obj)
  {
    return obj == null ? 0L : obj.swigCPtr;
  }
}
