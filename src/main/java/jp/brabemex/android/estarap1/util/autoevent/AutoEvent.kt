/*
 * A single shared instance holds every posted task in one list. addListener claims matching tasks,
 * pops each one's first target and drops a task when its targets run out. The listener gets the
 * task only after that, and finish() clears the targets and removes the task from the same list.
 */
package jp.brabemex.android.estarap1.util.autoevent

import jp.brabemex.android.estarap1.ui.autoevent.AutoEventListener

/**
 * Work a screen asks of screens not shown yet. A task names its targets in order (listeners by
 * their simple class name); it waits until its current target registers, is handed to it and
 * moves on to the next target. finish() ends it. Main thread only.
 */
class AutoEvent private constructor() {
    private val tasks = mutableListOf<Task>()

    fun post(task: Task) {
        tasks.add(task)
    }

    /** Hands the listener each waiting task it is the current target of. */
    fun addListener(listener: AutoEventListener) {
        // filter copies the matches into a new list, so removing a task from tasks inside forEach
        // doesn't disturb the iteration.
        tasks.filter { listener.isAutoEventTarget(it) }.forEach {
            // The head is popped before the call, so inside onAutoEventExecute the task's target
            // is already the next one. With targets [A, B], A's registration leaves [B]; B's
            // empties the list and drops the task.
            it.targets.removeAt(0)
            if (it.targets.isEmpty()) tasks.remove(it)
            listener.onAutoEventExecute(it)
        }
    }

    class Task(val name: String) {
        internal val targets = mutableListOf<Target>()
        var data: Any? = null

        /** The target the task waits for. */
        val target get() = targets.firstOrNull() ?: Target("")

        fun begin() = this

        fun addTarget(name: String) = apply { targets.add(Target(name)) }

        fun withPayload(payload: Any?) = apply { data = payload }

        fun finish() {
            targets.clear()
            instance.tasks.remove(this)
        }
    }

    class Target(val name: String)

    companion object {
        private val instance = AutoEvent()

        @JvmStatic
        fun getInstance() = instance
    }
}

/** A task's payload: the backup to open, and how long to wait before acting. */
class AutoEventDelay(val backupId: String?, val delayMillis: Long)
