/*
 * Holds the share options set from the JS side, with callbacks as UTSCallback instead of Kotlin
 * function types; type is the only field that must be set.
 */
package uts.sdk.modules.limeShare

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

/**
 * JS-side form of ShareOption. Reading type before it is set throws.
 */
open class ShareOptionJSONObject : UTSJSONObject() {
	open lateinit var type: String

	open var title: String? = null

	open var summary: String? = null

	open var path: String? = null

	open var imageUrl: String? = null

	open var success: UTSCallback? = null

	open var fail: UTSCallback? = null

	open var complete: UTSCallback? = null
}
