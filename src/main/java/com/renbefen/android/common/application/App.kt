/*
 * A fragment base that is injected on attach and also serves as the injector for its child
 * fragments and dialogs. requestConsent shows a yes/no dialog. Either answer goes through
 * answerConsent, which builds a ConsentInfo, stores it as the consent library's current info and
 * passes it to onConsentInfoUpdated for subclasses to act on.
 */
package com.renbefen.android.common.application

import android.content.Context
import androidx.fragment.app.Fragment
import com.google.firebase.analytics.FirebaseAnalytics
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import dagger.android.support.AndroidSupportInjection
import com.afollestad.materialdialogs.MaterialDialog
import com.renbefen.android.R
import lib.consent.core.ConsentInfo
import lib.consent.core.ConsentInformation
import lib.consent.core.ConsentLocation
import lib.consent.core.ConsentStatus

/**
 * The screens' fragment base: the component injects it when it attaches, and it injects the
 * dialogs it opens.
 */
abstract class App : Fragment(), HasAndroidInjector {
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    lateinit var analytics: FirebaseAnalytics

    override fun onAttach(context: Context) {
        // Injecting before super.onAttach sets the lateinit fields before any later lifecycle
        // callback can read them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun androidInjector(): AndroidInjector<Any> = androidInjector

    /**
     * Asks whether ads may be personalised, stores the answer with the consent library and hands
     * it to onConsentInfoUpdated.
     */
    protected fun requestConsent() {
        MaterialDialog(requireContext())
            .title(R.string.privacy_personalized_ads)
            .message(R.string.privacy_personalized_ads_text)
            .positiveButton(R.string.yes) { answerConsent(ConsentStatus.PERSONAL_CONSENT) }
            .negativeButton(R.string.no) { answerConsent(ConsentStatus.NON_PERSONAL_CONSENT_ONLY) }
            .show()
    }

    private fun answerConsent(status: ConsentStatus) {
        // Keeps the location from the stored consent info and uses IN_EAA_OR_UNKNOWN when there is
        // none.
        val location = ConsentInformation.getInstance().consentInfo?.location ?: ConsentLocation.IN_EAA_OR_UNKNOWN
        val consentInfo = ConsentInfo(requireContext(), status, location)
        ConsentInformation.getInstance().consentInfo = consentInfo
        // Always passes false for shouldShowConsentForm.
        onConsentInfoUpdated(consentInfo, false)
    }

    /**
     * Does nothing by default; subclasses override it to react to the stored answer.
     */
    protected open fun onConsentInfoUpdated(consentInfo: ConsentInfo, shouldShowConsentForm: Boolean) {
    }
}
