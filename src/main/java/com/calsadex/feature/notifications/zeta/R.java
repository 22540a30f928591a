package com.calsadex.feature.notifications.zeta;

public final class R {
    private R() {}
}
