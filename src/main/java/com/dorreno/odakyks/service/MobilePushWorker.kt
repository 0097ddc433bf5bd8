package com.dorreno.odakyks.service

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.work.Configuration
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.dorreno.odakyks.MainActivity
import com.dorreno.odakyks.R
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import app.sync.OdakyksRepository

/**
 * Polls the server for pending mobile pushes and shows them as notifications, then syncs
 * locally pending data and asks WorkManager to retry while some of it is left.
 */
class MobilePushWorker(
    appContext: Context,
    params: WorkerParameters,
) : CoroutineWorker(appContext, params) {

    /**
     * Errors inside checkAndNotify are swallowed there, so they never affect the Result returned
     * here.
     */
    override suspend fun doWork(): Result {
        checkAndNotify(applicationContext)
        // Retry while data is still pending and a token is set
        val repository = OdakyksRepository(applicationContext)
        repository.syncPending()
        // Retries only while items remain and a token is set; without a token it succeeds and
        // waits for the next periodic run.
        return if (repository.getPendingCount() > 0 && repository.getToken().isNullOrBlank().not()) {
            Result.retry()
        } else {
            Result.success()
        }
    }

    companion object {
        const val CHANNEL_MOBILE_PUSH = "odakyks_mobile_push"
        // The system property odakyks.push points the poller at another server (tests, stand-in).
        private val ENDPOINT: String get() = System.getProperty("odakyks.push") ?: "https://app.example/api/push/pending"
        private const val WORK_NAME = "odakyks_mobile_push_poller"
        private const val PREF_PUSH = "odakyks_mobile_push_store"

        /** Schedules the periodic check (every 15 min) and one immediate check. */
        fun schedule(context: Context) {
            val appContext = context.applicationContext
            ensureChannel(appContext)

            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            // 15 minutes is the shortest interval WorkManager allows for periodic work.
            val periodic = PeriodicWorkRequestBuilder<MobilePushWorker>(15L, TimeUnit.MINUTES)
                .setConstraints(constraints)
                .build()

            // The manifest's start-up provider initialises WorkManager; where no provider runs
            // (Robolectric), it is initialised here.
            if (!WorkManager.isInitialized()) WorkManager.initialize(appContext, Configuration.Builder().build())
            val workManager = WorkManager.getInstance(appContext)
            // KEEP leaves an already scheduled poller as it is, so repeated calls don't restart
            // its period; each call still adds one immediate run.
            workManager.enqueueUniquePeriodicWork(
                WORK_NAME,
                ExistingPeriodicWorkPolicy.KEEP,
                periodic
            )
            // Also run one immediate check
            workManager.enqueue(
                OneTimeWorkRequestBuilder<MobilePushWorker>()
                    .setConstraints(constraints)
                    .build()
            )
        }

        /** Check now on a background thread, so the caller never waits on HTTP. */
        fun checkNowAsync(context: Context) {
            val appContext = context.applicationContext
            Thread { checkAndNotify(appContext) }.start()
        }

        private fun ensureChannel(context: Context) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channel = NotificationChannel(
                CHANNEL_MOBILE_PUSH,
                "OdakYKS Mobil Bildirimler",
                NotificationManager.IMPORTANCE_HIGH
            )
            channel.description = "Admin panelinden gönderilen mobil bildirimler"
            channel.enableVibration(true)
            // Re-creating an existing channel does not change the importance the user has set.
            notificationManager.createNotificationChannel(channel)
        }

        /**
         * Fetch pending mobile-push notifications and show them. Already handled ids are
         * stored locally so the same record is not shown twice.
         */
        @Synchronized
        fun checkAndNotify(context: Context) {
            try {
                ensureChannel(context)

                // Runtime notification permission (Android 13+)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // Returns before the fetch, so nothing is marked seen and the pushes stay
                    // available once permission is granted.
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
                        != PackageManager.PERMISSION_GRANTED) {
                        return
                    }
                }

                val conn = (URL(ENDPOINT).openConnection() as HttpURLConnection).apply {
                    requestMethod = "GET"
                    connectTimeout = 8000
                    readTimeout = 8000
                    setRequestProperty("User-Agent", "Mozilla/5.0")
                }
                val body = try {
                    // The return still goes through finally, so the connection is closed; seen ids
                    // stay unchanged.
                    if (conn.responseCode !in 200..299) return
                    conn.inputStream.bufferedReader().use { it.readText() }
                } finally {
                    // Bağlantı hiç açılamadı / zaman doldu gibi durumlarda bile soket sızmasın
                    conn.disconnect()
                }

                // A body without a "pushes" array ends the check; invalid JSON throws and is
                // caught below.
                val pushes = JSONObject(body).optJSONArray("pushes") ?: return
                val prefs = context.getSharedPreferences(PREF_PUSH, Context.MODE_PRIVATE)
                // @Synchronized on the companion makes the read, update and write of seen_ids one
                // step, so a checkNowAsync thread and the worker can't both post the same id.
                val seen = (prefs.getStringSet("seen_ids", emptySet()) ?: emptySet()).toMutableSet()

                var anyNew = false
                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // Nothing to show while notifications or this channel are turned off
                if (notificationManager.areNotificationsEnabled().not()) return
                val channel = notificationManager.getNotificationChannel(CHANNEL_MOBILE_PUSH)
                if (channel != null && channel.importance == NotificationManager.IMPORTANCE_NONE) return
                val now = System.currentTimeMillis()
                // If decoding fails the large icon is null and the notification shows none.
                val largeIcon = runCatching {
                    BitmapFactory.decodeResource(context.resources, R.drawable.ic_push_large_premask)
                }.getOrNull()

                // Walks from the last element to the first, so the last one in the array is posted
                // first.
                for (i in pushes.length() - 1 downTo 0) {
                    val obj = pushes.getJSONObject(i)
                    val id = obj.optString("id")
                    if (id.isBlank() || id in seen) continue
                    // Without createdAt the push counts as created now and is never treated as
                    // stale.
                    val createdAt = obj.optLong("createdAt", now)
                    // bildirimi işlenmiş say (hem eski hem yeni); bayatlar gösterilemez
                    seen.add(id)
                    anyNew = true
                    // > 2 gün eski girdileri gösterme
                    if (now - createdAt > 2L * 24 * 60 * 60 * 1000L) continue
                    val title = obj.optString("title", "OdakYKS").ifBlank { "OdakYKS" }
                    val message = obj.optString("message", "")
                    val cleanMessage = message.trim()
                    if (cleanMessage.isBlank()) continue
                    val notifId = id.hashCode()

                    // Tapping the notification opens the app
                    val openIntent = Intent(context, MainActivity::class.java).apply {
                        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    }
                    // Android 12+ requires an explicit mutability flag on PendingIntents.
                    val contentIntent = PendingIntent.getActivity(
                        context, notifId, openIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )

                    val style = NotificationCompat.BigTextStyle()
                        .bigText(cleanMessage)

                    val builder = NotificationCompat.Builder(context, CHANNEL_MOBILE_PUSH)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setLargeIcon(largeIcon)
                        .setColor(0xFF10B981.toInt())
                        .setContentTitle(title)
                        .setContentText(cleanMessage)
                        .setStyle(style)
                        .setContentIntent(contentIntent)
                        .setAutoCancel(true)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)

                    // Masking keeps the low 15 bits, so ids map to 2000..34767 even for negative
                    // hash codes; ids that share those bits replace each other's notification.
                    notificationManager.notify((id.hashCode() and 0x7FFF) + 2000, builder.build())
                }

                if (anyNew) {
                    // Keep only the 60 most recently added ids
                    prefs.edit().putStringSet("seen_ids", seen.toList().takeLast(60).toSet()).apply()
                }
            } catch (t: Throwable) {
                // Best effort: failures are ignored, the next check tries again
            }
        }
    }
}
