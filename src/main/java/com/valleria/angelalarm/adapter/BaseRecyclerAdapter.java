package com.valleria.angelalarm.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView.Adapter の汎用実装抽象クラス。
 *
 * @param <T> アイテムクラス
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {

    protected List<T> items;
    protected int layoutId;

    /**
     * コンストラクタ。
     *
     * @param items 適用するアイテムリスト
     *
     * @param layoutId アイテムの Layout ID
     */
    public BaseRecyclerAdapter(final List<T> items, final int layoutId) {
        // A null list becomes an empty list. A given list is kept by reference, not copied, so
        // edits made to it from outside need their own notify call.
        this.items = items == null ? new ArrayList<T>() : items;
        this.layoutId = layoutId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // The cast holds as long as every holder comes from createItemViewHolder.
        bindItem((BaseViewHolder<T>) viewHolder, position);
    }

    /**
     * RecyclerView.ViewHolder を生成する。
     * 派生クラス側でこのメソッドをオーバーライドすれば、独自の ViewHolder を生成可能。
     *
     * @param parent RecyclerView の ViewGroup 情報
     * @param viewType ViewType
     * @return ViewHolderのインスタンス
     */
    public BaseViewHolder<T> createItemViewHolder(final ViewGroup parent, final int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return newViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    /**
     * アイテムを取得。
     *
     * @param position 位置
     * @return アイテム
     */
    public T getItem(final int position) {
        // Out-of-range positions, such as -1 from a click, give null, and bindItem passes that
        // null on to bindData.
        if (items == null || position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    /**
     * アイテムをバインド。
     *
     * @param viewHolder ViewHolder
     * @param position 位置
     */
    public void bindItem(final BaseViewHolder<T> viewHolder, final int position) {
        viewHolder.bindData(getItem(position));
    }

    /**
     * アイテムを一括追加。
     *
     * @param addItems 追加アイテムリスト
     */
    @SuppressWarnings("unused")
    public void addItems(final Collection<T> addItems) {
        // The size is read before addAll. With 3 items and 2 added, this notifies (3, 2).
        final int insertStart = items.size();
        items.addAll(addItems);
        // 差分のみ追加適用
        notifyItemRangeInserted(insertStart, addItems.size());
    }

    /**
     * 全アイテムをクリアする。
     */
    public void clear() {
        // The size is read before clear(), or the reported removed range would be 0.
        final int itemsSize = items.size();
        items.clear();
        // 差分のみ削除適用
        notifyItemRangeRemoved(0, itemsSize);
    }

    /**
     * 単一のアイテムを削除。
     *
     * @param removeItem 削除対象のアイテム
     */
    @SuppressWarnings("unused")
    public void removeItem(final T removeItem) {
        final int removeIndex = items.indexOf(removeItem);
        if (removeIndex == -1) {
            return;
        }
        // removeIndex is an int, so remove(int) runs, not remove(Object). Only the first equal
        // item is removed, and an absent item changes and notifies nothing.
        items.remove(removeIndex);
        notifyItemRemoved(removeIndex);
    }

    /**
     * ViewHolderを作成。
     *
     * @param view ビュー
     * @return ViewHolderインスタンス
     */
    public abstract BaseViewHolder<T> newViewHolder(final View view);


    /* ===================================================================
       RecyclerView.Adapter standard override.
       =================================================================== */

    @Override
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }
}
