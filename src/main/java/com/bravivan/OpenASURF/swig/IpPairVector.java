/*
 * Wraps a native vector of IpPair elements behind a long handle, and each list-style operation
 * passes that handle and this object to surfjnimoduleJNI. Both public constructors mark the vector
 * as owned, so delete or finalize releases it once and then zeroes the handle.
 */
package com.bravivan.OpenASURF.swig;

public class IpPairVector {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  protected IpPairVector(long cPtr, boolean cMemoryOwn)
  {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(IpPairVector obj)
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
        surfjnimoduleJNI.delete_IpPairVector(this.swigCPtr);
      }
      this.swigCPtr = 0L;
    }
  }
  
  public IpPairVector()
  {
    this(surfjnimoduleJNI.new_IpPairVector__SWIG_0(), true);
  }
  
  /**
   * n is a long passed straight to the native constructor, and the new vector is owned here just
   * like the default one.
   */
  public IpPairVector(long n)
  {
    this(surfjnimoduleJNI.new_IpPairVector__SWIG_1(n), true);
  }
  
  public long size()
  {
    return surfjnimoduleJNI.IpPairVector_size(this.swigCPtr, this);
  }
  
  public long capacity()
  {
    return surfjnimoduleJNI.IpPairVector_capacity(this.swigCPtr, this);
  }
  
  public void reserve(long n)
  {
    surfjnimoduleJNI.IpPairVector_reserve(this.swigCPtr, this, n);
  }
  
  public boolean isEmpty()
  {
    return surfjnimoduleJNI.IpPairVector_isEmpty(this.swigCPtr, this);
  }
  
  public void clear()
  {
    surfjnimoduleJNI.IpPairVector_clear(this.swigCPtr, this);
  }
  
  public void add(IpPair x)
  {
    surfjnimoduleJNI.IpPairVector_add(this.swigCPtr, this, IpPair.getCPtr(x), x);
  }
  
  public IpPair get(int i)
  {
    // Ownership false means that delete on the returned IpPair only zeroes its handle and never
    // frees the element.
    return new IpPair(surfjnimoduleJNI.IpPairVector_get(this.swigCPtr, this, i), false);
  }
  
  public void set(int i, IpPair val)
  {
    surfjnimoduleJNI.IpPairVector_set(this.swigCPtr, this, i, IpPair.getCPtr(val), val);
  }
}
