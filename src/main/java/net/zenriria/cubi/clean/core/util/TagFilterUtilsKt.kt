/*
 * Builds the fixed set of tag filters, pairing each localized label from resources with the tag
 * string it matches, in a fixed order.
 */
@file:JvmName("TagFilterUtilsKt")

package net.zenriria.cubi.clean.core.util

import android.content.res.Resources

import net.zenriria.cubi.R
import net.zenriria.cubi.clean.features.videomap.pojo.TagFilter

fun buildTagFilterList(resources: Resources): MutableList<TagFilter> {
  // A new mutable list is returned on every call, so callers can change it without affecting each
  // other.
  val tagList = mutableListOf<TagFilter>()
  tagList.add(TagFilter(resources.getString(R.string.filter_parasite), "parasite"))
  tagList.add(TagFilter(resources.getString(R.string.filter_food), "food"))
  // Match strings need not equal the label keys; for example, the coffee filter matches "coffee
  // cup".
  tagList.add(TagFilter(resources.getString(R.string.filter_coffee), "coffee cup"))
  tagList.add(TagFilter(resources.getString(R.string.filter_starbucks), "starbucks"))
  tagList.add(TagFilter(resources.getString(R.string.filter_restaurant), "restaurant"))
  tagList.add(TagFilter(resources.getString(R.string.filter_shop), "shop"))
  tagList.add(TagFilter(resources.getString(R.string.filter_pet), "pet"))
  tagList.add(TagFilter(resources.getString(R.string.filter_crowd), "crowd"))
  // Only this entry passes a third argument, a list holding "musician"; the others use TagFilter's
  // default for it.
  tagList.add(TagFilter(resources.getString(R.string.filter_music), "musical instrument", listOf("musician")))
  tagList.add(TagFilter(resources.getString(R.string.filter_bicycle), "bicycle"))
  tagList.add(TagFilter(resources.getString(R.string.filter_flower), "flower"))
  tagList.add(TagFilter(resources.getString(R.string.filter_smile), "smile"))
  tagList.add(TagFilter(resources.getString(R.string.filter_viewpoint), "aerial view"))
  return tagList
}
