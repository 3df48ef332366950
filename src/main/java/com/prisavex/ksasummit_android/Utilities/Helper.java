/*
 * Provides app-wide Android helpers behind a singleton that is created on first use. The only
 * state it holds is the Volley queue. That queue is built on the first addToRequestQueue call and
 * then shared by every later request, including the image fetches in loadImage. Each other method
 * wraps one platform call: the connectivity check, mapping a language code to an id, hiding the
 * keyboard, underlining text, reading the screen size, building the WebView page, a blocking
 * bitmap download, or VideoView playback.
 */
package com.prisavex.ksasummit_android.Utilities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * App-wide helpers: network state, language ids, the one Volley request queue, the keyboard,
 * screen size, HTML pages and images.
 */
public class Helper
{
	/**
	 * Created on the first call to instance() and kept for the life of the process.
	 */
	private static Helper instance;

	/**
	 * Null until the first request is added; from then on every request goes through this one
	 * queue.
	 */
	private RequestQueue requestQueue;

	private Helper()
	{
	}

	/**
	 * Synchronized so that two threads calling at the same moment cannot each build their own
	 * Helper.
	 */
	public static synchronized Helper instance()
	{
		if (instance == null)
			instance = new Helper();
		return instance;
	}

	public boolean isNetworkConnected(Context context)
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// Returns false both when there is no active network at all and when one exists but is not
		// connected.
		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * Maps a ConstantStrings language code to its BackendAPIs id; any other code gets English.
	 */
	public int getLanguageId(String language)
	{
		// Switching on a String requires a non-null language; null does not fall through to
		// English.
		switch (language)
		{
			case ConstantStrings.ARABIC:
				return BackendAPIs.ARABIC;
			case ConstantStrings.FRENCH:
				return BackendAPIs.FRENCH;
			case ConstantStrings.RUSSIAN:
				return BackendAPIs.RUSSIAN;
			default:
				return BackendAPIs.ENGLISH;
		}
	}

	/**
	 * The queue is built from the application context, so it does not keep a reference to
	 * whichever Activity made the first request. Synchronized so the null check and the creation
	 * happen only once.
	 */
	public synchronized <T> void addToRequestQueue(Request<T> request, Context context)
	{
		if (requestQueue == null)
			requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		requestQueue.add(request);
	}

	public void hideSoftKeyboard(Activity activity, View view)
	{
		InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The view only supplies the window token, so any view attached to the focused window
		// works.
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * The whole text underlined, as the contact screen shows its e-mail links.
	 */
	public SpannableString getSpannableString(String text)
	{
		SpannableString spannableString = new SpannableString(text);
		// The span runs from 0 to text.length(), so an empty text gets an empty span.
		// EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge from being underlined.
		spannableString.setSpan(new UnderlineSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	public Point getDeviceScreenSize(Activity activity)
	{
		Point size = new Point();
		// Fills size with the pixel size the window manager reports for its default display.
		activity.getWindowManager().getDefaultDisplay().getSize(size);
		return size;
	}

	/**
	 * Loads the backend's HTML with its style sheets; Arabic gets its own sheet and reads right to
	 * left.
	 */
	public void loadWebViewData(Context context, WebView webView, String html, String language)
	{
		boolean arabic = ConstantStrings.ARABIC.equals(language);
		// The language sheet is linked after HTML_CSS_LINK2, so its rules win wherever both set
		// the same property. For "ar" the page opens with <html dir="rtl"> and links
		// HTML_CSS_LINK_AR; any other code gets dir="ltr" and HTML_CSS_LINK.
		String page = "<html dir=\"" + (arabic ? "rtl" : "ltr") + "\"><head>"
				+ "<link rel=\"stylesheet\" type=\"text/css\" href=\"" + BackendAPIs.HTML_CSS_LINK2 + "\"/>"
				+ "<link rel=\"stylesheet\" type=\"text/css\" href=\"" + (arabic ? BackendAPIs.HTML_CSS_LINK_AR : BackendAPIs.HTML_CSS_LINK) + "\"/>"
				+ "</head><body>" + html + "</body></html>";
		// BASE_URL lets relative links and images in the backend's html resolve against the
		// backend; no history URL is given.
		webView.loadDataWithBaseURL(BackendAPIs.BASE_URL, page, "text/html", "UTF-8", null);
	}

	/**
	 * Blocks while it downloads, so it is called off the main thread.
	 */
	public Bitmap loadImageFromURL(String url) throws IOException
	{
		// try-with-resources closes the stream whether decoding succeeds or throws.
		try (InputStream inputStream = new URL(url).openStream())
		{
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
			// decodeStream returns null for data it cannot decode, so that case is turned into an
			// IOException and callers have one failure path.
			if (bitmap == null)
				throw new IOException("Not an image: " + url);
			return bitmap;
		}
	}

	/**
	 * Fetches the image through the request queue and shows it in imageView when it arrives.
	 */
	public void loadImage(Context context, String url, final ImageView imageView)
	{
		// Width and height 0 ask Volley for the image at its full size, and RGB_565 stores two
		// bytes per pixel. With a null error listener, a failed download leaves imageView as it
		// was.
		addToRequestQueue(new ImageRequest(url, new Response.Listener<Bitmap>()
		{
			@Override
			public void onResponse(Bitmap bitmap)
			{
				imageView.setImageBitmap(bitmap);
			}
		}, 0, 0, ImageView.ScaleType.CENTER_CROP, Bitmap.Config.RGB_565, null), context);
	}

	/**
	 * Streams the video at url in videoView, with playback controls.
	 */
	public void playVideo(VideoView videoView, String url)
	{
		// The controller is built from the view's own context. start() is called straight after
		// setVideoURI, so playback begins once the stream has been prepared.
		videoView.setMediaController(new MediaController(videoView.getContext()));
		videoView.setVideoURI(Uri.parse(url));
		videoView.start();
	}
}
