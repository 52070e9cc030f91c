package jp.brabemex.android.estarap1.data.model.arrange

import java.io.Serializable

/** What the arrange screen lets the user do with a novel's episodes and pages. */
sealed class ArrangeMode : Serializable

/** Episodes, and the pages of one episode, are put in a new order. */
data object SortEpisodesMode : ArrangeMode()

/** Episodes, and the pages of one episode, are deleted. */
data object DeleteEpisodeMode : ArrangeMode()
