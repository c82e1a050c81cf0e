/*
 * Trip pages come from HttpFactory's V2 service, and RxHelper switches threads before results
 * reach mView. A failed load still calls setData, with null. deleteTrip shows a dialog when the
 * request is subscribed and closes it on success or error. On success it first asks the view to
 * reload the list. modifyTrip only opens the edit screen.
 */
package com.solrilix.travel.ui2.trip.mine;

import com.solrilix.travel.module.TripBean;
import com.solrilix.travel.module.TripBeanInfo;
import com.solrilix.travel.net.HttpFactory;
import com.solrilix.travel.net.responses.NetSingleObserver;
import com.solrilix.travel.ui2.trip.add.AddTripActivity;
import com.solrilix.travel.utils.RxHelper;

import io.reactivex.disposables.Disposable;

public class MyTripPresenter extends MyTripContract.Presenter {
    @Override
    void getMyTripData(int current, int size) {
        HttpFactory.INSTANCE.getInstanceV2().getTripList(current, size)
                .compose(RxHelper.io2mainObservable())
                .subscribe(new NetSingleObserver<TripBeanInfo>() {
                    @Override
                    public void onSuccess(TripBeanInfo info) {
                        // Only the page's content list is handed on, not the wrapper.
                        mView.setData(info.getContent());
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        // Answers a failed page with null, so the view still gets a result for
                        // that request.
                        mView.setData(null);
                    }
                });
    }

    @Override
    public void modifyTrip(TripBean item) {
        AddTripActivity.open(mView.getActivity(), item);
    }

    @Override
    public void deleteTrip(String id) {
        HttpFactory.INSTANCE.getInstanceV2().deleteTrip(id, id)
                .compose(RxHelper.io2mainObservable())
                .subscribe(new NetSingleObserver<String>() {
                    @Override
                    public void onSuccess(String info) {
                        // Reloads the list before closing the dialog, so the deleted trip
                        // disappears.
                        mView.refreshData();
                        mView.canDialog();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // The dialog opens when the request is subscribed, before it is sent.
                        // canDialog in onSuccess or onError closes it.
                        mView.showDialog();
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        mView.canDialog();
                    }
                });
    }

    @Override
    public boolean enabledEventBus() {
        // Returns false, so this presenter does not take part; the activity registers itself in
        // bindView instead.
        return false;
    }
}
