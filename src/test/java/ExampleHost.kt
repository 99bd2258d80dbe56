/*
 * Runs one plugin call inside a Robolectric activity and records every line it prints. The "call"
 * property picks the call, and the other properties fill in its arguments. Callbacks made by
 * printer both print and release the latch, so the ffmpeg case blocks until success fires and the
 * probe case waits at most a minute. After a share call, the chooser intent that the activity
 * started is read back and printed. call returns the recorded lines so that tests can compare
 * them, and run feeds it the system properties.
 */
import android.app.Activity
import android.content.Intent
import io.dcloud.uts.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import uts.sdk.modules.limeShare.*
import uts.sdk.modules.rmuuFfmpeg.*
import java.util.concurrent.*

/** The example host: does the runtime's part for the call that the system properties give (README). */
@RunWith(RobolectricTestRunner::class)
class ExampleHost {
	// A concurrent list, because plugin callbacks can print from worker threads while the test
	// thread reads the list.
	private val printed = CopyOnWriteArrayList<String>()
	// A count of one, so the first printer callback to fire releases any wait, and later callbacks
	// are not waited for.
	private val done = CountDownLatch(1)

	private fun print(line: String) = println(line).also { printed += line }

	private fun printer(name: String) = UTSCallback { res ->
		print("$name: " + if (res is ShareFailImpl) "${res.errSubject} ${res.errCode} ${res.errMsg}" else res)
		done.countDown()
	}

	@Test
	fun run() {
		call(System::getProperty)
	}

	fun call(property: (String) -> String?): List<String> {
		val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
		UTSAndroid.activity = activity
		when (property("call")) {
			"share" -> {
				shareWithSystemByJs(ShareOptionJSONObject().apply {
					type = property("type")!!
					title = property("title")
					summary = property("summary")
					path = property("path")
					imageUrl = property("imageUrl")
					success = printer("success")
					fail = printer("fail")
					complete = printer("complete")
				})
				// Null when no activity was started, as on a failed share, so no chooser line is
				// printed.
				shadowOf(activity).nextStartedActivity?.let {
					// The chooser carries the actual share intent inside EXTRA_INTENT; its type
					// and extras are what get checked.
					val shared = it.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
					print("chooser: ${it.getCharSequenceExtra(Intent.EXTRA_TITLE)}, ${shared.type}, ${shared.extras}")
				}
			}
			"path" -> print("path: " + getResourcePathByJs(property("path")!!))
			"ffmpeg" -> {
				FFmpegAsyncByJs(IParamsJSONObject().apply {
					cmd = property("cmd")!!
					// Statistics lines print but do not count down, so only success ends the wait
					// below.
					statistics = UTSCallback { print("statistics: $it") }
					success = printer("success")
				})
				done.await()
			}
			"probe" -> {
				getMediaInformationByJs(property("file")!!, printer("media information"))
				done.await(1, TimeUnit.MINUTES)
			}
		}
		return printed
	}
}
