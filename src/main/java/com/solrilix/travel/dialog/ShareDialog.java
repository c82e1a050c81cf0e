/*
 * Bottom-anchored dialog that offers several share targets for one item. create stores a title, an
 * id and an image URL in the arguments Bundle under fixed keys, and initArgs copies them into
 * fields. onViewClicked dispatches on the tapped view's id to a ShareUtils call that carries those
 * three values as strings, or closes the dialog for tv_cancel.
 */
package com.solrilix.travel.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.solrilix.travel.R;
import com.solrilix.travel.utils.ShareUtils;

public class ShareDialog extends BaseRxDialog<Integer> {
    @BindView(R.id.tv_share_wx)
    TextView vTvShareWx;
    @BindView(R.id.tv_share_pyq)
    TextView vTvSharePyq;
    @BindView(R.id.tv_share_qq)
    TextView vTvShareQq;
    /**
     * Filled only in initArgs; each click converts them with toString.
     */
    CharSequence mTitle;
    CharSequence mID;
    CharSequence mImageUrl;

    public static ShareDialog create(CharSequence title, CharSequence ID, CharSequence imageUrl) {
        ShareDialog dialog = new ShareDialog();
        Bundle bundle = new Bundle();
        // These keys must match the ones read back in initArgs: title, imgUrl and id.
        bundle.putCharSequence("title", title);
        bundle.putCharSequence("imgUrl", imageUrl);
        bundle.putCharSequence("id", ID);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int getWindowAnimations() {
        return R.style.AnimationDialogBottom;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.dialog_share, container, true);
        bindButterKnife(view);
        return view;
    }

    @Override
    protected void initArgs(Bundle bundle) {
        // Calls the base class first, then reads the three share values; a missing key leaves its
        // field null.
        super.initArgs(bundle);
        mTitle = bundle.getCharSequence("title");
        mID = bundle.getCharSequence("id");
        mImageUrl = bundle.getCharSequence("imgUrl");
    }

    @OnClick({R.id.tv_share_qq, R.id.tv_share_pyq, R.id.tv_cancel, R.id.tv_share_wx, R.id.tv_share_kongjian})
    public void onViewClicked(View view) {
        // tv_share_wx and tv_share_pyq both call shareWx and differ only in the last flag (false
        // and true). tv_share_qq and tv_share_kongjian both call shareQQ, with true and false
        // respectively.
        switch (view.getId()) {
            case R.id.tv_share_wx:
                ShareUtils.shareWx(view.getContext()
                        , mID.toString()
                        , mTitle.toString()
                        , mImageUrl.toString(), false);
                break;
            case R.id.tv_share_pyq:
                ShareUtils.shareWx(view.getContext()
                        , mID.toString()
                        , mTitle.toString()
                        , mImageUrl.toString(), true);
                break;
            case R.id.tv_share_qq:
                // This cast requires the clicked view's context to be an Activity.
                ShareUtils.shareQQ((Activity) view.getContext()
                        , mID.toString()
                        , mTitle.toString()
                        , mImageUrl.toString(), true);
                break;
            case R.id.tv_share_kongjian:
                ShareUtils.shareQQ((Activity) view.getContext()
                        , mID.toString()
                        , mTitle.toString()
                        , mImageUrl.toString(), false);
                break;
            // Cancel only closes the dialog; no ShareUtils call is made.
            case R.id.tv_cancel:
                cancel();
                break;
        }
    }
}
