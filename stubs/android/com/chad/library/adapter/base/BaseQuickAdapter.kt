// Stand-in for BaseRecyclerViewAdapterHelper 2.x (no registry here serves it), written from this app's calls.
package com.chad.library.adapter.base

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/** Rows of layoutResId bound by convert; the empty view is the only row while data is empty. */
@Suppress("UNCHECKED_CAST")
abstract class BaseQuickAdapter<T, K : BaseViewHolder>(private val layoutResId: Int, data: List<T>?) :
    RecyclerView.Adapter<K>() {

    interface OnItemClickListener {
        fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int)
    }

    interface OnItemChildClickListener {
        fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int)
    }

    val data = data ?: arrayListOf()
    private var emptyLayoutResId = 0
    var onItemClickListener: OnItemClickListener? = null
    var onItemChildClickListener: OnItemChildClickListener? = null

    protected abstract fun convert(helper: K, item: T?)

    /**
     * parent is ignored here; the library inflates the empty layout into it.
     */
    fun setEmptyView(layoutResId: Int, parent: ViewGroup?) {
        emptyLayoutResId = layoutResId
        notifyDataSetChanged()
    }

    override fun getItemCount() = if (data.isEmpty() && emptyLayoutResId != 0) 1 else data.size

    /**
     * This stub returns the empty layout id while empty; BRVAH 2.x returns its EMPTY_VIEW
     * constant.
     */
    override fun getItemViewType(position: Int) = if (data.isEmpty()) emptyLayoutResId else layoutResId

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): K {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        val holder = BaseViewHolder(view, this as BaseQuickAdapter<Any, BaseViewHolder>) as K
        if (viewType == layoutResId) {
            view.setOnClickListener { onItemClickListener?.onItemClick(this, it, holder.adapterPosition) }
        }
        return holder
    }

    override fun onBindViewHolder(holder: K, position: Int) {
        if (data.isNotEmpty()) convert(holder, data[position])
    }
}
