/*
 * Runs one account id lookup per execution and picks one of three outcomes in onPostExecute.
 */
package jp.brabemex.android.estarap1.model;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;

import jp.brabemex.android.estarap1.android.activity.HomeActivity;
import jp.brabemex.android.estarap1.util.MyUtil;

/**
 * Gets the Google account id of email for the web login (off the UI thread) and hands it to
 * HomeActivity.setGoogleIDForAuth on the UI thread. An error the user can mend starts its intent
 * for result with requestCode, which HomeActivity answers by running the task again.
 */
public class GetNameInForeground extends AsyncTask<Void, Void, String> {
    private final HomeActivity mActivity;
    private final String mEmail;
    private final int mRequestCode;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask runs these in order, so the
     * read sees the write.
     */
    private Intent mRecovery;

    public GetNameInForeground(HomeActivity activity, String email, int requestCode) {
        mActivity = activity;
        mEmail = email;
        mRequestCode = requestCode;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            return GoogleAuthUtil.getAccountId(mActivity, mEmail);
        } catch (UserRecoverableAuthException e) {
            mRecovery = e.getIntent();
        } catch (Exception e) {
            // Other failures are only logged, so onPostExecute falls through to the error dialog.
            Log.d("GetNameInForeground", "no account id: " + e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String id) {
        // A found id wins; otherwise a recovery intent is tried before the generic error.
        if (id != null) {
            mActivity.setGoogleIDForAuth(id);
        } else if (mRecovery != null) {
            mActivity.startActivityForResult(mRecovery, mRequestCode);
        } else {
            // The progress animation is stopped in this branch only; the other outcomes leave it
            // to HomeActivity.
            mActivity.showProgressAnimation(false);
            MyUtil.showMessageDialog(mActivity, "エラー", "予期せぬエラーが発生しました。再度認証を開始してください。", null);
        }
    }
}
