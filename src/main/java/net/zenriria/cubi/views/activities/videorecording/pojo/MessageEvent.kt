package net.zenriria.cubi.views.activities.videorecording.pojo

/**
 * An EventBus message: a tag naming what happened and the data that goes with it.
 */
class MessageEvent<T>(val message: String, val data: T)
