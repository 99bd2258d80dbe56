package uts.sdk.modules.limeShare

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * type is required. The rest default to null and may be omitted.
 */
open class ShareOption(
	@JsonNotNull
	open var type: String,
	open var title: String? = null,
	open var summary: String? = null,
	open var path: String? = null,
	open var imageUrl: String? = null,
	open var success: ((res: Any) -> Unit)? = null,
	open var fail: ((res: Any) -> Unit)? = null,
	open var complete: ((res: Any) -> Unit)? = null) : UTSObject();
