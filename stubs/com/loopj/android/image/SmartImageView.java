/*
 * Small working replacement for loopj's SmartImageView, outside code that no registry serves,
 * written from its caller: an ImageView whose setImageUrl downloads the image off the main
 * thread, decodes it and shows it.
 */
package com.loopj.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class SmartImageView extends ImageView {

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageUrl(final String url) {
		new Thread(new Runnable() {
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					if (bitmap != null) {
						post(new Runnable() {
							public void run() {
								setImageBitmap(bitmap);
							}
						});
					}
				} catch (IOException e) {
				}
			}
		}).start();
	}
}
