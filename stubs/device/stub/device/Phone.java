/*
 * Plain stand-in for a phone: drives the app under Robolectric the way a user would (start, click,
 * pick a list row, type, back, tap a text, swipe a pager, touch, call a page's script, read the
 * screen, take a screenshot). It is no part of the app. After every step it waits for the app's
 * request threads and runs the main looper until idle (its clock moving on a frame while work keeps
 * coming at one instant), and it follows the activities that the app starts and finishes (a stack).
 * Its WebViews finish loading the pages asked of them, WeChat's sign-in host is reached through the
 * backend stand-in, its gallery, camera and crop screen answer picture requests with a picture it
 * makes, and it has an address book (PhoneContacts).
 */
package stub.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Toast;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import stub.server.Backend;

public class Phone {
	public static final String APP_PACKAGE = "cn.calrivio.client.activity";
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final List<Integer> requestCodes = new ArrayList<>();
	/** Activities the app started and the phone has not opened yet, oldest first. */
	private final java.util.Deque<ShadowActivity.IntentForResult> started = new java.util.ArrayDeque<>();
	private int toastsSeen;
	private final Application app = RuntimeEnvironment.getApplication();

	/** Starts the backend stand-in and routes the app's http URLs to it through the JVM proxy. */
	public Phone() throws Exception {
		// the app keeps some files under its data folder by a fixed path, as on a phone
		new java.io.File("/data/data/" + APP_PACKAGE).mkdirs();
		// and others (the update file, the avatar, the picture cache) on its SD card, which a phone has mounted
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
		int port = Backend.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		routeHttps();
	}

	/** WeChat's sign-in server, part of the sign-in service the WeChat SDK stand-in stands for. */
	private static final String WECHAT_HOST = "api.weixin.qq.com";

	/**
	 * Sends the app's https URLs of WECHAT_HOST to the backend stand-in as http (through the proxy
	 * above); other https URLs keep the JVM's own handler. The handler factory is set once a JVM.
	 */
	private static void routeHttps() throws Exception {
		if (System.getProperty("stub.device.https") != null) {
			return;
		}
		final java.net.URL plain = new java.net.URL("https://example.invalid/");
		java.net.URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new java.net.URLStreamHandler() {
			@Override
			protected java.net.URLConnection openConnection(java.net.URL u) throws java.io.IOException {
				return u.getHost().equals(WECHAT_HOST) ? new java.net.URL("http", u.getHost(), u.getFile()).openConnection()
						: new java.net.URL(plain, u.toExternalForm()).openConnection();
			}
		});
		System.setProperty("stub.device.https", "routed");
	}

	/** Launches the manifest's launcher, or the named activity with string extras "key=value". */
	public Activity start(String name, String... extras) throws Exception {
		Intent intent;
		if (name == null) {
			intent = app.getPackageManager().getLaunchIntentForPackage(APP_PACKAGE);
		} else {
			intent = new Intent().setComponent(new ComponentName(APP_PACKAGE,
					name.contains(".") ? name : APP_PACKAGE + "." + name));
		}
		for (String kv : extras) {
			int eq = kv.indexOf('=');
			intent.putExtra(kv.substring(0, eq), kv.substring(eq + 1));
		}
		open(intent, -1);
		settle();
		return top();
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	public View find(String idName) {
		int id = app.getResources().getIdentifier(idName, "id", APP_PACKAGE);
		if (id == 0) {
			throw new IllegalArgumentException("no id " + idName);
		}
		List<View> roots = roots();
		for (int i = roots.size() - 1; i >= 0; i--) {
			View v = find(roots.get(i), id);
			if (v != null) {
				return v;
			}
		}
		throw new IllegalStateException("no shown view " + idName + " on " + top().getClass().getSimpleName());
	}

	private View find(View v, int id) {
		if (!v.isShown() || offPage(v)) {
			return null;
		}
		if (v.getId() == id) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = find(g.getChildAt(i), id);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	public void click(String idName) throws Exception {
		find(idName).performClick();
		settle();
	}

	/** Clicks row n: through the list's item listener, or else the row's own click listener. */
	public void item(String idName, int n) throws Exception {
		AdapterView<?> list = (AdapterView<?>) find(idName);
		if (list.getOnItemClickListener() != null) {
			list.performItemClick(list.getAdapter().getView(n, null, list), n, list.getAdapter().getItemId(n));
		} else {
			list.setSelection(n);
			relayout(list);
			View row = list.getChildAt(n - list.getFirstVisiblePosition());
			clickable(row).performClick();
		}
		settle();
	}

	/** Lays v out again in its place, as the next frame would. */
	private static void relayout(View v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(v.getHeight(), View.MeasureSpec.EXACTLY));
		v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
	}

	private View clickable(View v) {
		if (v.hasOnClickListeners() || !(v instanceof ViewGroup)) {
			return v;
		}
		ViewGroup g = (ViewGroup) v;
		for (int i = 0; i < g.getChildCount(); i++) {
			View c = clickable(g.getChildAt(i));
			if (c.hasOnClickListeners()) {
				return c;
			}
		}
		return v;
	}

	/** A page of a pager other than its current one (the pager keeps its neighbours beside it). */
	private static boolean offPage(View v) {
		if (!(v.getParent() instanceof ViewPager) || ((ViewPager.LayoutParams) v.getLayoutParams()).isDecor) {
			return false;
		}
		int position = org.robolectric.util.ReflectionHelpers.getField(v.getLayoutParams(), "position");
		return position != ((ViewPager) v.getParent()).getCurrentItem();
	}

	/** Taps the shown view whose text is text: the nearest clickable view that holds it. */
	public void tap(String text) throws Exception {
		for (View v : shownViews()) {
			if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
				while (!v.isClickable() && v.getParent() instanceof View) {
					v = (View) v.getParent();
				}
				v.performClick();
				settle();
				return;
			}
		}
		throw new IllegalStateException("no shown text " + text + " on " + top().getClass().getSimpleName());
	}

	/** Swipes the pager idName to page n. */
	public void page(String idName, int n) throws Exception {
		ViewPager pager = (ViewPager) find(idName);
		pager.setCurrentItem(n, false);
		relayout(pager);
		settle();
	}

	/** A short touch on the view idName: down, lifted 50 ms later, then the finger is off it for 100 ms. */
	public void touch(String idName) throws Exception {
		View v = find(idName);
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		runFor(100);
		settle();
	}

	/**
	 * Calls method of the JavaScript interface that the app registered as name on a shown WebView, as
	 * the page's script would, and returns what it answers.
	 */
	public Object js(String name, String method, String... args) throws Exception {
		for (View v : shownViews()) {
			Object api = v instanceof WebView && v.isShown() ? shadowOf((WebView) v).getJavascriptInterface(name) : null;
			for (Method m : api == null ? new Method[0] : api.getClass().getMethods()) {
				if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
					m.setAccessible(true);
					Object answer = m.invoke(api, (Object[]) args);
					settle();
					return answer;
				}
			}
		}
		throw new IllegalStateException("no script interface " + name + "." + method + " on " + top().getClass().getSimpleName());
	}

	/**
	 * Time passes as a person looks at the screen: the main looper runs on for millis, settling and
	 * showing a frame of the laid-out windows every 100 ms (views animate as they are drawn).
	 */
	public void pass(long millis) throws Exception {
		for (long t = 0; t < millis && top() != null; t += 100) {
			runFor(100);
			settle();
			if (top() != null && roots().stream().noneMatch(View::isLayoutRequested)) {
				draw();
			}
		}
	}

	public void type(String idName, String text) throws Exception {
		((TextView) find(idName)).setText(text);
		settle();
	}

	public void back() throws Exception {
		Activity a = top();
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		settle();
	}

	/** The current activity's name, then every shown text in window order, then new toasts. */
	public String dump() {
		StringBuilder sb = new StringBuilder("== " + (top() == null ? "(no activity)" : top().getClass().getSimpleName()) + "\n");
		for (View root : roots()) {
			texts(root, sb);
		}
		for (String t : newToasts()) {
			sb.append("toast: ").append(t).append('\n');
		}
		return sb.toString();
	}

	private void texts(View v, StringBuilder sb) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.toString().trim().length() > 0) {
				sb.append(t.toString().trim().replace('\n', ' ')).append('\n');
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				texts(g.getChildAt(i), sb);
			}
		}
	}

	/** The texts of the toasts shown since the last call. */
	public List<String> newToasts() {
		List<Toast> shown = shadowOf(app).getShownToasts();
		List<String> out = new ArrayList<>();
		for (; toastsSeen < shown.size(); toastsSeen++) {
			Object text = org.robolectric.util.ReflectionHelpers.getField(Shadow.extract(shown.get(toastsSeen)), "text");
			out.add(String.valueOf(text));
		}
		return out;
	}

	public void shot(String file) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			draw().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * The screen as it shows the current activity's windows (its own, then its dialogs and pop-ups),
	 * each drawn at its place as a frame of this moment (animations go by its time).
	 */
	private Bitmap draw() {
		View decor = top().getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		Rect screen = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
		Rect place = new Rect();
		for (View root : roots()) {
			if (!root.isShown()) {
				continue;
			}
			Object attached = org.robolectric.util.ReflectionHelpers.getField(root, "mAttachInfo");
			if (attached != null) {
				org.robolectric.util.ReflectionHelpers.setField(attached, "mDrawingTime", SystemClock.uptimeMillis());
			}
			WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
			Gravity.apply(lp.gravity, root.getWidth(), root.getHeight(), screen, lp.x, lp.y, place, root.getLayoutDirection());
			canvas.save();
			canvas.translate(place.left, place.top);
			root.draw(canvas);
			canvas.restore();
		}
		return bmp;
	}

	/** The windows of the current activity (its own, its dialogs and pop-ups), bottom first. */
	@SuppressWarnings("unchecked")
	private List<View> roots() {
		Object global = org.robolectric.util.ReflectionHelpers.callStaticMethod(
				android.view.WindowManagerGlobal.class, "getInstance");
		List<View> out = new ArrayList<>();
		for (View v : (List<View>) org.robolectric.util.ReflectionHelpers.getField(global, "mViews")) {
			android.content.Context c = v.getContext();
			while (!(c instanceof Activity) && c instanceof android.content.ContextWrapper) {
				c = ((android.content.ContextWrapper) c).getBaseContext();
			}
			if (top() != null && (c == top() || v == top().getWindow().getDecorView())) {
				out.add(v);
			}
		}
		return out;
	}

	/** Waits for the app's background threads and the main looper, then follows started and finished activities. */
	public void settle() throws Exception {
		for (int round = 0; round < 50; round++) {
			idle();
			Activity a = top();
			// Robolectric hands out the newest start first; the app's starts are followed in their order
			List<ShadowActivity.IntentForResult> fresh = new ArrayList<>();
			for (ShadowActivity.IntentForResult n; a != null && (n = shadowOf(a).getNextStartedActivityForResult()) != null;) {
				fresh.add(0, n);
			}
			started.addAll(fresh);
			ShadowActivity.IntentForResult next = started.poll();
			if (next != null) {
				open(next.intent, next.requestCode);
				continue;
			}
			if (loadPages()) {
				continue;
			}
			int finishing = -1;
			for (int i = stack.size() - 1; i >= 0 && finishing < 0; i--) {
				if (stack.get(i).get().isFinishing()) {
					finishing = i;
				}
			}
			if (finishing >= 0) {
				finish(finishing);
			} else if (!busy()) {
				// a worker that was just handed a task may not have woken yet
				Thread.sleep(20);
				idle();
				if (!busy()) {
					return;
				}
			}
		}
	}

	private final java.util.Map<WebView, String> pages = new java.util.WeakHashMap<>();

	/**
	 * Robolectric's WebView loads nothing. Like a phone's, this one tells the page's clients that the
	 * last page asked for (a javascript: call is no page) has loaded; returns whether it told any.
	 */
	private boolean loadPages() {
		for (View v : shownViews()) {
			String url = v instanceof WebView && v.isShown() ? shadowOf((WebView) v).getLastLoadedUrl() : null;
			if (url != null && !url.startsWith("javascript:") && !url.equals(pages.put((WebView) v, url))) {
				WebView w = (WebView) v;
				WebViewClient client = shadowOf(w).getWebViewClient();
				WebChromeClient chrome = shadowOf(w).getWebChromeClient();
				if (client != null) {
					client.onPageStarted(w, url, null);
				}
				if (chrome != null) {
					chrome.onProgressChanged(w, 100);
				}
				if (client != null) {
					client.onPageFinished(w, url);
				}
				return true;
			}
		}
		return false;
	}

	/** The views of the current activity's windows, parents first, with the children of shown groups (a pager's current page only). */
	private List<View> shownViews() {
		List<View> views = new ArrayList<>(roots());
		for (int i = 0; i < views.size(); i++) {
			View v = views.get(i);
			if (v instanceof ViewGroup && v.isShown()) {
				for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) {
					if (!offPage(((ViewGroup) v).getChildAt(c))) {
						views.add(((ViewGroup) v).getChildAt(c));
					}
				}
			}
		}
		return views;
	}

	private void idle() throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			runDue();
			if (!busy()) {
				break;
			}
			Thread.sleep(20);
		}
		runDue();
	}

	/**
	 * Runs the main looper's due work in rounds: a round is the work due when it begins. While work
	 * keeps coming at one instant (a fling posting its next step, say), the clock moves on a frame
	 * after each round, as a phone's clock moves on while the work runs.
	 */
	private static void runDue() {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		while (!main.isIdle()) {
			boolean[] roundDone = {false};
			new Handler(Looper.getMainLooper()).post(() -> roundDone[0] = true);
			while (!roundDone[0] && !main.isIdle()) {
				main.runOneTask();
			}
			if (!main.isIdle()) {
				SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + FRAME_MS);
			}
		}
	}

	private static final long FRAME_MS = 16;

	/** The main looper runs on for millis: its due work, then each delayed task in its order as its time comes. */
	private static void runFor(long millis) {
		long end = SystemClock.uptimeMillis() + millis;
		runDue();
		for (long next; (next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis()) > 0 && next <= end;) {
			SystemClock.setCurrentTimeMillis(next);
			runDue();
		}
		SystemClock.setCurrentTimeMillis(Math.max(end, SystemClock.uptimeMillis()));
		runDue();
	}

	/** True while a thread other than this one runs the app's code (a request or an image load). */
	private boolean busy() {
		for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			Thread t = e.getKey();
			if (t == Thread.currentThread() || t.getState() == Thread.State.WAITING) {
				continue;
			}
			for (StackTraceElement f : e.getValue()) {
				if (f.getClassName().startsWith("cn.") && t.getState() != Thread.State.TIMED_WAITING) {
					return true;
				}
			}
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	private void open(Intent intent, int requestCode) throws Exception {
		ComponentName c = intent.resolveActivity(app.getPackageManager());
		if (c == null && answerPicture(intent, requestCode)) {
			return;
		}
		if (c == null) {
			System.out.println("(not opened, no activity for " + intent + ")");
			return;
		}
		ActivityInfo info = app.getPackageManager().getActivityInfo(c, 0);
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(c.getClassName());
		boolean cleared = false;
		for (int i = 0; i < stack.size(); i++) {
			boolean clear = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
					|| info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
			if (clear && stack.get(i).get().getClass() == cls) {
				while (stack.size() > i + 1) {
					stack.remove(stack.size() - 1).pause().stop().destroy();
					requestCodes.remove(requestCodes.size() - 1);
				}
				boolean reuse = info.launchMode != ActivityInfo.LAUNCH_MULTIPLE
						|| (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
				if (reuse) {
					stack.get(i).newIntent(intent).resume();
					return;
				}
				// a standard activity under CLEAR_TOP is finished and created anew, as Android does
				stack.remove(i).pause().stop().destroy();
				requestCodes.remove(i);
				cleared = true;
				break;
			}
		}
		if (!stack.isEmpty() && !cleared) {
			stack.get(stack.size() - 1).pause().stop();
		}
		intent.setComponent(c);
		stack.add(Robolectric.buildActivity(cls, intent).setup());
		requestCodes.add(requestCode);
	}

	/**
	 * The phone's gallery, camera and crop screen: a request for a picture (also through a chooser)
	 * is answered with a picture the phone makes, through the asking activity's onActivityResult. The
	 * camera writes it to EXTRA_OUTPUT; the crop screen hands it back in "data" (and to EXTRA_OUTPUT
	 * when asked); the gallery hands back the picture's file. Returns whether intent asked for one.
	 */
	private boolean answerPicture(Intent intent, int requestCode) throws Exception {
		Intent asked = Intent.ACTION_CHOOSER.equals(intent.getAction()) ? (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
		String action = asked == null ? null : asked.getAction();
		if (!java.util.Arrays.asList(Intent.ACTION_PICK, Intent.ACTION_GET_CONTENT, MediaStore.ACTION_IMAGE_CAPTURE, CROP).contains(action)) {
			return false;
		}
		Bitmap picture = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xff2e7dd7);
		Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Intent result = new Intent();
		if (action.equals(CROP)) {
			result.putExtra("data", picture);
		} else if (!action.equals(MediaStore.ACTION_IMAGE_CAPTURE)) {
			output = Uri.fromFile(java.io.File.createTempFile("gallery", ".png", app.getCacheDir()));
		} else {
			result = null;
		}
		if (output != null) {
			try (FileOutputStream out = new FileOutputStream(output.getPath())) {
				picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			if (result != null) {
				result.setData(output);
			}
		}
		shadowOf(top()).callOnActivityResult(requestCode, Activity.RESULT_OK, result);
		return true;
	}

	private static final String CROP = "com.android.camera.action.CROP";

	private void finish(int i) {
		boolean wasTop = i == stack.size() - 1;
		ActivityController<? extends Activity> done = stack.remove(i);
		int requestCode = requestCodes.remove(i);
		ShadowActivity s = shadowOf(done.get());
		done.pause().stop().destroy();
		if (i > 0) {
			ActivityController<? extends Activity> below = stack.get(i - 1);
			if (requestCode >= 0) {
				shadowOf(below.get()).callOnActivityResult(requestCode, s.getResultCode(), s.getResultIntent());
			}
			if (wasTop) {
				below.restart().resume();
			}
		}
	}
}
