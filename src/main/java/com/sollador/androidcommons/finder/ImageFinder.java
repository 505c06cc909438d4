/*
 * Static helpers that decode a Bitmap from a URL, an asset path, a file path or a drawable
 * resource name. The URL, asset and file loaders log failures and return null. The drawable
 * loaders take a bare resource name and throw if it contains a dot. The scaled drawable loader
 * decodes twice: first only the bounds, then the pixels with a sample size from
 * calculateInSampleSize.
 */
package com.sollador.androidcommons.finder;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sollador.androidcommons.util.Logger;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Utility for finding images from different sources
 */
public class ImageFinder {
	
	public static final String IMAGE_FOLDER = "location_images";
	
	private ImageFinder(){}

	/**
	 * Returns null when the connection or read throws IOException, and also when the stream cannot
	 * be decoded as an image.
	 */
	public static Bitmap getBitmapFromNetwork(String url) {
		Bitmap bm = null;
		try {
			final URL aURL = new URL(url);
			final URLConnection conn = aURL.openConnection();
			conn.connect();
			final InputStream is = conn.getInputStream();
			final BufferedInputStream bis = new BufferedInputStream(is);
			bm = BitmapFactory.decodeStream(bis);
			bis.close();
			is.close();
		} catch (IOException e) {
			Logger.e("TEST", "Error getting bitmap", e);
		}
		return bm;
	}
	
	public static Bitmap getBitmapFromAsset(Context context, String path){
		final AssetManager assetManager = context.getAssets();
		
		// try-with-resources closes the asset stream whether or not decoding succeeds.
		try (InputStream is = assetManager.open(path)) {
			return BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			Logger.e("", "Unable to retrieve image "+path+".", e);
		}
		
		return null;
	}
	
	public static Bitmap getBitmapFromCache(String localPath) {
		// Catches Throwable, so even an error thrown while decoding ends in a logged null instead
		// of propagating.
		try (FileInputStream is = new FileInputStream(localPath)) {
			return BitmapFactory.decodeStream(is);
		} catch (Throwable e) {
			Logger.e("", "Unable to retrieve image "+localPath+".", e);
		}

		return null;
	}
			
	/**
	 * A null context yields null; a name such as "logo.png" throws, because getIdentifier expects
	 * the resource name without extension.
	 */
	public static Bitmap getBitmapFromDrawable(Context context, String imageName){
		if(context==null) return null;
		
		if(imageName.contains(".")){
			throw new IllegalStateException("Image name cannot contain suffix.");
		}
		
		final int drawableId = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
		return BitmapFactory.decodeResource(context.getResources(), drawableId);
	}
	
	/**
	 * Unlike getBitmapFromDrawable this has no null-context check, and it takes height before
	 * width.
	 */
	public static Bitmap getScaledBitmapFromDrawable(Context context, String imageName, int reqHeight, int reqWidth){
		
		if(imageName.contains(".")){
			throw new IllegalStateException("Image name cannot contain suffix.");
		}
		final int drawableId = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
		
		// First decode with inJustDecodeBounds=true to check dimensions
	    final BitmapFactory.Options options = new BitmapFactory.Options();
	    // This pass only fills outWidth and outHeight and allocates no pixels.
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeResource(context.getResources(), drawableId, options);

	    // Calculate inSampleSize
	    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

	    // Decode bitmap with inSampleSize set
	    options.inJustDecodeBounds = false;
	    return BitmapFactory.decodeResource(context.getResources(), drawableId, options);
	}

	/**
	 * Returns 1 when the image fits both limits, otherwise the rounded ratio of the shorter side.
	 * Example: a 2000x1000 image with a 500x250 request gives round(1000/250) = 4. Results of 0 or
	 * 1 both decode at full size.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			if (width > height) {
				inSampleSize = Math.round((float)height / (float)reqHeight);
			} else {
				inSampleSize = Math.round((float)width / (float)reqWidth);
			}    		
		}
		return inSampleSize;
	}

	private static Bitmap decodeSampledBitmapFromStream(InputStream is, int reqWidth, int reqHeight)
	{
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(is, null, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeStream(is, null, options);
	}

}
