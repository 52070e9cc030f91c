package jp.brabemex.android.estarap1.ui.webview

/** Which URL policies a [WebViewFragment] applies: the creator tool's, the reader site's, or the login pages'. */
enum class WebViewModelType {
    Creator, Estar, Auth;

    fun createViewModel(): WebViewModel = when (this) {
        Creator -> CreatorWebViewModel()
        Estar -> object : WebViewModel() {}
        Auth -> AuthWebViewModel()
    }
}
