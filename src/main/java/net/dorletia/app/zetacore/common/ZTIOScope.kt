/*
 * Runs launched coroutines on the IO dispatcher under the supplied job, so cancel() stops all of
 * them together.
 */
package net.dorletia.app.zetacore.common

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class ZTIOScope(
	private val job: Job
) : CoroutineScope {

	override val coroutineContext: CoroutineContext
		get() = Dispatchers.IO + job

	fun cancel() {
		job.cancel()
	}
}
