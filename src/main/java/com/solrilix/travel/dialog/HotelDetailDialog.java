/*
 * Takes one room offer, its room type and the night count from the fragment arguments, fills the
 * detail layout from them, and computes the stay total with BigDecimal from the offer's price
 * text. The book button hands the offer back through rxNext and then closes the dialog. The dialog
 * is placed at the bottom of the window with its own window animation style.
 */
package com.solrilix.travel.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrilix.travel.R;
import com.solrilix.travel.module.HotelInfoBean;
import com.solrilix.travel.utils.GlideUtils;

import java.math.BigDecimal;

/**
 * Bottom dialog with the detail of one room offer (room picture, name, size and bed, the offer's
 * label, cancel rule and price, and the total for the stay); booking emits the offer.
 */
public class HotelDetailDialog extends BaseRxDialog<HotelInfoBean.RoomListBean.GoodsListBean> {

    private HotelInfoBean.RoomListBean.GoodsListBean goods;
    private HotelInfoBean.RoomListBean.RoomTypeBean roomType;
    /**
     * Stay length; getInt gives 0 when the key is absent, which turns the total into zero at the
     * price's scale, e.g. "¥0.00".
     */
    private int nights;

    public static HotelDetailDialog create(HotelInfoBean.RoomListBean.GoodsListBean goods,
                                           HotelInfoBean.RoomListBean.RoomTypeBean roomType, int nights) {
        HotelDetailDialog dialog = new HotelDetailDialog();
        Bundle bundle = new Bundle();
        // Both beans are Parcelable, so they travel in the Bundle and are rebuilt by their
        // CREATORs when initArgs reads them back.
        bundle.putParcelable("goods", goods);
        bundle.putParcelable("roomType", roomType);
        bundle.putInt("nights", nights);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected void initArgs(Bundle bundle) {
        super.initArgs(bundle);
        goods = bundle.getParcelable("goods");
        roomType = bundle.getParcelable("roomType");
        nights = bundle.getInt("nights");
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.dialog_hotel_detail, container, true);
        // roomType and goods must be non-null here, as each is used without a check. The price
        // text must also parse as a BigDecimal for the total, so "398.00" works while an empty or
        // null price throws. toPlainString keeps exponent forms readable: "1E+2" for 2 nights
        // prints 200, not 2E+2.
        GlideUtils.load(getActivity(), roomType.getPicUrl(), (ImageView) view.findViewById(R.id.iv_hotel_detail_dialog_cover));
        ((TextView) view.findViewById(R.id.tv_hotel_detail_dialog_name)).setText(roomType.getName());
        ((TextView) view.findViewById(R.id.tv_hotel_detail_dialog_intro))
                .setText(String.format("%s  %s", roomType.getSize(), roomType.getBedType()));
        ((TextView) view.findViewById(R.id.tv_hotel_detail_dialog_label)).setText(goods.getLabel());
        ((TextView) view.findViewById(R.id.tv_hotel_detail_dialog_cancel_text)).setText(goods.getCancelText());
        ((TextView) view.findViewById(R.id.tv_hotel_detail_dialog_price))
                .setText(String.format("¥%s/%s", goods.getPrice(), goods.getUnit()));
        // The price is per night, so the stay costs price x nights, e.g. "¥398.00" for 2 nights
        // is "共2晚 合计¥796.00".
        BigDecimal total = new BigDecimal(goods.getPrice()).multiply(BigDecimal.valueOf(nights));
        ((TextView) view.findViewById(R.id.tv_hotel_detail_dialog_total))
                .setText(String.format("共%d晚 合计¥%s", nights, total.toPlainString()));
        view.findViewById(R.id.tv_hotel_detail_dialog_book).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emits the offer read from the arguments, then closes the dialog.
                rxNext(goods);
                cancel();
            }
        });
        return view;
    }

    @Override
    protected int getGravity() {
        // Places the dialog window at the bottom edge of the screen.
        return Gravity.BOTTOM;
    }

    @Override
    protected int getWindowAnimations() {
        // Window animation style used by this dialog.
        return R.style.AnimationDialogBottom;
    }
}
