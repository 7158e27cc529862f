package com.bravivan.OpenASURF.swig;

/**
 * A native vector of interest points; Ipoint.GetIpointAt reads its elements.
 */
public class IpointVector {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  protected IpointVector(long cPtr, boolean cMemoryOwn)
  {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(IpointVector obj)
  {
    return obj == null ? 0L : obj.swigCPtr;
  }
  
  protected void finalize()
  {
    delete();
  }
  
  public synchronized void delete()
  {
    if (this.swigCPtr != 0L) {
      if (this.swigCMemOwn)
      {
        this.swigCMemOwn = false;
        surfjnimoduleJNI.delete_IpointVector(this.swigCPtr);
      }
      this.swigCPtr = 0L;
    }
  }
  
  public long size()
  {
    return Ipoint.GetIpVecSize(this);
  }
}
