/*
 * Hosts the novel editor screen: the activity shows one EditorFragment under a fixed tag and acts
 * as its Navigator, turning the fragment's requests into preview, settings and image-picker
 * activities. Image picking first checks permission, may show a rationale dialog that leads to the
 * app-details settings screen, and ends in the system document picker. The chosen image's URI is
 * tagged with its EXIF orientation and inserted into the focused NovelEditText. Results from the
 * other screens return through onActivityResult, keyed by request-code fields. A local broadcast
 * receiver, registered in onCreate and removed in onDestroy, answers notification taps with a
 * snackbar.
 */
package jp.brabemex.android.estarap1.ui.editor

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.exifinterface.media.ExifInterface
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.snackbar.Snackbar
import jp.brabemex.android.estarap1.R
import jp.brabemex.android.estarap1.ViewIds
import jp.brabemex.android.estarap1.domain.model.NovelPage
import jp.brabemex.android.estarap1.util.AppLogger
import jp.brabemex.android.estarap1.ui.component.view.NovelEditText
import jp.brabemex.android.estarap1.ui.editor.settings.SettingsActivity
import jp.brabemex.android.estarap1.ui.webview.ClosableWebViewActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Suppress("DEPRECATION")
class EditorActivity : AppCompatActivity(), EditorFragment.Navigator {

    private val containerId: Int
        get() = R.id.containerLayout

    /**
     * Looked up by tag on each access, so it is null until the add or replace transaction in
     * showEditorFragment has been committed and executed.
     */
    private val editorFragment: EditorFragment?
        get() = supportFragmentManager.findFragmentByTag(fragmentTag) as? EditorFragment

    private val fragmentTag = "EditorFragment"
    private lateinit var workID: String
    private lateinit var broadcastManager: LocalBroadcastManager
    /**
     * Parent job of activityScope; coroutines launched there run on the main thread and can switch
     * to IO through withContext.
     */
    private val activityJob = Job()
    private val activityScope = CoroutineScope(Dispatchers.Main + activityJob)
    private val settingsRequestCode = 1
    private val previewRequestCode = 2
    /**
     * Holds 0, the same value as imagePickRequestCode, so the picker's result is matched by the
     * permissionRequestCode check in onActivityResult.
     */
    private var permissionRequestCode = 0
    private var imagePickRequestCode = 0

    /**
     * Registered in onCreate for the "Notification Tapped" action; each broadcast only shows a
     * short snackbar over the editor container.
     */
    private val notificationTappedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            Snackbar.make(
                findViewById<FrameLayout>(ViewIds.editorContainer)!!,
                R.string.cannot_open_notification_on_editor_view,
                Snackbar.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Registered at construction, before the activity starts, so it can be launched later from
     * startAppInfoSetting; the result goes to onAppDetailsSettingsResult.
     */
    private val appDetailsSettingsLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onAppDetailsSettingsResult(result)
        }

    /**
     * Either permission is enough: READ_MEDIA_IMAGES applies from Android 13,
     * READ_EXTERNAL_STORAGE on older versions.
     */
    private fun canReadExternalStorage(): Boolean {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
            return true
        }
        return false
    }

    /**
     * With replace true a fresh fragment takes the container; otherwise a fragment already under
     * the tag is shown again, or a new one is added. The navigator is set on the returned instance
     * right after commit, whether it is new or reused.
     */
    private fun showEditorFragment(pageNo: Int?, replace: Boolean = false): EditorFragment {
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        val fragment =
            if (replace) {
                val f = EditorFragment.newInstance(workID, pageNo)
                ft.replace(containerId, f, fragmentTag)
                f
            } else {
                (fm.findFragmentByTag(fragmentTag) as? EditorFragment)?.run {
                    ft.show(this)
                    this
                } ?: EditorFragment.newInstance(workID, pageNo).also {
                    ft.add(containerId, it ,fragmentTag)
                }
            }
        ft.commit()
        fragment.setNavigator(this)
        return fragment
    }

    /**
     * Reads the EXIF orientation on the IO dispatcher and returns the URI with an "_r" query
     * parameter; orientation 6 turns uri into uri?_r=6. If the stream cannot be opened or parsed,
     * the original URI comes back unchanged.
     */
    private suspend fun createImageWithRotationUri(uri: Uri): Uri = withContext(Dispatchers.IO) {
        var resultUri = uri
        try {
            val inputStream = contentResolver.openInputStream(uri)
            if (inputStream != null) {
                val exif = ExifInterface(inputStream)
                val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
                resultUri = uri.buildUpon().appendQueryParameter("_r", orientation.toString()).build()
            }
        } catch (e: Exception) {
            AppLogger.debug(e.message)
        }
        resultUri
    }

    /**
     * Opens the system document picker for any image type; the result returns to onActivityResult
     * under imagePickRequestCode.
     */
    private fun openActionOpenDocument() {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            type = "image/*"
        }
        startActivityForResult(intent, imagePickRequestCode)
    }

    /**
     * Runs when the user returns from the app-details screen; the picker opens after a 250 ms
     * pause only if a read permission is now granted, and nothing happens otherwise.
     */
    private fun onAppDetailsSettingsResult(result: ActivityResult) {
        if (canReadExternalStorage()) {
            lifecycleScope.launch(Dispatchers.Main) {
                delay(250L)
                openActionOpenDocument()
            }
        }
    }

    /**
     * Both permissions are requested together, so the same request works on versions before and
     * after Android 13.
     */
    private fun requestPermissionToReadExtStorage() {
        ActivityCompat.requestPermissions(
            this,
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES),
            permissionRequestCode
        )
    }

    private fun shouldShowRequestRationaleToReadExtStorage(): Boolean {
        return ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_MEDIA_IMAGES)
    }

    /**
     * Picks the message for Android 13 and later or for older versions; the dialog cannot be
     * cancelled, so one of the two buttons must be pressed.
     */
    private fun showMediaPhotosPermissionDialog() {
        val msgId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            R.string.media_photos_setting_dialog_message_33
        } else {
            R.string.media_photos_setting_dialog_message_32
        }
        AlertDialog.Builder(this)
            .setTitle(R.string.media_photos_setting_dialog_title)
            .setMessage(msgId)
            .setPositiveButton(R.string.media_photos_setting_dialog_positive_button, ::onPermissionDialogPositive)
            .setNegativeButton(R.string.media_photos_setting_dialog_negative_button, ::onPermissionDialogNegative)
            .setCancelable(false)
            .show()
    }

    private fun onPermissionDialogPositive(dialog: DialogInterface, index: Int) {
        dialog.dismiss()
        startAppInfoSetting()
    }

    private fun onPermissionDialogNegative(dialog: DialogInterface, index: Int) {
        Toast.makeText(this, R.string.media_photos_permission_message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Opens this app's details page in system settings; a missing settings activity is only
     * logged.
     */
    private fun startAppInfoSetting() {
        try {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:${packageName}"))
            appDetailsSettingsLauncher.launch(intent)
        } catch (e: ActivityNotFoundException) {
            AppLogger.error("MediaStoragePermission setting activity not found.")
        }
    }

    /**
     * Builds the preview URL from the web domain resource and the page's novel, episode and page
     * numbers, then opens it in a private viewer-mode web view whose result is handled under
     * previewRequestCode.
     */
    override fun showPreview(page: NovelPage) {
        val host = "https://${getString(R.string.web_domain)}"
        val path = "/novels/${page.novelId}/viewer?preview=1&episode=${page.episodeId}&page=${page.pageNo}"
        val url = host + path

        startActivityForResult(
            ClosableWebViewActivity.createIntent(
                context = this,
                url = url,
                mode = ClosableWebViewActivity.ClosableWebMode.Viewer,
                isPrivate = true
            ),
            previewRequestCode
        )
    }

    override fun showSettings(workID: String) {
        val intent = Intent(this, SettingsActivity::class.java).apply {
            putExtra("WORK_ID", workID)
        }

        startActivityForResult(intent, settingsRequestCode)
    }

    /**
     * Granted permission opens the picker at once; a rationale case shows the settings dialog;
     * otherwise the system prompt is shown and its answer arrives in onRequestPermissionsResult.
     */
    override fun showImagePicker() {
        if (canReadExternalStorage()) {
            openActionOpenDocument()
        } else if (shouldShowRequestRationaleToReadExtStorage()) {
            showMediaPhotosPermissionDialog()
        } else {
            requestPermissionToReadExtStorage()
        }
    }

    override fun closeActivity() {
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == permissionRequestCode) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Runs on the main thread; only the EXIF read in createImageWithRotationUri moves
                // to IO.
                activityScope.launch(Dispatchers.Main) {
                    // A result without a data URI ends the coroutine without inserting anything.
                    val uri = data.data ?: return@launch
                    val resultUri = createImageWithRotationUri(uri)
                    AppLogger.debug(resultUri.toString())

                    delay(10L)

                    val focusedView = currentFocus
                    // If focus is not in a NovelEditText, the fragment restores its editor focus
                    // and the image goes there; if that yields no NovelEditText, nothing is
                    // inserted.
                    if (focusedView !is NovelEditText) {
                        val editor = editorFragment?.restoreWithCurrentFocus() as? NovelEditText
                        editor?.insertImage(resultUri, editor.selectionStart)
                    } else {
                        focusedView.insertImage(resultUri, focusedView.selectionStart)
                    }
                }
            }
        }

        // Result code 1 differs from RESULT_OK (-1); only then is the fragment replaced with a
        // fresh one opening no specific page.
        if (requestCode == settingsRequestCode && resultCode == 1) {
            showEditorFragment(null, true)
        }

        if (requestCode == previewRequestCode) {
            val fragment = editorFragment ?: return
            // The URL extra may be missing or data may be null; didClosePreview then receives
            // null.
            val resultArgUrl = data?.getStringExtra("RESULT_ARG_URL")
            fragment.viewModel.didClosePreview(resultArgUrl)
        }
    }

    /**
     * Back handling is left entirely to the fragment and super is not called, so the activity only
     * finishes through closeActivity; with no fragment, back does nothing.
     */
    override fun onBackPressed() {
        editorFragment?.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_editor)

        // Broadcast Manager
        broadcastManager = LocalBroadcastManager.getInstance(applicationContext)

        // Argument
        workID = intent.getStringExtra("WORK_ID") ?: return
        val pageNoInt = intent.getIntExtra("OPEN_PAGE_NO", 0)
        // 0 is the default for a missing extra and becomes null; a stored 3 stays 3.
        val pageNo = if (pageNoInt == 0) null else pageNoInt

        // Show editor
        showEditorFragment(pageNo, false)

        broadcastManager.registerReceiver(notificationTappedReceiver, IntentFilter("Notification Tapped"))
    }

    override fun onDestroy() {
        broadcastManager.unregisterReceiver(notificationTappedReceiver)
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == permissionRequestCode) {
            // One granted entry is enough, matching canReadExternalStorage; if none is granted a
            // toast is shown and the picker stays closed.
            if (grantResults.any { it == PackageManager.PERMISSION_GRANTED }) {
                openActionOpenDocument()
            } else {
                Toast.makeText(this, R.string.media_photos_permission_message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    companion object {
        /**
         * Builds the launch intent whose WORK_ID and OPEN_PAGE_NO extras onCreate reads.
         */
        fun createIntent(context: Context, workID: String, pageNo: Int?): Intent = Intent(context, EditorActivity::class.java).apply {
            putExtra("WORK_ID", workID)
            putExtra("OPEN_PAGE_NO", pageNo)
        }
    }
}
