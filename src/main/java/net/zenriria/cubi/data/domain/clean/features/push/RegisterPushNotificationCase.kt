/*
 * Registers a user's device for push notifications through the user repository and emits its
 * Boolean result. with() should set the user UUID and device id first. Otherwise both are sent as
 * their empty-string defaults.
 */
package net.zenriria.cubi.data.domain.clean.features.push

import io.reactivex.Single

import net.zenriria.cubi.data.domain.clean.SingleUseCase
import net.zenriria.cubi.data.domain.user.IUserRepository

class RegisterPushNotificationCase(private val repository: IUserRepository): SingleUseCase<Boolean>()
{
    private var userUUID = ""
    private var deviceId = ""

    fun with(userUUID: String, deviceId: String): RegisterPushNotificationCase
    {
        this.apply {
            this.userUUID = userUUID
            this.deviceId = deviceId
        }
        return this
    }

    override fun buildUseCase(): Single<Boolean> =
            repository.registerPushNotification(userUUID, deviceId)
}
