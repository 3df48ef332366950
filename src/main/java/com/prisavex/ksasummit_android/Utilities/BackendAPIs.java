/*
 * Holds the backend endpoint URLs, stylesheet links, video URLs and numeric language ids, all
 * built from two base addresses.
 */
package com.prisavex.ksasummit_android.Utilities;

public class BackendAPIs
{
	/**
	 * These numeric language ids run in the same order as the two-letter codes in ConstantStrings.
	 */
	public final static int ENGLISH = 1;
	public final static int ARABIC = 2;
	public final static int FRENCH = 3;
	public final static int RUSSIAN = 4;

	public final static String BASE_URL = "https://api.event-portal.example/api/";
	public final static String IMAGES_BASE_URL = "https://api.event-portal.example/uploadedimages/";

	/**
	 * Most endpoints end with '?', so callers append key=value pairs straight after it, as
	 * APIsImplementation does with token=...&type=....
	 */
	public final static String GET_MAIN_BANNERS = BASE_URL + "apiMainBanners?";

	public final static String GET_KINGDOM_LETTER = BASE_URL + "apiBoardLetter?";

	public final static String GET_SUMMIT_INTRO = BASE_URL + "apiSummitIntro?";

	public final static String GET_THE_SUMMIT = BASE_URL + "apiTheSummit?";

	public final static String GET_SCHEDULE_WITH_GALLERY = BASE_URL + "apiScheduleWithGallery?";

	public final static String GET_MEDIA_ROOM = BASE_URL + "apiMediaGallery?";

	public final static String GET_DISCOVER_KSA = BASE_URL + "apiDiscoverKSA?";

	/**
	 * Unlike its neighbours, this endpoint has no trailing '?', so any query would need its own
	 * separator.
	 */
	public final static String GET_LIVE_STREAM = BASE_URL + "apiLiveStream";

	public final static String GET_LANGUAGES = BASE_URL + "apiLanguages?";

	public final static String GET_FAQ = BASE_URL + "apiFaq?";

	public final static String POST_EMAIL = BASE_URL + "apiRegisterEmail?";

	/**
	 * APIsImplementation.sendFCMTokenToServer appends the token and the platform type to this URL.
	 */
	public final static String POST_NOTIFICATION_TOKEN = BASE_URL + "apiNotificationToken?";

	public final static String HTML_CSS_LINK = "https://api.event-portal.example/Content/dione_main.css";

	public final static String HTML_CSS_LINK_AR = "https://api.event-portal.example/Content/dione_main-ar.css";

	public final static String HTML_CSS_LINK2 = "https://api.event-portal.example/Content/dione_style.css";

	/**
	 * These video URLs live under the uploads base, and %20 is a percent-encoded space, so the
	 * strings are ready to use as URLs.
	 */
	public final static String VIDEO_OUR_STORY = IMAGES_BASE_URL + "Edit%2003%20-English_1.mp4";

	public final static String VIDEO_OUR_STORY_ARABIC = IMAGES_BASE_URL + "Edit%2003%20-Arabic_1.mp4";

	public final static String VIDEO_KINGDOM = IMAGES_BASE_URL + "Edit03-KSAEnglish2.mp4";

	public final static String VIDEO_KINGDOM_ARABIC = IMAGES_BASE_URL + "Edit%2003%20-KSA%20Arabic2.mp4";
}
