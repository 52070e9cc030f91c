/*
 * Adds long-press drag reordering to the bound list, active only while arranging is true. Each
 * drop reorders the inherited items list, records the move and notifies the adapter. takeMoves
 * hands the recorded moves to the caller and empties the record, so each move is returned once.
 */
package jp.brabemex.android.estarap1.ui.component.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * A list whose rows can be dragged (long press) to a new place while arranging is on. Each move is
 * kept, in order, for the caller to apply to its own list.
 */
class ArrangableListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    BackupListView(context, attrs) {

    /** The row at fromIndex went to toIndex (indices in the order left by the moves before it). */
    data class MovedData<T>(val fromIndex: Int, val toIndex: Int)

    var arranging = false
    private val moves = mutableListOf<MovedData<Any?>>()

    init {
        // Drags go only up or down; the swipe directions are 0, so onSwiped never acts.
        ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
            override fun isLongPressDragEnabled() = arranging

            override fun onMove(view: RecyclerView, from: ViewHolder, to: ViewHolder): Boolean {
                move(from.adapterPosition, to.adapterPosition)
                return true
            }

            override fun onSwiped(holder: ViewHolder, direction: Int) {}
        }).attachToRecyclerView(this)
    }

    /** Moves the row at fromIndex to toIndex, as dropping it there does. */
    fun move(fromIndex: Int, toIndex: Int) {
        // Removes the row, then inserts it. For example, items [A,B,C] with move(0,2) removes A,
        // leaving [B,C], then inserts it at 2, giving [B,C,A].
        items.add(toIndex, items.removeAt(fromIndex))
        moves.add(MovedData(fromIndex, toIndex))
        adapter?.notifyItemMoved(fromIndex, toIndex)
    }

    /** The moves made since the last call, in order. */
    @Suppress("UNCHECKED_CAST")
    fun <T> takeMoves(): List<MovedData<T>> = (moves.toList() as List<MovedData<T>>).also { moves.clear() }
}
