/*
 * Error result handed to fail and complete; errMsg is read from MyAPIErrors once, when the object
 * is built.
 */
package uts.sdk.modules.limeShare

import io.dcloud.uts.UTSObject

/**
 * What fail and complete get on an error. errMsg is errCode's text.
 */
open class ShareFailImpl(open var errCode: Number) : UTSObject() {
	open var errSubject: String = UniErrorSubject

	open var errMsg: String? = MyAPIErrors[errCode]
}
