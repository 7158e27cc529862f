/*
 * Carries a native handle only, and getCPtr returns it for passing on, or 0 for null, while no
 * code here releases it.
 */
package com.bravivan.OpenASURF.swig;

public class SWIGTYPE_p_std__vectorT_IpPair_t {
  private long swigCPtr;
  
  protected SWIGTYPE_p_std__vectorT_IpPair_t(long cPtr, boolean futureUse)
  {
    this.swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_std__vectorT_IpPair_t()
  {
    this.swigCPtr = 0L;
  }
  
  protected static long getCPtr(SWIGTYPE_p_std__vectorT_IpPair_t obj)
  {
    return obj == null ? 0L : obj.swigCPtr;
  }
}
