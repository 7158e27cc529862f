/*
 * Darkens an image toward its edges in place. Each pixel whose scaled squared distance from the
 * centre exceeds a threshold set by Size has its RGB multiplied by a factor that falls
 * quadratically toward the corners. The same Image object is returned.
 */
package com.cy.milktea.imagefilter;

public class VignetteFilter implements IImageFilter {

	//渐晕效果的程度。
	public float Size = 0.5f;
	
	public VignetteFilter() {
		Size = 0.5f;
	}
	
	@Override
	public Image process(Image imageIn) {

		int j, k, sq, int_r, sq_size, mul2, scaledR, scaledG, scaledB;
		int cordX, cordY, corrX, corrY;
		int mlt;
		int max_sq;
		//短边与长边之比，以32768表示1
		if ((imageIn.getWidth() > imageIn.getHeight())) {
		    // Fixed-point ratio of short side to long side; for 200x100, mlt = 100*32768/200 =
		    // 16384, i.e. one half, so offsets along the long axis are halved below.
		    mlt = imageIn.getHeight()*32768/imageIn.getWidth();
		} else {
		    mlt = imageIn.getWidth()*32768/imageIn.getHeight();
	    }

		int kk = imageIn.getWidth()>>1;//相当于除以2
		int ll = imageIn.getHeight()>>1;//相当于除以2
		
		max_sq = (kk*kk + ll*ll); //中心点到图片角的距离的平方
		int_r = (int)(max_sq*(1.0f - Size)); //距离平方在该值以内的象素点不受影响。渐晕效果最大时，该范围非常小。
		sq_size = max_sq - int_r;
		for (j=0; j<imageIn.getWidth(); j++) {			//横坐标，
			for (k=0; k<imageIn.getHeight(); k++) {		//纵坐标，
				int resultR = imageIn.getRComponent(j, k);
				int resultG = imageIn.getGComponent(j, k);
				int resultB = imageIn.getBComponent(j, k);
				
				cordX = j;			//横坐标，
				cordY = k;			//纵坐标，
				//中心点坐标减去该点的横纵坐标
				corrX = kk - cordX;
				corrY = ll - cordY;
				//按长短边之比缩放长边方向上的距离
				if (imageIn.getWidth() > imageIn.getHeight())
				corrX = corrX *mlt>>15;//相当于除以32768
				else
				corrY = corrY *mlt>>15;//相当于除以32768
				//该点到中心点的距离的平方
				sq = corrX*corrX + corrY*corrY;
				
				//距离不大于不受影响的范围时保持原色，否则离中心越远越暗
				if (sq > int_r) {
					// Linear factor of 0..256 across the fade band, then squared and shifted by
					// 16. For example, 100x100 with Size 0.5 gives max_sq 5000, int_r 2500 and
					// sq_size 2500; at sq 3750, mul2 = 128, squared 16384, so an R of 200 becomes
					// 50.
					mul2 = ((max_sq - sq)<<8)/sq_size; 

					mul2 *=mul2;
					
					scaledR = resultR*mul2>>16;
					scaledG = resultG*mul2>>16;
					scaledB = resultB*mul2>>16;

					//赋R值
					if (scaledR > 255) 
						resultR = (byte)0xff;
					else
						if (scaledR < 0)
							resultR = 0;
						else
							resultR = (byte)scaledR;
					//赋G值
					if (scaledG > 255) 
						resultG = (byte)0xff;
					else
						if (scaledG < 0)
							resultG = 0;
						else
							resultG = (byte)scaledG;
					//赋B值
					if (scaledB > 255)
						resultB = (byte)0xff;
					else 
						if (scaledB < 0)
							resultB = 0;
						else
							resultB = (byte)scaledB;
				}
				
				imageIn.setPixelColor(cordX, cordY, resultR, resultG, resultB);
			}
		}
		
		return imageIn;
	}

}
