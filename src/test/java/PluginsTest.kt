/*
 * Tests the share and ffmpeg plugins end to end through ExampleHost, giving each call as
 * "key=value" strings and checking the printed lines. LimeShareTest covers text sharing, file
 * types mapped to MIME types, path resolution and error codes. RmuuFfmpegTest makes a test clip
 * with lavfi and checks progress reports, probing and the cancelling of an earlier run.
 */
import com.arthenica.ffmpegkit.FFmpegSession
import io.dcloud.uts.UTSAndroid
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import uts.sdk.modules.limeShare.MyAPIErrors
import uts.sdk.modules.rmuuFfmpeg.*
import java.io.File
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit.MINUTES

/**
 * Each string is split at its first '=', so "cmd=-i testsrc=duration=2" gives key "cmd" and value
 * "-i testsrc=duration=2"; the map's get serves as the property lookup, so absent keys give null.
 */
private fun call(vararg properties: String) =
	ExampleHost().call(properties.associate { it.substringBefore('=') to it.substringAfter('=') }::get)

@RunWith(RobolectricTestRunner::class)
class LimeShareTest {
	@Test
	fun sharesText() = assertEquals(listOf("success: 分享成功", "complete: 分享成功",
		"chooser: 分享到, text/plain, Bundle[{android.intent.extra.TEXT=hi}]"), call("call=share", "type=text", "summary=hi"))

	@Test
	fun sharesFileAsItsType() {
		val file = File.createTempFile("share", ".png").apply { deleteOnExit() }
		for ((type, mime) in listOf("image" to "image/*", "video" to "video/*", "file" to "*/*")) {
			val printed = call("call=share", "type=$type", "title=to", "imageUrl=file://$file")
			// The chooser line is printed after the success and complete lines, so it is last; the
			// file travels as an EXTRA_STREAM content URI.
			assertEquals("chooser: to, $mime, Bundle[{android.intent.extra.STREAM=${UTSAndroid.getFileProviderUri(file)}}]", printed.last())
		}
	}

	@Test
	fun resolvesPaths() {
		for ((path, real) in listOf("file:///a.png" to "/a.png", "a.png" to File("a.png").absolutePath, "https://a.png" to null))
			assertEquals(listOf("path: $real"), call("call=path", "path=$path"))
	}

	@Test
	fun failsWithItsCodeAndNoChooser() {
		// Each pair gives an expected error code and the options that should produce it.
		for ((code, options) in listOf(9010001 to "type=gif summary=hi path=pom.xml", 9010004 to "type=text", 9010002 to "type=image",
				9010003 to "type=video path=http://a.mp4", 9010003 to "type=file path=no/file")) {
			val printed = call("call=share", *options.split(" ").toTypedArray())
			// Only fail and complete may appear, which proves no chooser was started.
			assertEquals(listOf("fail", "complete").map { "$it: lime-share $code ${MyAPIErrors[code]}" }, printed)
		}
	}
}

@RunWith(RobolectricTestRunner::class)
class RmuuFfmpegTest {
	private val clip = File.createTempFile("clip", ".mp4").apply { deleteOnExit() }
	/**
	 * Makes a 2 s, 160x120, 25 fps test pattern; -y lets ffmpeg overwrite the temp file that
	 * already exists.
	 */
	private val makeClip = "-y -f lavfi -i testsrc=duration=2:size=160x120:rate=25 $clip"

	/**
	 * Calls the plugin directly rather than through ExampleHost, and completes the future with
	 * whatever success receives.
	 */
	private fun start(cmd: String) = CompletableFuture<Any>().also { done -> FFmpegAsync(IParams(cmd, { done.complete(it) })) }

	private fun returnCode(done: CompletableFuture<Any>) = (done.get(1, MINUTES) as FFmpegSession).returnCode

	@Test
	fun makesClipAndReportsProgress() {
		val printed = call("call=ffmpeg", "cmd=$makeClip")
		assertTrue(printed.first().startsWith("statistics: Statistics(sessionId="))
		// The last line comes from FFmpegSession.toString, so "return code 0" means ffmpeg exited
		// normally.
		assertTrue(printed.last().endsWith("return code 0") && clip.length() > 0)
	}

	@Test
	fun probesClip() {
		call("call=ffmpeg", "cmd=$makeClip")
		val printed = call("call=probe", "file=$clip").single()
		assertTrue(printed.contains("\"duration\": \"2.000000\"") && printed.contains("\"codec_type\": \"video\""))
		// A missing file makes ffprobe fail, which yields null information.
		assertEquals(listOf("media information: null"), call("call=probe", "file=no.mp4"))
	}

	@Test
	fun newCallCancelsOneBeforeAndKeepsStatisticsHandler() {
		// This host's call sets the statistics handler, whose lines go into printed.
		val printed = call("call=ffmpeg", "cmd=$makeClip")
		val before = printed.size
		// -re reads input at its native rate, so this 60 s run is still going when the next call
		// starts.
		val first = start("-re -f lavfi -i testsrc=duration=60 -f null -")
		assertEquals(0, returnCode(start(makeClip)))
		// The earlier run is expected to end with a non-zero code, because the new call cancelled
		// it.
		assertNotEquals(0, returnCode(first))
		// New lines in the first host's list show that its statistics handler stayed set through
		// the later calls.
		assertTrue(printed.size > before)
	}
}
