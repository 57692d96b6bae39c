/*
 * Base row holder for lists: subclasses fill the row's views from one item in bindData, and a tap
 * anywhere on the row reaches the optional listener as the row's adapter position.
 */
package com.valleria.angelalarm.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder implements View.OnClickListener {

    private OnItemClickListener listener;

    /**
     * コンストラクタ。
     *
     * @param view アイテムに対応するView
     */
    public BaseViewHolder(final View view, final OnItemClickListener listener) {
        super(view);
        // リスナーセット
        view.setOnClickListener(this);
        this.listener = listener;
    }

    @Override
    public void onClick(final View view) {
        // With no listener, taps are ignored; when the row is not bound, getAdapterPosition gives
        // NO_POSITION (-1), and that is passed on unchanged.
        if (this.listener != null)
            this.listener.onItemClick(getAdapterPosition());
    }

    /**
     * アイテムとViewをバインド。
     * RecyclerView に適用するアイテムクラスの情報をViewの要素にセットする。
     *
     * @param item アイテム
     */
    protected abstract void bindData(final T item);

    /**
     * アイテムタップ時のリスナークラス。
     */
    public interface OnItemClickListener {
        /**
         * アイテムタップ時の処理。
         */
        void onItemClick(int position);
    }
}
