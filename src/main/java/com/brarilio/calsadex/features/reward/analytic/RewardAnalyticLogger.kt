package com.brarilio.calsadex.features.reward.analytic

import com.calsadex.lib.analytic.core.AnalyticLogger
import javax.inject.Inject

/** The external rewards screen's logger; its events go through the shared loggers for now. */
class RewardAnalyticLogger @Inject constructor() : AnalyticLogger(
    description = "Analytics logger for the external rewards screen.",
)
