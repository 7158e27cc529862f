package com.bravivan.OpenASURF.swig;

import boofcv.abst.feature.associate.AssociateDescription;
import boofcv.abst.feature.detdesc.DetectDescribePoint;
import boofcv.factory.feature.associate.ConfigAssociateGreedy;
import boofcv.factory.feature.associate.FactoryAssociation;
import boofcv.factory.feature.detdesc.FactoryDetectDescribe;
import boofcv.struct.feature.AssociatedIndex;
import boofcv.struct.feature.TupleDesc_F64;
import boofcv.struct.image.GrayF32;

import org.ddogleg.struct.DogArray;
import org.ddogleg.struct.FastAccess;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * STAND-IN for the native library OpenSURF-jni (the SWIG module of the OpenSURF C++ code), which
 * can't be had here. Written in Java: the "native" objects live in a table behind long handles, as
 * the C++ pointers would, and SURF detection, description and matching are handed on to BoofCV.
 */
public class surfjnimoduleJNI {

  private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);

  private static final Map<Long, Object> OBJECTS = new ConcurrentHashMap<Long, Object>();

  /** OpenSURF's descriptor length */
  private static final int DESCRIPTOR_LENGTH = 64;

  /** a match needs its best distance below this share of the second best, as in OpenSURF */
  private static final double MATCH_RATIO = 0.65;

  static class NPoint {
    int x, y;
  }

  static class NIpoint {
    float x, y, scale, orientation, dx, dy;
    int laplacian, clusterIndex;
    float[] descriptor = new float[DESCRIPTOR_LENGTH];
  }

  static class NPair {
    long first, second;
  }

  private static long put(Object object) {
    long handle = NEXT_HANDLE.getAndIncrement();
    OBJECTS.put(handle, object);
    return handle;
  }

  @SuppressWarnings("unchecked")
  private static <T> T at(long handle) {
    Object object = OBJECTS.get(handle);
    if (object == null) {
      throw new NullPointerException("no native object at " + handle);
    }
    return (T) object;
  }

  private static NPoint point(long handle) {
    return at(handle);
  }

  private static NIpoint ipoint(long handle) {
    return at(handle);
  }

  private static List<Long> vector(long handle) {
    return at(handle);
  }

  // CvPoint

  public static long new_CvPoint() {
    return put(new NPoint());
  }

  public static void delete_CvPoint(long cPtr) {
    OBJECTS.remove(cPtr);
  }

  public static void CvPoint_x_set(long cPtr, CvPoint self, int value) {
    point(cPtr).x = value;
  }

  public static int CvPoint_x_get(long cPtr, CvPoint self) {
    return point(cPtr).x;
  }

  public static void CvPoint_y_set(long cPtr, CvPoint self, int value) {
    point(cPtr).y = value;
  }

  public static int CvPoint_y_get(long cPtr, CvPoint self) {
    return point(cPtr).y;
  }

  // Ipoint

  public static long new_Ipoint() {
    return put(new NIpoint());
  }

  public static void delete_Ipoint(long cPtr) {
    OBJECTS.remove(cPtr);
  }

  public static int Ipoint_GetIpVecSize(long vecPtr, IpointVector vec) {
    return vector(vecPtr).size();
  }

  public static long Ipoint_GetIpointAt(long vecPtr, IpointVector vec, int index) {
    return vector(vecPtr).get(index);
  }

  public static void Ipoint_x_set(long cPtr, Ipoint self, float value) {
    ipoint(cPtr).x = value;
  }

  public static float Ipoint_x_get(long cPtr, Ipoint self) {
    return ipoint(cPtr).x;
  }

  public static void Ipoint_y_set(long cPtr, Ipoint self, float value) {
    ipoint(cPtr).y = value;
  }

  public static float Ipoint_y_get(long cPtr, Ipoint self) {
    return ipoint(cPtr).y;
  }

  public static void Ipoint_scale_set(long cPtr, Ipoint self, float value) {
    ipoint(cPtr).scale = value;
  }

  public static float Ipoint_scale_get(long cPtr, Ipoint self) {
    return ipoint(cPtr).scale;
  }

  public static void Ipoint_orientation_set(long cPtr, Ipoint self, float value) {
    ipoint(cPtr).orientation = value;
  }

  public static float Ipoint_orientation_get(long cPtr, Ipoint self) {
    return ipoint(cPtr).orientation;
  }

  public static void Ipoint_laplacian_set(long cPtr, Ipoint self, int value) {
    ipoint(cPtr).laplacian = value;
  }

  public static int Ipoint_laplacian_get(long cPtr, Ipoint self) {
    return ipoint(cPtr).laplacian;
  }

  /** the C++ array has a fixed length: the values are copied into it */
  public static void Ipoint_descriptor_set(long cPtr, Ipoint self, float[] value) {
    System.arraycopy(value, 0, ipoint(cPtr).descriptor, 0, Math.min(value.length, DESCRIPTOR_LENGTH));
  }

  public static float[] Ipoint_descriptor_get(long cPtr, Ipoint self) {
    return ipoint(cPtr).descriptor.clone();
  }

  public static void Ipoint_dx_set(long cPtr, Ipoint self, float value) {
    ipoint(cPtr).dx = value;
  }

  public static float Ipoint_dx_get(long cPtr, Ipoint self) {
    return ipoint(cPtr).dx;
  }

  public static void Ipoint_dy_set(long cPtr, Ipoint self, float value) {
    ipoint(cPtr).dy = value;
  }

  public static float Ipoint_dy_get(long cPtr, Ipoint self) {
    return ipoint(cPtr).dy;
  }

  public static void Ipoint_clusterIndex_set(long cPtr, Ipoint self, int value) {
    ipoint(cPtr).clusterIndex = value;
  }

  public static int Ipoint_clusterIndex_get(long cPtr, Ipoint self) {
    return ipoint(cPtr).clusterIndex;
  }

  // IpointVector: the elements are Ipoints the vector owns

  public static void delete_IpointVector(long cPtr) {
    deleteVector(cPtr);
  }

  /** a vector and the elements it owns */
  private static void deleteVector(long cPtr) {
    List<Long> elements = (List<Long>) OBJECTS.remove(cPtr);
    if (elements != null) {
      for (long element : elements) {
        OBJECTS.remove(element);
      }
    }
  }

  // IpPair and IpPairVector: a vector holds copies of the pairs added to it

  public static void delete_IpPair(long cPtr) {
    OBJECTS.remove(cPtr);
  }

  public static long new_IpPairVector__SWIG_0() {
    return put(new ArrayList<Long>());
  }

  public static long new_IpPairVector__SWIG_1(long n) {
    List<Long> pairs = new ArrayList<Long>();
    for (long i = 0; i < n; i++) {
      pairs.add(put(new NPair()));
    }
    return put(pairs);
  }

  public static void delete_IpPairVector(long cPtr) {
    deleteVector(cPtr);
  }

  public static long IpPairVector_size(long cPtr, IpPairVector self) {
    return vector(cPtr).size();
  }

  /** a List grows as it needs: the capacity is its size */
  public static long IpPairVector_capacity(long cPtr, IpPairVector self) {
    return vector(cPtr).size();
  }

  /** a List needs no room set aside */
  public static void IpPairVector_reserve(long cPtr, IpPairVector self, long n) {
  }

  public static boolean IpPairVector_isEmpty(long cPtr, IpPairVector self) {
    return vector(cPtr).isEmpty();
  }

  public static void IpPairVector_clear(long cPtr, IpPairVector self) {
    List<Long> pairs = vector(cPtr);
    for (long pair : pairs) {
      OBJECTS.remove(pair);
    }
    pairs.clear();
  }

  private static NPair copy(long pairPtr) {
    NPair from = at(pairPtr);
    NPair pair = new NPair();
    pair.first = from.first;
    pair.second = from.second;
    return pair;
  }

  public static void IpPairVector_add(long cPtr, IpPairVector self, long pairPtr, IpPair pair) {
    vector(cPtr).add(put(copy(pairPtr)));
  }

  public static long IpPairVector_get(long cPtr, IpPairVector self, int i) {
    return vector(cPtr).get(i);
  }

  public static void IpPairVector_set(long cPtr, IpPairVector self, int i, long pairPtr, IpPair pair) {
    OBJECTS.put(vector(cPtr).get(i), copy(pairPtr));
  }

  // SurfLib

  /**
   * Finds and describes the SURF points of an ARGB picture; gives an IpointVector.
   */
  public static long SurfLib_surfify(int[] argb, int width, int height) {
    GrayF32 gray = new GrayF32(width, height);
    for (int i = 0; i < argb.length; i++) {
      int c = argb[i];
      gray.data[i] = (((c >> 16) & 0xff) * 299 + ((c >> 8) & 0xff) * 587 + (c & 0xff) * 114) / 1000f;
    }

    DetectDescribePoint<GrayF32, TupleDesc_F64> surf = FactoryDetectDescribe.surfStable(null, null, null, GrayF32.class);
    surf.detect(gray);
    List<Long> ipts = new ArrayList<Long>();
    for (int i = 0; i < surf.getNumberOfFeatures(); i++) {
      NIpoint ipoint = new NIpoint();
      ipoint.x = (float) surf.getLocation(i).x;
      ipoint.y = (float) surf.getLocation(i).y;
      ipoint.scale = (float) surf.getRadius(i);
      ipoint.orientation = (float) surf.getOrientation(i);
      double[] description = surf.getDescription(i).data;
      for (int j = 0; j < DESCRIPTOR_LENGTH && j < description.length; j++) {
        ipoint.descriptor[j] = (float) description[j];
      }
      ipts.add(put(ipoint));
    }
    return put(ipts);
  }

  private static DogArray<TupleDesc_F64> descriptions(List<Long> ipts) {
    DogArray<TupleDesc_F64> descriptions = new DogArray<TupleDesc_F64>(() -> new TupleDesc_F64(DESCRIPTOR_LENGTH));
    for (long ipt : ipts) {
      TupleDesc_F64 description = descriptions.grow();
      float[] descriptor = ipoint(ipt).descriptor;
      for (int j = 0; j < DESCRIPTOR_LENGTH; j++) {
        description.data[j] = descriptor[j];
      }
    }
    return descriptions;
  }

  /**
   * Pairs each point of the first vector with the point of the second whose descriptor is nearest,
   * when it is clearly nearer than the next one; gives an IpPairVector.
   */
  public static long SurfLib_findMatchs(long ipts1Ptr, IpointVector ipts1, long ipts2Ptr, IpointVector ipts2) {
    List<Long> first = vector(ipts1Ptr);
    List<Long> second = vector(ipts2Ptr);
    List<Long> pairs = new ArrayList<Long>();
    if (!first.isEmpty() && !second.isEmpty()) {
      AssociateDescription<TupleDesc_F64> associate = FactoryAssociation.greedy(new ConfigAssociateGreedy(false, MATCH_RATIO, -1),
          FactoryAssociation.scoreEuclidean(TupleDesc_F64.class, false));
      associate.setSource(descriptions(first));
      associate.setDestination(descriptions(second));
      associate.associate();
      FastAccess<AssociatedIndex> matches = associate.getMatches();
      for (int i = 0; i < matches.size(); i++) {
        NPair pair = new NPair();
        pair.first = first.get(matches.get(i).src);
        pair.second = second.get(matches.get(i).dst);
        pairs.add(put(pair));
      }
    }
    return put(pairs);
  }
}
