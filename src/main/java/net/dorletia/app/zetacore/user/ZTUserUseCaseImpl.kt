package net.dorletia.app.zetacore.user

import net.dorletia.app.zetacore.user.model.ZTUser

/**
 * Default implementation; always reports a successful result of false.
 */
class ZTUserUseCaseImpl() : ZTUserUseCase {

    /**
     * The user argument is never read.
     */
    override suspend fun updateUser(user: ZTUser): Result<Boolean> {
        return Result.success(false)
    }
}
