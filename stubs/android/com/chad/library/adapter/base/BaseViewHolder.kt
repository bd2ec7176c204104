// Stand-in for BaseRecyclerViewAdapterHelper 2.x (no registry here serves it), written from this app's calls.
package com.chad.library.adapter.base

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

open class BaseViewHolder(view: View, private val adapter: BaseQuickAdapter<Any, BaseViewHolder>) :
    RecyclerView.ViewHolder(view) {

    fun <V : View> getView(viewId: Int): V? = itemView.findViewById(viewId)

    fun setText(viewId: Int, text: CharSequence?): BaseViewHolder {
        // A missing view is skipped here; the library throws NullPointerException.
        getView<TextView>(viewId)?.text = text
        return this
    }

    fun addOnClickListener(viewId: Int): BaseViewHolder {
        getView<View>(viewId)?.setOnClickListener { adapter.onItemChildClickListener?.onItemChildClick(adapter, it, adapterPosition) }
        return this
    }
}
