package com.calsadex.domain.model

/** Where the courier leaves a delivery. */
enum class DropOffMethod {
    HAND_IT_TO_ME,
    LEAVE_AT_MY_DOOR,
}
