/*
 * Shows a list of friend groups, each with a check icon, and keeps a caller-supplied list of
 * selected groups in step with taps on the rows. The adapter owns its display list, which
 * addNewSource replaces wholesale, while listSelected is shared with whoever created the adapter
 * and is changed in place. A tap flips isSelected on the group object itself and swaps the icon.
 * It then either appends the group to listSelected or removes the first entry with the same
 * groupUUID, through the view holder's helpers.
 */
package net.zenriria.cubi.views.activities.cubi.friends_and_group.group.select_member.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.zenriria.cubi.R
import net.zenriria.cubi.data.networking.group_friend.group.model.responsebody.GetListGroupFriendResponse.GroupFriendInfo

class SelectMultiGroupAdapter(val context: Context, val listSelected: ArrayList<GroupFriendInfo>) : RecyclerView.Adapter<SelectMultiGroupAdapter.ViewHolder>() {


    val  data = ArrayList<GroupFriendInfo>()

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): ViewHolder {

        val view: View = LayoutInflater.from(context).inflate(R.layout.item_select_group_friend, parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val groupInfo =   data[position]

        holder.tvGroupName.text = groupInfo.name

        // The icon is set in both branches on every bind because a recycled holder keeps whatever
        // image its previous row had.
        if(groupInfo.isSelected == true) {

            holder.imgCheck.setImageResource(R.drawable.ic_checked_state_on)
        }
        else{
            holder.imgCheck.setImageResource(R.drawable.ic_checked_state_off)
        }

        holder.layoutRoot.setOnClickListener(object  : View.OnClickListener{
            override fun onClick(view: View?) {

                // The flag lives on the model, so a later rebind of this position shows the new
                // state; the listener captures this row's groupInfo, and each bind installs a
                // fresh listener in place of the old one.
                groupInfo.isSelected = !groupInfo.isSelected

                if(groupInfo.isSelected == true) {

                    holder.imgCheck.setImageResource(R.drawable.ic_checked_state_on)

                    holder.addGroupIntoListSelected(groupInfo, listSelected)

                }
                else{

                    holder.imgCheck.setImageResource(R.drawable.ic_checked_state_off)

                    holder.removeGroupFromListSelected(groupInfo, listSelected)

                }

            }

        })




    }

    fun addNewSource(listGroup : ArrayList<GroupFriendInfo>) {

        // listSelected is not touched here, so groups chosen before a reload stay in it.
        data.clear()

        data.addAll(listGroup)

        notifyDataSetChanged()

    }

    class  ViewHolder(view : View) : RecyclerView.ViewHolder(view) {

        val view   = view

        val layoutRoot =  view.findViewById(R.id.layoutRoot) as RelativeLayout
        val tvGroupName =  view.findViewById(R.id.tvGroupName) as TextView
        val imgCheck =  view.findViewById(R.id.imgCheck) as ImageView

fun   addGroupIntoListSelected( group : GroupFriendInfo, listSelected: ArrayList<GroupFriendInfo> ){

    listSelected.add(group)
}


        fun   removeGroupFromListSelected( group : GroupFriendInfo, listSelected: ArrayList<GroupFriendInfo> ){

            var position : Int

            // Matching is by groupUUID rather than object identity, so a different instance of the
            // same group is also removed; only the first match goes.
            for((index,selectedGroup) in listSelected.withIndex()){

                    if(group.groupUUID == selectedGroup.groupUUID) {
                        position = index
                        listSelected.removeAt(position)
                        // stop iterating: the list was modified
                        break
                    }

            }

        }


    }

}
