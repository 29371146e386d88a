/*
 * Adapts a tag to the Filter interface. Its name, value and alternative values are fixed, while
 * the mutable select flag chooses between the selected and normal background and text color
 * resources.
 */
package net.zenriria.cubi.clean.features.videomap.pojo

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

import net.zenriria.cubi.R
import net.zenriria.cubi.views.activities.cubi.home.map.pojo.Filter

data class TagFilter(
    val tagName: String,
    val value: String,
    val alternativeValues: List<String> = emptyList(),
    var select: Boolean = false
) : Filter {

    override fun getName(): String = tagName

    override fun isSelected(): Boolean = select

    /**
     * Because select is a constructor property, changing it also changes equality between
     * TagFilter instances.
     */
    override fun setSelected(selected: Boolean) {
        this.select = selected
    }

    override fun tag(): String = value

    /**
     * Empty unless alternative values were passed in; tag() still returns the main value.
     */
    override fun multiTags(): List<String> = alternativeValues

    @DrawableRes
    override fun getNormalBackground(): Int = R.drawable.map_tag_filter_unselected

    @DrawableRes
    override fun getSelectedBackground(): Int = R.drawable.map_tag_filter_selected

    @ColorRes
    override fun getTextColorNormal(): Int = R.color.black

    @ColorRes
    override fun getTextColorSelected(): Int = R.color.blue_lighter
}
