/*
 * Sends a user's device id and push token to the user repository and emits its Boolean result. The
 * inputs default to empty strings, so omitting with() sends those defaults. Each with() call
 * replaces all three values.
 */
package net.zenriria.cubi.data.domain.clean.features.push

import io.reactivex.Single

import net.zenriria.cubi.data.domain.clean.SingleUseCase
import net.zenriria.cubi.data.domain.user.IUserRepository

class UpdatePushNotificationCase(private val repository: IUserRepository): SingleUseCase<Boolean>()
{
    private var userUUID = ""
    private var deviceId = ""
    private var deviceToken = ""

    fun with(userUUID: String, deviceId: String, deviceToken: String): UpdatePushNotificationCase
    {
        this.apply {
            this.userUUID = userUUID
            this.deviceId = deviceId
            this.deviceToken = deviceToken
        }
        return this
    }

    override fun buildUseCase(): Single<Boolean> =
            repository.updatePushNotification(userUUID, deviceId, deviceToken)
}
