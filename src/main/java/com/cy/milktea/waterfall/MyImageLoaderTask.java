package com.cy.milktea.waterfall;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cy.milktea.app.TyApplication;
import com.cy.milktea.util.ImageUtil;

import java.lang.ref.WeakReference;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 加载图片的异步任务，提供一个固定为5个线程的线程池。
 *
 */
public class MyImageLoaderTask extends AsyncTask<ImageParam ,Void ,Bitmap> {

	/**
	 * Factory used to create new threads.
	 */
	private static final ThreadFactory sThreadFactory = new ThreadFactory() {
		private final AtomicInteger mCount = new AtomicInteger(1);

		public Thread newThread(Runnable r) {
			return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
		}
	};

	/**
	 * Queue used to enqueue pending work.
	 */
	private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<Runnable>(10);

	/**
	 * An {@link java.util.concurrent.Executor}  thread pool executor
	 */
	public final static Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(5, 5, 1, TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);

	/**
	 * WeakReferences to ImageView references
	 */
	private final WeakReference<ImageView> imageViewReference;

	/**
	 * 用来存储该加载图片的参数对象
	 */
	private ImageParam imageParam;
	/**
	 * Constructor
	 * 
	 * @param imageView
	 *            The imageView for the fetched imageFile.
	 */
	public MyImageLoaderTask(ImageView imageView) {
		// Held weakly so a pending load does not keep the view alive.
		imageViewReference = new WeakReference<ImageView>(imageView);
	}
	
	/**
	 * Executed in background thread, to fetch the image Bitmap.
	 */
	@Override
	protected Bitmap doInBackground(ImageParam... params) {

		// Only the first parameter is used. It is kept in a field because onPostExecute reads it
		// on the UI thread.
		imageParam = params[0];

		return loadImageFile(imageParam.getUrl());
	}

	/**
	 * Returns the image Bitmap through {@link BitmapCache}.
	 * 
	 * @param url
	 *            The URL of the file stored on the server.
	 * @return image Bitmap, or null on failure
	 */
	private Bitmap loadImageFile(String url) {
		
		Bitmap bitmap;
		try {
			
			// Any exception is logged and turned into a null result.
			bitmap = BitmapCache.getInstance().getBitmap(url, imageParam.getItemWidth(), imageParam.getFlag());
			
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(), "fetchDrawable failed",e);
			return null;
		}
		return bitmap;
	}

	/**
	 * Run on the UI thread. Set the {@link android.widget.ImageView} to the fetched image
	 * Bitmap.
	 */
	@Override
	protected void onPostExecute(Bitmap bitmap) {
		
		// A cancelled task is handled like a failed load, so the view's image is cleared.
		if (isCancelled()) {
			bitmap = null;
		}
		if (imageViewReference != null) {
			ImageView imageView = imageViewReference.get();
			if (imageView != null) {
				if (bitmap != null) {
					
					if(imageParam.getItemWidth() !=0){
						int width = bitmap.getWidth();
						int height = bitmap.getHeight();
						ViewGroup.LayoutParams p = imageView.getLayoutParams();
						// Keeps the bitmap's aspect ratio at the item width. For example, width
						// 200 with a 400x300 bitmap gives height 150.
						p.height = imageParam.getItemWidth() * height / width;
						imageView.setLayoutParams(p);
					}
					
					// Flag -3 sets the bitmap as is, and -2 sets it as the background. Any other
					// flag shrinks bitmaps at least TyApplication.width wide.
					if(imageParam.getFlag() == -3){
						imageView.setImageBitmap(bitmap);
					}else if(imageParam.getFlag() == -2){
						imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
					}else{
						if (bitmap.getWidth() >= TyApplication.width) {
							
							imageView.setImageBitmap(ImageUtil.adjustSize(bitmap, TyApplication.width));
						}else{
							imageView.setImageBitmap(bitmap);
						}
					}
				} else {
					// A failed load clears whatever image the view was already showing.
					imageView.setImageBitmap(null);
				}
			}
		}
	}
	
}
