package com.bririlin.appstudio.host;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bririlin.appstudio.contentserver.ContentServer;
import com.bririlin.appstudio.notification.NotificationConstants;
import com.bririlin.appstudio.util.Constants;
import com.urbanairship.push.PushManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the app on its host, Robolectric, and drives it from standard input: the content server
 * stand-in is started, the app's MAIN/LAUNCHER activity is started, and after each command (one a
 * line: show, click [#N] TEXT, longclick [#N] TEXT, type TEXT, menu TEXT, menu home, search WORDS,
 * scroll down, scroll up, push TEXT, back, drawer open, drawer close, screenshot FILE.png, wait MS,
 * quit) the texts on the screen are printed. The system search an
 * activity opens is SystemSearch's stand-in for Android's search dialog. Not a test (its name
 * keeps it out of surefire's run): main() runs it with JUnit so that it gets standard input.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = SystemSearch.class)
public class AppLauncher {

	public static void main(String[] args) {
		Result result = new JUnitCore().run(AppLauncher.class);
		boolean ended = Boolean.getBoolean(ENDED); // run() came to its end: failures are from closing
		for (Failure failure : result.getFailures()) {
			System.out.println(ended ? "Exception while closing the app:" : "The app could not be started:");
			System.out.println(failure.getTrace());
		}
		System.out.flush();
		System.exit(ended ? 0 : 1);
	}

	/** A system property, since main() and run() see different copies of this class. */
	private static final String ENDED = "applauncher.ended";

	/** An activity on the back stack, with the request code it was started for (-1: none). */
	private static class Entry {
		final ActivityController<? extends Activity> controller;
		final Intent intent;
		final int requestCode;
		final Entry caller;
		boolean stopped;

		Entry(ActivityController<? extends Activity> controller, Intent intent, int requestCode, Entry caller) {
			this.controller = controller;
			this.intent = intent;
			this.requestCode = requestCode;
			this.caller = caller;
		}

		Activity activity() {
			return controller.get();
		}
	}

	private final List<Entry> stack = new ArrayList<Entry>();
	private int toastsShown;

	@Test
	public void run() throws Exception {
		ContentServer server = new ContentServer();
		for (int tries = 1; ; tries++) { // the port may be held for a moment by a test of the app
			try {
				server.start();
				break;
			} catch (BindException e) {
				if (tries == 20) {
					throw new IllegalStateException("Port " + ContentServer.PORT + " stays in use", e);
				}
				Thread.sleep(500);
			}
		}
		// the host's media player plays any file (Robolectric's only plays files it is told about)
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		try {
			Application app = RuntimeEnvironment.getApplication();
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			if (launch == null) {
				throw new IllegalStateException("No MAIN/LAUNCHER activity in " + app.getPackageName());
			}
			// A failure here fails the run (exit status 1); later ones are printed and the run goes on.
			startActivity(launch, -1, null);
			boolean console = System.console() != null;
			attempt("start", () -> pass(500));
			attempt("start", this::printScreen);
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in, UTF_8));
			while (true) {
				if (console) {
					System.out.print("> ");
				}
				System.out.flush();
				String line = in.readLine();
				if (line == null || line.trim().equals("quit")) {
					break;
				}
				String command = line.trim();
				if (!command.isEmpty()) {
					if (!console) {
						System.out.println("> " + command); // echoes piped commands
					}
					attempt(command, () -> command(command));
					attempt(command, () -> pass(500));
					attempt(command, this::printScreen);
				}
			}
			System.setProperty(ENDED, "true");
		} finally {
			server.stop();
		}
	}

	private interface Step {
		void run() throws Exception;
	}

	/** Runs a step; what the app throws is printed, and the run goes on. */
	private static void attempt(String line, Step step) {
		try {
			step.run();
		} catch (Throwable t) {
			System.out.println("Exception during '" + line + "':");
			t.printStackTrace(System.out);
		}
	}

	private void command(String line) throws Exception {
		String[] words = line.split("\\s+", 2);
		String arg = words.length > 1 ? words[1].trim() : "";
		Activity activity = stack.isEmpty() ? null : top().activity();
		if (activity == null && !words[0].equals("show") && !words[0].equals("wait")) {
			System.out.println("No activity on the screen.");
			return;
		}
		switch (words[0]) {
		case "show":
			break;
		case "click":
		case "longclick":
			click(activity, arg, words[0].equals("longclick"));
			break;
		case "scroll":
			scroll(activity, arg);
			break;
		case "push":
			push(arg);
			break;
		case "menu":
			menu(activity, arg);
			break;
		case "search":
			if (!SystemSearch.isOpen()) {
				System.out.println("No search is open.");
			} else {
				startActivity(SystemSearch.submit(activity, arg), -1, top());
			}
			break;
		case "type":
			type(activity, arg);
			break;
		case "back":
			if (SystemSearch.isOpen()) { // the search dialog is topmost
				SystemSearch.reset();
				break;
			}
			List<View> windows = windows(activity);
			View window = windows.get(windows.size() - 1); // the topmost window takes the key
			window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			break;
		case "drawer":
			drawer(activity, arg);
			break;
		case "screenshot":
			screenshot(activity, arg);
			break;
		case "wait":
			pass(Long.parseLong(arg));
			break;
		default:
			System.out.println("Unknown command. Commands: show, click [#N] TEXT, longclick [#N] TEXT, type TEXT, menu TEXT,"
					+ " menu home, search WORDS, scroll down, scroll up, push TEXT, back, drawer open, drawer close,"
					+ " screenshot FILE.png, wait MS, quit");
		}
	}

	/**
	 * Lets time pass for the app in 50 ms steps: the main looper's clock is advanced and its due
	 * work run, activities the app started are followed, the screen is drawn (Robolectric draws
	 * nothing itself, and drawing moves scroll animations such as the drawer's on), and real
	 * background threads get the same time.
	 */
	private void pass(long ms) throws Exception {
		for (long left = ms; left > 0; left -= 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, left)));
			followActivities();
			if (!stack.isEmpty()) {
				draw(top().activity()).recycle();
			}
			Thread.sleep(Math.min(50, left));
		}
	}

	private Entry top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1);
	}

	/** Starts the activities the app has asked for, and takes finished ones off the stack. */
	private void followActivities() throws Exception {
		if (stack.isEmpty()) {
			return;
		}
		List<IntentForResult> started = new ArrayList<IntentForResult>();
		for (IntentForResult s; (s = shadowOf(top().activity()).getNextStartedActivityForResult()) != null; ) {
			started.add(s);
		}
		Collections.reverse(started); // the shadow hands out the latest first
		for (IntentForResult s : started) {
			startActivity(s.intent, s.requestCode, top());
		}
		boolean topRemoved = false;
		for (int i = stack.size() - 1; i >= 0; i--) {
			Entry entry = stack.get(i);
			if (!entry.activity().isFinishing()) {
				continue;
			}
			stack.remove(i);
			topRemoved |= i == stack.size();
			if (entry.requestCode >= 0 && stack.contains(entry.caller)) {
				shadowOf(entry.caller.activity()).receiveResult(entry.intent,
						shadowOf(entry.activity()).getResultCode(), shadowOf(entry.activity()).getResultIntent());
			}
			if (!entry.stopped) {
				entry.controller.pause().stop();
			}
			entry.controller.destroy();
		}
		if (topRemoved && top() != null && top().stopped) {
			top().stopped = false;
			top().controller.restart().resume().topActivityResumed(true);
		}
	}

	private void startActivity(Intent intent, int requestCode, Entry caller) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
		if (info == null || !info.activityInfo.packageName.equals(app.getPackageName())) {
			System.out.println("Started outside the app, not followed: " + intent);
			if (requestCode >= 0 && caller != null) {
				shadowOf(caller.activity()).receiveResult(intent, Activity.RESULT_CANCELED, null);
			}
			return;
		}
		Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		if (caller != null && !caller.stopped) {
			caller.controller.pause();
		}
		Entry entry = new Entry(Robolectric.buildActivity(cls, intent), intent, requestCode, caller);
		stack.add(entry);
		try {
			entry.controller.setup(); // create, start, postCreate, resume, visible
		} catch (Throwable t) {
			// On a device the app would end here; this run leaves the activity out and goes on.
			System.out.println(cls.getSimpleName() + " failed to start and is left out:");
			stack.remove(entry);
			if (caller != null && !caller.stopped) {
				caller.controller.resume();
			}
			throw t;
		}
		if (caller != null && !caller.stopped) {
			caller.stopped = true;
			caller.controller.stop();
		}
	}

	private static final Pattern BLOCK = Pattern.compile("<(h\\d|p|li)[^>]*>(.*?)</\\1>", Pattern.DOTALL);
	private static final Pattern LINK = Pattern.compile("<a\\s[^>]*href=\"([^\"]*)\"[^>]*>(.*?)</a>", Pattern.DOTALL);

	/** The web views on the screen (Robolectric's have no size: their page's place counts). */
	private static List<WebView> webViews(View view, List<WebView> found) {
		if (view.isShown() && view instanceof WebView) {
			View page = view;
			while (page.getWidth() == 0 && page.getParent() instanceof View) {
				page = (View) page.getParent();
			}
			if (page.getGlobalVisibleRect(new Rect())) {
				found.add((WebView) view);
			}
		}
		for (int i = 0; view.isShown() && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			webViews(((ViewGroup) view).getChildAt(i), found);
		}
		return found;
	}

	/**
	 * A web view's page as a real one shows it (Robolectric's draws nothing): each heading,
	 * paragraph or list item, a link as [its text] with its address.
	 */
	private static List<String[]> page(WebView webView) {
		List<String[]> lines = new ArrayList<String[]>();
		String url = shadowOf(webView).getLastLoadedUrl();
		if (url == null || !url.startsWith("file:")) {
			return lines;
		}
		try {
			Matcher block = BLOCK.matcher(new String(Files.readAllBytes(Paths.get(URI.create(url))), UTF_8));
			while (block.find()) {
				Matcher link = LINK.matcher(block.group(2));
				if (link.find()) {
					String href = link.group(1);
					lines.add(new String[] { "[" + link.group(2).replaceAll("<[^>]*>", "").trim() + "]",
							href.matches("[a-z]+:.*") ? href : URI.create(url).resolve(href).toString() });
				} else {
					lines.add(new String[] { block.group(2).replaceAll("<[^>]*>", "").trim(), null });
				}
			}
		} catch (java.io.IOException e) {
			lines.add(new String[] { "(page not readable: " + e + ")", null });
		}
		return lines;
	}

	/** The activity's window, then its shown dialogs and pop-ups, the topmost last. */
	private static List<View> windows(Activity activity) {
		View decor = activity.getWindow().getDecorView();
		List<View> windows = new ArrayList<View>();
		windows.add(decor);
		ShadowWindowManagerImpl manager = Shadow.extract(activity.getWindowManager());
		for (View view : manager.getViews()) {
			// a dialog has the activity's token; a pop-up, the token of the activity's window
			Object token = ((WindowManager.LayoutParams) view.getLayoutParams()).token;
			if (view != decor && view.isShown() && token != null
					&& (token == activity.getWindow().getAttributes().token || token == decor.getWindowToken())) {
				windows.add(view);
			}
		}
		return windows;
	}

	/**
	 * Views on the screen with text, and clickable ones and list or grid items without any (named by
	 * description or id).
	 */
	private static void collect(View view, List<View> found) {
		if (!view.isShown()) {
			return;
		}
		int before = found.size();
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), found);
			}
		}
		if (found.size() == before && label(view).length() > 0
				&& (view instanceof TextView || view.isClickable() || view.getParent() instanceof AdapterView)
				&& view.getGlobalVisibleRect(new Rect())) { // on the screen, not scrolled or paged off it
			found.add(view);
		}
	}

	/**
	 * A view's text (an empty text field's hint); for other views, their content description, else
	 * the id's name of the view or of its nearest ancestor with one (an item of a strip has none).
	 */
	private static String label(View view) {
		CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
		if (view instanceof EditText && text.length() == 0) {
			text = ((EditText) view).getHint();
		}
		for (Object v = view; text == null && !(view instanceof TextView) && v instanceof View; v = ((View) v).getParent()) {
			try {
				text = ((View) v).getId() > 0 ? view.getResources().getResourceEntryName(((View) v).getId()) : null;
			} catch (Resources.NotFoundException e) {
				// an id made in code
			}
		}
		return text == null ? "" : text.toString().replaceAll("\\s+", " ").trim();
	}

	/** As printed: a text as it is, a text field's or another view's label in brackets. */
	private static String shown(View view) {
		return view instanceof TextView && !(view instanceof EditText) ? label(view) : "[" + label(view) + "]";
	}

	private static boolean isInside(View view, View ancestor) {
		for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
			if (v == ancestor) {
				return true;
			}
		}
		return false;
	}

	/** The options menu the activity's window made (the action bar's), else the one Robolectric saw. */
	private static Menu optionsMenu(Activity activity) {
		Object panel = ReflectionHelpers.callInstanceMethod(activity.getWindow(), "getPanelState",
				ClassParameter.from(int.class, Window.FEATURE_OPTIONS_PANEL), ClassParameter.from(boolean.class, false));
		Menu menu = panel == null ? null : ReflectionHelpers.<Menu>getField(panel, "menu");
		return menu != null ? menu : shadowOf(activity).getOptionsMenu();
	}

	private void printScreen() {
		Entry top = top();
		if (top == null) {
			System.out.println("--- no activity: the app has closed ---");
			return;
		}
		Activity activity = top.activity();
		System.out.println("--- " + activity.getClass().getSimpleName() + " ---");
		ActionBar bar = activity.getActionBar();
		String title = bar != null && bar.isShowing() && bar.getTitle() != null ? bar.getTitle().toString() : null;
		if (title != null) {
			System.out.println("title: " + title);
		}
		List<View> windows = windows(activity);
		View content = activity.findViewById(android.R.id.content);
		for (View window : windows) {
			if (window != windows.get(0)) {
				System.out.println("--- window ---");
			}
			List<View> views = new ArrayList<View>();
			collect(window, views);
			for (View view : views) {
				if (!label(view).equals(title) || isInside(view, content)) { // the title was printed
					System.out.println(shown(view));
				}
			}
			for (WebView webView : webViews(window, new ArrayList<WebView>())) {
				for (String[] line : page(webView)) {
					System.out.println(line[0]);
				}
			}
		}
		Menu menu = optionsMenu(activity);
		if (menu != null && menu.hasVisibleItems()) {
			System.out.println("menu: " + titles(menu));
		}
		if (SystemSearch.isOpen()) {
			System.out.println("--- search: give the query with search WORDS ---");
		}
		if (ShadowToast.shownToastCount() > toastsShown) {
			toastsShown = ShadowToast.shownToastCount();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	/** The titles of the menu's visible items, a submenu's in brackets after its item's. */
	private static String titles(Menu menu) {
		StringBuilder items = new StringBuilder();
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (item.isVisible()) {
				items.append(items.length() > 0 ? " | " : "").append(item.getTitle());
				if (item.hasSubMenu() && item.getSubMenu().hasVisibleItems()) {
					items.append(" (").append(titles(item.getSubMenu())).append(")");
				}
			}
		}
		return items.toString();
	}

	private static final Pattern NTH = Pattern.compile("#([1-9]\\d*)\\s+(.*)");

	/**
	 * Clicks, or presses and holds, the Nth (#N, else the first) of the shown views in the topmost
	 * window with that label (else containing it, in any case) that a click reaches, in screen order;
	 * with no such view, a web page's link with that text is tapped.
	 */
	private void click(Activity activity, String arg, boolean hold) throws Exception {
		Matcher nth = NTH.matcher(arg);
		int n = nth.matches() ? Integer.parseInt(nth.group(1)) : 1;
		String wanted = nth.matches() ? nth.group(2) : arg;
		List<View> windows = windows(activity);
		List<View> views = new ArrayList<View>();
		collect(windows.get(windows.size() - 1), views);
		View matched = null;
		List<View> reached = new ArrayList<View>();
		for (int pass = 0; pass < 2 && reached.isEmpty(); pass++) {
			for (View view : views) {
				String label = label(view);
				if (pass == 0 ? label.equals(wanted) : label.toLowerCase().contains(wanted.toLowerCase())) {
					matched = matched == null ? view : matched;
					if (target(view) != null) {
						reached.add(view);
					}
				}
			}
		}
		if (reached.size() >= n) {
			View found = reached.get(n - 1);
			View target = target(found);
			if (found.isFocusableInTouchMode()) { // as a tap, it focuses a text field
				found.requestFocus();
			}
			if (hold) {
				hold(found);
			} else if (target.isClickable()) {
				target.performClick();
			} else { // an item of a list or grid
				AdapterView<?> list = (AdapterView<?>) target.getParent();
				int position = list.getPositionForView(target);
				list.performItemClick(target, position, list.getItemIdAtPosition(position));
			}
		} else if (matched != null) {
			System.out.println(reached.isEmpty() ? "Nothing clickable holds: " + shown(matched)
					: "Only " + reached.size() + " clickable views match: " + wanted);
		} else {
			for (WebView webView : webViews(windows.get(windows.size() - 1), new ArrayList<WebView>())) {
				for (String[] line : page(webView)) {
					if (line[1] != null && line[0].toLowerCase().contains(wanted.toLowerCase())) { // a tap on the link
						shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, line[1]);
						return;
					}
				}
			}
			System.out.println("No text in the topmost window matches: " + wanted);
		}
	}

	/**
	 * What a click on the view reaches: the view or its nearest clickable ancestor, else the list or
	 * grid item that holds it; null for nothing.
	 */
	private static View target(View view) {
		for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.isClickable() || v.getParent() instanceof AdapterView && !(v.getParent() instanceof Spinner)) {
				return v;
			}
		}
		return null;
	}

	/** Presses the middle of the view and holds it for longer than a long press takes, as a finger does. */
	private void hold(View view) throws Exception {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		pass(ViewConfiguration.getLongPressTimeout() + 200);
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
	}

	/**
	 * Scrolls the first shown scroll view, list or grid of the topmost window that can scroll that
	 * way by about its height, as a finger would.
	 */
	private static void scroll(Activity activity, String way) {
		int direction = way.equals("down") ? 1 : way.equals("up") ? -1 : 0;
		if (direction == 0) {
			System.out.println("Use: scroll down, scroll up");
			return;
		}
		List<View> windows = windows(activity);
		View view = first(windows.get(windows.size() - 1), v -> v.isShown()
				&& (v instanceof ScrollView || v instanceof AbsListView) && v.canScrollVertically(direction));
		if (view == null) {
			System.out.println("Nothing on the screen scrolls " + way + ".");
		} else if (view instanceof AbsListView) {
			((AbsListView) view).scrollListBy(direction * view.getHeight() * 9 / 10);
		} else {
			view.scrollBy(0, direction * view.getHeight() * 9 / 10);
		}
	}

	/**
	 * The push service of Constants.PUSH_PROVIDER delivers an opened push with the alert to the
	 * receiver the app registered with it.
	 */
	private static void push(String alert) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		if (Constants.PUSH_PROVIDER.equals(NotificationConstants.NOTIFICATION_PROVIDER_URBAN_AIRSHIP)) {
			app.sendBroadcast(new Intent(PushManager.ACTION_NOTIFICATION_OPENED)
					.setClass(app, PushManager.shared().getIntentReceiver()).putExtra("com.urbanairship.push.ALERT", alert));
		} else if (Constants.PUSH_PROVIDER.equals(NotificationConstants.NOTIFICATION_PROVIDER_PARSE)) {
			app.sendBroadcast(new Intent("com.parse.push.intent.OPEN").setPackage(app.getPackageName())
					.putExtra("com.parse.Data", new JSONObject().put("alert", alert).toString()));
		} else {
			System.out.println("No push service is set up: " + Constants.PUSH_PROVIDER);
		}
	}

	/** Types the text into the focused text field of the topmost window, replacing its text. */
	private static void type(Activity activity, String text) {
		List<View> windows = windows(activity);
		View focused = windows.get(windows.size() - 1).findFocus();
		if (focused instanceof EditText) {
			((EditText) focused).setText(text);
		} else {
			System.out.println("No text field has the focus: click one first.");
		}
	}

	private static void menu(Activity activity, String title) {
		if (title.equals("home")) {
			shadowOf(activity).clickMenuItem(android.R.id.home);
			return;
		}
		List<MenuItem> items = new ArrayList<MenuItem>();
		items(optionsMenu(activity), items);
		for (int pass = 0; pass < 2; pass++) {
			for (MenuItem item : items) {
				String itemTitle = String.valueOf(item.getTitle());
				if (pass == 0 ? itemTitle.equals(title) : itemTitle.toLowerCase().contains(title.toLowerCase())) {
					activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
					return;
				}
			}
		}
		System.out.println("No menu item: " + title);
	}

	/** The menu's visible items, each followed by its submenu's, as the overflow opens them. */
	private static void items(Menu menu, List<MenuItem> items) {
		for (int i = 0; menu != null && i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (item.isVisible()) {
				items.add(item);
				if (item.hasSubMenu()) {
					items(item.getSubMenu(), items);
				}
			}
		}
	}

	private static void drawer(Activity activity, String arg) {
		DrawerLayout drawer = (DrawerLayout) first(activity.getWindow().getDecorView(), v -> v instanceof DrawerLayout);
		if (drawer == null) {
			System.out.println("No drawer on the screen.");
		} else if (arg.equals("open")) {
			drawer.openDrawer(GravityCompat.START, false);
		} else if (arg.equals("close")) {
			drawer.closeDrawer(GravityCompat.START, false);
		} else {
			System.out.println("Use: drawer open, drawer close");
		}
	}

	/** The first view of the tree, in drawing order, that is wanted; null for none. */
	private static View first(View view, Predicate<View> wanted) {
		if (wanted.test(view)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = first(((ViewGroup) view).getChildAt(i), wanted);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The activity's window and, over it, its dialogs and pop-ups, drawn into a bitmap. */
	private static Bitmap draw(Activity activity) {
		List<View> windows = windows(activity);
		View decor = windows.get(0);
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		for (View window : windows) {
			int[] at = new int[2];
			window.getLocationOnScreen(at);
			canvas.save();
			canvas.translate(at[0], at[1]);
			window.draw(canvas);
			canvas.restore();
		}
		return bitmap;
	}

	private static void screenshot(Activity activity, String file) throws Exception {
		Bitmap bitmap = draw(activity);
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved " + file + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
	}
}
