/*
 * Acts as the single auth entry point and forwards every ZTAuth call to a ZTAuthCase, which
 * ZTAuthFactory builds when this object is first initialised. While isEnabled(), inherited from
 * ZTComponent, is false, the three getters return an empty string and setAuthKey does nothing.
 * init is forwarded no matter what that flag says.
 */
package net.dorletia.app.zetacore.auth

import android.content.Context
import net.dorletia.app.zetacore.ZTConfig
import net.dorletia.app.zetacore.common.ZTComponent

object ZTAuthManager : ZTComponent(), ZTAuth {

    private var useCase: ZTAuthCase = ZTAuthFactory.provideUseCase()

    override fun init(ztConfig: ZTConfig): Boolean =
        useCase.init(ztConfig)

    override suspend fun getBearerToken(): String {
        return if (isEnabled()) {
            useCase.getBearerToken()
        } else {
            ""
        }
    }

    override suspend fun getAuthKey(): String {
        return if (isEnabled()) {
            useCase.getAuthKey()
        } else {
            ""
        }
    }

    override suspend fun getSiteId(): String {
        return if (isEnabled()) {
            useCase.getSiteId()
        } else {
            ""
        }
    }

    override suspend fun setAuthKey(context: Context, authKey: String) {
        if (isEnabled()) {
            useCase.setAuthKey(context, authKey)
        }
    }

    @Suppress("unused")
    internal fun setUseCase(useCase: ZTAuthCase) {
        this.useCase = useCase
    }
}
