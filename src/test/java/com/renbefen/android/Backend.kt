/*
 * Test support for tests that run the app. It provides a lazily started backend stub whose URL
 * reaches the app through a system property, and blocking helpers for Rx calls. It also provides a
 * loop that pumps the Robolectric main looper, and a base class. The base class sets the property
 * before each test and clears the database and ad inventories after it.
 */
package com.renbefen.android

import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.rewarded.RewardedAd
import com.renbefen.android.data.db.AppDatabase
import io.reactivex.Completable
import org.junit.After
import org.junit.Before
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.robolectric.shadows.ShadowLooper
import stubs.backend.BackendStub
import java.nio.file.Paths

/**
 * The backend stand-in for the tests: started once, on 127.0.0.1, and named to the app by the
 * base URL setting before the app makes its first request.
 */
object Backend {
    /**
     * lazy creates and starts the stub on first access, once per loaded class.
     */
    val stub: BackendStub by lazy {
        BackendStub(Paths.get("stubs/backend/apps.json")).also { it.start(0) }
    }

    /** Each Robolectric sandbox has its own stand-in, so each test names its own to the app. */
    fun start() {
        System.setProperty("renbefen.api.baseUrl", stub.baseUrl())
    }
}

/** Runs a database or network call off the main thread, as the app does, and waits for it. */
fun <T : Any> Single<T>.await(): T = subscribeOn(Schedulers.io()).blockingGet()

fun Completable.await() = subscribeOn(Schedulers.io()).blockingAwait()

/**
 * Lets the background work of the screens finish and delivers its results on the main thread:
 * until the condition holds, or for a short while when there is none.
 */
fun settle(condition: (() -> Boolean)? = null, timeoutMs: Long = 5000) {
    // Without a condition the loop pumps for 300 ms. With one, it stops as soon as the condition
    // holds or after timeoutMs, 5000 by default.
    val end = System.currentTimeMillis() + (if (condition == null) 300 else timeoutMs)
    do {
        ShadowLooper.idleMainLooper()
        if (condition != null && condition()) return
        Thread.sleep(20)
    } while (System.currentTimeMillis() < end)
    // A final idle delivers whatever was posted during the last sleep. A condition that never
    // holds raises no error.
    ShadowLooper.idleMainLooper()
}

/** The error a call fails with, unwrapped from the blocking call's wrapper. */
fun failure(call: () -> Unit): Throwable {
    try {
        call()
    } catch (e: Throwable) {
        // Only a plain RuntimeException with a cause is unwrapped, which is how blockingGet wraps
        // checked exceptions. Subclasses and exceptions without a cause are returned as they are.
        return if (e is RuntimeException && e.cause != null && e.javaClass == RuntimeException::class.java) e.cause!! else e
    }
    // This is thrown outside the try, so it is not caught and returned as the failure.
    throw AssertionError("the call did not fail")
}

/**
 * Base of the tests that run the app: the backend stand-in is up before the app's first request,
 * and what lives beyond one test (the open database, ads offered) is cleared after it.
 */
abstract class AppTest {
    @Before
    fun startBackend() {
        Backend.start()
    }

    @After
    fun closeApp() {
        AppDatabase.close()
        AdLoader.INVENTORY.clear()
        RewardedAd.INVENTORY.clear()
        RewardedAd.lastShown = null
    }
}
