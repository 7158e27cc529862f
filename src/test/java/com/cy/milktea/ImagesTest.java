/*
 * Tests the waterfall image loader's three sources and the vignette filter. The loader test
 * fetches an image once from the server. It then shows the bitmap comes from memory with the
 * server stopped, then from the cached file once memory is cleared, and finally that nothing comes
 * back when neither remains. The vignette test compares the centre, a corner and a point between
 * them.
 */
package com.cy.milktea;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cy.milktea.imagefilter.Image;
import com.cy.milktea.imagefilter.VignetteFilter;
import com.cy.milktea.util.Constant;
import com.cy.milktea.util.MD5Util;
import com.cy.milktea.waterfall.BitmapCache;
import com.cy.milktea.waterfall.ImageParam;
import com.cy.milktea.waterfall.MyImageLoaderTask;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class ImagesTest extends AppTestBase {

	@Test
	public void loaderTakesMemoryThenCachedFileThenNetwork() throws Exception {
		String url = server.getAddress() + "/pic/ad1.png";
		File cached = new File(Constant.ROOT_DIR + MD5Util.getMD5String(url) + ".png");
		// Starts with no cached file and an empty memory cache, so the first load must use the
		// network.
		cached.delete();
		BitmapCache.getInstance().clearCache();

		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		// The view starts at 10x10; its height is checked later against the value the loader sets.
		view.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
		ImageParam param = new ImageParam();
		param.setUrl(url);
		param.setItemWidth(100);
		param.setFlag(-3);
		new MyImageLoaderTask(view).execute(param);
		waitFor(() -> view.getDrawable() != null);
		// network: kept as the cached file; the view keeps the picture's 2:1 shape at the item width
		assertTrue(cached.exists());
		// A 2:1 picture shown at an item width of 100 gives a height of 100 / 2 = 50.
		assertEquals(50, view.getLayoutParams().height);
		Bitmap network = ((BitmapDrawable) view.getDrawable()).getBitmap();

		// With the server stopped, any bitmap returned from now on must come from memory or from
		// the file.
		server.stop();
		assertSame(network, BitmapCache.getInstance().getBitmap(url, 100, -3));
		BitmapCache.getInstance().clearCache();
		Bitmap fromFile = BitmapCache.getInstance().getBitmap(url, 100, -3);
		assertNotNull(fromFile);
		// The bitmap read from the file is 320 wide, not the item width of 100.
		assertEquals(320, fromFile.getWidth());

		cached.delete();
		BitmapCache.getInstance().clearCache();
		// With no memory copy, no file and the server stopped, the lookup gives null.
		assertNull(BitmapCache.getInstance().getBitmap(url, 100, -3));
	}

	@Test
	public void vignetteKeepsTheCentreAndDarkensTheCorners() {
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(200, 160, 120));
		Image image = new VignetteFilter().process(new Image(bitmap));
		// The pixels are copied from the buffer before getImage is read.
		image.copyPixelsFromBuffer();
		Bitmap result = image.getImage();
		assertEquals(Color.rgb(200, 160, 120), result.getPixel(20, 20));
		int corner = result.getPixel(0, 0);
		// The corner drops below 20 in red and green, from the starting 200 and 160.
		assertTrue(Color.red(corner) < 20 && Color.green(corner) < 20);
		int between = result.getPixel(3, 3);
		// A pixel at (3,3) must be darker than the centre's red of 200 and brighter than the
		// corner.
		assertTrue(Color.red(between) > Color.red(corner) && Color.red(between) < 200);
	}
}
