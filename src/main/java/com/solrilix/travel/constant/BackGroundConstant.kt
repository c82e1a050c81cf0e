/*
 * Integer codes for background tasks; the task codes run 0 to 6, and the three _ID values are
 * adjacent numbers.
 */
package com.solrilix.travel.constant

object BackGroundConstant {
    val TASK_TIMING = 0
    val TASK_INITDEVICE_BACKGROUND = 0x01
    val TASK_CHANGEDEVICE_BACKGROUND = 0x02
    val TASK_OPERATE_BACKGROUD = 0x03
    val TASK_ACCESS_BACKGROUD = 0x04
    val TASK_FACEDETECT_BACKGROUD = 0x05
    val TASK_SWITCHCABINET_BACKGROUD = 0x06
    val TASK_ACCESS_ID = 0x232A
    val TASK_FACEDETECT_ID = 0x2329
    val TASK_SWITCHCABINET_Id = 0x2328
}
