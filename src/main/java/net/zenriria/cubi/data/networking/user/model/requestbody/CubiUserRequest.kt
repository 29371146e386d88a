package net.zenriria.cubi.data.networking.user.model.requestbody

/**
 * Body type of UserService.updateCubiUser, which no code calls; it has no fields.
 */
class CubiUserRequest
