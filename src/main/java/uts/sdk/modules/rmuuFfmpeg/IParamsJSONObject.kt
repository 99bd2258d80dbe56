/*
 * JSON-object form of the FFmpeg options, holding UTSCallback values in place of Kotlin lambdas.
 */
package uts.sdk.modules.rmuuFfmpeg

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class IParamsJSONObject : UTSJSONObject() {
	open lateinit var cmd: String

	open var success: UTSCallback? = null

	open var statistics: UTSCallback? = null
}
