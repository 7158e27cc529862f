/*
 * Keeps a raw native handle with no ownership or release logic, and getCPtr returns it, or 0 for
 * null.
 */
package com.bravivan.OpenASURF.swig;

public class SWIGTYPE_p_CvPoint {
  private long swigCPtr;
  
  protected SWIGTYPE_p_CvPoint(long cPtr, boolean futureUse)
  {
    this.swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_CvPoint()
  {
    this.swigCPtr = 0L;
  }
  
  protected static long getCPtr(SWIGTYPE_p_CvPoint obj)
  {
    return obj == null ? 0L : obj.swigCPtr;
  }
}
