/*
 * Wraps a bound reference to OclRewardViewModel.handleSduiAction as a one-argument function:
 * invoke forwards each MosaicAction to the receiver, and a receiver of another type makes the cast
 * throw.
 */
package com.brarilio.calsadex.features.oclreward.presentation

import com.brarilio.android.lego2.framework.v2.model.domain.base.MosaicAction
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

private class SduiCoordinatorFunction(
    receiver: Any
) : FunctionReferenceImpl(
    1,
    receiver,
    OclRewardViewModel::class.java,
    "handleSduiAction",
    "handleSduiAction\$app_checkers_and_rallysRelease(Lcom/brarilio/android/lego2/framework/v2/model/domain/base/MosaicAction;)V",
    0
), Function1<MosaicAction, Unit> {
    override fun invoke(action: MosaicAction) {
        (this.receiver as OclRewardViewModel).handleSduiAction(action)
    }
}
