/*
 * Wraps a native Ipoint record behind a long handle and forwards each field read or write to
 * surfjnimoduleJNI with that handle and this object. The fields are floats, ints and a float
 * array. Two static helpers take an IpointVector and return its element count or a non-owning
 * Ipoint at an index. Objects made by the public constructor own their native record and release
 * it in delete or finalize.
 */
package com.bravivan.OpenASURF.swig;

public class Ipoint {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  protected Ipoint(long cPtr, boolean cMemoryOwn)
  {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(Ipoint obj)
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
        // Ownership is cleared before the release, so a later delete or finalize cannot free the
        // same record twice.
        this.swigCMemOwn = false;
        surfjnimoduleJNI.delete_Ipoint(this.swigCPtr);
      }
      this.swigCPtr = 0L;
    }
  }
  
  public static int GetIpVecSize(IpointVector vec)
  {
    // vec is passed both as its handle and as the Java object.
    return surfjnimoduleJNI.Ipoint_GetIpVecSize(IpointVector.getCPtr(vec), vec);
  }
  
  public static Ipoint GetIpointAt(IpointVector vec, int index)
  {
    // The element wrapper is built with ownership false, so its delete only zeroes its own handle
    // and never frees the element.
    return new Ipoint(surfjnimoduleJNI.Ipoint_GetIpointAt(IpointVector.getCPtr(vec), vec, index), false);
  }
  
  public Ipoint()
  {
    this(surfjnimoduleJNI.new_Ipoint(), true);
  }
  
  public void setX(float value)
  {
    surfjnimoduleJNI.Ipoint_x_set(this.swigCPtr, this, value);
  }
  
  public float getX()
  {
    return surfjnimoduleJNI.Ipoint_x_get(this.swigCPtr, this);
  }
  
  public void setY(float value)
  {
    surfjnimoduleJNI.Ipoint_y_set(this.swigCPtr, this, value);
  }
  
  public float getY()
  {
    return surfjnimoduleJNI.Ipoint_y_get(this.swigCPtr, this);
  }
  
  public void setScale(float value)
  {
    surfjnimoduleJNI.Ipoint_scale_set(this.swigCPtr, this, value);
  }
  
  public float getScale()
  {
    return surfjnimoduleJNI.Ipoint_scale_get(this.swigCPtr, this);
  }
  
  public void setOrientation(float value)
  {
    surfjnimoduleJNI.Ipoint_orientation_set(this.swigCPtr, this, value);
  }
  
  public float getOrientation()
  {
    return surfjnimoduleJNI.Ipoint_orientation_get(this.swigCPtr, this);
  }
  
  public void setLaplacian(int value)
  {
    surfjnimoduleJNI.Ipoint_laplacian_set(this.swigCPtr, this, value);
  }
  
  public int getLaplacian()
  {
    return surfjnimoduleJNI.Ipoint_laplacian_get(this.swigCPtr, this);
  }
  
  public void setDescriptor(float[] value)
  {
    // The whole array goes to surfjnimoduleJNI in one call, and getDescriptor likewise returns an
    // array from a single call.
    surfjnimoduleJNI.Ipoint_descriptor_set(this.swigCPtr, this, value);
  }
  
  public float[] getDescriptor()
  {
    return surfjnimoduleJNI.Ipoint_descriptor_get(this.swigCPtr, this);
  }
  
  public void setDx(float value)
  {
    surfjnimoduleJNI.Ipoint_dx_set(this.swigCPtr, this, value);
  }
  
  public float getDx()
  {
    return surfjnimoduleJNI.Ipoint_dx_get(this.swigCPtr, this);
  }
  
  public void setDy(float value)
  {
    surfjnimoduleJNI.Ipoint_dy_set(this.swigCPtr, this, value);
  }
  
  public float getDy()
  {
    return surfjnimoduleJNI.Ipoint_dy_get(this.swigCPtr, this);
  }
  
  public void setClusterIndex(int value)
  {
    surfjnimoduleJNI.Ipoint_clusterIndex_set(this.swigCPtr, this, value);
  }
  
  public int getClusterIndex()
  {
    return surfjnimoduleJNI.Ipoint_clusterIndex_get(this.swigCPtr, this);
  }
}
