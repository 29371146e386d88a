/*
 * Shows a Material bottom sheet with a title, an optional subtitle and a one-column grid of menu
 * entries, and reports each tapped entry to a listener. newInstance stores the title and the
 * Parcelable MenuSheet list in the arguments bundle, and onCreate reads them back. onViewCreated
 * works out a side margin for landscape and builds the RecyclerView; onActivityCreated then
 * applies that margin and bindSheet fills in the title and the adapter. The companion flags are
 * shared by every instance: isShowing is set in onCreate and cleared in onDestroy, and
 * isSubTitleShown is set by newInstance. A tap goes from the row's click listener through
 * ListAdapter.itemClick to sheetListener, which also receives this dialog.
 */
package net.zenriria.cubi.ui

import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import kotlin.jvm.JvmStatic

import net.zenriria.cubi.R
import net.zenriria.cubi.utils.common.FuncUtils

class CubiSheetDialog : BottomSheetDialogFragment() {

    /**
     * Both lateinit fields are filled in onCreate, and reading them before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mTitle: String
    private lateinit var mItems: List<MenuSheet>

    @JvmField
    var sheetListener: ((CubiSheetDialog, MenuSheet) -> Unit)? = null

    /**
     * Has the same effect as assigning the field; passing null means taps are no longer reported.
     */
    fun setSheetListener(listener: ((CubiSheetDialog, MenuSheet) -> Unit)?) {
        sheetListener = listener
    }
    /**
     * Created in initListView; bindSheet uses a safe call, so items are dropped if it is still
     * null.
     */
    private var listAdapter: ListAdapter? = null
    /**
     * Stays 0 until onViewCreated runs, and onActivityCreated applies it only in landscape.
     */
    var margin4Landscape = 0

    companion object {
        /**
         * There is one flag for all instances: any instance's onCreate sets it to true, and any
         * instance's onDestroy sets it to false.
         */
        var isShowing = false
        var isSubTitleShown = false

        @JvmStatic
        fun newInstance(isSubTitleShown: Boolean = false, title: String, items: ArrayList<MenuSheet>): CubiSheetDialog {
            this.isSubTitleShown = isSubTitleShown
            return CubiSheetDialog().apply {
                // These keys must match the ones read in onCreate.
                val bundle = Bundle()
                bundle.putString("k_title", title)
                bundle.putParcelableArrayList("k_items", items)
                arguments = bundle
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the arguments are missing, the title is empty and the list is empty, and nothing
        // throws.
        mTitle = arguments?.getString("k_title") ?: ""
        mItems = arguments?.getParcelableArrayList<MenuSheet>("k_items") ?: ArrayList()
        isShowing = true
    }

    override fun onDestroy() {
        super.onDestroy()
        isShowing = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_sheet_menu_options, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val displayMetrics = DisplayMetrics()
        if (activity!= null) {
            val windowManager = activity!!.windowManager
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            // Center a 360dp wide sheet in landscape
            val sheetWidth = FuncUtils.convertDpToPx(360f, context!!)
            margin4Landscape = (displayMetrics.widthPixels - sheetWidth) / 2
        }

        // This must run here, because initView and the methods it calls dereference view!!.
        initView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val displayMetrics = resources
        when (displayMetrics.configuration.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                assert(view != null)
                // The fragment's root view sits inside the sheet container, whose
                // CoordinatorLayout params take the side margins; assigning the params back makes
                // the new margins take effect.
                val bottomSheet = view!!.parent as View

                val lp = bottomSheet.layoutParams as CoordinatorLayout.LayoutParams
                lp.setMargins(margin4Landscape, 0, margin4Landscape, 0)
                bottomSheet.layoutParams = lp
            }
            Configuration.ORIENTATION_PORTRAIT -> {

            }
            else -> {

            }
        }
        // This runs after initListView has created the adapter in onViewCreated, so setDataSet
        // reaches a live adapter.
        bindSheet()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        when(newConfig?.orientation) {
            Configuration.ORIENTATION_PORTRAIT,
            Configuration.ORIENTATION_LANDSCAPE -> {
                // getColumnOfRotate returns 1 for every input, so the span count stays at one
                // column.
                changeLayoutManager(newConfig.orientation)
            }
            else -> {
                // Do nothing
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // In landscape the peek height is set to the full system display height once the dialog is
        // shown, so the sheet opens fully rather than partly.
        dialog.setOnShowListener { di ->
            if(getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                (di as BottomSheetDialog).findViewById<View>(R.id.design_bottom_sheet)
                    ?.let {
                        val behavior = BottomSheetBehavior.from(it)
                        behavior.peekHeight = Resources.getSystem().displayMetrics.heightPixels
                    }
            }
        }

        return dialog
    }

    private fun getOrientation(): Int {
        // When the fragment is detached this returns UNDEFINED, which every caller treats as not
        // landscape.
        return activity?.resources?.configuration?.orientation ?: Configuration.ORIENTATION_UNDEFINED
    }

    private fun initView() {
        view!!.findViewById<ImageView>(R.id.dialog_back).setOnClickListener {
            dismiss()
        }

        initListView()
        setSubtitleVisibility()
    }

    /**
     * The default is read from the companion flag at call time, and callers can override it with
     * an explicit value.
     */
    fun setSubtitleVisibility(isShown : Boolean = isSubTitleShown) {
        Log.e("CubiSheetDialog", "isShown =" + isShown)
        if(isShown) {
            view!!.findViewById<TextView>(R.id.dialog_sub_title).visibility = View.VISIBLE
        }
        else {
            view!!.findViewById<TextView>(R.id.dialog_sub_title).visibility = View.GONE
        }

    }

    private fun initListView() {
        view!!.findViewById<RecyclerView>(R.id.dialog_list).apply {
            val mContext: Context = context
            val col = getColumnOfRotate(getOrientation())
            layoutManager = GridLayoutManager(mContext, col)
            itemAnimator = androidx.recyclerview.widget.DefaultItemAnimator()
            setHasFixedSize(true)

            // activity!! throws if the fragment is not attached.
            listAdapter = ListAdapter(activity!!).apply {
                // The row position is ignored; the listener receives this dialog so that it can
                // dismiss it.
                itemClick = { _, item ->
                    sheetListener?.invoke(this@CubiSheetDialog, item)
                }
            }
            adapter = listAdapter
        }
    }

    private fun bindSheet() {
        view!!.findViewById<TextView>(R.id.dialog_title).text = mTitle

        listAdapter?.setDataSet(mItems)
    }

    private fun changeLayoutManager(orientation: Int?) {
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.dialog_list)
        val layoutManager = recyclerView.layoutManager
        if(layoutManager != null) {
            (layoutManager as? GridLayoutManager)?.spanCount = getColumnOfRotate(orientation)
        }
    }

    private fun getColumnOfRotate(orientation: Int?): Int {
        return 1
    }

    /**
     * active sets the row's enabled state, and isHighlight picks red text instead of black.
     */
    data class MenuSheet(val id: Int,
                         val name: String?,
                         val active: Boolean = false,
                         val isHighlight: Boolean = false): Parcelable {

        /**
         * Fields are read in the order writeToParcel writes them: int, string, byte, byte. Any
         * byte that is not zero reads as true.
         */
        constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readString(),
            parcel.readByte() != 0.toByte(), parcel.readByte() != 0.toByte())

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(id)
            parcel.writeString(name)
            parcel.writeByte(if (active) 1 else 0)
            parcel.writeByte(if (isHighlight) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The companion object is named CREATOR so that Parcelable lookup, and therefore
         * getParcelableArrayList, can find it.
         */
        companion object CREATOR : Parcelable.Creator<MenuSheet> {
            override fun createFromParcel(parcel: Parcel): MenuSheet {
                return MenuSheet(parcel)
            }

            override fun newArray(size: Int): Array<MenuSheet?> {
                return arrayOfNulls(size)
            }
        }
    }

    class ListAdapter(val context: Context, val items: MutableList<MenuSheet> = ArrayList()) : androidx.recyclerview.widget.RecyclerView.Adapter<ViewHolder>() {

        /**
         * A null list keeps the current rows, and an empty list clears them. The contents are
         * copied into the adapter's own list.
         */
        fun setDataSet(items: List<MenuSheet>?) {
            if(items == null) return

            this.items.clear()
            this.items.addAll(items)
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return items.size
        }

        var itemClick: ((position: Int, item: MenuSheet) -> Unit)? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_sheet_option, parent, false))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {

            holder.tvTitle.text = items[position].name
            holder.tvTitle.setTextColor(ContextCompat.getColor(context,
                if (items[position].isHighlight) R.color.textview_button_red else R.color.textview_button_black))
            // The entry's active flag sets the enabled state of both the row layout and its title.
            holder.layoutRoot.isEnabled = items[position].active
            holder.tvTitle.isEnabled = items[position].active

            // The position is captured when the row is bound, and each bind sets a new listener,
            // so after setDataSet's full refresh the listener points at the current item.
            holder.itemView.setOnClickListener {
                itemClick?.invoke(position, items[position])
            }
        }

    }

    class ViewHolder(view: View): androidx.recyclerview.widget.RecyclerView.ViewHolder(view) {
        /**
         * Both ids must exist in item_sheet_option, otherwise this non-null field fails when the
         * holder is created.
         */
        val tvTitle : TextView = view.findViewById(R.id.text1)

        val layoutRoot: LinearLayout = view.findViewById(R.id.layoutRoot)
    }
}
