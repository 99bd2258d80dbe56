/*
 * Typed options for one FFmpeg command, with optional completion and statistics callbacks.
 */
package uts.sdk.modules.rmuuFfmpeg

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class IParams(
	@JsonNotNull
	open var cmd: String, 
	open var success: ((res: Any) -> Unit)? = null,
	open var statistics: ((res: Any) -> Unit)? = null) : UTSObject();
