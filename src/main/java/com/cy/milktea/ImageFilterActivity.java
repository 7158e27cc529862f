/*
 * Shows the photo whose path arrives in the "photoPath" extra and lets the user pick one of five
 * looks: style0 restores the original, and style1 to style4 each run a filter in a background
 * processImageTask that shows the result when it finishes. On upload, the chosen bitmap is
 * combined with two frame drawables and saved, and the saved path is passed to ShareSNSActivity.
 * Button highlighting always clears all five buttons first, then marks the chosen one with
 * lens_on.
 */
package com.cy.milktea;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.Display;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.solmenia.android.view.annotation.InjectBinder;
import com.solmenia.android.view.annotation.InjectLayer;
import com.solmenia.android.view.annotation.InjectView;
import com.solmenia.android.view.listener.OnClick;
import com.solmenia.bean.inject.value.Inject;
import com.cy.milktea.imagefilter.BlackWhiteFilter;
import com.cy.milktea.imagefilter.FeatherFilter;
import com.cy.milktea.imagefilter.IImageFilter;
import com.cy.milktea.imagefilter.Image;
import com.cy.milktea.imagefilter.InvertFilter;
import com.cy.milktea.imagefilter.NightVisionFilter;
import com.cy.milktea.util.Constant;
import com.cy.milktea.util.ImageUtil;
import com.cy.milktea.util.TyUtil;

import java.io.File;
import java.io.IOException;

/*
 * 图片滤镜页面
 */
@InjectLayer(value = R.layout.image_filter)
public class ImageFilterActivity extends BaseActivity {

	@InjectView(R.id.showView)
	private ImageView showView;

	@InjectView(value = R.id.style0, binders = { @InjectBinder(listeners = { OnClick.class }, method = "style0") })
	private ImageButton style0;
	@InjectView(value = R.id.style1, binders = { @InjectBinder(listeners = { OnClick.class }, method = "style1") })
	private ImageButton style1;
	@InjectView(value = R.id.style2, binders = { @InjectBinder(listeners = { OnClick.class }, method = "style2") })
	private ImageButton style2;
	@InjectView(value = R.id.style3, binders = { @InjectBinder(listeners = { OnClick.class }, method = "style3") })
	private ImageButton style3;
	@InjectView(value = R.id.style4, binders = { @InjectBinder(listeners = { OnClick.class }, method = "style4") })
	private ImageButton style4;

	@InjectView(value = R.id.backBtn, binders = { @InjectBinder(listeners = { OnClick.class }, method = "backBtn") })
	private ImageButton backBtn;
	@InjectView(value = R.id.uploadBtn, binders = { @InjectBinder(listeners = { OnClick.class }, method = "uploadBtn") })
	private ImageButton uploadBtn;

	/**
	 * mBitmap is the unfiltered decode that every filter starts from, so filters never stack on
	 * each other; resultBitmap stays null until a style is chosen.
	 */
	private Bitmap mBitmap;
	private Bitmap resultBitmap;
	/**
	 * Starts as the incoming path and is replaced by the saved upload file path in waterBitmap.
	 */
	private String photoPath;

	private Context mContext;

	@SuppressWarnings("deprecation")
	@Inject
	public void afterView() {

		Display defaultDisplay = getWindowManager().getDefaultDisplay();
		// The display width is passed with the file to TyUtil.getBitmap; the bitmap it returns is
		// the base for every filter.
		int w = defaultDisplay.getWidth();

		mContext = this;
		photoPath = getIntent().getStringExtra("photoPath");
		System.out.println("photoPath:" + photoPath);

		mBitmap = TyUtil.getBitmap(new File(photoPath), w);

		showView.setImageBitmap(mBitmap);
		style0.setBackgroundResource(R.drawable.lens_on);
		// Set before any finish, which delivers the result.
		setResult(3);
	}

	public void uploadBtn(View v) {

		// With no style chosen yet, the original bitmap is framed, so uploading an untouched photo
		// still works.
		if (resultBitmap != null) {
			waterBitmap(resultBitmap);
		} else {
			waterBitmap(mBitmap);
		}

		// photoPath points at upload.png only if saving succeeded; after an IOException it still
		// holds the original path.
		Intent intent = new Intent(this, ShareSNSActivity.class);
		intent.putExtra("photoPath", photoPath);
		startActivity(intent);

		finish();
	}

	public void waterBitmap(Bitmap b) {

		Bitmap b1;
		Bitmap b2;
		try {
			// Both frames are decoded again on every call and passed to createBitmap as frame_b
			// before frame_a.
			b1 = BitmapFactory.decodeResource(getResources(), R.drawable.photo_frame_a);
			b2 = BitmapFactory.decodeResource(getResources(), R.drawable.photo_frame_b);

			String uploadPath = Constant.ROOT_DIR + "upload.png";
			ImageUtil.saveBitmap(uploadPath, TyUtil.createBitmap(b, b2, b1));
			// Reached only when saveBitmap did not throw.
			photoPath = uploadPath;

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public void backBtn(View v) {
		finish();
	}

	/**
	 * Clears the highlight on all five buttons so that only the one set right after stays marked.
	 */
	public void setButtonBackground() {
		style0.setBackgroundResource(0);
		style1.setBackgroundResource(0);
		style2.setBackgroundResource(0);
		style3.setBackgroundResource(0);
		style4.setBackgroundResource(0);
	}

	public void style0(View v) {
		// Resets resultBitmap as well as the view, so an upload after choosing style0 uses the
		// original even if a filter ran before.
		resultBitmap = mBitmap;
		showView.setImageBitmap(mBitmap);
		setButtonBackground();
		style0.setBackgroundResource(R.drawable.lens_on);
	}

	public void style1(View v) {
		setButtonBackground();
		style1.setBackgroundResource(R.drawable.lens_on);
		new processImageTask(this, new BlackWhiteFilter()).execute();

	}

	public void style2(View v) {
		setButtonBackground();
		style2.setBackgroundResource(R.drawable.lens_on);
		new processImageTask(this, new NightVisionFilter()).execute();
	}

	public void style3(View v) {
		setButtonBackground();
		style3.setBackgroundResource(R.drawable.lens_on);
		new processImageTask(this, new InvertFilter()).execute();
	}

	public void style4(View v) {
		setButtonBackground();
		style4.setBackgroundResource(R.drawable.lens_on);
		new processImageTask(this, new FeatherFilter()).execute();
	}

	/**
	 * Inner, non-static class, so it reads mBitmap and writes resultBitmap and showView of the
	 * enclosing activity.
	 */
	public class processImageTask extends AsyncTask<Void, Void, Bitmap> {

		private IImageFilter filter;
		private Activity activity = null;

		public processImageTask(Activity activity, IImageFilter filter) {
			this.filter = filter;
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		public Bitmap doInBackground(Void... params) {
			Image img = null;
			try {
				img = new Image(mBitmap);

				if (filter != null) {
					img = filter.process(img);
					img.copyPixelsFromBuffer();
				}
				return img.getImage();

			} catch (Exception e) {
				if (img != null && !img.destImage.isRecycled()) {
					img.destImage.recycle();
					img.destImage = null;
					System.gc();
				}
			} finally {
				if (img != null && img.image.isRecycled()) {
					img.image.recycle();
					img.image = null;
					System.gc();
				}
			}

			// Reached only after an exception; the null result tells onPostExecute to keep the
			// current view and resultBitmap.
			return null;

		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// On a failed run, the previous picture stays shown even though the button highlight
			// has already moved.
			if (null != result) {
				super.onPostExecute(result);
				resultBitmap = result;
				showView.setImageBitmap(result);

			}
		}
	}
}
