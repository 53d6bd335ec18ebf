/*
 * Checks how GoApiResponseMapper turns backend response objects into results or exceptions. A
 * refused answer carries the server's error code in a RenbeFenApiException. A successful answer
 * that lacks its data becomes a RenbeFenClientApiException. An empty last page maps to an empty
 * result.
 */
package com.renbefen.android.api.client

import com.renbefen.android.data.exception.RenbeFenApiException
import com.renbefen.android.data.exception.RenbeFenClientApiException
import com.renbefen.android.data.goapi.objects.response.GetTmpFreeAppsResponse
import com.renbefen.android.data.goapi.objects.response.RegisterClientResponse
import com.renbefen.android.failure
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class GoApiResponseMapperTest {

    @Test
    fun failedAnswersAndIncompleteOnesBecomeErrors() {
        val refused = RegisterClientResponse().apply { success = false; errorCode = 201 }
        // The result of failure is cast to the exception type the mapper must throw, so a wrong
        // type fails the test.
        assertEquals(201, (failure { GoApiResponseMapper.mapRegisterClientResponse(refused) } as RenbeFenApiException).errorCode)

        val noSession = RegisterClientResponse().apply { success = true }
        assertEquals(102, (failure { GoApiResponseMapper.mapRegisterClientResponse(noSession) } as RenbeFenClientApiException).errorCode)

        val emptyPage = GetTmpFreeAppsResponse().apply { success = true; hasMore = false; serverTimestamp = 5L }
        val result = GoApiResponseMapper.mapGetTmpFreeAppsResult(emptyPage)
        assertTrue(result.tmpFreeApps.isEmpty() && result.endReached)
        // lastId is -1 even though serverTimestamp is set, so an empty page does not take its last
        // id from the timestamp.
        assertEquals(-1L, result.lastId)
    }
}
