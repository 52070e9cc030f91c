package jp.brabemex.android.estarap1.ui.editor.focusable

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import jp.brabemex.android.estarap1.R
import jp.brabemex.android.estarap1.binding.NovelPageEditorBinding
import jp.brabemex.android.estarap1.ui.component.view.NovelEditText
import jp.brabemex.android.estarap1.ui.editor.EditorFragment

/**
 * One page of the editor's pager: its title row and body. Changes, focus and the publish button
 * are reported to the EditorFragment holding it; the body's edits can be undone and redone.
 */
class EditPageFragment : Fragment(), PageEditorViewModel.Listener {

    companion object {
        fun newInstance(position: Int) = EditPageFragment().apply {
            arguments = Bundle().apply { putInt("POSITION", position) }
        }
    }

    private lateinit var binding: NovelPageEditorBinding
    private var pageModel: PageEditorViewModel? = null
    private val position get() = requireArguments().getInt("POSITION")
    private val editor get() = parentFragment as EditorFragment
    private val titleInput: EditText get() = binding.episodeTitleInput.titleEditText
    private val bodyInput: NovelEditText get() = binding.novelPageView.findViewById(R.id.edit_page_text)

    /** The body's texts, oldest first; historyIndex is the one shown. */
    private val history = mutableListOf<String>()
    private var historyIndex = 0
    private var restoring = false
    private var pendingRestore: Pair<String, Int>? = null

    /** The view to focus on the page: its body. */
    val focusController: View get() = bodyInput

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_edit_page, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val page = editor.viewModel.getPageAt(position) ?: return
        binding.lifecycleOwner = viewLifecycleOwner
        pageModel = PageEditorViewModel(page, editor.viewModel.currentPageBodyCountLabel, this)
        binding.setViewModel(pageModel)
        binding.executePendingBindings()

        history.add(bodyInput.text.toString())
        bodyInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = onBodyChanged(s.toString())
        })
        titleInput.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                pageModel?.startEditing()
                editor.onFocusInputViewChangedTo(EditPageFocusableInput.Title)
            }
        }
        bodyInput.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) editor.onFocusInputViewChangedTo(EditPageFocusableInput.Body)
        }
        pendingRestore?.let { restoreWithCursor(it.first, it.second) }
    }

    private fun onBodyChanged(text: String) {
        if (!restoring && text != history[historyIndex]) {
            history.subList(historyIndex + 1, history.size).clear()
            history.add(text)
            historyIndex = history.lastIndex
        }
        editor.onPageBodyChanged(position)
    }

    fun onUndo() = showHistory(historyIndex - 1)

    fun onRedo() = showHistory(historyIndex + 1)

    private fun showHistory(index: Int) {
        if (view == null || index !in history.indices) return
        historyIndex = index
        restoring = true
        bodyInput.setText(history[index])
        bodyInput.setSelection(bodyInput.length())
        restoring = false
    }

    private fun focusedInput(): EditText? = if (view == null) null else listOf(titleInput, bodyInput).firstOrNull { it.hasFocus() }

    /** "title" or "body", whichever has the focus. */
    fun currentInput(): String? = focusedInput()?.let { if (it === titleInput) "title" else "body" }

    fun currentCursor(): Int = focusedInput()?.selectionStart ?: 0

    /** Focuses the input currentInput named, at the cursor; on a page not shown yet, once it is. */
    fun restoreWithCursor(input: String, cursor: Int) {
        if (view == null) {
            pendingRestore = input to cursor
            return
        }
        pendingRestore = null
        val editText = if (input == "title") titleInput else bodyInput
        editText.requestFocus()
        editText.setSelection(cursor.coerceIn(0, editText.length()))
    }

    fun focusView(): EditText? = focusedInput()

    /** Shows the page's publish state again. */
    fun refresh() {
        if (view != null) binding.episodeTitleInput.invalidateAll()
    }

    override fun onTitleSaved() {
        titleInput.clearFocus()
        editor.onPageTitleChanged(position)
    }

    override fun onTitleCancelled(title: String?) {
        titleInput.setText(title)
        titleInput.clearFocus()
    }

    override fun onPublishClicked() = editor.viewModel.didTapPublish()
}
