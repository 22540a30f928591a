package debugtools

import com.calsadex.lib.common.AppConfigDetail
import com.calsadex.lib.common.DebugToolDetail

/**
 * What an E2E run asks through MainActivity's test extras (test tenancy, test merchant), kept for
 * the process. Null means the run asked nothing, so the app's own configuration applies.
 */
object TestConfigOverrides {

    @Volatile
    var debugToolDetail: DebugToolDetail? = null

    @Volatile
    var appConfigDetail: AppConfigDetail? = null
}
