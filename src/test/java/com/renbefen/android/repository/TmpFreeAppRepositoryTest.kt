/*
 * Exercises TmpFreeAppRepository as the application builds it, reading pages from Backend.stub and
 * writing client data to it. Paging starts with lastId -1 and continues with the previous page's
 * lastId. A developer's many apps on a page are folded into one group row, and the group's members
 * are kept in groupedApps. Local rules (blacklisted developers, dismissed apps, keywords) and
 * stored server filters both shape what a page returns. Client registration must come before any
 * update.
 */
package com.renbefen.android.repository

import androidx.test.core.app.ApplicationProvider
import com.renbefen.android.AppTest
import com.renbefen.android.Backend
import com.renbefen.android.RenbeFenApplication
import com.renbefen.android.await
import com.renbefen.android.failure
import com.renbefen.android.data.exception.RenbeFenApiException
import com.renbefen.android.data.exception.RenbeFenClientApiException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.BackendStub

/**
 * The data layer as the component builds it, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class TmpFreeAppRepositoryTest : AppTest() {
    /**
     * Set in setUp from the application, so each test uses the instance the app itself holds.
     */
    private lateinit var repository: TmpFreeAppRepository

    @Before
    fun setUp() {
        repository = ApplicationProvider.getApplicationContext<RenbeFenApplication>().repository!!
    }

    @Test
    fun firstAndNextPageComeFromTheBackendWithSimilarAppsGrouped() {
        // -1 asks for the first page.
        val first = repository.getTmpFreeApps(-1).await()
        assertFalse(first.endReached)
        // The first page has exactly one group: Pixel Forge's five apps, with one icon per member,
        // and none of them also appears as a single row.
        val grouping = first.tmpFreeApps.single { it.isGroup }
        assertEquals("Pixel Forge", grouping.developerName)
        assertEquals(5, first.groupedApps[grouping.id]!!.size)
        assertEquals(5, grouping.iconUrls!!.size)
        assertTrue(first.tmpFreeApps.none { !it.isGroup && it.developerName == "Pixel Forge" })
        // The first three rows contain exactly two apps that are not groups, in this order, so the
        // group takes one of the top three positions.
        assertEquals(listOf("Calm Notes Pro", "Pocket Chess Master"), first.tmpFreeApps.take(3).filter { !it.isGroup }.map { it.name })

        // The previous lastId acts as an exclusive upper bound, so every id on the next page is
        // smaller.
        val next = repository.getTmpFreeApps(first.lastId).await()
        assertTrue(next.tmpFreeApps.all { it.id < first.lastId })
        assertEquals("Nebula Walls", next.tmpFreeApps.single { it.isGroup }.developerName)
        // three games of one developer stay single rows
        assertEquals(3, next.tmpFreeApps.count { it.developerName == "Tiny Games Co" })
    }

    @Test
    fun blacklistedDevelopersDismissedAppsAndKeywordMatchesAreRemoved() {
        // Adding the developer and dismissing the app each return 1 here.
        assertEquals(1, repository.addBlacklistedDeveloper("Pixel Forge").await())
        val chess = repository.getTmpFreeApps(-1).await().tmpFreeApps.first { it.name == "Pocket Chess Master" }
        assertEquals(1, repository.dismissApp(chess).await())
        // addKeywordFilter is not awaited, yet the next load already applies it, so "NOTES"
        // removes Calm Notes Pro by its name.
        repository.addKeywordFilter("NOTES")

        val names = repository.getTmpFreeApps(-1).await().tmpFreeApps.map { it.developerName to it.name }
        assertTrue(names.none { it.first == "Pixel Forge" })
        assertTrue(names.none { it.second == "Pocket Chess Master" || it.second == "Calm Notes Pro" })
        // RootBox Toolkit stays, so the rules remove only the apps they match.
        assertTrue(names.any { it.second == "RootBox Toolkit" })
    }

    @Test
    fun serverFiltersAndPagingFollowTheStoredFilter() {
        // Minimum downloads 100000, minimum rating 4.5 and both hide flags on; the assertions tie
        // the flags to apps without ads and without in-app purchases.
        repository.saveFilters(100000, 4.5, true, true)
        // The first page is fetched twice, and the second page is added unless the first one is
        // the last, so the check covers apps across a page boundary.
        val apps = repository.getTmpFreeApps(-1).await().tmpFreeApps +
            repository.getTmpFreeApps(-1).await().let { page -> if (page.endReached) emptyList() else repository.getTmpFreeApps(page.lastId).await().tmpFreeApps }
        assertTrue(apps.isNotEmpty())
        assertTrue(apps.all { it.downloads >= 100000 && it.rating >= 4.5 && !it.hasAds && !it.hasInAppPurchases })
    }

    @Test
    fun registerThenUpdateClientReachTheBackend() {
        // registerClient keeps the session id the backend returns in clientSessionId.
        repository.registerClient("token-1", "en").await()
        val sessionId = repository.clientSessionId!!
        assertEquals("token-1", Backend.stub.clients()[sessionId]!!["t"])

        // updateClient changes the token and language of that same client, and the repository
        // records the language it last synced.
        repository.updateClient("token-2", "de").await()
        assertEquals("token-2", Backend.stub.clients()[sessionId]!!["t"])
        assertEquals("de", Backend.stub.clients()[sessionId]!!["l"])
        assertEquals("de", repository.syncedLanguageId)
    }

    @Test
    fun updateWithoutOrWithUnknownSessionFails() {
        val noSession = failure { repository.updateClient("token", "en").await() }
        // Without a stored session, the update fails with a RenbeFenClientApiException carrying
        // code 101.
        assertEquals(101, (noSession as RenbeFenClientApiException).errorCode)

        // An unknown session id written straight into tmpfreeprefs under csid is sent along, and
        // the backend's unknown-client error comes back as a RenbeFenApiException with that code.
        ApplicationProvider.getApplicationContext<RenbeFenApplication>()
            .getSharedPreferences("tmpfreeprefs", 0).edit().putString("csid", "unknown").commit()
        val unknownSession = failure { repository.updateClient("token", "en").await() }
        assertEquals(BackendStub.ERROR_UNKNOWN_CLIENT, (unknownSession as RenbeFenApiException).errorCode)
    }
}
