/*
 * Builds Android intents for dialing, texting, email, map search, web pages, contact saving, app
 * settings and text sharing. Six composables each register an activity-result launcher with an
 * empty callback, so any returned result is dropped. Each then launches its intent from
 * SideEffect, which runs after every successful composition of that call site. The builder
 * functions need no composition and can be used with any launcher or startActivity.
 */
package app.ui.composable

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.ContactsContract
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import java.net.URLEncoder

@Composable
fun MakeCall(value: String) {
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {}
    SideEffect {
        launcher.launch(getMakeCallIntent(value))
    }
}

@Composable
fun SendSms(value: String) {
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {}
    SideEffect {
        launcher.launch(getSendSmsIntent(value))
    }
}

@Composable
fun SendEmail(value: String) {
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {}
    SideEffect {
        launcher.launch(getSendEmailIntent(value))
    }
}

@Composable
fun Navigate(value: String) {
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {}
    SideEffect {
        launcher.launch(getNavigationIntent(value))
    }
}

@Composable
fun OpenWebPage(value: String) {
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {}
    SideEffect {
        launcher.launch(getOpenWebPageIntent(value))
    }
}

@Composable
fun MakeCallSendSMS(title: String, value: String) {
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {}
    SideEffect {
        launcher.launch(getMakeCallSendSMSChooserIntent(title, value))
    }
}

/**
 * The SMS intent is the chooser target, and the dial intent in EXTRA_INITIAL_INTENTS is listed
 * first in the same picker, so one number can be called or texted.
 */
fun getMakeCallSendSMSChooserIntent(title: String, value: String): Intent {
    val sendSmsIntent = getSendSmsIntent(value)
    val makeCallIntent = getMakeCallIntent(value)

    val chooserIntent = Intent.createChooser(sendSmsIntent, title)
    chooserIntent.putExtra(
        Intent.EXTRA_INITIAL_INTENTS,
        arrayOf(makeCallIntent)
    )

    return chooserIntent
}

/**
 * ACTION_DIAL only opens the dialer with the number filled in, and the user still places the call,
 * so no call permission is required.
 */
private fun getMakeCallIntent(phoneNumber: String): Intent {

    val intent = Intent(Intent.ACTION_DIAL)
    val phoneUri = "tel:${phoneNumber}"
    intent.data = Uri.parse(phoneUri)

    return intent
}

fun getSendSmsIntent(phoneNumber: String): Intent {
    return Intent(Intent.ACTION_SENDTO).apply {
        // The URI carries the recipient; the number also goes in the "address" extra.
        data = Uri.parse("smsto:$phoneNumber")
        putExtra("address", phoneNumber)
        putExtra(
            "sms_body",
            ""
        )
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}

private fun getSendEmailIntent(emailAddress: String): Intent {
    return Intent(Intent.ACTION_SEND).apply {
        putExtra(Intent.EXTRA_EMAIL, arrayOf(emailAddress))
        putExtra(Intent.EXTRA_TEXT, "")
        putExtra(Intent.EXTRA_SUBJECT, "")
        val ccList = ""
        putExtra(Intent.EXTRA_CC, ccList)
        // The message/rfc822 type narrows the handlers to apps that accept email messages.
        type = "message/rfc822"
    }
}

private fun getNavigationIntent(address: String): Intent {
    // URLEncoder turns spaces into plus signs, so "1 Main St" becomes q=1+Main+St, and with 0,0
    // coordinates the map app locates by the query.
    val encodedAddress = URLEncoder.encode(address, "UTF-8")
    val uri = Uri.parse("geo:0,0?q=$encodedAddress")
    return Intent(Intent.ACTION_VIEW, uri)
}

fun getOpenWebPageIntent(url: String): Intent {
    val formattedUrl = if (url.startsWith("http://") || url.startsWith("https://")) {
        url
    } else {
        "https://$url"
    }
    return Intent(Intent.ACTION_VIEW, Uri.parse(formattedUrl))
}

fun getSaveContactIntent(
    name: String?,
    phone: String?,
    email: String?,
    address: String?
): Intent {
    return Intent(Intent.ACTION_INSERT).apply {
        type = ContactsContract.Contacts.CONTENT_TYPE
        // Null or empty fields are left out, so the contact editor opens with only the supplied
        // values prefilled.
        if (!name.isNullOrEmpty()) {
            putExtra(ContactsContract.Intents.Insert.NAME, name)
        }
        if (!phone.isNullOrEmpty()) {
            putExtra(ContactsContract.Intents.Insert.PHONE, phone)
        }
        if (!email.isNullOrEmpty()) {
            putExtra(ContactsContract.Intents.Insert.EMAIL, email)
        }
        if (!address.isNullOrEmpty()) {
            putExtra(ContactsContract.Intents.Insert.POSTAL, address)
        }
        // This extra asks the contacts app to close after saving and return to the caller.
        putExtra("finishActivityOnSaveCompleted", true)
    }
}

fun getSettingsIntent(context: Context): Intent {
    return Intent(
        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
        Uri.fromParts("package", context.packageName, null)
    )
}

fun getShareIntent(shareText: String, shareIntentTitle: String): Intent {
    val shareIntent = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, shareText)
    }
    // Wrapping the intent in a chooser shows the titled picker every time, even when a default app
    // exists.
    return Intent.createChooser(shareIntent, shareIntentTitle)
}
