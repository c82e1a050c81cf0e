package com.common.lib.recycleview.adapt;

import android.view.View;

/**
 * Click callbacks of BaseSimpleAdapt's rows.
 */
public interface RecycleViewClickInterface {

    interface OnItemClickListener {
        /**
         * @param position index of the clicked item in the adapter's data
         */
        void onItemClick(View view, int position);
    }

    interface OnErrorNetListener {
        /**
         * The user tapped the network-error row to load again.
         */
        void onClickReload();
    }
}
