package com.config.manager

import com.common.utils.PrefsHelper

/** Whether the user has accepted the user and privacy agreements. */
object AgreementUtil {
    private const val KEY_AGREEMENT = "agreement_accepted"

    fun saveAgreement(agreed: Boolean) {
        PrefsHelper[KEY_AGREEMENT] = agreed
    }
}
