package com.dorreno.odakyks

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import app.sync.OdakyksRepository
import app.ui.HomeScreen
import com.dorreno.odakyks.service.MobilePushWorker

/**
 * The activity the launcher starts: the home screen on the app's repository, and the push poller
 * scheduled with WorkManager.
 */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MobilePushWorker.schedule(this)
        setContent { HomeScreen(OdakyksRepository(this)) }
    }
}
