package com.solrilix.travel.ui.person.bean

/**
 * Whose face photo to set, posted on RxBus ALBUM_SELECT by the photo dialog: the visitor's [id]
 * and the chosen source [flag] (0 picks from the album).
 */
class PersonBean(var id: String, var flag: Int)
