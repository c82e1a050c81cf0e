/*
 * Hosts GameFragment and PlayFragment in one container and switches between them with a two-button
 * radio group. pageTo hides whichever fragments exist, then shows or adds the chosen one in a
 * single transaction. Each fragment is therefore created at most once and keeps its state while
 * hidden. The start page comes from the "flag" intent extra, and the back image finishes the
 * activity.
 */
package com.solrilix.travel.ui.main.activity

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup

import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.base.StatusBarUtil
import com.solrilix.travel.ui.main.fragment.GameFragment
import com.solrilix.travel.ui.main.fragment.PlayFragment

import kotlinx.android.synthetic.main.activity_palygame.*

import org.mym.plog.PLog

class GameplayActivity : BaseActivity(), View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private var gameFragment: GameFragment? = null
    private var playFragment: PlayFragment? = null

    override fun loadContentLayout(): Int {
        PLog.empty()
        return R.layout.activity_palygame
    }

    override fun process(savedInstanceState: Bundle?) {

        // The saved state is emptied; existing fragments are instead found through the fragment
        // manager in pageTo.
        if (savedInstanceState != null) {
            savedInstanceState.clear()
        }

        img_playgame_back.setOnClickListener(this)

        StatusBarUtil.setColor(this, Color.WHITE)
        StatusBarUtil.setStatusBarLightMode(this)

        rgp_playgame.setOnCheckedChangeListener(this)

        // A missing or empty "flag" opens page 0; any other value opens page 1.
        if (TextUtils.isEmpty(intent.getStringExtra("flag"))) {
            pageTo(0)
        } else {
            pageTo(1)
        }


    }

    private fun pageTo(pageFlag: Int) {

        val fragmentManager = supportFragmentManager
        // Reuses fragments the manager already holds, such as after the activity is recreated, so
        // a second copy is not added on top.
        if (gameFragment == null) {
            gameFragment = fragmentManager.fragments.filterIsInstance<GameFragment>().firstOrNull()
        }
        if (playFragment == null) {
            playFragment = fragmentManager.fragments.filterIsInstance<PlayFragment>().firstOrNull()
        }
        val beginTransaction = fragmentManager.beginTransaction()

        gameFragment?.run {
            beginTransaction.hide(this)
        }

        playFragment?.run {
            beginTransaction.hide(this)
        }
        (rgp_playgame.getChildAt(pageFlag) as RadioButton).isChecked = true

        when (pageFlag) {
            0 -> {
                //游戏
                if (gameFragment == null) {
                    gameFragment = GameFragment()
                    beginTransaction.add(
                        R.id.fl_playgame,
                        gameFragment!!
                    )
                } else {
                    beginTransaction.show(gameFragment!!)
                }
                beginTransaction.commit()
            }

            1 -> {
                //玩法
                if (playFragment == null) {
                    playFragment = PlayFragment()
                    beginTransaction.add(
                        R.id.fl_playgame,
                        playFragment!!
                    )
                } else {
                    beginTransaction.show(playFragment!!)
                }
                beginTransaction.commit()
            }
        }
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // Only the two known button ids switch pages; any other id is ignored.
        when (checkedId) {
            R.id.rbtn_game -> {
                //游戏
                pageTo(0)
            }

            R.id.rbtn_play -> {
                //玩法
                pageTo(1)
            }
        }
    }

    override fun onClick(v: View?) {
        finish()
    }
}
