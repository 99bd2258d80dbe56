/*
 * Shares text or a local file through Android's system chooser and reports the outcome to the
 * caller's success, fail and complete callbacks. shareWithSystem checks the options and then
 * builds a single ACTION_SEND intent. Each rejection calls fail and then complete with an error
 * code listed in MyAPIErrors, and returns before any activity starts. The ByJs functions take
 * JSON-shaped options and forward them to the typed functions.
 */
package uts.sdk.modules.limeShare

import android.content.Intent
import io.dcloud.uts.Map
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.utsArrayOf
import java.io.File

// 插件错误标志
val UniErrorSubject = "lime-share"

// 错误映射
val MyAPIErrors = Map<Number, String>(
  utsArrayOf(
    utsArrayOf(9010001, "分享失败：类型不对"),
    utsArrayOf(9010002, "分享失败：缺少文件路径"),
    utsArrayOf(9010003, "分享失败：文件路径不正确"),
    utsArrayOf(9010004, "分享失败：文本内容为空"),
    utsArrayOf(-1, "当前不支持")
  )
)

/** [UTS插件]: 获取真实路径 */
fun getResourcePath(path: String): String? {
  var path = path
  // Remote URLs, inline SVG markup and data URIs have no local file, so null is returned and
  // shareWithSystem reports code 9010003.
  if (path.startsWith("http") || path.startsWith("<svg") || path.startsWith("data:image/")) {
    return null
  } else if (path.startsWith("file://")) {
    path = path.substring(7)
  } else {
    // 兼容预览资源文件和外部资源文件
    path = UTSAndroid.convert2AbsFullPath(path)
  }

  return path
}

// 系统分享能力
fun shareWithSystem(options: ShareOption) {
  val uniActivity = UTSAndroid.getUniActivity()!!
  val intent = Intent(Intent.ACTION_SEND)

  // Any type outside these four, including a null one, is rejected with 9010001 before any intent
  // data is set.
  if (!utsArrayOf("image", "video", "file", "text").includes(options.type)) {
    val result = ShareFailImpl(9010001)
    options.fail?.invoke(result)
    options.complete?.invoke(result)
    return
  }

  // 文本直接分享内容，其余类型分享本地文件
  if (options.type == "text") {
    if (options.summary == null || options.summary == "") {
      val result = ShareFailImpl(9010004)
      options.fail?.invoke(result)
      options.complete?.invoke(result)
      return
    }
    intent.setType("text/plain")
    intent.putExtra(Intent.EXTRA_TEXT, options.summary)
  } else {
    // path takes precedence over imageUrl when both are given.
    val path = options.path ?: options.imageUrl
    // 判断有路径参数时候才执行
    if (path == null) {
      val result = ShareFailImpl(9010002)
      options.fail?.invoke(result)
      options.complete?.invoke(result)
      return
    }

    val realPath = getResourcePath(path)
    var resourceFile: File

    if (realPath == null) {
      val result = ShareFailImpl(9010003)
      options.fail?.invoke(result)
      options.complete?.invoke(result)
      return
    } else {
      resourceFile = File(realPath)
    }

    // A path that resolves but names no existing file gets the same code, 9010003, as one that
    // cannot be resolved.
    if (!resourceFile.exists()) {
      val result = ShareFailImpl(9010003)
      options.fail?.invoke(result)
      options.complete?.invoke(result)
      return 
    } else {
      if (options.type == "image") {
        intent.setType("image/*")
      } else if (options.type == "video") {
        intent.setType("video/*")
      } else {
        intent.setType("*/*")
      }
      // The file is attached as a FileProvider content URI rather than as a raw path, so the
      // receiving app can read it.
      intent.putExtra(Intent.EXTRA_STREAM, UTSAndroid.getFileProviderUri(resourceFile))
    }
  }

  // A null title falls back to the default chooser heading.
  uniActivity.startActivity(Intent.createChooser(intent, options.title ?: "分享到"))

  // 分享没有返回结果，启动选择器后即视为成功
  options.success?.invoke("分享成功")
  options.complete?.invoke("分享成功")
}

fun getResourcePathByJs(path: String): String? {
  return getResourcePath(path)
}

fun shareWithSystemByJs(options: ShareOptionJSONObject) {
  shareWithSystem(
    ShareOption(
      options.type,
      options.title,
      options.summary,
      options.path,
      options.imageUrl,
      { res ->
        options.success?.let {
          it(res)
        }
      },
      { res ->
        options.fail?.let {
          it(res)
        }
      },
      { res ->
        options.complete?.let {
          it(res)
        }
      },
    )
  )
}
