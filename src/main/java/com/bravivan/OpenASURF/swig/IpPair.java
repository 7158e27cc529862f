package com.bravivan.OpenASURF.swig;

/**
 * A matched pair of interest points; wraps a native pointer like the other wrappers.
 */
public class IpPair {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  protected IpPair(long cPtr, boolean cMemoryOwn)
  {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(IpPair obj)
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
        surfjnimoduleJNI.delete_IpPair(this.swigCPtr);
      }
      this.swigCPtr = 0L;
    }
  }
}
