/*
 * Wraps each server command in a nested class. Its static execute method queues a DownloadRunnable
 * on HttpDownloader's shared executor, wrapped in an HttpDownloader.Task tagged with the caller's
 * task group. On the executor thread the runnable builds a request URL, usually through
 * MyUtil.getAPIUrl with a cmd name and a freshly computed timed device key. It then makes a
 * blocking HTTP GET or POST and parses the reply body into StringMap or StringMapArray values.
 * Finally it posts a RenderRunnable to the static main-looper Handler, so the Renderer callback
 * runs on the UI thread. The callback gets the caller's opaque object and the request arguments
 * echoed back beside the parsed result.
 */
package jp.brabemex.android.estarap1.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.net.URLEncoder;
import java.util.concurrent.ConcurrentHashMap;

import jp.brabemex.android.estarap1.model.BookshelfData;
import jp.brabemex.android.estarap1.model.ViewerMode;
import jp.brabemex.android.estarap1.model.WorkType;

public class EstarAPI {

	private final static String CLASSTAG = "estarap1."
			+ EstarAPI.class.getSimpleName();

	/**
	 * Created once when the class loads and bound to the main looper. Every DownloadRunnable posts
	 * its RenderRunnable here, so Renderer callbacks run on the UI thread and never on the
	 * executor thread that made the network call. The same Handler is shared by all nested request
	 * classes.
	 */
	static private Handler mHandler = new Handler(Looper.getMainLooper());

	// -------------------------------------------------------------------------------

	static public class AddStar {
		public static String AddStarErrMsg = null;

		/**
		 * Callback for a star request. It receives the caller's object, both ids exactly as they
		 * were queued (one of them is 0 when an executeFor method is used) and the parsed reply
		 * map.
		 */
		public interface Renderer {
			// 結果をレンダリングする
			void render(Object obj, int workId, int worksetId,
					StringMap result);
		}

		/**
		 * Queues a star request for a single work. The workset id is fixed at 0, so
		 * DownloadRunnable takes the w= branch as long as work_id is positive. A zero or negative
		 * work_id would fall through to the ws= branch with ws=0.
		 */
		public static void executeForWork(String taskGroup, Object obj,
				int work_id, Renderer renderer) {
			HttpDownloader.getExecutor().execute(
					new HttpDownloader.Task(taskGroup, new DownloadRunnable(obj, work_id, 0,
							renderer)));
		}

		/**
		 * Workset form of the star request. The work id is fixed at 0, and the branch in run tests
		 * only whether the work id is positive, so this path always sends ws=. Example:
		 * executeForWorkset(g, o, 42, r) requests cmd=add_star&key=...&ws=42.
		 */
		public static void executeForWorkset(String taskGroup, Object obj,
				int workset_id, Renderer renderer) {
			HttpDownloader.getExecutor().execute(
					new HttpDownloader.Task(taskGroup, new DownloadRunnable(obj, 0,
							workset_id, renderer)));
		}

		/**
		 * Holds the request arguments while the task waits on the executor and runs there. The
		 * same values are copied into the RenderRunnable so the renderer can tell which request a
		 * reply belongs to.
		 */
		private static class DownloadRunnable implements Runnable {

			private Renderer mRenderer;
			/**
			 * Opaque caller value. It is never read in this class, only carried across threads and
			 * handed back to the renderer unchanged.
			 */
			private Object mObject;
			private int mWorkId = 0;
			private int mWorkSetId = 0;

			public DownloadRunnable(Object obj, int work_id, int workset_id,
					Renderer renderer) {
				mObject = obj;
				mWorkId = work_id;
				mWorkSetId = workset_id;
				mRenderer = renderer;
			}

			@Override
			public void run() {
				String url;
				// The work id wins whenever it is positive. Zero or a negative value selects the
				// workset branch, even when the workset id is also 0.
				if (mWorkId > 0) {
					// The timed device key is computed inside run, on the worker thread. A task
					// that waits in the executor queue therefore sends a key obtained when it
					// actually runs, not when execute was called.
					url = MyUtil.getAPIUrl("cmd=add_star&key="
							+ MyUtil.getTimedDeviceKey(null) + "&w="
							+ String.valueOf(mWorkId));
				} else {
					url = MyUtil.getAPIUrl("cmd=add_star&key="
							+ MyUtil.getTimedDeviceKey(null) + "&ws="
							+ String.valueOf(mWorkSetId));
				}

				// Blocking network call on the worker thread. The body is parsed into a StringMap
				// right here, so the UI thread only receives the parsed map and never touches the
				// raw string.
				String str = MyUtil.getStringFromHttpGet(url);
				final StringMap r = MyUtil.getStringMapFromString(str);

				// Both ids go back with the result, so a single renderer can serve both
				// executeForWork and executeForWorkset and still tell which target was starred.
				mHandler.post(new RenderRunnable(mObject, mWorkId, mWorkSetId,
						mRenderer, r));
			}

			/**
			 * Static nested carrier that moves the result onto the main thread. Its run does
			 * nothing but call the renderer with the stored values.
			 */
			private static class RenderRunnable implements Runnable {

				private Renderer mRenderer;
				private Object mObject;
				private StringMap mResult;
				private int mWorkId;
				private int mWorksetId;

				public RenderRunnable(Object object, int work_id,
						int workset_id, Renderer renderer, StringMap result) {
					mObject = object;
					mWorkId = work_id;
					mWorksetId = workset_id;
					mRenderer = renderer;
					mResult = result;
				}

				@Override
				public void run() {
					mRenderer.render(mObject, mWorkId, mWorksetId, mResult);
				}
			}

		}
	}

	// -------------------------------------------------------------------------------

	static public class AddFavoriteEstar {

		public static String AddFavoriteEstarErrMsg = null;

		public interface Renderer {
			// 結果をレンダリングする
			void render(Object obj, int work_id, StringMap result);
		}

		/**
		 * Queues an add_favorite request for one work. Unlike AddStar there is no workset form,
		 * and the id is sent as given, including 0 or negative values.
		 */
		public static void execute(String taskGroup, Object obj, int work_id,
				Renderer renderer) {
			HttpDownloader.getExecutor().execute(
					new HttpDownloader.Task(taskGroup, new DownloadRunnable(obj, work_id,
							renderer)));
		}

		public static class DownloadRunnable implements Runnable {

			private Renderer mRenderer;
			private Object mObject;
			private int mWorkId = 0;

			public DownloadRunnable(Object object, int work_id,
					Renderer renderer) {
				mObject = object;
				mWorkId = work_id;
				mRenderer = renderer;
			}

			@Override
			public void run() {
				String url;

				// The w= parameter is the only target in this request. The id is written with
				// String.valueOf, so no checking happens before the request is made.
				url = MyUtil.getAPIUrl("cmd=add_favorite&key="
						+ MyUtil.getTimedDeviceKey(null) + "&w="
						+ String.valueOf(mWorkId));

				String str = MyUtil.getStringFromHttpGet(url);
				final StringMap r = MyUtil.getStringMapFromString(str);
				// The work id goes back with the parsed reply, letting the renderer match the
				// result to the work whose favourite button started the request.
				mHandler.post(new RenderRunnable(mObject, mWorkId, mRenderer, r));
			}

			/**
			 * Nested inside DownloadRunnable as a static class. It keeps only what the
			 * three-argument Renderer needs.
			 */
			private static class RenderRunnable implements Runnable {

				private Renderer mRenderer;
				private Object mObject;
				private StringMap mResult;
				private int mWorkId;

				public RenderRunnable(Object object, int work_id,
						Renderer renderer, StringMap result) {
					mObject = object;
					mWorkId = work_id;
					mRenderer = renderer;
					mResult = result;
				}

				@Override
				public void run() {
					mRenderer.render(mObject, mWorkId, mResult);
				}
			}

		}
	}

	// -------------------------------------------------------------------------------

	static public class getReadTicketLoginBonus {

		public static String AddFavoriteEstarErrMsg = null;

		/**
		 * This callback receives only the server's message text, not the full reply map.
		 */
		public interface Renderer {
			// 結果をレンダリングする
			void render(Object obj, String message);
		}

		/**
		 * Queues a read_ticket_login_bonus request that carries a work id and a workset id. Both
		 * are sent even when one of them is 0, because the URL in run has no branch.
		 */
		public static void execute(String taskGroup, Object obj, int work_id,
				int workset_id, Renderer renderer) {
			HttpDownloader.getExecutor().execute(
					new HttpDownloader.Task(taskGroup, new DownloadRunnable(obj, work_id, workset_id,
							renderer)));
		}

		public static class DownloadRunnable implements Runnable {

			private Renderer mRenderer;
			private Object mObject;
			private int mWorkId = 0;
			private int mWorkSetId = 0;

			public DownloadRunnable(Object object, int workid, int worksetID,
					Renderer renderer) {
				mObject = object;
				mWorkId = workid;
				mWorkSetId = worksetID;
				mRenderer = renderer;
			}

			@Override
			public void run() {
				String url;

				// Both parameters always appear. Example: work 7 with workset 0 produces
				// cmd=read_ticket_login_bonus&key=...&w=7&ws=0.
				url = MyUtil.getAPIUrl("cmd=read_ticket_login_bonus&key="
						+ MyUtil.getTimedDeviceKey(null) + "&w=" + String.valueOf(mWorkId)+"&ws="+String.valueOf(mWorkSetId));
				
				String str = MyUtil.getStringFromHttpGet(url);
				final StringMap r = MyUtil.getStringMapFromString(str);
				// Only the "message" entry of the reply crosses to the UI thread. It is pulled out
				// here with safeGet on the worker thread, and the rest of the parsed map is
				// dropped.
				mHandler.post(new RenderRunnable(mObject, 
						r.safeGet("message"), mRenderer));
			}

			/**
			 * Carries a single message string instead of a map, matching the two-argument Renderer
			 * of this class.
			 */
			private static class RenderRunnable implements Runnable {
				private Renderer mRenderer;
				private Object mObject;
				private String mMessage;


				public RenderRunnable(Object object, String message,
						Renderer renderer) {
					mObject = object;
					mMessage = message;
					mRenderer = renderer;

				}

				@Override
				public void run() {
					mRenderer.render(mObject, mMessage);
				}
			}

		}
	}

	// -------------------------------------------------------------------------------

	static public class CompletePurchase {

		/**
		 * This callback receives only the parsed reply. No caller object or request data is
		 * echoed, so the renderer cannot tell overlapping purchase completions apart by their
		 * arguments.
		 */
		public interface Renderer {
			// 結果をレンダリングする
			void render(StringMap result);
		}

		/**
		 * Queues a payment-completion request. json is sent as purchase_data and sig as signature,
		 * both in a POST body rather than the query string.
		 */
		public static void execute(String taskGroup, String json, String sig,
				Renderer renderer) {
			HttpDownloader.getExecutor()
					.execute(
							new HttpDownloader.Task(taskGroup, new DownloadRunnable(json, sig,
									renderer)));
		}

		private static class DownloadRunnable implements Runnable {

			private Renderer mRenderer;
			private String mJson;
			private String mSignature;

			public DownloadRunnable(String json, String sig, Renderer renderer) {
				mJson = json;
				mSignature = sig;
				mRenderer = renderer;
			}

			@Override
			public void run() {
				// This URL does not go through MyUtil.getAPIUrl. It is built from
				// MyUtil.getWebHostName with an https scheme and a fixed path, and it carries no
				// cmd parameter or timed device key.
				String url = "https://" + MyUtil.getWebHostName()
						+ "/_api_payment_iab_complete";
				// Form parameters for the POST. ConcurrentHashMap rejects null values, which is
				// why both encoded strings start as "" rather than null before the put calls.
				ConcurrentHashMap<String, String> param = new ConcurrentHashMap<String, String>();
				String encoded_json = "";
				String encoded_sig = "";
				// Both encodes share one try block. If the first throws, for example because mJson
				// is null and URLEncoder throws NullPointerException, the signature is never
				// encoded and both values stay "". The POST is still sent in that case.
				try {
					encoded_json = URLEncoder.encode(mJson, "UTF-8");
					encoded_sig = URLEncoder.encode(mSignature, "UTF-8");
				} catch (Exception e) {
					// エンコードに失敗した値は空文字のまま送る
				}
				// The values put here are already percent-encoded UTF-8 strings produced above.
				param.put("purchase_data", encoded_json);
				param.put("signature", encoded_sig);

				// Blocking POST on the worker thread. The reply is parsed into a StringMap before
				// it is posted, just like the GET-based requests.
				String result = MyUtil.getStringFromHttpPost(url, param);
				final StringMap r = MyUtil.getStringMapFromString(result);
				mHandler.post(new RenderRunnable(mRenderer, r));
			}
		}

		/**
		 * Here RenderRunnable is a sibling of DownloadRunnable inside CompletePurchase rather than
		 * nested in it. It is constructed and used the same way.
		 */
		private static class RenderRunnable implements Runnable {

			private Renderer mRenderer;
			private StringMap mResult;

			public RenderRunnable(Renderer renderer, StringMap result) {
				mRenderer = renderer;
				mResult = result;
			}

			@Override
			public void run() {
				mRenderer.render(mResult);
			}

		}

	}

	// -------------------------------------------------------------------------------

	static public class GetUserProfile {
		/**
		 * The callback gets back the device id that was looked up, next to the profile map.
		 */
		public interface Renderer {
			// 結果をレンダリングする
			void render(Object obj, String deviceId, StringMap result);
		}

		/**
		 * Queues a profile lookup for deviceId. That id is both sent to the server and returned to
		 * the renderer unchanged.
		 */
		public static void execute(String taskGroup, Object obj,
				String deviceId, Renderer renderer) {
			HttpDownloader.getExecutor().execute(
					new HttpDownloader.Task(taskGroup, new DownloadRunnable(obj, deviceId,
							renderer)));
		}

		private static class DownloadRunnable implements Runnable {
			private Renderer mRenderer;
			private Object mObject;
			private String mDeviceId;

			public DownloadRunnable(Object object, String deviceId,
					Renderer renderer) {
				mObject = object;
				mDeviceId = deviceId;
				mRenderer = renderer;
			}

			@Override
			public void run() {
				// getAPIUrl is called with null here, so the cmd and the key travel in the POST
				// form rather than in the query string as in the GET commands.
				String url = MyUtil.getAPIUrl(null);
				ConcurrentHashMap<String, String> param = new ConcurrentHashMap<String, String>();
				param.put("cmd", "get_user_profile");
				param.put("key", MyUtil.getTimedDeviceKey(null));
				// The device id is passed through MyUtil.urlEncodeSjis before it goes into the
				// form map. The unencoded mDeviceId is what gets echoed back to the renderer.
				param.put("device_id", MyUtil.urlEncodeSjis(mDeviceId));

				String str = MyUtil.getStringFromHttpPost(url, param);
				StringMap r = MyUtil.getStringMapFromString(str);
				// When the reply has an email_addr entry, its value is replaced in the same map by
				// MyUtil.decryptEmailAddr's result, so the renderer sees the converted value.
				// Replies without that key pass through untouched.
				if (r.containsKey("email_addr"))
					r.put("email_addr", MyUtil.decryptEmailAddr(r
							.safeGet("email_addr")));
				// Final alias used for posting. No further changes are made to the map on the
				// worker thread after this point.
				final StringMap r_ = r;

				mHandler.post(new RenderRunnable(mObject, mDeviceId, mRenderer,
						r_));
			}
		}

		/**
		 * Carries the profile result and echoed device id to the main thread for the
		 * three-argument Renderer.
		 */
		private static class RenderRunnable implements Runnable {

			private Renderer mRenderer;
			private Object mObject;
			private StringMap mResult;
			private String mDeviceId;

			public RenderRunnable(Object object, String deviceId,
					Renderer renderer, StringMap result) {
				mObject = object;
				mDeviceId = deviceId;
				mRenderer = renderer;
				mResult = result;
			}

			@Override
			public void run() {
				mRenderer.render(mObject, mDeviceId, mResult);
			}

		}

	}

	// -------------------------------------------------------------------------------

	static public class GetUserStatus {
		public interface Renderer {
			// 結果をレンダリングする
			void render(Object obj, String deviceId, StringMap result);
		}

		/**
		 * Same POST shape as GetUserProfile but with cmd get_user_status. The reply reaches the
		 * renderer without any field being rewritten.
		 */
		public static void execute(String taskGroup, Object obj,
				String deviceId, Renderer renderer) {
			HttpDownloader.getExecutor().execute(
					new HttpDownloader.Task(taskGroup, new DownloadRunnable(obj, deviceId,
							renderer)));
		}

		private static class DownloadRunnable implements Runnable {

			private Renderer mRenderer;
			private Object mObject;
			private String mDeviceId;

			public DownloadRunnable(Object object, String deviceId,
					Renderer renderer) {
				mObject = object;
				mDeviceId = deviceId;
				mRenderer = renderer;
			}

			@Override
			public void run() {
				String url = MyUtil.getAPIUrl(null);
				ConcurrentHashMap<String, String> param = new ConcurrentHashMap<String, String>();
				// cmd, key and device_id all go in the form body, with the device id run through
				// urlEncodeSjis as in the profile request.
				param.put("cmd", "get_user_status");
				param.put("key", MyUtil.getTimedDeviceKey(null));
				param.put("device_id", MyUtil.urlEncodeSjis(mDeviceId));

				String str = MyUtil.getStringFromHttpPost(url, param);
				// The parsed map is posted as it is, with no post-processing step.
				final StringMap r = MyUtil.getStringMapFromString(str);
				mHandler.post(new RenderRunnable(mObject, mDeviceId, mRenderer,
						r));
			}
		}

		private static class RenderRunnable implements Runnable {

			private Renderer mRenderer;
			private Object mObject;
			private StringMap mResult;
			private String mDeviceId;

			public RenderRunnable(Object object, String deviceId,
					Renderer renderer, StringMap result) {
				mObject = object;
				mDeviceId = deviceId;
				mRenderer = renderer;
				mResult = result;
			}

			@Override
			public void run() {
				mRenderer.render(mObject, mDeviceId, mResult);
			}

		}

	}

	// -------------------------------------------------------------------------------

	static public class GetUgcCreatorWorkList {

		/**
		 * The renderer gets the user id and paging window back with the page of works, so it can
		 * place the page in a longer list.
		 */
		public interface Renderer {
			// 結果をレンダリングする
			void render(Object obj, int userId, int startIdx, int len,
					StringMapArray workList);
		}

		/**
		 * Paged request for one user's works. startIdx is the first position and len the page
		 * size. Example: startIdx 40 with len 20 asks for positions 40 to 59, which is the third
		 * page of twenty.
		 */
		public static void execute(String taskGroup, Object obj, int userId,
				int startIdx, int len, Renderer renderer) {
			HttpDownloader.getExecutor().execute(
					new HttpDownloader.Task(taskGroup, new DownloadRunnable(obj, userId,
							startIdx, len, renderer)));
		}

		private static class DownloadRunnable implements Runnable {

			private Renderer mRenderer;
			private Object mObject;
			private int mUserId;
			private int mStartIndex;
			private int mLength;

			public DownloadRunnable(Object object, int userId, int startIndex,
					int length, Renderer renderer) {
				mObject = object;
				mUserId = userId;
				mStartIndex = startIndex;
				mLength = length;
				mRenderer = renderer;
			}

			@Override
			public void run() {
				// Ints are appended with String.valueOf and are not checked here, so zero or
				// negative values are sent as written.
				String url = MyUtil.getAPIUrl("cmd=get_ugc_creator_work_list"
						+ "&key=" + MyUtil.getTimedDeviceKey(null) + "&u="
						+ String.valueOf(mUserId) + "&start_idx="
						+ String.valueOf(mStartIndex) + "&len="
						+ String.valueOf(mLength));

				String str = MyUtil.getStringFromHttpGet(url);
				// Only the "list" array is extracted from the reply. Other top-level fields of the
				// body are not parsed for this command.
				final StringMapArray workList = MyUtil
						.getStringMapArrayFromString(str, "list");
				mHandler.post(new RenderRunnable(mObject, mUserId, mStartIndex,
						mLength, mRenderer, workList));
			}
		}

		private static class RenderRunnable implements Runnable {

			private Renderer mRenderer;
			private Object mObject;
			private StringMapArray mWorkList;
			private int mUserId;
			private int mStartIndex;
			private int mLength;

			public RenderRunnable(Object object, int userId, int startIndex,
					int length, Renderer renderer, StringMapArray workList) {
				mObject = object;
				mUserId = userId;
				mStartIndex = startIndex;
				mLength = length;
				mRenderer = renderer;
				mWorkList = workList;
			}

			@Override
			public void run() {
				mRenderer.render(mObject, mUserId, mStartIndex, mLength, 
						mWorkList);
			}
		}

	}

	// -------------------------------------------------------------------------------

	static public class GetUgcComicPageList {

		/**
		 * Besides the pages, the renderer gets the viewer mode chosen by the server and whether
		 * the user may switch viewers.
		 */
		public interface Renderer {
			// 結果をレンダリングする
			void render(Object obj, int work_id, StringMapArray worksList,
					ViewerMode vm, boolean canChangeViewer);
		}

		/**
		 * classtag is sent as the class parameter, and fpViewMode selects the req_view value.
		 */
		public static void execute(String taskGroup, Object obj, int work_id,
				String classtag, boolean fpViewMode, Renderer renderer) {
			HttpDownloader.getExecutor().execute(
					new HttpDownloader.Task(taskGroup, new DownloadRunnable(obj, work_id,
							classtag, fpViewMode, renderer)));
		}

		private static class DownloadRunnable implements Runnable {

			private Renderer mRenderer;
			private Object mObject;
			private int mWorkId;
			private String mCallClass;
			private boolean mFpViewMode = false;

			public DownloadRunnable(Object object, int work_id,
					String classtag, boolean fpViewMode, Renderer renderer) {
				mObject = object;
				mWorkId = work_id;
				mRenderer = renderer;
				mCallClass = classtag;
				mFpViewMode = fpViewMode;
			}

			@Override
			public void run() {

				// req_view is 1 when fpViewMode is true and 2 otherwise. String.format writes a
				// null class tag as the text "null". Example: work 15 from a normal view gives
				// w=15&class=<tag>&req_view=2.
				String url = MyUtil
						.getAPIUrl(String
								.format("cmd=get_ugc_comic_page_list&key=%s&w=%d&class=%s&req_view=%d",
										MyUtil.getTimedDeviceKey(null), mWorkId,
										mCallClass, mFpViewMode ? 1 : 2));
				String str = MyUtil.getStringFromHttpGet(url);

				// The same body is parsed twice: once for the "list" array of pages and once as a
				// flat map for the viewer fields.
				final StringMapArray pageList = MyUtil
						.getStringMapArrayFromString(str, "list");
				final StringMap result_map = MyUtil.getStringMapFromString(str);
				// The integer viewer_mode is converted to a ViewerMode by
				// BookshelfData.getViewerModeFromInt before the result crosses to the UI thread.
				final ViewerMode viewerMode = BookshelfData
						.getViewerModeFromInt(result_map.getInt("viewer_mode"));

				boolean canChangeViewerMode = false;
				// Only an exact 1 enables viewer switching. 0, any other number, or whatever
				// getInt yields for an absent key leaves the flag false.
				if (result_map.getInt("can_change_viewer") == 1) {
					canChangeViewerMode = true;
				}

				// Pages, viewer mode and switch flag are posted together, so the renderer sees
				// them as one consistent result.
				mHandler.post(new RenderRunnable(mObject, mWorkId, mRenderer,
						pageList, viewerMode, canChangeViewerMode));
			}
		}

		private static class RenderRunnable implements Runnable {

			private Renderer mRenderer;
			private Object mObject;
			private StringMapArray mPageList;
			private int mWorkId;
			private ViewerMode mViewerMode;
			private boolean mCanChangeViewer;

			public RenderRunnable(Object object, int work_id,
					Renderer renderer, StringMapArray pageList,
					ViewerMode viewerMode, boolean canChangeViewer) {
				mObject = object;
				mWorkId = work_id;
				mRenderer = renderer;
				mPageList = pageList;
				mViewerMode = viewerMode;
				mCanChangeViewer = canChangeViewer;
			}

			@Override
			public void run() {
				mRenderer.render(mObject, mWorkId, mPageList, mViewerMode,
						mCanChangeViewer);
			}
		}

	}

	// -------------------------------------------------------------------------------

	static public class GetUgcWorkSetPageList {

		/**
		 * The renderer receives the workset id and its page array.
		 */
		public interface Renderer {
			// 結果をレンダリングする
			void render(Object obj, int worksetID, StringMapArray worksList);
		}

		/**
		 * Workset counterpart of the comic page list. It has no req_view, and only the page array
		 * comes back.
		 */
		public static void execute(String taskGroup, Object obj,
				int workset_id, String classtag, Renderer renderer) {
			HttpDownloader.getExecutor().execute(
					new HttpDownloader.Task(taskGroup, new DownloadRunnable(obj, workset_id,
							classtag, renderer)));
		}

		private static class DownloadRunnable implements Runnable {

			private Renderer mRenderer;
			private Object mObject;
			private int mWorksetId;
			private String mCallClass;

			public DownloadRunnable(Object object, int workset_id,
					String classtag, Renderer renderer) {
				mObject = object;
				mWorksetId = workset_id;
				mRenderer = renderer;
				mCallClass = classtag;
			}

			@Override
			public void run() {

				// The workset id is sent as ws=, and the class tag goes through %s exactly as in
				// the comic page list.
				String url = MyUtil
						.getAPIUrl(String
								.format("cmd=get_ugc_workset_page_list&key=%s&ws=%d&class=%s",
										MyUtil.getTimedDeviceKey(null),
										mWorksetId, mCallClass));
				String str = MyUtil.getStringFromHttpGet(url);

				// Only the "list" array is taken from the body. No viewer fields are parsed for
				// worksets.
				final StringMapArray pageList = MyUtil
						.getStringMapArrayFromString(str, "list");

				mHandler.post(new RenderRunnable(mObject, mWorksetId,
						mRenderer, pageList));
			}
		}

		private static class RenderRunnable implements Runnable {

			private Renderer mRenderer;
			private Object mObject;
			private StringMapArray mPageList;
			private int mWorkSetId;

			/**
			 * The constructor parameter is named work_id, but it receives the workset id and
			 * stores it in mWorkSetId.
			 */
			public RenderRunnable(Object object, int work_id,
					Renderer renderer, StringMapArray pageList) {
				mObject = object;
				mWorkSetId = work_id;
				mRenderer = renderer;
				mPageList = pageList;
			}

			@Override
			public void run() {
				mRenderer.render(mObject, mWorkSetId, mPageList);
			}
		}

	}

	// -------------------------------------------------------------------------------

	static public class GetProComicPageList {

		/**
		 * Renderer with the same shape as the workset page list. Its second argument receives the
		 * work id here.
		 */
		public interface Renderer {
			// 結果をレンダリングする
			void render(Object obj, int worksetID, StringMapArray worksList);
		}

		/**
		 * The work id, the workset id and ws_all_page are all sent, but only the work id is echoed
		 * to the renderer.
		 */
		public static void execute(String taskGroup, Object obj, int work_id,
				int workset_id, int ws_all_page, String classtag,
				Renderer renderer) {
			HttpDownloader.getExecutor().execute(
					new HttpDownloader.Task(taskGroup, new DownloadRunnable(obj, work_id,
							workset_id, ws_all_page, classtag, renderer)));
		}

		private static class DownloadRunnable implements Runnable {

			private Renderer mRenderer;
			private Object mObject;
			private int mWorkId;
			private int mWorkSetId;
			private int mWsAllPage;
			private String mCallClass;

			public DownloadRunnable(Object object, int work_id,
					int workset_id, int ws_all_page, String classtag,
					Renderer renderer) {
				mObject = object;
				mWorkId = work_id;
				mRenderer = renderer;
				mWorkSetId = workset_id;
				mCallClass = classtag;
				mWsAllPage = ws_all_page;
			}

			@Override
			public void run() {

				// Format arguments follow the placeholders in order: key, w, ws, ws_all_page,
				// class. Adding a parameter needs the format string and the argument list changed
				// together.
				String url = MyUtil
						.getAPIUrl(String
								.format("cmd=get_pro_comic_page_list&key=%s&w=%d&ws=%d&ws_all_page=%d&class=%s",
										MyUtil.getTimedDeviceKey(null), mWorkId,
										mWorkSetId, mWsAllPage, mCallClass));
				String str = MyUtil.getStringFromHttpGet(url);

				final StringMapArray pageList = MyUtil
						.getStringMapArrayFromString(str, "list");

				// The work id is what fills the renderer's second argument.
				mHandler.post(new RenderRunnable(mObject, mWorkId, mRenderer,
						pageList));
			}
		}

		private static class RenderRunnable implements Runnable {

			private Renderer mRenderer;
			private Object mObject;
			private StringMapArray mPageList;
			private int mWorkId;

			public RenderRunnable(Object object, int work_id,
					Renderer renderer, StringMapArray pageList) {
				mObject = object;
				mWorkId = work_id;
				mRenderer = renderer;
				mPageList = pageList;
			}

			@Override
			public void run() {
				mRenderer.render(mObject, mWorkId, mPageList);
			}
		}

	}

	// -------------------------------------------------------------------------------

	static public class GetProComicPageImage {

		/**
		 * The renderer receives the EstarAPIClient itself, so it reads whatever that client holds
		 * after getPage has run.
		 */
		public interface Renderer {
			// 結果をレンダリングする
			void render(Object obj, String url, int arg1, int arg2,
					MyUtil.EstarAPIClient client);
		}

		/**
		 * url is a complete address fetched through EstarAPIClient rather than a cmd string. arg1
		 * and arg2 are opaque ints that are only echoed back.
		 */
		public static void execute(String taskGroup, Object obj, String url,
				int arg1, int arg2, Renderer renderer) {
			HttpDownloader.getExecutor().execute(
					new HttpDownloader.Task(taskGroup, new DownloadRunnable(obj, url, arg1,
							arg2, renderer)));
		}

		private static class DownloadRunnable implements Runnable {

			private Renderer mRenderer;
			private Object mObject;
			private String mUrl;
			private int mArg1;
			private int mArg2;

			public DownloadRunnable(Object obj, String url, int arg1, int arg2,
					Renderer renderer) {
				mObject = obj;
				mUrl = url;
				mRenderer = renderer;
				mArg1 = arg1;
				mArg2 = arg2;
			}

			@Override
			public void run() {
				// A new client is made for each task, so no client state is shared between
				// concurrent page downloads.
				MyUtil.EstarAPIClient client = new MyUtil.EstarAPIClient();
				if (!client.getPage(mUrl)) {
				}
				// The client is posted to the UI thread whatever getPage returned.
				mHandler.post(new RenderRunnable(mObject, mUrl, mArg1, mArg2,
						mRenderer, client));
			}
		}

		private static class RenderRunnable implements Runnable {

			private Renderer mRenderer;
			private Object mObject;
			private String mUrl;
			private int mArg1;
			private int mArg2;
			private MyUtil.EstarAPIClient mClient;

			public RenderRunnable(Object object, String url, int arg1,
					int arg2, Renderer renderer, MyUtil.EstarAPIClient client) {
				mObject = object;
				mUrl = url;
				mArg1 = arg1;
				mArg2 = arg2;
				mRenderer = renderer;
				mClient = client;
			}

			@Override
			public void run() {
				mRenderer.render(mObject, mUrl, mArg1, mArg2, mClient);
			}
		}

	}

	// -------------------------------------------------------------------------------

	static public class DownloadBitmap {

		/**
		 * bmp is null when the download returned no bytes or the bytes could not be decoded.
		 */
		public interface Renderer {
			// 結果をレンダリングする
			void render(Object obj, String url, int arg1, int arg2, Bitmap bmp);
		}

		/**
		 * Fetches an arbitrary URL as bytes. arg1 and arg2 are opaque values returned with the
		 * bitmap so the renderer can tell which slot the image belongs to.
		 */
		public static void execute(String taskGroup, Object obj, String url,
				int arg1, int arg2, Renderer renderer) {
			HttpDownloader.getExecutor().execute(
					new HttpDownloader.Task(taskGroup, new DownloadRunnable(obj, url, arg1,
							arg2, renderer)));
		}

		private static class DownloadRunnable implements Runnable {

			private Renderer mRenderer;
			private Object mObject;
			private String mUrl;
			private int mArg1;
			private int mArg2;

			public DownloadRunnable(Object obj, String url, int arg1, int arg2,
					Renderer renderer) {
				mObject = obj;
				mUrl = url;
				mRenderer = renderer;
				mArg1 = arg1;
				mArg2 = arg2;
			}

			@Override
			public void run() {

				// Raw GET of the image bytes on the worker thread.
				byte[] result = MyUtil.getBytesFromHttpGet(mUrl);
				// A null byte array skips decoding. BitmapFactory.decodeByteArray also returns
				// null for bytes it cannot decode, so the renderer sees null for both failures
				// alike.
				Bitmap bitmap = result != null ? BitmapFactory
						.decodeByteArray(result, 0, result.length) : null;

				// Decoding happens before the post, so the UI thread only receives a finished
				// Bitmap or null.
				mHandler.post(new RenderRunnable(mObject, mUrl, mArg1, mArg2,
						mRenderer, bitmap));
			}
		}

		/**
		 * Declared protected, unlike the other carriers, so code in the same package or in
		 * subclasses of DownloadBitmap can construct it.
		 */
		protected static class RenderRunnable implements Runnable {

			private Renderer mRenderer;
			private Object mObject;
			private String mUrl;
			private int mArg1;
			private int mArg2;
			private Bitmap mBitmap;

			public RenderRunnable(Object obj, String url, int arg1, int arg2,
					Renderer renderer, Bitmap bmp) {
				mObject = obj;
				mUrl = url;
				mArg1 = arg1;
				mArg2 = arg2;
				mRenderer = renderer;
				mBitmap = bmp;
			}

			@Override
			public void run() {
				mRenderer.render(mObject, mUrl, mArg1, mArg2, mBitmap);
			}
		}

	}

	// -------------------------------------------------------------------------------

	static public class GetUgcEssayNovelPageList {

		/**
		 * The renderer receives scalar page fields rather than a page list: subject, total page
		 * count, the viewable page number and the viewable type.
		 */
		public interface Renderer {
			// 結果をレンダリングする
			void render(Object obj, int work_id, String workSubject, int pageNumAll, int viewable_page_no, int page_viewable_type);
		}

		/**
		 * Queues the page summary for one user-created essay or novel work. classtag is sent as
		 * the class parameter.
		 */
		public static void execute(String taskGroup, Object obj, int work_id,
				String classtag, Renderer renderer) {
			HttpDownloader.getExecutor().execute(
					new HttpDownloader.Task(taskGroup, new DownloadRunnable(obj, work_id,
							classtag, renderer)));
		}

		private static class DownloadRunnable implements Runnable {

			private Renderer mRenderer;
			private Object mObject;
			private int mWorkId;
			private String mCallClass;

			public DownloadRunnable(Object object, int work_id,
					String classtag, Renderer renderer) {
				mObject = object;
				mWorkId = work_id;
				mRenderer = renderer;
				mCallClass = classtag;
			}

			@Override
			public void run() {

				// This request also carries the app version code as v=, which the comic and
				// workset page-list requests do not send.
				String url = MyUtil.getAPIUrl(String.format("cmd=get_ugc_essaynovel_page_list&key=%s&w=%d&v=%d&class=%s",
								MyUtil.getTimedDeviceKey(null), mWorkId, MyUtil.getVersionCode(), mCallClass));
				String str = MyUtil.getStringFromHttpGet(url);
				// All four fields are read from the flat map on the worker thread, so the UI
				// thread gets plain values and no map.
				final StringMap result_map = MyUtil.getStringMapFromString(str);
				final String work_subject = result_map.safeGet("subject");
				final int page_num_all = result_map.getInt("page_num_all");
				final int viewable_page_no = result_map.getInt("viewable_page_no");
				final int page_viewable_type_next = result_map.getInt("page_viewable_type");

				// The values are posted in the order the RenderRunnable constructor expects:
				// subject, page count, viewable page number, viewable type.
				mHandler.post(new RenderRunnable(mObject, mWorkId, mRenderer,
						work_subject, page_num_all, viewable_page_no,
						page_viewable_type_next));
			}
		}

		private static class RenderRunnable implements Runnable {

			private Renderer mRenderer;
			private Object mObject;
			private int mWorkId;
			private String mSubject;
			private int mPageNumAll;
			private int mViewablePageNo;
			private int mPageViewableType;

			public RenderRunnable(Object object, int work_id,
					Renderer renderer, String work_subject, int page_num_all, int viewPageNo, int pageViewableType) {
				mObject = object;
				mWorkId = work_id;
				mRenderer = renderer;
				mSubject = work_subject;
				mPageNumAll = page_num_all;
				mViewablePageNo = viewPageNo;
				mPageViewableType = pageViewableType;
			}

			@Override
			public void run() {
				mRenderer.render(mObject, mWorkId, mSubject,
						mPageNumAll, mViewablePageNo, mPageViewableType);
			}
		}

	}

	// -------------------------------------------------------------------------------

	static public class GetProEssayNovelPageList {

		/**
		 * The renderer receives the work id and the page array.
		 */
		public interface Renderer {
			// 結果をレンダリングする
			void render(Object obj, int worksetID, StringMapArray worksList);
		}

		/**
		 * Same argument set as GetProComicPageList, with a different cmd.
		 */
		public static void execute(String taskGroup, Object obj, int work_id,
				int workset_id, int ws_all_page, String classtag,
				Renderer renderer) {
			HttpDownloader.getExecutor().execute(
					new HttpDownloader.Task(taskGroup, new DownloadRunnable(obj, work_id,
							workset_id, ws_all_page, classtag, renderer)));
		}

		private static class DownloadRunnable implements Runnable {

			private Renderer mRenderer;
			private Object mObject;
			private int mWorkId;
			private int mWorkSetId;
			private int mWsAllPage;
			private String mCollClass;

			public DownloadRunnable(Object object, int work_id,
					int workset_id, int ws_all_page, String classtag,
					Renderer renderer) {
				mObject = object;
				mWorkId = work_id;
				mRenderer = renderer;
				mWorkSetId = workset_id;
				mCollClass = classtag;
				mWsAllPage = ws_all_page;
			}

			@Override
			public void run() {

				// Placeholder order is key, w, ws, ws_all_page, class, and it must match the
				// argument order below.
				String url = MyUtil
						.getAPIUrl(String
								.format("cmd=get_pro_essaynovel_page_list&key=%s&w=%d&ws=%d&ws_all_page=%d&class=%s",
										MyUtil.getTimedDeviceKey(null), mWorkId,
										mWorkSetId, mWsAllPage, mCollClass));
				String str = MyUtil.getStringFromHttpGet(url);

				// Only the "list" array is parsed. The work id is what gets echoed back.
				final StringMapArray pageList = MyUtil
						.getStringMapArrayFromString(str, "list");

				mHandler.post(new RenderRunnable(mObject, mWorkId, mRenderer,
						pageList));
			}
		}

		private static class RenderRunnable implements Runnable {

			private Renderer mRenderer;
			private Object mObject;
			private StringMapArray mPageList;
			private int mWorkId;

			public RenderRunnable(Object object, int work_id,
					Renderer renderer, StringMapArray pageList) {
				mObject = object;
				mWorkId = work_id;
				mRenderer = renderer;
				mPageList = pageList;
			}

			@Override
			public void run() {
				mRenderer.render(mObject, mWorkId, mPageList);
			}
		}

	}

	// -------------------------------------------------------------------------------

	static public class GetUgcEssayNovelPageInfo {

		/**
		 * The callback gets the work id, the page index and the flat page-info map.
		 */
		public interface Renderer {
			// 結果をレンダリングする
			void render(Object obj, int worksetID, int page_idx,
					StringMap worksList);
		}

		/**
		 * page_idx selects the page. fDone is stored as mReadTicketAgree and sent as the agreed
		 * flag.
		 */
		public static void execute(String taskGroup, Object obj, int work_id,
				int page_idx, boolean fDone, Renderer renderer) {
			HttpDownloader.getExecutor().execute(
					new HttpDownloader.Task(taskGroup, new DownloadRunnable(obj, work_id,
							page_idx, fDone, renderer)));
		}

		private static class DownloadRunnable implements Runnable {

			private Renderer mRenderer;
			private Object mObject;
			private int mWorkId;
			private int mPageIndex;
			private boolean mReadTicketAgree;

			public DownloadRunnable(Object object, int work_id, int page_idx,
					boolean fDone, Renderer renderer) {
				mObject = object;
				mWorkId = work_id;
				mPageIndex = page_idx;
				mRenderer = renderer;
				mReadTicketAgree = fDone;
			}

			@Override
			public void run() {

				// agreed is 1 when the flag is true and 0 otherwise. Example: work 15, page 3,
				// flag true gives w=15&page_idx=3&agreed=1.
				String url = MyUtil
						.getAPIUrl(String
								.format("cmd=get_ugc_essaynovel_page_info&key=%s&w=%d&page_idx=%d&agreed=%d",
										MyUtil.getTimedDeviceKey(null), mWorkId,
										mPageIndex, mReadTicketAgree ? 1 : 0));
				String str = MyUtil.getStringFromHttpGet(url);
				// The whole reply is treated as one flat map describing the page.
				final StringMap pageInfo = MyUtil.getStringMapFromString(str);

				mHandler.post(new RenderRunnable(mObject, mWorkId, mPageIndex,
						mRenderer, pageInfo));
			}
		}

		private static class RenderRunnable implements Runnable {

			private Renderer mRenderer;
			private Object mObject;
			private int mWorkId;
			private int mPageIndex;
			private StringMap mPageInfo;

			public RenderRunnable(Object object, int work_id, int page_idx,
					Renderer renderer, StringMap pageInfo) {
				mObject = object;
				mWorkId = work_id;
				mPageIndex = page_idx;
				mRenderer = renderer;
				mPageInfo = pageInfo;
			}

			@Override
			public void run() {
				mRenderer.render(mObject, mWorkId, mPageIndex, mPageInfo);
			}
		}

	}

	// -------------------------------------------------------------------------------

	static public class GetProEssayNovelPageInfo {

		/**
		 * Adds a block array next to the page-info map.
		 */
		public interface Renderer {
			// 結果をレンダリングする
			void render(Object obj, int worksetID, int page_idx,
					StringMapArray blockList, StringMap pageInfo);
		}

		/**
		 * Same arguments and agreed flag as the user-created page-info request, with a different
		 * cmd.
		 */
		public static void execute(String taskGroup, Object obj, int work_id,
				int page_idx, boolean fDone, Renderer renderer) {
			HttpDownloader.getExecutor().execute(
					new HttpDownloader.Task(taskGroup, new DownloadRunnable(obj, work_id,
							page_idx, fDone, renderer)));
		}

		private static class DownloadRunnable implements Runnable {

			private Renderer mRenderer;
			private Object mObject;
			private int mWorkId;
			private int mPageIndex;
			private boolean mReadTicketAgree;

			public DownloadRunnable(Object object, int work_id, int page_idx,
					boolean fDone, Renderer renderer) {
				mObject = object;
				mWorkId = work_id;
				mPageIndex = page_idx;
				mRenderer = renderer;
				mReadTicketAgree = fDone;
			}

			@Override
			public void run() {

				String url = MyUtil
						.getAPIUrl(String
								.format("cmd=get_pro_essaynovel_page_info&key=%s&w=%d&page_idx=%d&agreed=%d",
										MyUtil.getTimedDeviceKey(null), mWorkId,
										mPageIndex, mReadTicketAgree ? 1 : 0));
				String str = MyUtil.getStringFromHttpGet(url);
				// The "list" block array and the flat page map both come from the same body,
				// parsed once each.
				final StringMapArray blockList = MyUtil
						.getStringMapArrayFromString(str, "list");
				final StringMap pageInfo = MyUtil.getStringMapFromString(str);

				// The blocks and the page info are posted together with the work id and page index
				// they were requested for.
				mHandler.post(new RenderRunnable(mObject, mWorkId, mPageIndex,
						mRenderer, blockList, pageInfo));
			}
		}

		private static class RenderRunnable implements Runnable {

			private Renderer mRenderer;
			private Object mObject;
			private StringMapArray mBlockList;
			private int mWorkId;
			private int mPageIndex;
			private StringMap mPageInfo;

			public RenderRunnable(Object object, int work_id, int page_idx,
					Renderer renderer, StringMapArray blockList,
					StringMap pageInfo) {
				mObject = object;
				mWorkId = work_id;
				mPageIndex = page_idx;
				mRenderer = renderer;
				mBlockList = blockList;
				mPageInfo = pageInfo;
			}

			@Override
			public void run() {
				mRenderer.render(mObject, mWorkId, mPageIndex, mBlockList,
						mPageInfo);
			}
		}

	}

	// -------------------------------------------------------------------------------

	static public class GetUgcWorkInfo {

		/**
		 * The callback receives the work map, the chapter list and the related-work list.
		 */
		public interface Renderer {
			// 結果をレンダリングする
			void render(Object obj, int worksetID, StringMap workInfo,
					StringMapArray chapInfoList, StringMapArray relWorkList);
		}

		/**
		 * Convenience overload that sends an empty from value. The request then contains from=
		 * with nothing after it.
		 */
		public static void execute(String taskGroup, Object obj, int work_id,
				Renderer renderer) {
			execute(taskGroup, obj, work_id, "", renderer);
		}

		/**
		 * from is sent as the from parameter, and the work id is echoed back to the renderer.
		 */
		public static void execute(String taskGroup, Object obj, int work_id,
				String from, Renderer renderer) {
			HttpDownloader.getExecutor().execute(
					new HttpDownloader.Task(taskGroup, new DownloadRunnable(obj, work_id,
							from, renderer)));
		}

		private static class DownloadRunnable implements Runnable {

			private Renderer mRenderer;
			private Object mObject;
			private int mWorkId;
			private String mClickFrom;

			public DownloadRunnable(Object object, int work_id, String from,
					Renderer renderer) {
				mObject = object;
				mWorkId = work_id;
				mRenderer = renderer;
				mClickFrom = from;
			}

			@Override
			public void run() {

				// from is inserted through %s with no encoding in this method. A null from becomes
				// the text "null".
				String url = MyUtil.getAPIUrl(String.format("cmd=get_ugc_work_info&key=%s&w=%d&from=%s",
						MyUtil.getTimedDeviceKey(null), mWorkId, mClickFrom));
				String str = MyUtil.getStringFromHttpGet(url);
				// Three reads of the same body: the flat map, the "chaplist" array and the
				// "relwork" array.
				final StringMap workInfo = MyUtil
						.getStringMapFromString(str);
				final StringMapArray chapInfoList = MyUtil
						.getStringMapArrayFromString(str, "chaplist");
				final StringMapArray relWorkList = MyUtil
						.getStringMapArrayFromString(str, "relwork");

				// All three results are posted together, so the renderer gets work details,
				// chapters and related works in one callback.
				mHandler.post(new RenderRunnable(mObject, mWorkId, mRenderer,
						workInfo, chapInfoList, relWorkList));
			}
		}

		private static class RenderRunnable implements Runnable {

			private Renderer mRenderer;
			private Object mObject;
			private int mWorkId;
			private StringMap mWorkInfo;
			private StringMapArray mChapInfoList;
			private StringMapArray mRelWorkList;

			public RenderRunnable(Object object, int work_id,
					Renderer renderer, StringMap workInfo,
					StringMapArray chapInfoList, StringMapArray relWorkList) {
				mObject = object;
				mWorkId = work_id;
				mRenderer = renderer;
				mWorkInfo = workInfo;
				mChapInfoList = chapInfoList;
				mRelWorkList = relWorkList;
			}

			@Override
			public void run() {
				mRenderer.render(mObject, mWorkId, mWorkInfo, mChapInfoList,
						mRelWorkList);
			}
		}

	}

	// -------------------------------------------------------------------------------

	static public class GetUgcWorkSetInfo {

		/**
		 * Same callback shape as GetUgcWorkInfo, keyed by workset.
		 */
		public interface Renderer {
			// 結果をレンダリングする
			void render(Object obj, int worksetID, StringMap workInfo,
					StringMapArray chapInfoList, StringMapArray relWorkList);
		}

		/**
		 * Convenience overload that sends an empty from value.
		 */
		public static void execute(String taskGroup, Object obj, int workset_id,
				Renderer renderer) {
			execute(taskGroup, obj, workset_id, "", renderer);
		}

		public static void execute(String taskGroup, Object obj, int workset_id,
				String from, Renderer renderer) {
			HttpDownloader.getExecutor().execute(
					new HttpDownloader.Task(taskGroup, new DownloadRunnable(obj, workset_id, 
							from, renderer)));
		}

		private static class DownloadRunnable implements Runnable {

			private Renderer mRenderer;
			private Object mObject;
			private int mWorksetId;
			private String mClickFrom;

			public DownloadRunnable(Object object, int workset_id,
					String from, Renderer renderer) {
				mObject = object;
				mWorksetId = workset_id;
				mRenderer = renderer;
				mClickFrom = from;
			}

			@Override
			public void run() {

				// The workset id goes in ws=. The reply is split into the same three parts as for
				// a single work.
				String url = MyUtil.getAPIUrl(String.format("cmd=get_ugc_workset_info&key=%s&ws=%d&from=%s",
						MyUtil.getTimedDeviceKey(null), mWorksetId, mClickFrom));
				String str = MyUtil.getStringFromHttpGet(url);

				final StringMap workInfo = MyUtil
						.getStringMapFromString(str);
				// Chapter list and related works are read from the "chaplist" and "relwork" keys,
				// as in the work form.
				final StringMapArray chapInfoList = MyUtil
						.getStringMapArrayFromString(str, "chaplist");
				final StringMapArray relWorkList = MyUtil
						.getStringMapArrayFromString(str, "relwork");

				mHandler.post(new RenderRunnable(mObject, mWorksetId, mRenderer,
						workInfo, chapInfoList, relWorkList));
			}
		}

		private static class RenderRunnable implements Runnable {

			private Renderer mRenderer;
			private Object mObject;
			private int mWorksetId;
			private StringMap mWorkInfo;
			private StringMapArray mChapInfoList;
			private StringMapArray mRelWorkList;

			public RenderRunnable(Object object, int work_id,
					Renderer renderer, StringMap workInfo,
					StringMapArray chapInfoList, StringMapArray relWorkList) {
				mObject = object;
				mWorksetId = work_id;
				mRenderer = renderer;
				mWorkInfo = workInfo;
				mChapInfoList = chapInfoList;
				mRelWorkList = relWorkList;
			}

			@Override
			public void run() {
				mRenderer.render(mObject, mWorksetId, mWorkInfo, mChapInfoList,
						mRelWorkList);
			}
		}

	}

	// -------------------------------------------------------------------------------

	static public class GetProWorksetInfo {

		/**
		 * The callback has an extra infoList compared with the user-created workset info.
		 */
		public interface Renderer {
			// 結果をレンダリングする
			void render(Object obj, int worksetID, StringMap workInfo,
					StringMapArray workInfoList, StringMapArray relWorkList, StringMapArray infoList);
		}

		/**
		 * Convenience overload that sends an empty from value.
		 */
		public static void execute(String taskGroup, Object obj,
				int workset_id, Renderer renderer) {
			execute(taskGroup, obj, workset_id, "", renderer);
		}

		public static void execute(String taskGroup, Object obj,
				int workset_id, String from, Renderer renderer) {
			// This DownloadRunnable takes the renderer before from, the reverse of the
			// user-created info classes, so keep that order when constructing it.
			HttpDownloader.getExecutor().execute(
					new HttpDownloader.Task(taskGroup, new DownloadRunnable(obj, workset_id,
							renderer, from)));
		}

		private static class DownloadRunnable implements Runnable {

			private Renderer mRenderer;
			private Object mObject;
			private int mWorksetId;
			private String mClickFrom;

			public DownloadRunnable(Object object, int workset_id,
					Renderer renderer, String from) {
				mObject = object;
				mWorksetId = workset_id;
				mRenderer = renderer;
				mClickFrom = from;
			}

			@Override
			public void run() {

				// Built like the user-created workset info request, with cmd get_pro_workset_info.
				String url = MyUtil.getAPIUrl(String.format("cmd=get_pro_workset_info&key=%s&ws=%d&from=%s",
						MyUtil.getTimedDeviceKey(null), mWorksetId, mClickFrom));
				String str = MyUtil.getStringFromHttpGet(url);

				// Four reads of one body: the flat workset map plus the "worklist", "relwork" and
				// "infolist" arrays.
				final StringMap worksetInfo = MyUtil
						.getStringMapFromString(str);
				final StringMapArray workInfoList = MyUtil
						.getStringMapArrayFromString(str, "worklist");
				final StringMapArray relWorkList = MyUtil
						.getStringMapArrayFromString(str, "relwork");
				final StringMapArray InfoList = MyUtil
						.getStringMapArrayFromString(str, "infolist");
				

				// All four parts are posted to the UI thread in one RenderRunnable.
				mHandler.post(new RenderRunnable(mObject, mWorksetId, mRenderer,
						worksetInfo, workInfoList, relWorkList, InfoList));
			}
		}

		private static class RenderRunnable implements Runnable {

			private Renderer mRenderer;
			private Object mObject;
			private int mWorksetId;
			private StringMap mWorksetInfo;
			private StringMapArray mWorkInfoList;
			private StringMapArray mRelWorkList;
			private StringMapArray mInfoList;

			public RenderRunnable(Object object, int work_id,
					Renderer renderer, StringMap worksetInfo,
					StringMapArray workInfoList, StringMapArray relWorkList, StringMapArray infoList) {
				mObject = object;
				mWorksetId = work_id;
				mRenderer = renderer;
				mWorksetInfo = worksetInfo;
				mWorkInfoList = workInfoList;
				mRelWorkList = relWorkList;
				mInfoList = infoList;
			}

			@Override
			public void run() {
				mRenderer.render(mObject, mWorksetId, mWorksetInfo,
						mWorkInfoList, mRelWorkList,mInfoList);
			}
		}

	}

	// -------------------------------------------------------------------------------

	static public class GetReviewItem {

		/**
		 * The callback receives the review id and its data map.
		 */
		public interface Renderer {
			// 結果をレンダリングする
			void render(Object obj, int reviewID, StringMap reviewInfo);
		}

		/**
		 * Fetches one review by id. The id is sent as r=.
		 */
		public static void execute(String taskGroup, Object obj, int review_id,
				Renderer renderer) {
			HttpDownloader.getExecutor().execute(
					new HttpDownloader.Task(taskGroup, new DownloadRunnable(obj, review_id,
							renderer)));
		}

		private static class DownloadRunnable implements Runnable {

			private Renderer mRenderer;
			private Object mObject;
			private int mReviewId;

			public DownloadRunnable(Object object, int review_id,
					Renderer renderer) {
				mObject = object;
				mReviewId = review_id;
				mRenderer = renderer;
			}

			@Override
			public void run() {

				// Only the key and r are sent. The whole reply becomes the review map.
				String url = MyUtil.getAPIUrl(String.format("cmd=get_review_item&key=%s&r=%d",
								MyUtil.getTimedDeviceKey(null), mReviewId));
				String str = MyUtil.getStringFromHttpGet(url);
				final StringMap reviewInfo = MyUtil
						.getStringMapFromString(str);

				mHandler.post(new RenderRunnable(mObject, mReviewId, mRenderer,
						reviewInfo));
			}
		}

		private static class RenderRunnable implements Runnable {

			private Renderer mRenderer;
			private Object mObject;
			private int mReviewId;
			private StringMap mReviewInfo;

			/**
			 * The constructor parameter named work_id holds the review id.
			 */
			public RenderRunnable(Object object, int work_id,
					Renderer renderer, StringMap reviewInfo) {
				mObject = object;
				mReviewId = work_id;
				mRenderer = renderer;
				mReviewInfo = reviewInfo;
			}

			@Override
			public void run() {
				mRenderer.render(mObject, mReviewId, mReviewInfo);
			}
		}

	}
	
	// -------------------------------------------------------------------------------

	static public class GetReviewList {

		/**
		 * The renderer gets back the work id and paging window with the page of reviews.
		 */
		public interface Renderer {
			// 結果をレンダリングする
			void render(Object obj, int workID, int startIdx, int len, StringMapArray reviewList);
		}

		/**
		 * Paged review request for one work. Example: startIndex 0 with length 10 asks for the
		 * first ten reviews.
		 */
		public static void execute(String taskGroup, Object obj, int work_id, int startIndex, int length, Renderer renderer) {
			HttpDownloader.getExecutor().execute(
					new HttpDownloader.Task(taskGroup, new DownloadRunnable(obj, work_id,
							startIndex, length, renderer)));
		}

		private static class DownloadRunnable implements Runnable {

			private Renderer mRenderer;
			private Object mObject;
			private int mWorkId;
			private int mStartIndex;
			private int mLength;

			public DownloadRunnable(Object object, int work_id, int startIndex, int length, Renderer renderer) {
				mObject = object;
				mWorkId = work_id;
				mStartIndex = startIndex;
				mLength = length;
				mRenderer = renderer;
			}

			@Override
			public void run() {
				
				// Built by concatenation rather than String.format. Ints are written with
				// String.valueOf and are not checked.
				String url = MyUtil.getAPIUrl("cmd=get_review_list" 
						+ "&key="+ MyUtil.getTimedDeviceKey(null) 
						+ "&w=" + String.valueOf(mWorkId)
						+ "&start_idx=" + String.valueOf(mStartIndex)
						+ "&len=" + String.valueOf(mLength)
						);
				String str = MyUtil.getStringFromHttpGet(url);
				// Only the "list" array is parsed from the body.
				final StringMapArray reviewList = MyUtil
						.getStringMapArrayFromString(str, "list");

				mHandler.post(new RenderRunnable(mObject, mWorkId, mStartIndex, mLength, mRenderer, reviewList));
			}
		}

		private static class RenderRunnable implements Runnable {

			private Renderer mRenderer;
			private Object mObject;
			private int mWorkId;
			private StringMapArray mReviewList;
			private int mStartIndex;
			private int mLength;

			public RenderRunnable(Object object, int work_id,int startIndex ,int length, Renderer renderer, StringMapArray reviewList) {
				mObject = object;
				mWorkId = work_id;
				mStartIndex = startIndex;
				mLength = length;
				mRenderer = renderer;
				mReviewList = reviewList;
			}

			@Override
			public void run() {
				mRenderer.render(mObject,mWorkId,mStartIndex, mLength, mReviewList);
			}
		}

	}

	// -------------------------------------------------------------------------------

	static public class GetRankList {
		/**
		 * The callback receives the request echo, the page of works, a has-next flag and the next
		 * rank index reported by the server.
		 */
		public interface Renderer {
			// 結果をレンダリングする
			void render(Object obj, boolean isPro, WorkType workType, int startIndex, int length,
					StringMapArray workList, boolean hasNext, int nextStartRankIndex);
		}

		/**
		 * StartRankIndex is sent as start_rank_index alongside the position window. It is not
		 * echoed back; the renderer gets the server's next_start_rank_index instead.
		 */
		public static void execute(String taskGroup, Object obj,
				boolean isPro, WorkType workType, int startIndex, int length, int StartRankIndex, Renderer renderer) {
			HttpDownloader.getExecutor().execute(
					new HttpDownloader.Task(taskGroup, new DownloadRunnable(obj, isPro,
							workType, startIndex, length, StartRankIndex, renderer)));
		}

		private static class DownloadRunnable implements Runnable {

			private Renderer mRenderer;
			private Object mObject;
			private boolean mIsPro;
			private WorkType mWorkType;
			private int mStartIndex;
			private int mLength;
			private int mStartRankIndex;

			public DownloadRunnable(Object object, boolean isPro, WorkType workType,
					int startIndex, int length,int StartRankIndex, Renderer renderer) {
				mObject = object;
				mIsPro = isPro;
				mWorkType = workType;
				mStartIndex = startIndex;
				mLength = length;
				mRenderer = renderer;
				mStartRankIndex = StartRankIndex;
			}

			@Override
			public void run() {
				// wt maps COMIC to comic and NOVEL to novel. Any other value, including null,
				// becomes howto. pro is 1 or 0 from isPro.
				String url = MyUtil.getAPIUrl("cmd=get_rank_list" + "&key="
						+ MyUtil.getTimedDeviceKey(null) 
						+ "&pro=" + (mIsPro ? "1" : "0")
						+ "&wt=" + (mWorkType == WorkType.COMIC ? "comic" : (mWorkType == WorkType.NOVEL ? "novel" : "howto"))
						+ "&start_idx=" + String.valueOf(mStartIndex)
						+ "&len=" + String.valueOf(mLength)
						+ "&start_rank_index=" + String.valueOf(mStartRankIndex)
						);
				String str = MyUtil.getStringFromHttpGet(url);
				final StringMapArray workList = MyUtil
						.getStringMapArrayFromString(str, "list");
				// hasNext is true only when has_next is exactly the string "1".
				final boolean hasNext = MyUtil.getStringMapFromString(str)
						.safeGet("has_next").equals("1");
				// The body is parsed into a map again here, and the string is converted to an int
				// with MyUtil.parseInt as the result is posted.
				final String nextStartRankIndex = MyUtil.getStringMapFromString(str).safeGet("next_start_rank_index");
				

				mHandler.post(new RenderRunnable(mObject, mIsPro,
						mWorkType, mStartIndex, mLength, mRenderer, workList,
						hasNext,MyUtil.parseInt(nextStartRankIndex)));
			}
		}

		private static class RenderRunnable implements Runnable {

			private Renderer mRenderer;
			private Object mObject;
			private boolean mIsPro;
			private WorkType mWorkType;
			private int mStartIndex;
			private int mLength;
			private StringMapArray mWorkList;
			private boolean mHasNext;
			private int mNextStartRankIndex;

			public RenderRunnable(Object object, boolean isPro, WorkType workType,
					int startIndex, int length, Renderer renderer,
					StringMapArray workList, boolean hasNext, int nextStartRankIndex) {
				mObject = object;
				mIsPro = isPro;
				mWorkType = workType;
				mStartIndex = startIndex;
				mLength = length;
				mRenderer = renderer;
				mWorkList = workList;
				mHasNext = hasNext;
				mNextStartRankIndex = nextStartRankIndex;
			}

			@Override
			public void run() {
				mRenderer.render(mObject, mIsPro, mWorkType, mStartIndex,
						mLength, mWorkList, mHasNext,mNextStartRankIndex);
			}
		}
	}

	// -------------------------------------------------------------------------------

	static public class GetHomeList {

		/**
		 * workList holds one array per home section. workListList describes the sections. The
		 * remaining arguments carry ads, info items, a popup message, the top-level reply map and
		 * the premium-button flag.
		 */
		public interface Renderer {
			// 結果をレンダリングする
			void render(Object obj, WorkType workType, StringMapArray[] workList,
					StringMapArray workListList, StringMapArray adList,
					StringMapArray infoList, 
					String popupMsg,
					StringMap premiumIconInfo,
					boolean showPremButton);
		}

		/**
		 * Queues the home screen request for one work type.
		 */
		public static void execute(String taskGroup, Object obj,
				WorkType worktype, Renderer renderer) {
			HttpDownloader.getExecutor().execute(
					new HttpDownloader.Task(taskGroup, new DownloadRunnable(obj, worktype,
							renderer)));
		}

		private static class DownloadRunnable implements Runnable {

			private Renderer mRenderer;
			private Object mObject;
			private WorkType mWorkType;

			public DownloadRunnable(Object object, WorkType worktype,
					Renderer renderer) {
				mObject = object;
				mWorkType = worktype;
				mRenderer = renderer;
			}

			@Override
			public void run() {
				// The cmd name get_home_list23 is sent as is. wt is comic only for COMIC; every
				// other type, HOWTO included, is sent as novel.
				String url = MyUtil.getAPIUrl("cmd=get_home_list23" 
				+ "&key="+ MyUtil.getTimedDeviceKey(null)
				+ "&wt=" + (mWorkType == WorkType.COMIC ? "comic" : "novel"));
				String str = MyUtil.getStringFromHttpGet(url);
				// The "listlist" array sets how many sections exist. Each section i is then read
				// from the key "list" + i. Example: three listlist entries read list0, list1 and
				// list2. An empty listlist gives a zero-length array.
				final StringMapArray workListList = MyUtil.getStringMapArrayFromString(str,"listlist");
				// 先に空のlistをつくっておく
				StringMapArray[] workList = new StringMapArray[workListList.size()];
				for(int i=0; i < workListList.size(); i++) {
					workList[i] = MyUtil.getStringMapArrayFromString(str, "list" + i);
				}
				// Ad and info arrays come from the same body under fixed keys.
				final StringMapArray adList = MyUtil.getStringMapArrayFromString(str, "adlist");
				final StringMapArray infoList = MyUtil.getStringMapArrayFromString(str, "infolist");
				StringMap resultMap = MyUtil.getStringMapFromString(str);
				// The popup message is read from the top-level map on the worker thread.
				final String popUpMsg = resultMap.safeGet("popupmsg");
				
				// Parsed again from the same body, so it carries the same top-level fields as
				// resultMap. It is what reaches the renderer's premiumIconInfo argument.
				final StringMap PremiumIconInfo = MyUtil.getStringMapFromString(str);
				// The premium button is shown only when show_prem_button is exactly 1.
				boolean z = resultMap.getInt("show_prem_button")==1;
				final boolean showPremButton = z;

				mHandler.post(new RenderRunnable(mObject, mWorkType,
						mRenderer, workList, workListList , adList, infoList, popUpMsg, PremiumIconInfo, showPremButton));
			}
		}

		private static class RenderRunnable implements Runnable {

			private Renderer mRenderer;
			private Object mObject;
			private WorkType mWorkType;
			private StringMapArray[] mWorkList;
			private StringMapArray mAdList;
			private StringMapArray mInfoList;
			private String mPopUpMsg;
			private StringMap mPremiumIconInfo;
			private StringMapArray mWorkListList;
			private boolean mShowPremButton;

			public RenderRunnable(Object object, WorkType worktype,
					Renderer renderer, StringMapArray[] workList, 
					StringMapArray workListList, 
					StringMapArray adList, StringMapArray infoList, 
					String popupMsg,
					StringMap PremiumIconInfo, 
					boolean showPremButton) {
				mObject = object;
				mWorkType = worktype;
				mRenderer = renderer;
				mWorkList = workList;
				mAdList = adList;
				mInfoList = infoList;
				mPopUpMsg = popupMsg;
				mPremiumIconInfo = PremiumIconInfo;
				mWorkListList = workListList;
				mShowPremButton = showPremButton;
			}

			@Override
			public void run() {
				mRenderer.render(mObject, mWorkType, mWorkList, mWorkListList,
						mAdList, mInfoList, mPopUpMsg, mPremiumIconInfo,mShowPremButton);
			}
		}
	}

	// -------------------------------------------------------------------------------

	static public class GetWorkLastList {

		/**
		 * The callback receives the section arrays, the section descriptor, the whole top-level
		 * map and two market-link strings pulled out of it.
		 */
		public interface Renderer {
			// 結果をレンダリングする
			void render(Object obj, StringMapArray[] workList,
					StringMapArray workListList, StringMap workInfo, String marketLinkTitle, String marketLinkMessage);
		}

		/**
		 * Sends the work id, the workset id and two boolean flags. None of them is echoed back to
		 * the renderer.
		 */
		public static void execute(String taskGroup, Object obj,
				int work_id,int workset_id,boolean isProWork,boolean showPremIcon, Renderer renderer) {
			HttpDownloader.getExecutor().execute(
					new HttpDownloader.Task(taskGroup, new DownloadRunnable(obj, work_id, workset_id,
							isProWork,showPremIcon,renderer)));
		}

		private static class DownloadRunnable implements Runnable {

			private Renderer mRenderer;
			private Object mObject;
			private boolean mIsProWork;
			private int mWorkId;
			private int mWorkSetId;
			private boolean mShowPremIcon;

			public DownloadRunnable(Object object, int workid, int worksetid,
					boolean isProWork,boolean showPremIcon, Renderer renderer) {
				mObject = object;
				mWorkId = workid;
				mWorkSetId = worksetid;
				mIsProWork = isProWork;
				mRenderer = renderer;
				mShowPremIcon = showPremIcon;
			}

			@Override
			public void run() {
				// Values are concatenated directly and booleans become 1 or 0. Example: work 5,
				// workset 0, pro true, icon false gives &w=5&ws=0&pro=1&show_prem_icon=0.
				String url = MyUtil.getAPIUrl("cmd=get_work_last_works"
						+ "&key="+ MyUtil.getTimedDeviceKey(null)
						+ "&w=" + mWorkId
						+ "&ws=" + mWorkSetId
						+ "&pro=" + (mIsProWork ? 1 : 0)
						+ "&show_prem_icon=" + (mShowPremIcon?1:0) );
				
				String str = MyUtil.getStringFromHttpGet(url);
				final StringMapArray workListList = MyUtil.getStringMapArrayFromString(str,"listlist");
				// Same section scheme as GetHomeList: the listlist size N selects the keys list0
				// to list(N-1).
				StringMapArray[] workList = new StringMapArray[workListList.size()];
				for(int i=0; i < workListList.size(); i++) {
					workList[i] = MyUtil.getStringMapArrayFromString(str, "list" + i);
				}
				
				final StringMap workInfo = MyUtil.getStringMapFromString(str);
				
				// market_link_title and market_link_message are read from workInfo on the worker
				// thread and passed separately, even though workInfo itself is passed as well.
				mHandler.post(new RenderRunnable(mObject, mRenderer,
						workList,workListList,workInfo,workInfo.safeGet("market_link_title"),workInfo.safeGet("market_link_message")));
			}
		}

		private static class RenderRunnable implements Runnable {

			private Renderer mRenderer;
			private Object mObject;
			private StringMapArray[] mWorkList;
			private String mMarketLinkTitle;
			private String mMarketLinkMessage;
			private StringMapArray mWorkListList;
			private StringMap mWorkInfo;

			public RenderRunnable(Object object,
					Renderer renderer, StringMapArray[] workList, 
					StringMapArray workListList,
					StringMap workInfo,
					String marketLinkTitle, String marketLinkMessage) {
				mObject = object;
				mRenderer = renderer;
				mWorkList = workList;
				mWorkListList = workListList;
				mWorkInfo = workInfo;
				mMarketLinkTitle = marketLinkTitle;
				mMarketLinkMessage = marketLinkMessage;
			}

			@Override
			public void run() {
				mRenderer.render(mObject, mWorkList, mWorkListList,
						mWorkInfo,mMarketLinkTitle,mMarketLinkMessage);
			}
		}
	}

	// -------------------------------------------------------------------------------

	static public class SearchWork {

		/**
		 * The renderer gets back every search argument except the order, plus the result page and
		 * the top-level reply map.
		 */
		public interface Renderer {
			// 結果をレンダリングする
			void render(Object obj, String searchStr, boolean searchAuthor,
					WorkType worktype, int genreId, String tag, int startIndex, int length,
					StringMapArray workList, StringMap featurData);
		}

		/**
		 * order is sent as o= and is the only argument not echoed to the renderer.
		 */
		public static void execute(String taskGroup, Object obj,
				String searchStr, boolean searchAuthor, WorkType worktype, int genreId, String tag,
				int startIndex, int length, String order, Renderer renderer) {
			HttpDownloader.getExecutor().execute(
					new HttpDownloader.Task(taskGroup, new DownloadRunnable(obj, searchStr,
							searchAuthor, worktype, genreId, tag, startIndex, length, order, renderer)));
		}

		private static class DownloadRunnable implements Runnable {

			private Renderer mRenderer;
			private Object mObject;
			private String mSearchStr;
			private boolean mSearchAuthor;
			private WorkType mWorkType;
			private int mGenreId;
			private String mTag;
			private int mStartIndex;
			private int mLength;
			private String mOrder;

			public DownloadRunnable(Object object, String searchStr,
					boolean searchAuthor, WorkType worktype, int genreId, String tag,
					int startIndex, int length, String Order, Renderer renderer) {
				mObject = object;
				mSearchStr = searchStr;
				mSearchAuthor = searchAuthor;
				mWorkType = worktype;
				mGenreId = genreId;
				mTag = tag;
				mStartIndex = startIndex;
				mLength = length;
				mRenderer = renderer;
				mOrder = Order;
			}

			@Override
			public void run() {
				// The query text and the tag go through urlEncodeSjis. _CODE carries the fixed
				// character あ passed through the same encoder. wt is novel, howto or comic for
				// those types and empty otherwise. genre_id is empty when the id is 0, and tag is
				// empty when the tag is null. mOrder is appended raw, so null becomes "null".
				String url = MyUtil.getAPIUrl("cmd=search_work" 
						+ "&key="+ MyUtil.getTimedDeviceKey(null)
						+ "&subject="
						+ MyUtil.urlEncodeSjis(mSearchStr) + "&_CODE="
						+ MyUtil.urlEncodeSjis("あ") + "&wt="
						+ ((mWorkType == WorkType.NOVEL ? "novel"
								: (mWorkType == WorkType.HOWTO ? "howto"
										: (mWorkType == WorkType.COMIC ? "comic"
												: "")))) + "&genre_id="
						+ ((mGenreId != 0) ? String.valueOf(mGenreId) : "")
						+ "&tag=" + ((mTag != null) ? MyUtil.urlEncodeSjis(mTag) : "")
						+ "&start_idx=" + String.valueOf(mStartIndex)
						+ "&len=" + String.valueOf(mLength)
						+ "&o=" + mOrder);
				
				String str = MyUtil.getStringFromHttpGet(url);
				// The page of matches comes from "list". The flat map beside it reaches the
				// renderer as featurData.
				final StringMapArray workList = MyUtil
						.getStringMapArrayFromString(str, "list");
				final StringMap featurData = MyUtil
						.getStringMapFromString(str);

				// All request values are echoed so the renderer can check that a late reply still
				// matches the current search.
				mHandler.post(new RenderRunnable(mObject, mSearchStr,
						mSearchAuthor, mWorkType, mGenreId, mTag, mStartIndex, mLength, mRenderer,
						workList, featurData));
			}
		}

		private static class RenderRunnable implements Runnable {

			private Renderer mRenderer;
			private Object mObject;
			private String mSearchStr;
			private boolean mSearchAuthor;
			private WorkType mWorkType;
			private int mGenreId;
			private String mTag;
			private int mStartIndex;
			private int mLength;
			private StringMapArray mWorkList;
			private StringMap mFeaturData;

			public RenderRunnable(Object object, String searchStr,
					boolean searchAuthor, WorkType worktype, int genreId, String tag,
					int startIndex, int length, Renderer renderer,
					StringMapArray workList, StringMap featurData) {
				mObject = object;
				mSearchStr = searchStr;
				mSearchAuthor = searchAuthor;
				mWorkType = worktype;
				mGenreId = genreId;
				mTag = tag;
				mStartIndex = startIndex;
				mLength = length;
				mRenderer = renderer;
				mWorkList = workList;
				mFeaturData = featurData;
			}

			@Override
			public void run() {
				mRenderer.render(mObject, mSearchStr, mSearchAuthor,
						mWorkType, mGenreId, mTag, mStartIndex, mLength, mWorkList, 
						mFeaturData);
			}
		}
	}

	// -------------------------------------------------------------------------------
	
	static public class GetSearchGenreList {

		/**
		 * The callback receives the genre array.
		 */
		public interface Renderer {
			// 結果をレンダリングする
			void render(Object obj, StringMapArray genreList);
		}

		/**
		 * Takes no request arguments apart from the caller's object.
		 */
		public static void execute(String taskGroup, Object obj,
				 Renderer renderer) {
			HttpDownloader.getExecutor().execute(
					new HttpDownloader.Task(taskGroup, new DownloadRunnable(obj, renderer)));
		}

		private static class DownloadRunnable implements Runnable {

			private Renderer mRenderer;
			private Object mObject;

			

			public DownloadRunnable(Object object,
					Renderer renderer) {
				mObject = object;
				mRenderer = renderer;
			}

			@Override
			public void run() {
				// Only the app version code is sent. This request carries no timed device key.
				String url = MyUtil.getAPIUrl(String.format("cmd=get_search_genre_list&v=%d",MyUtil.getVersionCode()));
				String str = MyUtil.getStringFromHttpGet(url);

				final StringMapArray genreList = MyUtil.getStringMapArrayFromString(str, "list");

				mHandler.post(new RenderRunnable(mObject, 
						mRenderer, genreList));
			}
		}

		private static class RenderRunnable implements Runnable {

			private Renderer mRenderer;
			private Object mObject;
			private StringMapArray mGenreList;

			public RenderRunnable(Object object,
					Renderer renderer, StringMapArray genreList) {
				mObject = object;
				mRenderer = renderer;
				mGenreList = genreList;
			}

			@Override
			public void run() {
				mRenderer.render(mObject, mGenreList);
			}
		}
	}
	
	// -------------------------------------------------------------------------------
	
	static public class GetWorkListFromIdList {

		/**
		 * The callback receives the resolved list of works.
		 */
		public interface Renderer {
			// 結果をレンダリングする
			void render(Object obj, StringMapArray workList);
		}

		/**
		 * Each entry of works must hold numeric workset_id and work_id strings. order is sent as
		 * o=.
		 */
		public static void execute(String taskGroup, Object obj,
				StringMapArray works,String order, Renderer renderer) {
			HttpDownloader.getExecutor().execute(
					new HttpDownloader.Task(taskGroup, new DownloadRunnable(obj, works,
							order, renderer)));
		}

		private static class DownloadRunnable implements Runnable {

			private Renderer mRenderer;
			private Object mObject;
			private StringMapArray mWorks;
			private String mOrder;

			public DownloadRunnable(Object object,StringMapArray works,String order,
					Renderer renderer) {
				mObject = object;
				mRenderer = renderer;
				mOrder = order;
				mWorks = works;
			}

			@Override
			public void run() {
				// The id lists are built as comma-terminated strings: wids for plain works and
				// wsids for worksets.
				String wids = "";
				String wsids = "";
				
				// Example: entries (workset 5, work 12), (workset 0, work 7) and (workset 9, work
				// 0) give wsids "5-12,9," and wids "7,". The trailing commas are kept.
				for(int i = 0;i < mWorks.size(); i++) {
					// A positive workset id puts the entry in wsids, and a positive work id inside
					// it adds "-work". A workset id of 0 or less puts the entry in wids. A value
					// Integer.parseInt cannot read throws, which ends run before any request or
					// render.
					if(Integer.parseInt(mWorks.safeGet(i).safeGet("workset_id")) > 0) {
						wsids += mWorks.safeGet(i).safeGet("workset_id");
						if(Integer.parseInt(mWorks.safeGet(i).safeGet("work_id")) > 0) {
							wsids += "-" + mWorks.safeGet(i).safeGet("work_id");
						}
						wsids += ",";
					} else {
						wids += mWorks.safeGet(i).safeGet("work_id");
						wids += ",";
					}
				}
				
				// The id strings are appended without encoding, so their commas and hyphens are
				// sent literally. An empty works array sends empty wids and wsids.
				String url = MyUtil.getAPIUrl("cmd=get_work_list_from_id_list" 
						+ "&key="+MyUtil.getTimedDeviceKey(null)
						+ "&_CODE=" + MyUtil.urlEncodeSjis("あ")
						+"&o=" + mOrder
						+"&wids=" + wids
						+"&wsids=" + wsids
						);
				
				String str = MyUtil.getStringFromHttpGet(url);

				// Only the "list" array of resolved works is returned.
				final StringMapArray workList = MyUtil.getStringMapArrayFromString(str, "list");

				mHandler.post(new RenderRunnable(mObject, 
						mRenderer, workList));
			}
		}

		private static class RenderRunnable implements Runnable {

			private Renderer mRenderer;
			private Object mObject;
			private StringMapArray mWorkList;

			public RenderRunnable(Object object,
					Renderer renderer, StringMapArray workList) {
				mObject = object;
				mRenderer = renderer;
				mWorkList = workList;
			}

			@Override
			public void run() {
				mRenderer.render(mObject, mWorkList);
			}
		}
	}

	// -------------------------------------------------------------------------------

	static public class SearchListingWork {

		/**
		 * The callback receives the paging window, the page of works and the top-level listing
		 * map.
		 */
		public interface Renderer {
			// 結果をレンダリングする
			void render(Object obj, boolean searchAuthor,int startIndex, int length,
					StringMapArray workList, StringMap listingData);
		}

		/**
		 * The runnable receives searchAuthor, the paging window, order and listingId. The request
		 * is keyed by listingId as li=.
		 */
		public static void execute(String taskGroup, Object obj,
				String searchStr, boolean searchAuthor, WorkType worktype,
				int startIndex, int length, String order,int listingId, Renderer renderer) {
			HttpDownloader.getExecutor().execute(
					new HttpDownloader.Task(taskGroup, new DownloadRunnable(obj,searchAuthor,
							startIndex, length, order, listingId, renderer)));
		}

		private static class DownloadRunnable implements Runnable {

			private Renderer mRenderer;
			private Object mObject;
			private int mListingId;
			private boolean mSearchAuthor;
			private int mStartIndex;
			private int mLength;
			private String mOrder;

			public DownloadRunnable(Object object,boolean searchAuthor,
					int startIndex, int length, String Order,int listingId, Renderer renderer) {
				mObject = object;
				mSearchAuthor = searchAuthor;
				mStartIndex = startIndex;
				mLength = length;
				mRenderer = renderer;
				mOrder = Order;
				mListingId = listingId;
			}

			@Override
			public void run() {
				// mOrder and mListingId are concatenated directly. The same fixed _CODE value as
				// in SearchWork is sent.
				String url = MyUtil.getAPIUrl("cmd=get_listing_work" 
						+ "&key="+ MyUtil.getTimedDeviceKey(null)
						+ "&_CODE="+ MyUtil.urlEncodeSjis("あ")
						+ "&start_idx=" + String.valueOf(mStartIndex)
						+ "&len=" + String.valueOf(mLength) 
						+ "&o=" + mOrder
						+ "&li=" + mListingId
						);
				
				String str = MyUtil.getStringFromHttpGet(url);
				final StringMapArray workList = MyUtil
						.getStringMapArrayFromString(str, "list");
				// The flat map goes back as listingData next to the "list" page.
				final StringMap listingData = MyUtil
						.getStringMapFromString(str);

				mHandler.post(new RenderRunnable(mObject, mSearchAuthor,
						mStartIndex, mLength, mRenderer,
						workList, listingData));
			}
		}

		private static class RenderRunnable implements Runnable {

			private Renderer mRenderer;
			private Object mObject;
			private boolean mSearchAuthor;
			private int mStartIndex;
			private int mLength;
			private StringMapArray mWorkList;
			private StringMap mListingData;

			public RenderRunnable(Object object, boolean searchAuthor,int startIndex,
					int length, Renderer renderer, StringMapArray workList, StringMap listingData) {
				mObject = object;
				mSearchAuthor = searchAuthor;
				mStartIndex = startIndex;
				mLength = length;
				mRenderer = renderer;
				mWorkList = workList;
				mListingData = listingData;
			}

			@Override
			public void run() {
				mRenderer.render(mObject, mSearchAuthor,mStartIndex, mLength, mWorkList, mListingData);
			}
		}
	}

	// -------------------------------------------------------------------------------

	static public class SearchFeatureWork {

		/**
		 * Same callback shape as SearchListingWork, with the flat map named featurData.
		 */
		public interface Renderer {
			// 結果をレンダリングする
			void render(Object obj, boolean searchAuthor,int startIndex, int length,
					StringMapArray workList, StringMap featurData);
		}

		/**
		 * The runnable receives searchAuthor, the paging window, order and featureId. featureId is
		 * sent as feature=.
		 */
		public static void execute(String taskGroup, Object obj,
				String searchStr, boolean searchAuthor, WorkType worktype,
				int startIndex, int length, String order,int featureId, Renderer renderer) {
			HttpDownloader.getExecutor().execute(
					new HttpDownloader.Task(taskGroup, new DownloadRunnable(obj,searchAuthor,
							startIndex, length, order, featureId, renderer)));
		}

		private static class DownloadRunnable implements Runnable {

			private Renderer mRenderer;
			private Object mObject;
			private int mFeatureId;
			private boolean mSearchAuthor;
			private int mStartIndex;
			private int mLength;
			private String mOrder;

			public DownloadRunnable(Object object,boolean searchAuthor,
					int startIndex, int length, String Order,int featureId, Renderer renderer) {
				mObject = object;
				mSearchAuthor = searchAuthor;
				mStartIndex = startIndex;
				mLength = length;
				mRenderer = renderer;
				mOrder = Order;
				mFeatureId = featureId;
			}

			@Override
			public void run() {
				// Same layout as the listing request except for the cmd and the feature parameter.
				String url = MyUtil.getAPIUrl("cmd=get_feature_work" 
						+ "&key="+ MyUtil.getTimedDeviceKey(null)
						+ "&_CODE="+ MyUtil.urlEncodeSjis("あ")
						+ "&start_idx=" + String.valueOf(mStartIndex)
						+ "&len=" + String.valueOf(mLength) 
						+ "&o=" + mOrder
						+ "&feature=" + mFeatureId
						);
				
				String str = MyUtil.getStringFromHttpGet(url);
				final StringMapArray workList = MyUtil
						.getStringMapArrayFromString(str, "list");
				// The flat map returned as featurData comes from the same body as the "list" page.
				final StringMap featurData = MyUtil
						.getStringMapFromString(str);

				mHandler.post(new RenderRunnable(mObject, mSearchAuthor,
						mStartIndex, mLength, mRenderer,
						workList, featurData));
			}
		}

		private static class RenderRunnable implements Runnable {

			private Renderer mRenderer;
			private Object mObject;
			private boolean mSearchAuthor;
			private int mStartIndex;
			private int mLength;
			private StringMapArray mWorkList;
			private StringMap mFeaturData;

			public RenderRunnable(Object object, boolean searchAuthor,int startIndex,
					int length, Renderer renderer, StringMapArray workList, StringMap featurData) {
				mObject = object;
				mSearchAuthor = searchAuthor;
				mStartIndex = startIndex;
				mLength = length;
				mRenderer = renderer;
				mWorkList = workList;
				mFeaturData = featurData;
			}

			@Override
			public void run() {
				mRenderer.render(mObject, mSearchAuthor,mStartIndex, mLength, mWorkList, mFeaturData);
			}
		}
	}
	

	// -------------------------------------------------------------------------------

	static public class SearchAllProWork {

		/**
		 * The callback receives the paging window, the page of works and the flat reply map.
		 */
		public interface Renderer {
			// 結果をレンダリングする
			void render(Object obj,int startIndex, int length,
					StringMapArray workList, StringMap featurData);
		}

		/**
		 * Lists all pro works of one type, paged and ordered by order.
		 */
		public static void execute(String taskGroup, Object obj,
				WorkType worktype,
				int startIndex, int length, String order, Renderer renderer) {
			HttpDownloader.getExecutor().execute(
					new HttpDownloader.Task(taskGroup, new DownloadRunnable(obj,
							worktype, startIndex, length, order, renderer)));
		}

		private static class DownloadRunnable implements Runnable {

			private Renderer mRenderer;
			private Object mObject;
			private int mStartIndex;
			private int mLength;
			private String mOrder;
			private WorkType mWorkType;
			
			public DownloadRunnable(Object object,
					WorkType worktype,
					int startIndex, int length, String Order, Renderer renderer) {
				mObject = object;
				mStartIndex = startIndex;
				mLength = length;
				mRenderer = renderer;
				mOrder = Order;
				mWorkType = worktype;
				
			}

			@Override
			public void run() {
				// wt maps NOVEL, HOWTO and COMIC to their names and anything else, including null,
				// to an empty value. o is appended last, raw.
				String url = MyUtil.getAPIUrl("cmd=get_all_pro_work" 
						+ "&key="+ MyUtil.getTimedDeviceKey(null)
						+ "&_CODE="+ MyUtil.urlEncodeSjis("あ")
						+ "&start_idx=" + String.valueOf(mStartIndex)
						+ "&len=" + String.valueOf(mLength)
						+ "&wt=" + ((mWorkType == WorkType.NOVEL ? "novel": (mWorkType == WorkType.HOWTO ? "howto"
								: (mWorkType == WorkType.COMIC ? "comic"
										: ""))))
						+ "&o=" + mOrder);
				String str = MyUtil.getStringFromHttpGet(url);
				final StringMapArray workList = MyUtil
						.getStringMapArrayFromString(str, "list");
				final StringMap featurData = MyUtil
						.getStringMapFromString(str);

				// Only the paging window is echoed. Work type and order are not passed to the
				// renderer.
				mHandler.post(new RenderRunnable(mObject, mStartIndex, mLength,
						mRenderer,workList, featurData));
			}
		}

		private static class RenderRunnable implements Runnable {

			private Renderer mRenderer;
			private Object mObject;
			private int mStartIndex;
			private int mLength;
			private StringMapArray mWorkList;
			private StringMap mFeaturData;

			public RenderRunnable(Object object,int startIndex,
					int length, Renderer renderer, StringMapArray workList, StringMap featurData) {
				mObject = object;
				mStartIndex = startIndex;
				mLength = length;
				mRenderer = renderer;
				mWorkList = workList;
				mFeaturData = featurData;
				
			}

			@Override
			public void run() {
				mRenderer.render(mObject, mStartIndex, mLength, mWorkList, mFeaturData);
			}
		}
	}

	// -------------------------------------------------------------------------------

	static public class noticeAddFavoriteWork {

		/**
		 * Same callback shape as AddStar.
		 */
		public interface Renderer {
			// 結果をレンダリングする
			void render(Object obj, int workId, int worksetId, StringMap result);
		}

		/**
		 * Work form: the workset id is fixed at 0, so the w= branch is used when work_id is
		 * positive.
		 */
		public static void executeForWork(String taskGroup, Object obj,
				int work_id, Renderer renderer) {
			HttpDownloader.getExecutor().execute(
					new HttpDownloader.Task(taskGroup, new DownloadRunnable(obj, work_id, 0,
							renderer)));
		}

		/**
		 * Workset form: the work id is fixed at 0, so the ws= branch is always used.
		 */
		public static void executeForWorkset(String taskGroup, Object obj,
				int workset_id, Renderer renderer) {
			HttpDownloader.getExecutor().execute(
					new HttpDownloader.Task(taskGroup, new DownloadRunnable(obj, 0,
							workset_id, renderer)));
		}

		private static class DownloadRunnable implements Runnable {

			private Renderer mRenderer;
			private Object mObject;
			private int mWorkId = 0;
			private int mWorksetId = 0;

			public DownloadRunnable(Object obj, int work_id, int workset_id,
					Renderer renderer) {
				mObject = obj;
				mWorkId = work_id;
				mWorksetId = workset_id;
				mRenderer = renderer;
			}

			@Override
			public void run() {
				String str;
				String url;

				// A positive work id selects w=. Anything else sends ws= with the stored workset
				// id.
				if (mWorkId > 0) {
					// WORK の 場合
					url = MyUtil.getAPIUrl("cmd=notice_add_favorite"
							+ "&key="
							+ MyUtil.getTimedDeviceKey(null)
							+ "&w="
							+ String.valueOf(mWorkId));
				} else {
					// WORKSET の場合
					url = MyUtil.getAPIUrl("cmd=notice_add_favorite"
							+ "&key="
							+ MyUtil.getTimedDeviceKey(null)
							+ "&ws="
							+ String.valueOf(mWorksetId));
				}

				str = MyUtil.getStringFromHttpGet(url);
				final StringMap r = MyUtil.getStringMapFromString(str);

				// Both ids are posted back so one renderer can handle both forms.
				mHandler.post(new RenderRunnable(mObject, mWorkId, mWorksetId,
						mRenderer, r));
			}
		}

		private static class RenderRunnable implements Runnable {

			private Renderer mRenderer;
			private Object mObject;
			private int mWorkId;
			private int mWorksetId;
			private StringMap mResult;

			public RenderRunnable(Object object, int work_id, int workset_id,
					Renderer renderer, StringMap result) {
				mObject = object;
				mWorkId = work_id;
				mWorksetId = workset_id;
				mRenderer = renderer;
				mResult = result;
			}

			@Override
			public void run() {
				// This is the only carrier that accepts a null renderer. The request still runs
				// and its result is dropped on the UI thread.
				if(mRenderer != null) {
					mRenderer.render(mObject, mWorkId, mWorksetId, mResult);
				}
			}
		}

	}

	// -------------------------------------------------------------------------------

	static public class ReadTicketAgree {

		public static String ReadTicketAgreeErrMsg = null;

		/**
		 * The callback receives the work id and the parsed reply.
		 */
		public interface Renderer {
			// 結果をレンダリングする
			void render(Object obj, int work_id, StringMap result);
		}

		public static void execute(String taskGroup, Object obj, int work_id,
				Renderer renderer) {

		}

		/**
		 * Public, so it can be constructed directly with a work id, a workset id and a pro flag.
		 */
		public static class DownloadRunnable implements Runnable {

			private Renderer mRenderer;
			private Object mObject;
			private int mWorkId = 0;
			private int mWorkSetId = 0;
			private boolean mIsPro = false;

			public DownloadRunnable(Object object, int work_id, int workset_id,
					boolean isPro, Renderer renderer) {
				mObject = object;
				mWorkId = work_id;
				mWorkSetId = workset_id;
				mIsPro = isPro;
				mRenderer = renderer;
			}

			@Override
			public void run() {
				String url;

				// Sends cmd read_ticket_agree with the timed key, the work id as w= and the
				// workset id as ws=.
				url = MyUtil.getAPIUrl("cmd=read_ticket_agree&key="
						+ MyUtil.getTimedDeviceKey(null) + "&w="
						+ String.valueOf(mWorkId))
						+ "&ws="
						+ String.valueOf(mWorkSetId);

				String str = MyUtil.getStringFromHttpGet(url);
				final StringMap r = MyUtil.getStringMapFromString(str);
				// Only the work id is echoed. The workset id and pro flag are not passed to the
				// renderer.
				mHandler.post(new RenderRunnable(mObject, mWorkId, mRenderer, r));
			}

			private static class RenderRunnable implements Runnable {

				private Renderer mRenderer;
				private Object mObject;
				private StringMap mResult;
				private int mWorkId;

				public RenderRunnable(Object object, int work_id,
						Renderer renderer, StringMap result) {
					mObject = object;
					mWorkId = work_id;
					mRenderer = renderer;
					mResult = result;
				}

				@Override
				public void run() {
					mRenderer.render(mObject, mWorkId, mResult);
				}
			}

		}
	}
	
	// -------------------------------------------------------------------------------

	static public class Ping {

	    /**
	     * The callback receives the timeout that was used and the parsed reply.
	     */
	    public interface Renderer {
	        void render(Object obj, int timeoutMilliSec, StringMap result);
	    }

	    /**
	     * timeoutMilliSec is passed to the HTTP call and also echoed back.
	     */
	    public static void execute(String taskGroup, Object obj, int timeoutMilliSec, Renderer renderer) {
	        HttpDownloader.getExecutor().execute(
	                new HttpDownloader.Task(taskGroup, new DownloadRunnable(obj, timeoutMilliSec, renderer)));
	    }

	    private static class DownloadRunnable implements Runnable {

	        private Renderer mRenderer;
	        private Object mObject;
	        private int mTimeoutMilli;

	        public DownloadRunnable(Object obj, int timeoutMilli, Renderer renderer) {
	            mObject = obj;
	            mTimeoutMilli = timeoutMilli;
	            mRenderer = renderer;
	        }

	        @Override
	        public void run() {
	            // Besides the key, the ping sends the package name and the version code.
	            String url = MyUtil.getAPIUrl("cmd=ping&pkg=" + MyUtil.getPackageName() + "&v=" + MyUtil.getVersionCode()
	                    + "&key=" + MyUtil.getTimedDeviceKey(null));
	            // This is the only request in this class that uses the getStringFromHttpGet
	            // overload taking a timeout in milliseconds.
	            String str = MyUtil.getStringFromHttpGet(url, mTimeoutMilli);
	            final StringMap r = MyUtil.getStringMapFromString(str);

	            // The timeout goes back with the result, so the renderer knows how long the
	            // request was allowed to wait.
	            mHandler.post(new RenderRunnable(mObject, mTimeoutMilli, mRenderer, r));
	        }

	        private static class RenderRunnable implements Runnable {

	            private Renderer mRenderer;
	            private Object mObject;
	            private StringMap mResult;
	            private int mTimeoutMilliSec;

	            public RenderRunnable(Object object, int timeoutMilliSec, Renderer renderer, StringMap result) {
	                mObject = object;
	                mTimeoutMilliSec = timeoutMilliSec;
	                mRenderer = renderer;
	                mResult = result;
	            }

	            @Override
	            public void run() {
	                mRenderer.render(mObject, mTimeoutMilliSec, mResult);
	            }
	        }

	    }
	}

	// -------------------------------------------------------------------------------

	static public class SendErrorMessage {

		public static String AddFavoriteEstarErrMsg = null;

		/**
		 * The callback receives only the caller's object and the parsed reply.
		 */
		public interface Renderer {
			// 結果をレンダリングする
			void render(Object obj, StringMap result);
		}

		/**
		 * error_message is appended to the request as given.
		 */
		public static void execute(String taskGroup, Object obj,
				String error_message, Renderer renderer) {
			HttpDownloader.getExecutor().execute(
					new HttpDownloader.Task(taskGroup, new DownloadRunnable(obj,
							error_message, renderer)));
		}

		public static class DownloadRunnable implements Runnable {

			private Renderer mRenderer;
			private Object mObject;
			private String mMessage = "";

			public DownloadRunnable(Object object, String message,
					Renderer renderer) {
				mObject = object;
				mMessage = message;
				mRenderer = renderer;
			}

			@Override
			public void run() {
				String url;

				// The message is concatenated into the query string with no encoding in this
				// method. A message containing & or spaces reaches getAPIUrl as written, and a
				// null message becomes "null".
				url = MyUtil.getAPIUrl("cmd=send_error&key="
						+ MyUtil.getTimedDeviceKey(null) + "&message="
						+ mMessage);

				String str = MyUtil.getStringFromHttpGet(url);
				final StringMap r = MyUtil.getStringMapFromString(str);
				// The parsed reply is posted for the two-argument Renderer, and no request data is
				// echoed.
				mHandler.post(new RenderRunnable(mObject, mRenderer, r));
			}

			private static class RenderRunnable implements Runnable {

				private Renderer mRenderer;
				private Object mObject;
				private StringMap mResult;

				public RenderRunnable(Object object, Renderer renderer,
						StringMap result) {
					mObject = object;
					mRenderer = renderer;
					mResult = result;
				}

				@Override
				public void run() {
					mRenderer.render(mObject, mResult);
				}

			}

		}
	}
	// -------------------------------------------------------------------------------


}
