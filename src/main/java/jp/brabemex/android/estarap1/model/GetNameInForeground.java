package jp.brabemex.android.estarap1.model;

import android.os.AsyncTask;

import jp.brabemex.android.estarap1.android.activity.HomeActivity;
import jp.brabemex.android.estarap1.util.MyUtil;

/**
 * Gets the Google account id of email for the web login and hands it to
 * HomeActivity.setGoogleIDForAuth on the UI thread. This build has no Google sign-in service to
 * ask yet, so the task ends with the error dialog HomeActivity shows for a failed authorisation.
 */
public class GetNameInForeground extends AsyncTask<Void, Void, String> {
    private final HomeActivity mActivity;
    private final String mEmail;
    private final int mRequestCode;

    public GetNameInForeground(HomeActivity activity, String email, int requestCode) {
        mActivity = activity;
        mEmail = email;
        mRequestCode = requestCode;
    }

    @Override
    protected String doInBackground(Void... params) {
        return null;
    }

    @Override
    protected void onPostExecute(String id) {
        if (id != null) {
            mActivity.setGoogleIDForAuth(id);
        } else {
            mActivity.showProgressAnimation(false);
            MyUtil.showMessageDialog(mActivity, "エラー", "予期せぬエラーが発生しました。再度認証を開始してください。", null);
        }
    }
}
