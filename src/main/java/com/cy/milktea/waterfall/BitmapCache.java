/*
 * Keeps one process-wide map from file key to weak references of decoded bitmaps, so an entry
 * stays usable only while something else holds the bitmap. Each getBitmap tries the map first,
 * then loads from assets, a local file or the network and stores the result. Every store first
 * drops entries whose bitmaps were already collected, via the reference queue.
 */
package com.cy.milktea.waterfall;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cy.milktea.app.ClientManger;
import com.cy.milktea.util.ImageUtil;
import com.cy.milktea.util.MD5Util;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Hashtable;

/**
 *	类名:BitmapCache
 *	功能:用于缓存已经获得的位图数据的类
 *
 */
public class BitmapCache {

	private static BitmapCache cache;
	/**
	 * 以键值的形式维护文件名对应的位图引用
	*/
	private Hashtable<String, BitmapRef> bitmapRefs;
	/**
	 * 已被GC回收的位图引用所在的队列
	*/
	private ReferenceQueue<Bitmap> referenceQueue;
	
	private BitmapCache() {
		bitmapRefs = new Hashtable<String, BitmapRef>();
		referenceQueue = new ReferenceQueue<Bitmap>();
	}
	/**
	 *  功能:该类的获取单例的方法
	 *
	 */
	public static BitmapCache getInstance() {
		if (cache == null) {
			cache = new BitmapCache();
		}
		return cache;
	}

	/**
	 *  功能:该方法用来向缓存中添加数据
	 *
	 */
	private void addCacheBitmap(Bitmap bmp, String key) {
		
		// 清除已经被GC的弱引用对象
		cleanCache();
		// 添加新弱引用对象
		BitmapRef ref = new BitmapRef(bmp, referenceQueue, key);
		bitmapRefs.put(key, ref);
	}
	
	/**
	 *  功能:该方法用来返回用户已经存储到缓存中的位图数据引用
	 *
	 */
	public Bitmap getBitmap(String filename, AssetManager assetManager) {

		Bitmap bitmapImage = null;
		
		// 先从缓存中拿
		if (bitmapRefs.containsKey(filename)) {
			BitmapRef ref = bitmapRefs.get(filename);
			// get() returns null once the bitmap was collected, which sends the lookup on to
			// reload it.
			bitmapImage = ref.get();
		}
		
		// 再从资源文件中拿并加入到缓存
		if (bitmapImage == null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inTempStorage = new byte[16 * 1024];
			try {
				BufferedInputStream buf = new BufferedInputStream(assetManager.open(filename));
					bitmapImage = BitmapFactory.decodeStream(buf);
					buf.close();
				addCacheBitmap(bitmapImage, filename);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmapImage;
	}
	
	public Bitmap getBitmap(String url) {
		
		return getBitmap(url, 1, 0);
	}

	
	public Bitmap getBitmap(String url, int w, int pix) {
		
		Bitmap bitmapImage = null;
		
		// The key is the MD5 of the URL plus .png, so the same URL always maps to the same entry
		// and the same name passed to ImageUtil and ClientManger.
		String filename = MD5Util.getMD5String(url) + ".png";
		// 先从缓存中拿
		if (w != 0 && bitmapRefs.containsKey(filename)) {
			BitmapRef ref = bitmapRefs.get(filename);
			bitmapImage = ref.get();
		}
		
		// 再从本地文件拿并加入到缓存
		if(bitmapImage == null){
			try {
				addCacheBitmap(ImageUtil.getImage(filename , w), filename);
				
				// Reads back through the map; if the local load returned null, the stored
				// reference holds null, bitmapImage stays null and the network step runs.
				bitmapImage = bitmapRefs.get(filename).get();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		

		// 再从网络中拿并加入到缓存
		if (bitmapImage == null) {
			try {
				addCacheBitmap(ClientManger.getImage(url, filename , w, pix), filename);
				
				bitmapImage = bitmapRefs.get(filename).get();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return bitmapImage;
	}

	
	/**
	 *	类名:BitmapRef
	 *	功能:该类为Bitmap类做了一层弱引用的包装
	 */
	private class BitmapRef extends WeakReference<Bitmap>{
		//该key为弱引用所在Bitmap的缓存键
		private String _key = "";
		//构造方法。以传入的Bitmap、ReferenceQueue和其缓存键作为参数
		public BitmapRef(Bitmap bmp, ReferenceQueue<Bitmap> queue, String key) {
			super(bmp, queue);
			_key = key;
		}
	}
	/**
	 *  功能:该方法用来将被GC回收掉的弱引用从集合中清除
	 *
	 */
	private void cleanCache() {

		// 清除已经被GC的弱引用对象
		BitmapRef ref = null;
		// Each polled reference carries its own key, which is how the collected entry is found and
		// removed from the map.
		while ((ref = (BitmapRef) referenceQueue.poll()) != null) {
			bitmapRefs.remove(ref._key);
		}
	}

	public void clearCache(){
		
		// Drops every entry, then asks the VM to collect and finalize so the released bitmaps can
		// be freed.
		cleanCache();
		this.bitmapRefs.clear();
		System.gc();
		System.runFinalization();
	}
}
