// Stand-in for the uni-app runtime, the host that loads the plugins: only the members they call.
package io.dcloud.uts

import android.app.Activity
import android.net.Uri
import java.io.File

annotation class JsonNotNull

open class UTSObject

open class UTSJSONObject : UTSObject()

fun interface UTSCallback {
	operator fun invoke(res: Any?)
}

class UTSArray<E>(elements: List<E>) : ArrayList<E>(elements) {
	fun includes(element: E) = contains(element)
}

fun <E> utsArrayOf(vararg elements: E) = UTSArray(elements.asList())

@Suppress("UNCHECKED_CAST")
class Map<K, V>(entries: UTSArray<UTSArray<Any>>) : LinkedHashMap<K, V>(entries.associate { it[0] as K to it[1] as V })

object UTSAndroid {
	var activity: Activity? = null

	fun getUniActivity() = activity

	/** The working directory stands for the app's resource folder. */
	fun convert2AbsFullPath(path: String): String = File(path).absolutePath

	fun getFileProviderUri(file: File): Uri = Uri.parse("content://${activity!!.packageName}.fileprovider${file.absolutePath}")
}
