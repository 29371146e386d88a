/*
 * Callback that receives a clicked item and the view holder showing it.
 */
package com.vicpin.kpresenteradapter.listeners

import com.vicpin.kpresenteradapter.ViewHolder

/**
 * Item click listener interface
 */
interface ItemClickListener<T>{
    fun onItemClick(item: T, view: ViewHolder<in T>)
}
