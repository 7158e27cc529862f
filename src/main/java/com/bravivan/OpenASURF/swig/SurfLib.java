package com.bravivan.OpenASURF.swig;

import android.graphics.Bitmap;

/**
 * SURF on bitmaps: surfify finds and describes the interest points of a picture, findMatchs pairs
 * the points of two pictures whose descriptors match.
 */
public class SurfLib {

  public static class Surf {
    private final IpointVector ipts;

    Surf(IpointVector ipts) {
      this.ipts = ipts;
    }

    public IpointVector getIpts() {
      return ipts;
    }
  }

  public static class SurfInfo {
    public Surf surf;
  }

  public SurfInfo surfify(Bitmap bitmap)
  {
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    int[] pixels = new int[width * height];
    bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
    SurfInfo info = new SurfInfo();
    info.surf = new Surf(new IpointVector(surfjnimoduleJNI.SurfLib_surfify(pixels, width, height), true));
    return info;
  }

  public IpPairVector findMatchs(SurfInfo first, SurfInfo second)
  {
    IpointVector ipts1 = first.surf.getIpts();
    IpointVector ipts2 = second.surf.getIpts();
    return new IpPairVector(surfjnimoduleJNI.SurfLib_findMatchs(IpointVector.getCPtr(ipts1), ipts1, IpointVector.getCPtr(ipts2), ipts2), true);
  }
}
