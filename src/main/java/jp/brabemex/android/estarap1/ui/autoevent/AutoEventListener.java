package jp.brabemex.android.estarap1.ui.autoevent;

import jp.brabemex.android.estarap1.util.autoevent.AutoEvent;

import kotlin.jvm.internal.Intrinsics;

/**
 * 自動イベントを受け取るリスナーのインターフェース
 */
public interface AutoEventListener {

    /**
     * このリスナーが自動イベントの対象かを返す.
     * @param task 指定できるAutoEventのタスク
     * @return true: このリスナーは対象, false: このリスナーは対象ではない
     */
    default boolean isAutoEventTarget(AutoEvent.Task task) {
        return DefaultImpls.isAutoEventTarget(this, task);
    }

    /**
     * 自動イベントを実行する.
     * @param task 実行するAutoEventのタスク
     */
    void onAutoEventExecute(AutoEvent.Task task);

    /**
     * インターフェースのデフォルト処理
     */
    public static final class DefaultImpls {
        /**
         * このタスクがこのリスナーに対する処理を求めているかを返す
         * デフォルトでは以下を満たすかで判断.
         * 「実装クラスのシンプルクラス名」 == 「タスクの対象名」
         * @param task 判断するAutoEventのタスク
         * @return true: 有効, false: 無効
         */
        public static boolean isAutoEventTarget(AutoEventListener autoEventListener, AutoEvent.Task task) {
            // Matches only when the task target's name equals this class's simple name exactly, so
            // renaming an implementing class stops it matching tasks that use the old name.
            return Intrinsics.areEqual(task.getTarget().getName(), autoEventListener.getClass().getSimpleName());
        }
    }
}
