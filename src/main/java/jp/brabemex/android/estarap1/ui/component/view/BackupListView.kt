/*
 * Backs a RecyclerView with one item list, one row layout and one bind callback, and show replaces
 * all three together. The inner adapter uses the layout id as its view type, inflates a
 * data-binding row for it and calls the callback for each position. items is protected so
 * ArrangableListView can reorder it in place.
 */
package jp.brabemex.android.estarap1.ui.component.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** A vertical list of bound rows: each item gets a row of one layout, filled in by the caller. */
open class BackupListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    protected val items = mutableListOf<Any?>()
    private var layoutId = 0
    private var bind: (ViewDataBinding, Any?) -> Unit = { _, _ -> }

    init {
        layoutManager = LinearLayoutManager(context)
    }

    /** Shows the items, each in a row of layoutId whose binding bind fills with the item. */
    @Suppress("UNCHECKED_CAST")
    fun <T> show(items: List<T>, layoutId: Int, bind: (ViewDataBinding, T) -> Unit) {
        this.items.clear()
        this.items.addAll(items)
        this.layoutId = layoutId
        // Stored untyped so that one field serves any T; onBindViewHolder passes it only elements
        // taken from items, which this same call filled.
        this.bind = bind as (ViewDataBinding, Any?) -> Unit
        // The first call creates the adapter; later calls redraw every row of the existing one.
        adapter?.notifyDataSetChanged() ?: run { adapter = Rows() }
    }

    private inner class Rows : Adapter<Row>() {
        override fun getItemCount() = items.size

        override fun getItemViewType(position: Int) = layoutId

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Row(DataBindingUtil.inflate(LayoutInflater.from(parent.context), viewType, parent, false))

        override fun onBindViewHolder(holder: Row, position: Int) {
            bind(holder.binding, items[position])
            holder.binding.executePendingBindings()
        }
    }

    private class Row(val binding: ViewDataBinding) : ViewHolder(binding.root)
}
