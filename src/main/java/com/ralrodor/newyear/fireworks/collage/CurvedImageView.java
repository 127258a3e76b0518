/*
 * Image view that shows a picture clipped to rounded corners and changes its colors with one
 * combined color-matrix filter. setupPipeline must run first, because it creates the effect
 * renderer that loadImage uses and the value stream that every color setter pushes into. loadImage
 * decodes and rotates a file on an io thread and runs it through the effect renderer off screen.
 * On the main thread it then stores the bitmap in the CollageSettings field for its slot and
 * displays it. Each color setter records its value and a mode, and the stream builds that mode's
 * filter from all four stored adjustments and applies it on the main thread.
 */
package com.ralrodor.newyear.fireworks.collage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.concurrent.TimeUnit;

import app.mainthread.AndroidSchedulers;
import filters.CurvedFilters;
import imaging.ImageLoader;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import subject.MulticastSubject;
import y5.EffectRenderer;
import y5.OffscreenRenderer;

public class CurvedImageView extends AppCompatImageView {


	/**
	 * Multipliers where 1 leaves colors unchanged; setContrast and setSaturation map slider values
	 * onto them, and the getters map them back.
	 */
	private float                     contrastScale    = 1f;
	private float                     saturationScale  = 1f;
	private float                     bright;
	private float                     hue;
	/**
	 * Records which setter ran last (0 brightness, 1 contrast, 2 saturation, 3 hue); createFilter
	 * reads it to pick the builder.
	 */
	private int                       mode;
	private ColorMatrixColorFilter    filter;
	private MulticastSubject<Float>   valueSubject;
	private EffectRenderer            renderer;
	private CurvedFilters.EffectType type;

	/**
	 * Shared by every instance; onDraw reads it on each draw.
	 */
	public static float cornerRadius = 15f;

	/**
	 * Last filter passed to setColorFilter by applyFilter, null until the first adjustment has
	 * been applied.
	 */
	private ColorMatrixColorFilter resultantColorFilter;

	public ColorMatrixColorFilter getResultantColorMatrixColorFilter() {
		return resultantColorFilter;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	public CurvedImageView(Context context , AttributeSet attrs) {
		super(context , attrs);
		// Canvas.clipPath, which onDraw uses, is not supported with hardware acceleration before
		// API 18, so on older devices this view is drawn in software.
		if (Build.VERSION.SDK_INT < 18) {
			this.setLayerType(View.LAYER_TYPE_SOFTWARE , null);
		}
	}

	/**
	 * Builds the combined filter when contrast changed, in the order contrast, brightness,
	 * saturation, hue. The contrast step scales each channel by c and adds 127.5*(1-c), so
	 * mid-gray stays fixed: with c = 1.5 the offset is -63.75, and 127.5 maps to 1.5*127.5 - 63.75
	 * = 127.5, while c = 1 is the identity.
	 */
	private ColorMatrixColorFilter buildContrastFilter(float contrast) {
		float        t     = (-.5f * contrast + .5f) * 255f;
		ColorMatrix  cmatC = new ColorMatrix();
		cmatC.set(new float[]{contrast , 0 , 0 , 0 , t ,
				0 , contrast , 0 , 0 , t ,
				0 , 0 , contrast , 0 , t ,
				0 , 0 , 0 , 1f , 0});
		ColorMatrix  cmatB = new ColorMatrix();
		// Brightness adds bright straight to R, G and B on the 0-255 scale and leaves alpha
		// untouched.
		cmatB.set(new float[]{1 , 0 , 0 , 0 , bright ,
				0 , 1 , 0 , 0 , bright ,
				0 , 0 , 1 , 0 , bright ,
				0 , 0 , 0 , 1 , 0});
		ColorMatrix  cmatS = new ColorMatrix();
		// postConcat applies its argument after the matrix built so far, so the order of these
		// calls is the order in which the adjustments take effect.
		cmatC.postConcat(cmatB);
		cmatS.setSaturation(this.saturationScale);
		cmatC.postConcat(cmatS);
		cmatS = new ColorMatrix();
		// Hue in degrees is clamped to -180..180 and converted to radians; at 0 the matrix stays
		// the identity and no rotation is applied.
		float v = clampHue(hue) / 180f * (float) Math.PI;
		if (v != 0) {
			// hue rotation around the luminance axis
			float cosVal = (float) Math.cos(v);
			float sinVal = (float) Math.sin(v);
			float lumR   = 0.213f;
			float lumG   = 0.715f;
			float lumB   = 0.072f;
			float[] mat = new float[]{
					lumR + cosVal * (1 - lumR) + sinVal * (-lumR) , lumG + cosVal * (-lumG) + sinVal * (-lumG) , lumB + cosVal * (-lumB) + sinVal * (1 - lumB) , 0 , 0 ,
					lumR + cosVal * (-lumR) + sinVal * (.143f) , lumG + cosVal * (1 - lumG) + sinVal * (.140f) , lumB + cosVal * (-lumB) + sinVal * (-.283f) , 0 , 0 ,
					lumR + cosVal * (-lumR) + sinVal * (-(1 - lumR)) , lumG + cosVal * (-lumG) + sinVal * (lumG) , lumB + cosVal * (1 - lumB) + sinVal * (lumB) , 0 , 0 ,
					0f , 0f , 0f , 1f , 0f ,
					0f , 0f , 0f , 0f , 1f};
			cmatS.set(mat);
		}
		cmatC.postConcat(cmatS);
		filter = new ColorMatrixColorFilter(cmatC);
		return filter;
	}

	/**
	 * Builds the combined filter when hue changed, in the order hue, brightness, contrast,
	 * saturation; the other three values come from the fields.
	 */
	private ColorMatrixColorFilter buildHueFilter(float hueVal) {
		ColorMatrix cmatS = new ColorMatrix();
		hueVal = clampHue(hueVal);
		float v = hueVal / 180f * (float) Math.PI;
		if (v != 0) {
			float cosVal = (float) Math.cos(v);
			float sinVal = (float) Math.sin(v);
			float lumR   = 0.213f;
			float lumG   = 0.715f;
			float lumB   = 0.072f;
			float[] mat = new float[]{
					lumR + cosVal * (1 - lumR) + sinVal * (-lumR) , lumG + cosVal * (-lumG) + sinVal * (-lumG) , lumB + cosVal * (-lumB) + sinVal * (1 - lumB) , 0 , 0 ,
					lumR + cosVal * (-lumR) + sinVal * (.143f) , lumG + cosVal * (1 - lumG) + sinVal * (.140f) , lumB + cosVal * (-lumB) + sinVal * (-.283f) , 0 , 0 ,
					lumR + cosVal * (-lumR) + sinVal * (-(1 - lumR)) , lumG + cosVal * (-lumG) + sinVal * (lumG) , lumB + cosVal * (1 - lumB) + sinVal * (lumB) , 0 , 0 ,
					0f , 0f , 0f , 1f , 0f ,
					0f , 0f , 0f , 0f , 1f};
			cmatS.set(mat);
		}
		ColorMatrix  cmatB = new ColorMatrix();
		cmatB.set(new float[]{1 , 0 , 0 , 0 , bright ,
				0 , 1 , 0 , 0 , bright ,
				0 , 0 , 1 , 0 , bright ,
				0 , 0 , 0 , 1 , 0});
		cmatS.postConcat(cmatB);
		ColorMatrix  cmatC = new ColorMatrix();
		cmatC.set(new float[]{contrastScale , 0 , 0 , 0 , (-.5f * contrastScale + .5f) * 255f ,
				0 , contrastScale , 0 , 0 , (-.5f * contrastScale + .5f) * 255f ,
				0 , 0 , contrastScale , 0 , (-.5f * contrastScale + .5f) * 255f ,
				0 , 0 , 0 , 1f , 0});
		cmatS.postConcat(cmatC);
		ColorMatrix  cmatSat = new ColorMatrix();
		cmatSat.setSaturation(this.saturationScale);
		cmatS.postConcat(cmatSat);
		return new ColorMatrixColorFilter(cmatS);
	}

	/**
	 * Builds the combined filter when saturation changed, in the order saturation, brightness,
	 * contrast, hue. setSaturation passes saturationScale, where 0 gives grayscale and 1 leaves
	 * colors unchanged.
	 */
	private ColorMatrixColorFilter buildSaturationFilter(float saturation) {
		ColorMatrix cmatS = new ColorMatrix();
		cmatS.setSaturation(saturation);
		ColorMatrix  cmatB = new ColorMatrix();
		cmatB.set(new float[]{1 , 0 , 0 , 0 , bright ,
				0 , 1 , 0 , 0 , bright ,
				0 , 0 , 1 , 0 , bright ,
				0 , 0 , 0 , 1 , 0});
		cmatS.postConcat(cmatB);
		ColorMatrix cmatC = new ColorMatrix();
		cmatC.set(new float[]{contrastScale , 0 , 0 , 0 , (-.5f * contrastScale + .5f) * 255f ,
				0 , contrastScale , 0 , 0 , (-.5f * contrastScale + .5f) * 255f ,
				0 , 0 , contrastScale , 0 , (-.5f * contrastScale + .5f) * 255f ,
				0 , 0 , 0 , 1f , 0});
		cmatS.postConcat(cmatC);
		ColorMatrix  cmat = new ColorMatrix();
		float v = clampHue(hue) / 180f * (float) Math.PI;
		if (v != 0) {
			float cosVal = (float) Math.cos(v);
			float sinVal = (float) Math.sin(v);
			float lumR   = 0.213f;
			float lumG   = 0.715f;
			float lumB   = 0.072f;
			float[] mat = new float[]{
					lumR + cosVal * (1 - lumR) + sinVal * (-lumR) , lumG + cosVal * (-lumG) + sinVal * (-lumG) , lumB + cosVal * (-lumB) + sinVal * (1 - lumB) , 0 , 0 ,
					lumR + cosVal * (-lumR) + sinVal * (.143f) , lumG + cosVal * (1 - lumG) + sinVal * (.140f) , lumB + cosVal * (-lumB) + sinVal * (-.283f) , 0 , 0 ,
					lumR + cosVal * (-lumR) + sinVal * (-(1 - lumR)) , lumG + cosVal * (-lumG) + sinVal * (lumG) , lumB + cosVal * (1 - lumB) + sinVal * (lumB) , 0 , 0 ,
					0f , 0f , 0f , 1f , 0f ,
					0f , 0f , 0f , 0f , 1f};
			cmat.set(mat);
		}
		cmatS.postConcat(cmat);
		filter = new ColorMatrixColorFilter(cmatS);
		return filter;
	}

	/**
	 * Builds the combined filter when brightness changed, in the order brightness, contrast,
	 * saturation, hue.
	 */
	private ColorMatrixColorFilter buildBrightnessFilter(float bright) {
		ColorMatrix  cmatB = new ColorMatrix();
		cmatB.set(new float[]{1 , 0 , 0 , 0 , bright ,
				0 , 1 , 0 , 0 , bright ,
				0 , 0 , 1 , 0 , bright ,
				0 , 0 , 0 , 1 , 0});
		ColorMatrix cmatC = new ColorMatrix();
		cmatC.set(new float[]{contrastScale , 0 , 0 , 0 , (-.5f * contrastScale + .5f) * 255f ,
				0 , contrastScale , 0 , 0 , (-.5f * contrastScale + .5f) * 255f ,
				0 , 0 , contrastScale , 0 , (-.5f * contrastScale + .5f) * 255f ,
				0 , 0 , 0 , 1f , 0});
		ColorMatrix  cmat = new ColorMatrix();
		cmat.setSaturation(this.saturationScale);
		cmatB.postConcat(cmatC);
		cmatB.postConcat(cmat);
		cmat = new ColorMatrix();
		float v = clampHue(hue) / 180f * (float) Math.PI;
		if (v != 0) {
			float cosVal = (float) Math.cos(v);
			float sinVal = (float) Math.sin(v);
			float lumR   = 0.213f;
			float lumG   = 0.715f;
			float lumB   = 0.072f;
			float[] mat = new float[]{
					lumR + cosVal * (1 - lumR) + sinVal * (-lumR) , lumG + cosVal * (-lumG) + sinVal * (-lumG) , lumB + cosVal * (-lumB) + sinVal * (1 - lumB) , 0 , 0 ,
					lumR + cosVal * (-lumR) + sinVal * (.143f) , lumG + cosVal * (1 - lumG) + sinVal * (.140f) , lumB + cosVal * (-lumB) + sinVal * (-.283f) , 0 , 0 ,
					lumR + cosVal * (-lumR) + sinVal * (-(1 - lumR)) , lumG + cosVal * (-lumG) + sinVal * (lumG) , lumB + cosVal * (1 - lumB) + sinVal * (lumB) , 0 , 0 ,
					0f , 0f , 0f , 1f , 0f ,
					0f , 0f , 0f , 0f , 1f};
			cmat.set(mat);
		}
		cmatB.postConcat(cmat);
		filter = new ColorMatrixColorFilter(cmatB);
		return filter;
	}

	/**
	 * Limits hue to -180..180 degrees: 250 becomes 180 and -400 becomes -180.
	 */
	private float clampHue(float hue) {
		return Math.min(180 , Math.max(-180 , hue));
	}

	/**
	 * Runs on an io thread through loadImage and returns the decoded, rotated and effect-rendered
	 * bitmap. Exceptions other than OutOfMemoryError from the first decode, and a null result
	 * (which RxJava's map does not accept), reach the observer's onError.
	 */
	private Bitmap loadFilteredBitmap(String path) {
		Bitmap bitmap = null;
		try {
			bitmap = ImageLoader.decodeBitmap(path);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			// After running out of memory it retries once with ImageLoader.maxSize lowered to 400.
			// Because maxSize is shared static state, it is set back to 512 whether or not the
			// retry succeeds.
			try {
				ImageLoader.maxSize = 400;
				bitmap = ImageLoader.decodeBitmap(path);
			} catch (OutOfMemoryError | Exception e1) {
				e1.printStackTrace();
				ImageLoader.maxSize = 512;
			}
			ImageLoader.maxSize = 512;
		}
		if (bitmap != null) {
			int rotationAngle = ImageLoader.getRotation(path);
			// Only quarter turns reported by ImageLoader.getRotation are applied; any other value
			// leaves the bitmap as decoded.
			if (rotationAngle == 270 || rotationAngle == 180 || rotationAngle == 90) {
				Matrix matrix = new Matrix();
				matrix.setRotate(rotationAngle);
				try {
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					try {
						// This retry passes half the width and height as the source region, so it
						// rotates only the top-left quarter of the image. If both attempts fail,
						// the unrotated bitmap is kept.
						bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth() / 2, bitmap.getHeight() / 2, matrix, true);
					} catch (OutOfMemoryError e1) {
						e1.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (bitmap != null) {
			// Renders the bitmap through the EffectRenderer with the current type on an offscreen
			// surface of the same size and keeps the result; destroy and release are called once
			// the result has been taken.
			OffscreenRenderer offscreenRenderer = new OffscreenRenderer(bitmap.getWidth() , bitmap.getHeight());
			offscreenRenderer.setRenderer(renderer);
			renderer.setEffectType(type);
			renderer.setBitmap(bitmap);
			offscreenRenderer.render();
			bitmap = offscreenRenderer.getBitmap();
			offscreenRenderer.destroy();
			renderer.release();
		}
		return bitmap;
	}

	/**
	 * Picks the builder by mode as it stands when the value passes through the stream, which is
	 * the mode of the most recent setter; an unknown mode falls back to brightness.
	 */
	private ObservableSource<ColorMatrixColorFilter> createFilter(Float v) throws Exception {
		switch (mode) {
			case 0 :
				return brightnessSource(v);
			case 1 :
				return contrastSource(v);
			case 2 :
				return saturationSource(v);
			case 3 :
				return hueSource(v);
			default :
				return brightnessSource(v);
		}
	}

	/**
	 * The filter is stored before it is applied, so getResultantColorMatrixColorFilter returns
	 * what is being drawn.
	 */
	private void applyFilter(ColorMatrixColorFilter f) throws Exception {
		resultantColorFilter = f;
		CurvedImageView.this.setColorFilter(f);
	}

	/**
	 * Each source emits one filter and completes, so switchMap yields exactly one filter per
	 * value.
	 */
	private Observable<ColorMatrixColorFilter> brightnessSource(float v) {
		return Observable.just(buildBrightnessFilter(v));
	}

	private Observable<ColorMatrixColorFilter> contrastSource(float v) {
		return Observable.just(buildContrastFilter(v));
	}

	private Observable<ColorMatrixColorFilter> hueSource(float v) {
		return Observable.just(buildHueFilter(v));
	}

	private Observable<ColorMatrixColorFilter> saturationSource(float v) {
		return Observable.just(buildSaturationFilter(v));
	}

	public float getBright() {
		return bright;
	}

	/**
	 * Inverse of setContrast: a contrastScale of 1.5 reads back as 90.
	 */
	public float getContrast() {
		return (this.contrastScale - 1f) * 180;
	}

	public float getHue() {
		return hue;
	}

	/**
	 * Inverse of setSaturation: a saturationScale of 0.5 reads back as -50.
	 */
	public float getSaturation() {
		return (this.saturationScale - 1f) * 100;
	}

	public CurvedFilters.EffectType getType() {
		return type;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			// The path is rebuilt on each draw from the current size and cornerRadius, and
			// clipping before super.onDraw keeps the image inside the rounded rectangle. The
			// transparent paint leaves no visible mark.
			Path path = new Path();
			path.addRoundRect(new RectF(0 , 0 , getWidth() , getHeight()) , cornerRadius , cornerRadius , Path.Direction.CCW);
			Paint segmentPaint = new Paint();
			segmentPaint.setColor(Color.TRANSPARENT);
			segmentPaint.setStrokeWidth(27f);
			canvas.clipPath(path);
			canvas.drawPath(path , segmentPaint);
			// Drawn again every frame, so a new cornerRadius shows at once in every slot.
			invalidate();
			super.onDraw(canvas);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Must be called before any setter or loadImage. It also stores type, so a following loadImage
	 * with that same type returns without loading.
	 */
	@SuppressLint("CheckResult")
	public void setupPipeline(Context context , CurvedFilters.EffectType type) {
		renderer = new EffectRenderer(context , type);
		this.type = type;
		valueSubject = MulticastSubject.create();
		// Debounce hands each value to the main-thread scheduler and drops a value that is
		// replaced before its emission runs. Because every builder folds in all four stored
		// values, a dropped adjustment still takes effect. distinctUntilChanged keys on mode and
		// value, so the same number from a different setter still passes: 10 for brightness gives
		// the key 0:10.0, and 10 for hue gives 3:10.0.
		valueSubject
				.debounce(0L , TimeUnit.MILLISECONDS , AndroidSchedulers.mainThread())
				.distinctUntilChanged(v -> mode + ":" + v)
				.switchMap(this::createFilter)
				// Subscribed on this thread at once, so values set right after (a layout switch restores
				// them) are not dropped.
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(this::applyFilter);
	}

	/**
	 * Each setter stores its value and mode before pushing, because the pipeline reads mode and
	 * the other fields when the value arrives. valueSubject is null until setupPipeline has run.
	 */
	public void setBright(float bright) {
		this.mode          = 0;
		this.bright        = bright;
		valueSubject.onNext(bright);
	}

	/**
	 * Maps a slider value to a multiplier: 90 gives 90/180 + 1 = 1.5, and -180 gives 0, which
	 * flattens every channel to 127.5.
	 */
	public void setContrast(float contrast) {
		this.mode            = 1;
		this.contrastScale   = ((contrast / 180f) + 1f);
		valueSubject.onNext(contrastScale);
	}

	public void setHue(float hue) {
		this.mode     = 3;
		this.hue      = hue;
		valueSubject.onNext(hue);
	}

	/**
	 * Maps a slider value to a multiplier: 50 gives 1.5, and -100 gives 0, which is grayscale.
	 */
	public void setSaturation(float saturation) {
		this.mode              = 2;
		this.saturationScale   = ((saturation / 100f) + 1f);
		valueSubject.onNext(saturationScale);
	}

	/**
	 * Changes only the stored type and reloads nothing, but loadImage compares against it.
	 */
	public void setType(CurvedFilters.EffectType type) {
		this.type = type;
	}

	/**
	 * Skips the load when type equals the stored one, even for a new path, and stores type before
	 * loading, even when path is null. Decoding and rendering run on an io thread and the result
	 * is delivered on the main thread; callback receives onSubscribe, onNext with the path, and
	 * then onComplete or onError.
	 */
	public void loadImage(String path , CurvedFilters.EffectType type , Observer<String> callback , int slot , boolean shouldCache) {
		if (this.type == type) {
			return;
		}
		else {
			this.type = type;
		}
		if (path != null) {
			Observable
					.just(path)
					.map(this::loadFilteredBitmap)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Observer<Bitmap>() {
						@Override
						public void onComplete() {
							callback.onComplete();
						}

						@Override
						public void onNext(Bitmap object) {
							// Slots 1 to 6 publish the bitmap to the matching CollageSettings
							// field and display it; any other slot displays nothing but still
							// reports the path.
							switch (slot) {
								case 1 :
									CollageSettings.firstBitmap = object;
									setImageBitmap(object);
									break;
								case 2 :
									CollageSettings.secondBitmap = object;
									setImageBitmap(object);
									break;
								case 3 :
									CollageSettings.thirdBitmap = object;
									setImageBitmap(object);
									break;
								case 4 :
									CollageSettings.fourthBitmap = object;
									setImageBitmap(object);
									break;
								case 5 :
									CollageSettings.fifthBitmap = object;
									setImageBitmap(object);
									break;
								case 6 :
									CollageSettings.sixthBitmap = object;
									setImageBitmap(object);
									break;
								default :
									break;
							}
							callback.onNext(path);
						}

						@Override
						public void onSubscribe(Disposable d) {
							callback.onSubscribe(d);
						}

						@Override
						public void onError(Throwable t) {
							callback.onError(t);
						}
					});
		}
	}
}
