/*
 * Runs FFmpeg commands and FFprobe media queries asynchronously through FFmpegKit and tracks a
 * single session id. FFmpegAsync cancels the stored session before it starts a new one. One global
 * statistics callback is registered when this file's top-level properties initialize. It forwards
 * each event to the most recently stored callback.
 */
package uts.sdk.modules.rmuuFfmpeg

import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.FFmpegKitConfig
import com.arthenica.ffmpegkit.FFprobeKit
import io.dcloud.uts.UTSCallback

var statistics : ((res: Any) -> Unit)? = null

var sessionId: Number = 0

val FFmpegAsync: (options: IParams) -> Any = fun(
    options: IParams
) {
    // Zero means nothing has started yet. Any other value is the last started session, which is
    // cancelled first.
    if (sessionId != 0) {
        FFmpegKit.cancel(sessionId.toLong())
    }

    sessionId =
        FFmpegKit.executeAsync(
                options.cmd,
                { session ->
                    options.success?.let{
                        it(session)
                    }

                } /*FFmpegSessionCompleteCallback*/
        ).sessionId

    // A null option keeps the previous callback. FFmpegAsyncByJs always passes a non-null lambda,
    // so through that entry point the callback is always replaced.
    if (options.statistics != null) {
        statistics = options.statistics;
    }
    
    return
}

val getMediaInformation: (file: String, success: UTSCallback) -> Unit = fun(
    file: String,
    success: UTSCallback,
) {
    // 异步获取媒体信息
    FFprobeKit.getMediaInformationAsync(file,{ session ->
        success(session.getMediaInformation());
    });
    return
}

// 全局统计回调，转发给当前设置的 statistics
val statisticsForwarding = run {
    FFmpegKitConfig.enableStatisticsCallback { stat ->
        statistics?.let { it(stat) }
    }
}

//////////////////////////////////////////////// <方法区> ////////////////////////////////////////////////
fun FFmpegAsyncByJs(params: IParamsJSONObject): Any {
    return FFmpegAsync(
        IParams(
            params.cmd,
            { res ->
                params.success?.let {
                    it(res)
                }
            },
            { res ->
                params.statistics?.let {
                    it(res)
                }
            },
    ))
}

fun getMediaInformationByJs(file: String, success: UTSCallback) {
    getMediaInformation(file, success)
}
//////////////////////////////////////////////// </方法区> ////////////////////////////////////////////////
