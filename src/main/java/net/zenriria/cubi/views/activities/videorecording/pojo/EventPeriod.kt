package net.zenriria.cubi.views.activities.videorecording.pojo

import java.io.Serializable

/**
 * Period of an event: startAt in ms (-1 means "from now") and its length in minutes.
 */
class EventPeriod(var startAt: Long, var durationMin: Int) : Serializable
