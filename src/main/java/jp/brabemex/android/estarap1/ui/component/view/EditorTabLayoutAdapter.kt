/*
 * Draws one small tab item for each page of the ViewPager's adapter, which must be an
 * EditorFragment.TabAdapter. Each item takes its colours from the page's WorkStatus and its circle
 * from whether the page is an episode, and shows a separate marker when the page is the adapter's
 * current index. A click passes the pager's current item and the tapped position to the listener;
 * the adapter does not change pages itself. When the current index moves, callers use
 * updateCurrentIndexWithScroll so the affected items redraw.
 */
package jp.brabemex.android.estarap1.ui.component.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import jp.brabemex.android.estarap1.R
import jp.brabemex.android.estarap1.ViewIds
import jp.brabemex.android.estarap1.domain.model.WorkStatus
import jp.brabemex.android.estarap1.ui.editor.EditorFragment

class EditorTabLayoutAdapter(
    private val viewPager: ViewPager,
    private var listener: Listener?,
) : RecyclerView.Adapter<EditorTabLayoutAdapter.ViewHolder>() {

    private var recyclerView: RecyclerView? = null

    /**
     * The cast runs once at construction, so the pager must already have this adapter set, or
     * construction fails.
     */
    private val pagerAdapter = viewPager.adapter as EditorFragment.TabAdapter

    /**
     * The current index comes from the pager adapter, while clicks report viewPager.currentItem
     * instead.
     */
    private fun isCurrent(position: Int) = pagerAdapter.getCurrentIndex() == position

    interface Listener {
        /**
         * new is the holder's adapterPosition, which is RecyclerView.NO_POSITION (-1) if the item
         * is not bound when tapped.
         */
        fun onItemClicked(old: Int, new: Int)
    }

    override fun getItemCount(): Int {
        return pagerAdapter.count
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Bar and background colours: Hidden with a scheduled date gets yellow and white, Hidden
        // without one white and white, Published blue and white, Draft red and red. Any other
        // status throws.
        val status = pagerAdapter.getWorkStatus(position)
        val statusBarColor: Int
        val isBackgroundColor: Int
        if (status is WorkStatus.Hidden) {
            // A hidden item with a schedule is marked yellow
            statusBarColor = if (status.scheduledDate != null) {
                R.color.yellow_base
            } else {
                R.color.white
            }
            isBackgroundColor = R.color.white
        } else if (status is WorkStatus.Published) {
            statusBarColor = R.color.blue_base
            isBackgroundColor = R.color.white
        } else if (status is WorkStatus.Draft) {
            statusBarColor = R.color.red_base
            isBackgroundColor = R.color.red_base
        } else {
            throw NoWhenBranchMatchedException()
        }

        holder.statusBar.setBackgroundColor(
            ContextCompat.getColor(
                viewPager.context,
                statusBarColor
            )
        )
        holder.backgroundView.setBackgroundColor(
            ContextCompat.getColor(
                viewPager.context,
                isBackgroundColor
            )
        )

        @DrawableRes val drawable = if (pagerAdapter.isEpisode(position)) {
            R.drawable.circle_episode
        } else {
            R.drawable.circle_page
        }
        holder.circle.background = ContextCompat.getDrawable(
            viewPager.context, drawable
        )
        // The two circles are exact opposites, so each item shows exactly one of them.
        holder.circle.visibility = if (!isCurrent(position)) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
        holder.circleCurrent.visibility = if (isCurrent(position)) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.item_tablayout,
            parent,
            false
        )
        val holder = ViewHolder(itemView)
        // The listener is read at click time, so after detachment clicks do nothing.
        itemView.setOnClickListener {
            val currentItem = viewPager.currentItem
            listener?.onItemClicked(currentItem, holder.adapterPosition)
        }
        return holder
    }

    // Rebinds the item at the given index and its neighbours
    fun updateCurrentIndexWithScroll(toIndex: Int) {
        // Example with 5 items: toIndex 0 rebinds items 1 and 0, and toIndex 4 rebinds 3 and 4.
        // The bounds checks keep the neighbour indexes inside 0 until itemCount.
        if (toIndex >= 1) {
            notifyItemChanged(toIndex - 1)
        }
        if (toIndex < itemCount - 1) {
            notifyItemChanged(toIndex + 1)
        }
        notifyItemChanged(toIndex)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Clearing the listener drops the reference to it once no RecyclerView shows this adapter.
        this.listener = null
        this.recyclerView = null
        super.onDetachedFromRecyclerView(recyclerView)
    }

    inner class ViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {
        /**
         * Views are looked up once per holder and reused on every bind.
         */
        val statusBar: View = itemView.findViewById<View>(ViewIds.status_bar)
        val backgroundView: View =
            itemView.findViewById<ConstraintLayout>(ViewIds.background_view)
        val circle: View = itemView.findViewById<View>(ViewIds.circle)
        val circleCurrent: View = itemView.findViewById<View>(ViewIds.circle_current)
    }
}
