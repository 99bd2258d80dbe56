// Small working replacement for FFmpegKit, which is no longer served: it hands the work on to the
// machine's ffmpeg and ffprobe. Only the members that the plugins call.
package com.arthenica.ffmpegkit

import java.util.concurrent.ConcurrentHashMap
import kotlin.concurrent.thread

/** A progress report as ffmpeg prints it: frame, total_size, out_time_us, bitrate, speed, ... */
data class Statistics(val sessionId: Long, val properties: Map<String, String>)

class FFmpegSession(val sessionId: Long) {
	/**
	 * A plain Int exit status, null until the process ends; FFmpegKit's own session returns a
	 * ReturnCode object instead.
	 */
	@Volatile var returnCode: Int? = null

	override fun toString() = "session $sessionId: return code $returnCode"
}

/** ffprobe's JSON of the format and streams. */
class MediaInformation(private val json: String) {
	override fun toString() = json
}

class MediaInformationSession(private val information: MediaInformation?) {
	fun getMediaInformation() = information
}

object FFmpegKitConfig {
	@Volatile internal var statisticsCallback: ((Statistics) -> Unit)? = null

	fun enableStatisticsCallback(callback: (Statistics) -> Unit) {
		statisticsCallback = callback
	}
}

object FFmpegKit {
	private var lastSessionId = 0L
	private val running = ConcurrentHashMap<Long, Process>()
	private val word = Regex("""(?:[^\s"']|"[^"]*"|'[^']*')+""")
	private val quoted = Regex(""""([^"]*)"|'([^']*)'""")

	@Synchronized
	fun executeAsync(command: String, callback: (FFmpegSession) -> Unit): FFmpegSession {
		// The command's words, quoted words kept whole
		val words = word.findAll(command).map { quoted.replace(it.value) { q -> q.groupValues[1] + q.groupValues[2] } }
		val process = ProcessBuilder(listOf("ffmpeg", "-nostdin", "-nostats", "-progress", "pipe:1",
			"-stats_period", "0.1") + words).redirectError(ProcessBuilder.Redirect.INHERIT).start()
		val session = FFmpegSession(++lastSessionId)
		running[session.sessionId] = process
		thread {
			val report = HashMap<String, String>()
			process.inputStream.bufferedReader().forEachLine { line ->
				report[line.substringBefore('=')] = line.substringAfter('=')
				// One report is built for each block of "-progress" key=value lines, closed by
				// "progress="; FFmpegKit's Statistics offers typed getters instead of a map.
				if (line.startsWith("progress=")) FFmpegKitConfig.statisticsCallback?.invoke(Statistics(session.sessionId, HashMap(report)))
			}
			session.returnCode = process.waitFor()
			running.remove(session.sessionId)
			callback(session)
		}
		return session
	}

	fun cancel(sessionId: Long) {
		running[sessionId]?.toHandle()?.destroy()
	}
}

object FFprobeKit {
	fun getMediaInformationAsync(path: String, callback: (MediaInformationSession) -> Unit) {
		thread {
			val process = ProcessBuilder("ffprobe", "-v", "error", "-print_format", "json", "-show_format",
				"-show_streams", path).start()
			val json = process.inputStream.bufferedReader().readText()
			callback(MediaInformationSession(if (process.waitFor() == 0) MediaInformation(json) else null))
		}
	}
}
