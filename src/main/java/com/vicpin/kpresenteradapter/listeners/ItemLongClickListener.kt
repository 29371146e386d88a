package com.vicpin.kpresenteradapter.listeners

import com.vicpin.kpresenteradapter.ViewHolder

/**
 * Item long click listener interface
 */
interface ItemLongClickListener<T>{
    /**
     * The in-projection lets a holder typed for a supertype of T receive the long-clicked item.
     */
    fun onItemLongClick(item: T, view: ViewHolder<in T>)
}
