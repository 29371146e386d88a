/*
 * Sets the compiled class name to SearchPersonFragmentKt and holds two file-private string
 * constants.
 */
@file:JvmName("SearchPersonFragmentKt")

package net.zenriria.cubi.views.activities.cubi.search.person

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
