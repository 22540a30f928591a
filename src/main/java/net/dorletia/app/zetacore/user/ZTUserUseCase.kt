package net.dorletia.app.zetacore.user

import net.dorletia.app.zetacore.user.model.ZTUser

/**
 * ZTUserUseCase defines domain-level user operations.
 */
interface ZTUserUseCase {

    /**
     * A failure is carried inside the Result instead of being thrown.
     */
    suspend fun updateUser(user: ZTUser): Result<Boolean>
}
