/*
 * Stores a native handle passed in by package code and ignores the second constructor argument,
 * while getCPtr maps null to 0.
 */
package com.bravivan.OpenASURF.swig;

public class SWIGTYPE_p_IpVec {
  private long swigCPtr;
  
  protected SWIGTYPE_p_IpVec(long cPtr, boolean futureUse)
  {
    this.swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_IpVec()
  {
    this.swigCPtr = 0L;
  }
  
  protected static long getCPtr(SWIGTYPE_p_IpVec obj)
  {
    return obj == null ? 0L : obj.swigCPtr;
  }
}
