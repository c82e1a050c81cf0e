package com.solrilix.travel.ui.main.widget.dialog

import android.view.View
import com.solrilix.travel.R
import com.solrilix.travel.app.MyApplication
import com.solrilix.travel.base.BaseActivity

/**
 * The first-run privacy agreement LoadingActivity shows: AgreementDialog, whose accepting also
 * starts location and the X5 WebView as LoadingActivity does when the agreement was accepted
 * before. Refusing finishes the host, which closes the app.
 */
class AgreementNewDialog(context: BaseActivity?, themeResId: Int) : AgreementDialog(context!!, themeResId) {

    override fun onClick(v: View?) {
        super.onClick(v)
        if (v?.id == R.id.tv_agreement_ok) {
            MyApplication.getInstance().initLocation()
            MyApplication.getInstance().initX5WebView()
        }
    }
}
