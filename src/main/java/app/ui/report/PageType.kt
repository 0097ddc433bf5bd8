package app.ui.report

import android.net.Uri

/** What an Okulizyon page is, as SessionWebViewClient reads it. */
enum class PageType { RESULTS, LOGIN, OTHER }

/**
 * The student area's results list is RESULTS; any other Okulizyon page outside the student area
 * (where the site sends a signed-out visitor) is LOGIN.
 */
fun pageTypeOf(url: String): PageType {
    val uri = Uri.parse(url)
    if (uri.scheme != "https" || uri.host != "okulizyon.com") return PageType.OTHER
    val path = uri.path.orEmpty()
    return when {
        path.startsWith("/app2/ogrenci/") && uri.getQueryParameter("pg") == "sinavsonuclari" -> PageType.RESULTS
        !path.startsWith("/app2/ogrenci/") -> PageType.LOGIN
        else -> PageType.OTHER
    }
}
