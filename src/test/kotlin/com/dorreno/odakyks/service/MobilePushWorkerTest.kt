/*
 * Runs the push poller against a local StubServer that reads a temp JSON file, and checks three
 * things through Robolectric's notification shadow: scheduling registers one unique work entry, a
 * run posts only the recent push, and a later run does not post the same pending push again. The
 * worker finds the server through the odakyks.push system property. tearDown clears that property
 * and stops the server so neither carries into another test.
 */
package com.dorreno.odakyks.service

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import java.io.File
import java.util.UUID
import java.util.concurrent.Executor
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class MobilePushWorkerTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private var server: StubServer? = null

    @After
    fun tearDown() {
        // server is still null when a test fails before StubServer.start, so the ?. skips stop in
        // that case.
        server?.stop()
        System.clearProperty("odakyks.push")
    }

    // One run of the worker as WorkManager hands it its parameters (JobScheduler runs no jobs here).
    private fun runWorker(): ListenableWorker.Result {
        // The direct executor runs each task inline on the calling thread, so nothing the worker
        // hands to these executors is still running when runBlocking returns.
        val direct = Executor { it.run() }
        // The progress and foreground updaters throw when called, so the test fails if the worker
        // tries to report progress or move to the foreground.
        val params = WorkerParameters(
            UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0, direct,
            WorkManagerTaskExecutor(direct), WorkerFactory.getDefaultWorkerFactory(),
            { _, _, _ -> error("no progress") }, { _, _, _ -> error("no foreground") },
        )
        return runBlocking { MobilePushWorker(app, params).doWork() }
    }

    @Test
    fun workerPostsAPendingPushOnceAndSkipsStaleOnes() {
        val now = System.currentTimeMillis()
        val data = File.createTempFile("pushes", ".json").apply {
            // The old push is dated 3 × 24 × 3,600,000 = 259,200,000 ms before now and the new one
            // at now, which lets the test see the stale one skipped.
            writeText(
                """{"pushes":[
                  {"id":"p-old","title":"Eski","message":"Dünün duyurusu","createdAt":${now - 3L * 24 * 3_600_000}},
                  {"id":"p-new","title":"Deneme","message":"Cumartesi TYT denemesi var","createdAt":$now}
                ]}"""
            )
            deleteOnExit()
        }
        // Port 0 lets the stub take any free port, so url() must be read after start.
        server = StubServer.start(0, data.path)
        System.setProperty("odakyks.push", server!!.url() + "/api/push/pending")
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))

        // What the app's start calls: the poller is scheduled with WorkManager.
        MobilePushWorker.schedule(app)
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork("odakyks_mobile_push_poller").get().size)

        assertEquals(ListenableWorker.Result.success(), runWorker())
        // Only the recent push's title is expected, read from each notification's android.title
        // extra.
        assertEquals(listOf("Deneme"), notifications.allNotifications.map { it.extras.getString("android.title") })
        // The user swipes it away; the next run finds the same push still pending and leaves it alone.
        app.getSystemService(NotificationManager::class.java)!!.cancelAll()
        runWorker()
        assertEquals(0, notifications.allNotifications.size)
    }
}
