/*
 * Defines a filter item that supplies its text colors and backgrounds for the normal and selected
 * states, a name, one or more tags and a selection flag that can be changed.
 */
package net.zenriria.cubi.views.activities.cubi.home.map.pojo

interface Filter {
    fun getTextColorNormal(): Int

    fun getTextColorSelected(): Int

    fun getNormalBackground(): Int

    fun getSelectedBackground(): Int

    fun getName(): String
    fun tag(): String

    fun isSelected(): Boolean
    fun setSelected(selected: Boolean)

    fun multiTags(): List<String>
}
