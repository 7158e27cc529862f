/*
 * Holds a native handle and forwards reads and writes of the integer x and y to surfjnimoduleJNI.
 * Only owned handles, such as the one made by the no-argument constructor, are released by delete
 * or finalize.
 */
package com.bravivan.OpenASURF.swig;

public class CvPoint {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  protected CvPoint(long cPtr, boolean cMemoryOwn)
  {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(CvPoint obj)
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
        // Ownership is cleared before the release call, so a repeated delete never frees the same
        // native object twice.
        this.swigCMemOwn = false;
        surfjnimoduleJNI.delete_CvPoint(this.swigCPtr);
      }
      this.swigCPtr = 0L;
    }
  }
  
  public void setX(int value)
  {
    surfjnimoduleJNI.CvPoint_x_set(this.swigCPtr, this, value);
  }
  
  public int getX()
  {
    return surfjnimoduleJNI.CvPoint_x_get(this.swigCPtr, this);
  }
  
  public void setY(int value)
  {
    surfjnimoduleJNI.CvPoint_y_set(this.swigCPtr, this, value);
  }
  
  public int getY()
  {
    return surfjnimoduleJNI.CvPoint_y_get(this.swigCPtr, this);
  }
  
  public CvPoint()
  {
    this(surfjnimoduleJNI.new_CvPoint(), true);
  }
}
