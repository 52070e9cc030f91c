/*
 * Sends a form POST to a path on the web host from the shared HTTP pool and reports the response
 * text, or an error, to a callback. execute only queues a PostRunnable. The URL is built,
 * parameters are merged and the request runs later on a pool thread.
 */
package jp.brabemex.android.estarap1.util;

public class EstarWebRequest {

    public static class AsyncHttpPost {
        private static class PostRunnable implements Runnable {
            private StringMap mParams;
            private String mPath;
            private boolean bWithDotPc;
            private Callback mCallback;
            public PostRunnable(String path, StringMap params,
                                boolean withDotPc, Callback callback) {
                mParams = params;
                mPath = path;
                bWithDotPc = withDotPc;
                mCallback = callback;
            }

            @Override
            public void run() {
                String url = String.format("http://%s%s%s",
                                MyUtil.getWebHostName(),
                                bWithDotPc ? "/.pc" : "",
                                mPath);
                StringMap param = new StringMap();
                // The fixed key parameter is put first, so a caller's own "key" entry overwrites
                // it.
                param.put("key", "estar_app");
                // params must be non-null, since it is iterated directly.
                for (String key : mParams.keySet()) {
                    param.put(key, mParams.safeGet(key));
                }
                
                String msg = MyUtil.getStringFromHttpPost(url, param, true);
                // Callbacks run on the pool thread, so any UI work in them has to be posted to the
                // main thread.
                if (mCallback != null) {
                    // A null response is the only failure signal, so every failure maps to the
                    // same fixed message.
                    if (msg != null) {
                        mCallback.onPostSuccess(msg);
                    } else {
                        mCallback.onPostError("HTTP connection went something wrong");
                    }
                }
            }
        }

        public static void execute(String path, StringMap params, boolean withDotPc,
                                   Callback callback) {
            HttpDownloader.getExecutor().execute(
               new HttpDownloader.Task("", new PostRunnable(path, params, withDotPc, callback)));
        }
    }

    public interface Callback {
        public void onPostSuccess(String result);
        public void onPostError(String message);
    }
}
