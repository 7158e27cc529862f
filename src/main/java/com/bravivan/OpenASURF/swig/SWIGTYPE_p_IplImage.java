/*
 * Carries a native handle without owning it, so nothing here frees memory, and the no-argument
 * constructor leaves the handle at 0.
 */
package com.bravivan.OpenASURF.swig;

public class SWIGTYPE_p_IplImage {
  private long swigCPtr;
  
  protected SWIGTYPE_p_IplImage(long cPtr, boolean futureUse)
  {
    this.swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_IplImage()
  {
    this.swigCPtr = 0L;
  }
  
  protected static long getCPtr(SWIGTYPE_p_IplImage obj)
  {
    return obj == null ? 0L : obj.swigCPtr;
  }
}
