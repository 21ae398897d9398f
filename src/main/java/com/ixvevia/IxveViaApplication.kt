package com.ixvevia

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

// Without Hilt's Gradle plugin the base class goes in the annotation.
@HiltAndroidApp(Application::class)
class IxveViaApplication : Hilt_IxveViaApplication()
