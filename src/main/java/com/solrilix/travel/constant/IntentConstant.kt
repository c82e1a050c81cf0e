package com.solrilix.travel.constant

/**
 * 描述：intent传值常量
 */

object IntentConstant {
    /**
     * The value equals the constant name.
     */
    val BEAN = "BEAN"
}
