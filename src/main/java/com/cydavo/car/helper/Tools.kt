/*
 * Collects app-wide helpers as top-level extension functions on Context, Activity, String, Long,
 * Locale and Recording. The helpers launch external apps through intents, show dialogs, resolve
 * files in the app's external files folder and share them. Files are addressed by name relative to
 * the path from getdefaultFilesFolder, and FileProvider turns them into content URIs before an
 * intent hands them to another app. Parking sharing runs in a chain: shareData waits for a
 * rewarded ad, then shareDataDialog branches either to shareDataUsingEmail or to
 * shareFileUsingUri. The only shared state is the dateFormate formatter used by
 * getFormatedDateTime.
 */
package com.cydavo.car.helper

import android.app.Activity
import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.cydavo.car.R
import com.cydavo.car.admob.RewardedAdhandler
import com.cydavo.car.audioVisualize.model.Recording
import com.cydavo.car.model.LatLng
import com.cydavo.car.room.entries.Parking
import com.cydavo.car.ui.PdfViewer
import com.cydavo.car.ui.bottomsheet.ShareDialog

import dev.shreyaspatil.MaterialDialog.BottomSheetMaterialDialog

import java.io.File
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import mehdi.sakout.fancybuttons.FancyButton

/**
 * Every getFormatedDateTime call shares this one formatter, which uses the default locale; the
 * trailing a prints the AM/PM marker after a colon.
 */
val dateFormate = SimpleDateFormat("MMM, dd, yyyy hh:mm:a")

fun Context.showMessege(msg: String) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()

/**
 * Tries the Play Store app scheme first. If starting it throws for any reason, the same package id
 * is opened as a web page instead, and a failure there is not caught.
 */
fun Context.rateApp() {
    try {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)))
    } catch (e: Exception) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)))
    }
}

/**
 * Opens the URL held in the website_url string resource; a failure to start any activity only
 * shows a toast.
 */
fun Context.openWebsite() {
    try {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.website_url))))
    } catch (e: Exception) {
        Toast.makeText(this, "No Application to Perform this action", Toast.LENGTH_SHORT).show()
    }
}

/**
 * Works like openWebsite but uses the bitcoin_app_url string resource as the target.
 */
fun Context.openBitcoinUrl() {
    try {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.bitcoin_app_url))))
    } catch (e: Exception) {
        Toast.makeText(this, "No Application to Perform this action", Toast.LENGTH_SHORT).show()
    }
}

/**
 * Unlike rateApp, only ActivityNotFoundException triggers the web fallback, and the caller
 * supplies the package name.
 */
fun Context.openInPlayStore(appPackageName: String) {
    try {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
    } catch (anfe: ActivityNotFoundException) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")))
    }
}

//This function page to decide whether to show GDPR dialog or not since it should accept only once
fun Activity.acceptTerms() {
    val preferenceManager = PreferenceManager.getInstance(this)
    // It is declared before the accept listener so the button can dismiss the dialog. It is
    // assigned before show, so the click handler never sees null.
    var dialog: AlertDialog? = null
    if (!preferenceManager.isTermsAccepted()) {
        //show dialog
        val acceptTerms = layoutInflater.inflate(R.layout.activity_gdrp, null)
        val tvTerms = acceptTerms.findViewById<TextView>(R.id.tvTerms)
        val tvPrivacy = acceptTerms.findViewById<TextView>(R.id.tvPrivacy)
        val btnAccept = acceptTerms.findViewById<FancyButton>(R.id.btnAccept)
        tvTerms.setOnClickListener {
            showTerms()
        }
        tvPrivacy.setOnClickListener {
            showPrivacy()
        }

        // Acceptance is stored only when the button is pressed, so the dialog appears again on
        // later calls until that happens.
        btnAccept.setOnClickListener {
            dialog!!.dismiss()
            preferenceManager.setTermsAccepted(true)
        }
        dialog = AlertDialog.Builder(this).setView(acceptTerms).create()
        // Back presses and outside taps cannot close the dialog, which leaves the accept button as
        // the only way out.
        dialog!!.setCancelable(false)
        dialog!!.show()
    }
}


/**
 * Returns true only for ConnectionResult.SUCCESS. Otherwise it shows the library's resolution
 * dialog when the error is user-resolvable, and it returns false in either case.
 */
fun Activity.isGooglePlayServicesAvailable(): Boolean {
    val googleApiAvailability = GoogleApiAvailability.getInstance()
    val status = googleApiAvailability.isGooglePlayServicesAvailable(this)
    if (status != ConnectionResult.SUCCESS) {
        if (googleApiAvailability.isUserResolvableError(status)) {
            googleApiAvailability.getErrorDialog(this, status, 2404)?.show()
        }
        return false
    }
    return true
}


/**
 * Returns the absolute path of the app-specific external files directory, or null when
 * getExternalFilesDir returns none. The name-based file helpers below resolve names against this
 * path.
 */
fun Context.getdefaultFilesFolder(): String? {
    val audioRecordsDirectory: File? = getExternalFilesDir(null)
    return audioRecordsDirectory?.absolutePath
}

/**
 * Shows an editable note dialog prefilled with existingNote and reports the outcome through
 * result. On submit it passes the trimmed text; after a confirmed delete it passes an empty
 * string.
 */
fun Activity.showNoteDialog(existingNote: String, result: (String) -> Unit) {
    val dialog: AlertDialog
    val mBuilder = AlertDialog.Builder(this)
    val mView = LayoutInflater.from(this).inflate(R.layout.dialog_feedback, null)
    mBuilder.setView(mView)
    val edtFeedback = mView.findViewById<EditText>(R.id.edt_feedback)
    edtFeedback.setText(existingNote)

    val btnSubmit = mView.findViewById<TextView>(R.id.btn_submit)
    val btnCancel = mView.findViewById<TextView>(R.id.btn_cancel)
    val imgDelete = mView.findViewById<View>(R.id.imgDelete)
    // The delete icon is shown only when there is an existing note to remove.
    if (existingNote.length == 0) imgDelete.visibility = View.GONE
    dialog = mBuilder.create()
    dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
    dialog.show()
    // The note dialog closes before the confirmation opens, so cancelling the confirmation
    // discards the edit without calling result.
    imgDelete.setOnClickListener {
        dialog?.dismiss()
        confirmationDialog(R.string.alert, R.string.remove_note) {
            result.invoke("")
        }
    }
    btnCancel.setOnClickListener {
        dialog?.dismiss()
    }
    btnSubmit.setOnClickListener {
        // TextUtils.isEmpty checks the untrimmed text, so input made only of spaces is accepted
        // and reaches result as an empty string.
        if (!TextUtils.isEmpty(edtFeedback.text.toString())) {
            dialog?.dismiss()
            result.invoke(edtFeedback.text.toString().trim())
        } else {
            Toast.makeText(this, "" + getString(R.string.empty_note), Toast.LENGTH_SHORT).show()
        }
    }
}


/**
 * Returns today's date with the hour and minute replaced, while seconds and milliseconds keep
 * their current values. For example, getTime(8, 30) gives today at 08:30 plus the current seconds
 * offset, in epoch milliseconds.
 */
fun Context.getTime(hour: Int, minute: Int): Long {
    val mcurrentTime = Calendar.getInstance()
    mcurrentTime.set(Calendar.HOUR_OF_DAY, hour)
    mcurrentTime.set(Calendar.MINUTE, minute)
    return mcurrentTime.timeInMillis
}


/**
 * Builds the asset path from the configured language, for example GDPR/de/Terms and
 * Conditions.pdf, and falls back to the English copy. It then opens the chosen file in PdfViewer.
 */
fun Context.showTerms() {
    val appLanguage = resources.configuration.locale.language
    var pdf = "GDPR/$appLanguage/Terms and Conditions.pdf"
    // Opening the asset only probes whether a PDF exists for the app language; a missing file
    // throws and falls back to English. The opened stream is closed unread.
    try {
        assets.open(pdf).close()
    } catch (e: Exception) {
        pdf = "GDPR/en/Terms and Conditions.pdf"
    }
    PdfViewer.start(this, pdf)
}

/**
 * Uses the same language probe and English fallback as showTerms, but for the privacy PDF.
 */
fun Context.showPrivacy() {
    val appLanguage = resources.configuration.locale.language
    var pdf = "GDPR/$appLanguage/GDPR.pdf"
    try {
        assets.open(pdf).close()
    } catch (e: Exception) {
        pdf = "GDPR/en/GDPR.pdf"
    }
    PdfViewer.start(this, pdf)
}


/**
 * Shows a bottom sheet with a single Okay button that only dismisses it; the sheet can also be
 * cancelled.
 */
fun Activity.showDialog(title: String, description: String) {
    BottomSheetMaterialDialog.Builder(this)
            .setTitle(title)
            .setMessage(description)
            .setCancelable(true)
            .setPositiveButton("Okay", R.drawable.ic_done) { dialogInterface, which -> dialogInterface.dismiss() }
            .build().show()
}

const val IMAGE_FILE_EXTENTION = ".jpg"
//Generating Image File name
fun generateImageFileName(): String {
    return System.currentTimeMillis().toString() + IMAGE_FILE_EXTENTION
}

/**
 * A null name is ignored. The Boolean returned by delete is discarded, so a missing file goes
 * unnoticed.
 */
fun Context.deletFileUsingName(fileName: String?) {
    fileName?.let {
        File(getdefaultFilesFolder(), fileName).delete()
    }
}

fun Context.cancelAllNotifications() {
    // The nullable cast lets a missing service pass silently; when the service is present, every
    // notification this app posted is cancelled.
    val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
    notificationManager?.cancelAll()
}

/**
 * Builds a content URI through the provider whose authority is the package name plus
 * .fileprovider. If the file lies outside the paths that provider shares, getUriForFile throws
 * IllegalArgumentException.
 */
fun Context.uriFromFile(file: File): Uri {
    return FileProvider.getUriForFile(this, packageName + ".fileprovider", file)
}

fun Context.getUriFromName(fileName: String): Uri {
    return uriFromFile(File(getdefaultFilesFolder(), fileName))
}

/**
 * Shares a maps query link built from the coordinates as plain text through a chooser; any failure
 * shows the no-app message.
 */
fun Context.shareLocation(latlng: LatLng) {
    try {
        val shareBody = "https://www.google.com/maps/?q=" + latlng.latitude + "," + latlng.longitude
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "My parking location")
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
        ContextCompat.startActivity(this, Intent.createChooser(shareIntent, "Share location via"), null)
    } catch (e: Exception) {
        showMessege(getString(R.string.no_app_to_perform_action))
    }
}

/**
 * A null recording or a null path does nothing, and errors thrown while deleting are swallowed.
 */
fun Recording?.deleteRecordingFile() {
    this?.let {
        it.path?.let {
            try {
                File(it).delete()
            } catch (e: Exception) {

            }
        }
    }

}

/**
 * Treats the receiver as epoch milliseconds and formats it with the shared dateFormate.
 */
fun Long.getFormatedDateTime(): String {
    return dateFormate.format(this)
}


/**
 * Sends one file through a chooser, granting read permission on the URI and using a wildcard MIME
 * type. FLAG_ACTIVITY_NEW_TASK on the chooser lets a non-activity Context start it.
 */
fun Context.shareFileUsingUri(fileUri: Uri, fileName: String) {
    try {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND

        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri)
        shareIntent.putExtra(Intent.EXTRA_TITLE, fileName)
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        shareIntent.setType("*/*")
        startActivity(Intent.createChooser(shareIntent, "Share audio")
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    } catch (e: Exception) {
        showMessege("Unable to Share $fileName")
    }
}

fun AppCompatActivity.shareData(parking: Parking) {
    // The share dialog opens only from the callback that RewardedAdhandler.showAd invokes.
    RewardedAdhandler.showAd(this) {
        shareDataDialog(parking)
    }

}

fun AppCompatActivity.shareDataDialog(parking: Parking) {
    // Position 0 goes to email, and any other position shares only the recording file. Both paths
    // assert that recording is non-null.
    val dialog = ShareDialog { pos -> //pos   0 means email
        if (pos == 0) {
            shareDataUsingEmail(parking)
        } else {
            //                 others apps
            shareFileUsingUri(
                    getUriForFilePath(parking.recording!!.path)!!,
                    parking.title
            )
        }
    }
    dialog.show(supportFragmentManager, "")
}

/**
 * Builds one email containing the note, a maps link and URIs for the photo and the recording. Any
 * exception, including a null recording, shows the error dialog instead.
 */
fun Activity.shareDataUsingEmail(parking: Parking) {
    try {
        val subject = parking.title
        val list = arrayListOf<Uri>()
        val appName = getString(R.string.app_name)
        var text = "Recorded by: $appName \n\n"
        parking.note?.let { text += "User Note: $it \n\n" }
        parking.coordinates?.let {
            // A 0.0,0.0 pair is treated as no location and is left out of the body.
            if (it.latitude != 0.0 || it.longitude != 0.0)
                text += "https://www.google.com/maps/?q=" + it.latitude + "," + it.longitude + "\n\n"
        }
        parking.parkingPhoto?.let { photo ->
            getUriFromName(photo)?.let { list.add(it) }
        }
        // The recording is always attached last, after the optional photo.
        list.add(getUriForFilePath(parking.recording!!.path)!!)
        sendEmail("", subject, text, list)
    } catch (e: Exception) {
        showDialog("Error", "No App to perform this action")
    }
}


/**
 * The ACTION_SENDTO mailto selector limits the chooser to email apps, while the
 * ACTION_SEND_MULTIPLE intent carries the subject, body and attachments.
 */
fun Context.sendEmail(adress: String?, subject: String?, body: String?, uriList: ArrayList<Uri>) {
    val emailSelectorIntent = Intent(Intent.ACTION_SENDTO)
    emailSelectorIntent.data = Uri.parse("mailto:")
    emailSelectorIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)


    val emailIntent = Intent(Intent.ACTION_SEND_MULTIPLE)
    emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(adress))
    emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
    emailIntent.putExtra(Intent.EXTRA_TEXT, body)
    emailIntent.selector = emailSelectorIntent

    // The attachments go in as a parcelable list under EXTRA_STREAM, which ACTION_SEND_MULTIPLE
    // expects.
    emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList)
    try {
        startActivity(emailIntent)
    } catch (e: Exception) {
        showMessege(getString(R.string.no_app_to_perform_action))
    }
}

/**
 * Uses the fixed authority string shown here rather than the package-based one in uriFromFile, so
 * the path must be covered by that provider.
 */
fun Context.getUriForFilePath(filePath: String): Uri? {
    return FileProvider.getUriForFile(
            this,
            "com.cydavo.voice.recorder.fileprovider",
            File(filePath)
    )

}

/**
 * Reports true for the action button and false for cancel. Dismissing the sheet by back press or
 * outside touch calls neither.
 */
fun Activity.showActionDialog(title: Int, description: Int, actionButtonText: Int, replaceResult: (Boolean) -> Unit) {
    BottomSheetMaterialDialog.Builder(this)
            .setTitle(getString(title))
            .setMessage(getString(description))
            .setCancelable(true)
            .setPositiveButton(getString(actionButtonText), R.drawable.ic_done) { dialogInterface, which ->
                dialogInterface.dismiss()
                replaceResult(true)
            }
            .setNegativeButton(getString(R.string.cancel), R.drawable.ic_close) { dialogInterface, which ->
                dialogInterface.dismiss()
                replaceResult(false)
            }
            .build().show()
}


/**
 * Only the okay button invokes result; cancel and outside dismissal do nothing further.
 */
fun Activity.confirmationDialog(title: Int, description: Int, result: () -> Unit) {
    BottomSheetMaterialDialog.Builder(this)
            .setTitle(getString(title))
            .setMessage(getString(description))
            .setCancelable(true)
            .setPositiveButton(getString(R.string.okay), R.drawable.ic_done) { dialogInterface, which ->
                dialogInterface.dismiss()
                result()
            }
            .setNegativeButton(getString(R.string.cancel), R.drawable.ic_close) { dialogInterface, which ->
                dialogInterface.dismiss()
            }
            .build().show()
}

/**
 * Any parse failure returns 0.0, so "abc" and "0" produce the same value.
 */
fun String.getDouble(): Double {
    return try {
        toDouble()
    } catch (e: Exception) {
        0.0
    }
}

fun Context.navigateUsingGoogle(source: LatLng, destination: LatLng) {
    // Locale.ENGLISH keeps a dot as the decimal separator, so 12.5 is written as 12.500000 even
    // under a comma locale.
    val uri: String = String.format(
            Locale.ENGLISH, "http://maps.google.com/maps?saddr=%f,%f(%s)&daddr=%f,%f (%s)",
            source.latitude, source.longitude, "Your Current Location", destination.latitude, destination.longitude, "Where the Car is"
    )
    val gmmIntentUri = Uri.parse(uri)
    val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
    // Pinning the intent to the Google Maps package means startActivity throws when that app is
    // absent, and the exception message is then toasted.
    mapIntent.setPackage("com.google.android.apps.maps")
    try {
        ContextCompat.startActivity(this, mapIntent, null)
    } catch (e: Exception) {
        showMessege(e.localizedMessage)
    }
}

fun Recording?.exists(): Boolean {
    this?.let {
        it.path?.let {
            return File(it).exists()
        }
    }
    return false
}

/**
 * A null context counts as offline. From Android 10 the check inspects the transports of the
 * active network; older versions rely on the connected flag of NetworkInfo.
 */
fun Context?.connectedToInternet(): Boolean {
    if (this == null) return false
    val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        // With no active network the capabilities are null, and the call falls through to false. A
        // network whose only transport is not cellular, Wi-Fi or Ethernet also returns false.
        cm.getNetworkCapabilities(cm.activeNetwork)
                ?.run {
                    when {
                        hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> return true
                        hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> return true
                        hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> return true
                    }
                }
    } else {
        try {
            val activeNetwork = cm.activeNetworkInfo
            val isConnected = activeNetwork?.isConnected
            if (isConnected == true) {
                Log.i("update_statut", "Network is available : true")
                return true
            }
        } catch (e: Exception) {
            Log.i("update_statut", "" + e.message)
        }
    }
    Log.i("update_statut", "Network is available : FALSE ")
    return false
}

/**
 * Masks uiMode down to the night bits and compares them with UI_MODE_NIGHT_YES.
 */
fun Context.isDarkModeEnabled() =
        resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

fun Locale.getSimplifiedName(): String {
    return try {
        val language = this.language
        // substringBefore returns the whole string when it contains no underscore, so "en" stays
        // "en".
        return language.substringBefore("_")
    } catch (e: Exception) {
        this.language
    }
}

/**
 * Reads the asset into a byte array sized by available() and decodes it as UTF-8. A failure to
 * open the asset propagates as IOException.
 */
@Throws(IOException::class)
fun Context.readJsonAsset(fileName: String): String {
    val inputStream: InputStream = assets.open(fileName)
    val buffer = ByteArray(inputStream.available())
    inputStream.read(buffer)
    inputStream.close()
    return String(buffer, Charsets.UTF_8)
}
