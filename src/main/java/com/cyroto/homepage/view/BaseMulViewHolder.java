/*
 * Base holder for one list item type; T fixes which model a subclass binds.
 */
package com.cyroto.homepage.view;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyroto.homepage.model.BaseMulDataModel;

/**
 * 多类型列表的 ViewHolder 基类，每种数据类型一个子类
 */
public abstract class BaseMulViewHolder<T extends BaseMulDataModel> extends RecyclerView.ViewHolder {

    public BaseMulViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * Called with the model at this position; the subclass fills itemView from it.
     */
    public abstract void bindData(T model);
}
